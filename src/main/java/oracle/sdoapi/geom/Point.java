/*
 * Read access to a point geometry's coordinates, where a NaN z means 2D.
 */
package oracle.sdoapi.geom;

/**
 * A point geometry.
 */
public interface Point extends Geometry
{
    double getX();

    double getY();

    /** NaN for a 2D point. */
    double getZ();

    /** Where the point is labelled: its own coordinates. */
    CoordPoint getLabelPoint();
}
