/*
 * Stores one exterior ring and an array of interior rings as given, and takes the polygon's
 * dimension from the exterior ring alone.
 */
package oracle.sdoapi.geom.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import oracle.sdoapi.geom.CurvePolygon;
import oracle.sdoapi.geom.CurveString;
import oracle.sdoapi.sref.SpatialReference;

/**
 * A surface bounded by an exterior ring and its interior rings, of the exterior ring's dimension.
 */
public class CurvePolygonImpl extends GeometryImpl implements CurvePolygon
{
    private final CurveString m_exteriorRing;
    private final CurveString[] m_interiorRings;

    public CurvePolygonImpl(SpatialReference sref, CurveString exteriorRing, CurveString[] interiorRings)
    {
        // For example, a 3D exterior ring makes a 3D polygon whatever the interior rings hold.
        super(sref, exteriorRing.getDimensionality());
        m_exteriorRing = exteriorRing;
        m_interiorRings = interiorRings;
    }

    public CurveString getExteriorRing()
    {
        return m_exteriorRing;
    }

    public Enumeration getInteriorRings()
    {
        // Each call builds a new Enumeration over the stored array, so every call starts again at
        // the first hole; a null array would throw here.
        return Collections.enumeration(Arrays.asList(m_interiorRings));
    }
}
