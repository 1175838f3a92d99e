/*
 * Holds one point's ordinates in public fields that callers may write directly; a new instance has
 * no z.
 */
package oracle.sdoapi.geom;

/**
 * The coordinates of one point, open to be written in place.
 */
public class CoordPointImpl implements CoordPoint
{
    public double m_x;
    public double m_y;
    /**
     * NaN marks a missing z, so a point made with the two-argument constructor stays 2D until setZ
     * is called.
     */
    public double m_z = Double.NaN;

    public CoordPointImpl()
    {
    }

    public CoordPointImpl(double x, double y)
    {
        m_x = x;
        m_y = y;
    }

    public double getX()
    {
        return m_x;
    }

    public double getY()
    {
        return m_y;
    }

    public double getZ()
    {
        return m_z;
    }

    public void setZ(double z)
    {
        m_z = z;
    }
}
