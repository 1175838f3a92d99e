package oracle.sdoapi.geom;

/**
 * A one-dimensional geometry.
 */
public interface Curve extends Geometry
{
}
