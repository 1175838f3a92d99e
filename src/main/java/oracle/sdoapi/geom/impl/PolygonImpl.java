/*
 * A CurvePolygonImpl whose constructor types allow only LineString rings, and so only straight
 * edges.
 */
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.LineString;
import oracle.sdoapi.geom.Polygon;
import oracle.sdoapi.sref.SpatialReference;

/**
 * A curve polygon whose rings are line strings.
 */
public class PolygonImpl extends CurvePolygonImpl implements Polygon
{
    public PolygonImpl(SpatialReference sref, LineString exteriorRing, LineString[] interiorRings)
    {
        super(sref, exteriorRing, interiorRings);
    }
}
