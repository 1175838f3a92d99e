package oracle.sdoapi.geom;

/**
 * A collection of points.
 */
public interface MultiPoint extends GeometryCollection
{
}
