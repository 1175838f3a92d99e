package oracle.sdoapi.geom;

/**
 * A two-dimensional geometry.
 */
public interface Surface extends Geometry
{
}
