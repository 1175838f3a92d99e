package oracle.sdoapi.geom;

import oracle.sdoapi.sref.SpatialReference;

/**
 * A geometry: a point, curve, surface or collection of them.
 */
public interface Geometry
{
    /** The number of ordinates of each of its points: 2, 3 or 4. */
    int getDimensionality();

    /** The spatial reference of the factory that made it, as it was then. */
    SpatialReference getSpatialReference();
}
