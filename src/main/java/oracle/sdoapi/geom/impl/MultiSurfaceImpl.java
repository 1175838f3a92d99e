/*
 * A GeometryCollectionImpl typed as MultiSurface, taking the largest dimension among its curve
 * polygons.
 */
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.CurvePolygon;
import oracle.sdoapi.geom.MultiSurface;
import oracle.sdoapi.sref.SpatialReference;

/**
 * A collection of curve polygons.
 */
public class MultiSurfaceImpl extends GeometryCollectionImpl implements MultiSurface
{
    public MultiSurfaceImpl(SpatialReference sref, CurvePolygon[] curvePolygons)
    {
        super(sref, curvePolygons);
    }
}
