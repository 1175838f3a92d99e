package oracle.sdoapi.geom;

/**
 * A curve made of a string of linear and circular arc segments.
 */
public interface CurveString extends Curve
{
    /** The geometry interface that it is, such as CurveString or LineString. */
    Class getGeometryType();

    /** Its points' ordinates, getDimensionality() of them a point. */
    double[] getCoordArray();
}
