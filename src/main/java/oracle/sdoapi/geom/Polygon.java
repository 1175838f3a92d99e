package oracle.sdoapi.geom;

/**
 * A curve polygon whose rings are all line strings.
 */
public interface Polygon extends CurvePolygon
{
}
