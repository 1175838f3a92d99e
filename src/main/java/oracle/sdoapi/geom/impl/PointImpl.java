/*
 * Wraps one CoordPointImpl and fixes the dimension at 3 for any non-NaN z and 2 otherwise.
 */
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.CoordPoint;
import oracle.sdoapi.geom.CoordPointImpl;
import oracle.sdoapi.geom.Point;
import oracle.sdoapi.sref.SpatialReference;

/**
 * A point, 2D when its z is NaN and 3D otherwise.
 */
public class PointImpl extends GeometryImpl implements Point
{
    private final CoordPointImpl m_coord;

    public PointImpl(SpatialReference sref, double x, double y, double z)
    {
        super(sref, Double.isNaN(z) ? 2 : 3);
        m_coord = new CoordPointImpl(x, y);
        m_coord.setZ(z);
    }

    public double getX()
    {
        return m_coord.getX();
    }

    public double getY()
    {
        return m_coord.getY();
    }

    public double getZ()
    {
        return m_coord.getZ();
    }

    /**
     * Returns the point's own coordinate object, so a setZ through it changes what getZ reports
     * afterwards.
     */
    public CoordPoint getLabelPoint()
    {
        return m_coord;
    }
}
