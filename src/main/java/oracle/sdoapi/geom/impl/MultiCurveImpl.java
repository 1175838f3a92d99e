/*
 * A GeometryCollectionImpl typed as MultiCurve, whose dimension is the largest among its curve
 * strings.
 */
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.CurveString;
import oracle.sdoapi.geom.MultiCurve;
import oracle.sdoapi.sref.SpatialReference;

/**
 * A collection of curve strings.
 */
public class MultiCurveImpl extends GeometryCollectionImpl implements MultiCurve
{
    public MultiCurveImpl(SpatialReference sref, CurveString[] curveStrings)
    {
        super(sref, curveStrings);
    }
}
