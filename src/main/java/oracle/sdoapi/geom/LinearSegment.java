package oracle.sdoapi.geom;

/**
 * A string of straight segments, such as the linearization of an arc.
 */
public interface LinearSegment
{
    /** Its points as x,y pairs. */
    double[] getCoordArray();
}
