/*
 * Keeps the flat ordinate array and a parallel array holding one interpretation per point, both as
 * given. OraCG reads the interpretations to find arcs, and LineStringImpl fills them all in as
 * linear.
 */
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.CurveString;
import oracle.sdoapi.sref.SpatialReference;

/**
 * A string of linear and circular arc segments. Each point carries the interpretation of the
 * segment that it starts: EITPR_LINEAR, or EITPR_ARC for an arc through it and the next two
 * points; an arc's middle point and the last point carry EITPR_UNKNOWN (SDOGeometry's values).
 */
public class CurveStringImpl extends GeometryImpl implements CurveString
{
    private final double[] m_coordArray;
    /**
     * Its length is the number of points, coordArray.length / nDim. For example, a single arc over
     * three points reads {EITPR_ARC, EITPR_UNKNOWN, EITPR_UNKNOWN}, which ReadTest sees as {2, 0,
     * 0}.
     */
    private final int[] m_itprArray;

    public CurveStringImpl(SpatialReference sref, int nDim, double[] coordArray, int[] itprArray)
    {
        super(sref, nDim);
        m_coordArray = coordArray;
        m_itprArray = itprArray;
    }

    public Class getGeometryType()
    {
        return CurveString.class;
    }

    public double[] getCoordArray()
    {
        return m_coordArray;
    }

    public int[] getItprArray()
    {
        return m_itprArray;
    }
}
