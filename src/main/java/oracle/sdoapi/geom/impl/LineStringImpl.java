/*
 * A CurveStringImpl whose interpretations are generated rather than given: every point starts a
 * linear segment except the last.
 */
package oracle.sdoapi.geom.impl;

import static oracle.sdoapi.adapter.SDOGeometry.EITPR_LINEAR;
import static oracle.sdoapi.adapter.SDOGeometry.EITPR_UNKNOWN;

import java.util.Arrays;

import oracle.sdoapi.geom.LineString;
import oracle.sdoapi.sref.SpatialReference;

/**
 * A curve string of linear segments only.
 */
public class LineStringImpl extends CurveStringImpl implements LineString
{
    public LineStringImpl(SpatialReference sref, int nDim, double[] coordArray)
    {
        super(sref, nDim, coordArray, linearItprs(coordArray.length / nDim));
    }

    /**
     * For example, 3 points give {EITPR_LINEAR, EITPR_LINEAR, EITPR_UNKNOWN}; 0 points give an
     * empty array, and the guard keeps index -1 from being written.
     */
    private static int[] linearItprs(int nPoints)
    {
        int[] itprArray = new int[nPoints];
        Arrays.fill(itprArray, EITPR_LINEAR);
        if (nPoints > 0)
            itprArray[nPoints - 1] = EITPR_UNKNOWN;
        return itprArray;
    }

    @Override
    public Class getGeometryType()
    {
        return LineString.class;
    }
}
