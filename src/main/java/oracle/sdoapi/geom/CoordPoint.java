/*
 * Read access to one point's x, y and optional z; only z can be written.
 */
package oracle.sdoapi.geom;

/**
 * The coordinates of one point.
 */
public interface CoordPoint
{
    double getX();

    double getY();

    /** NaN when the point has no z. */
    double getZ();

    void setZ(double z);
}
