package oracle.sdoapi.geom;

/**
 * A collection of curve strings.
 */
public interface MultiCurve extends GeometryCollection
{
}
