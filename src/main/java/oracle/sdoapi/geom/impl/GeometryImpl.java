/*
 * The base of every impl geometry, holding the two values they all share, both fixed at
 * construction.
 */
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.sref.SpatialReference;

/**
 * What every geometry holds: its spatial reference and its dimension.
 */
public abstract class GeometryImpl implements Geometry
{
    protected final SpatialReference m_sref;
    /**
     * The number of ordinates per point, chosen by each subclass: PointImpl from its z,
     * collections from their members.
     */
    protected final int m_nDim;

    protected GeometryImpl(SpatialReference sref, int nDim)
    {
        m_sref = sref;
        m_nDim = nDim;
    }

    public int getDimensionality()
    {
        return m_nDim;
    }

    public SpatialReference getSpatialReference()
    {
        return m_sref;
    }
}
