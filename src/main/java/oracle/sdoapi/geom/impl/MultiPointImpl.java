/*
 * A GeometryCollectionImpl typed as MultiPoint, which is 3D as soon as any member point has a z.
 */
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.MultiPoint;
import oracle.sdoapi.geom.Point;
import oracle.sdoapi.sref.SpatialReference;

/**
 * A collection of points.
 */
public class MultiPointImpl extends GeometryCollectionImpl implements MultiPoint
{
    public MultiPointImpl(SpatialReference sref, Point[] points)
    {
        super(sref, points);
    }
}
