package oracle.sdoapi.geom;

/**
 * A collection of curve polygons.
 */
public interface MultiSurface extends GeometryCollection
{
}
