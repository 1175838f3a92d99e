/*
 * Hands out a fresh GeometryFactory on each call, so changing the spatial reference of one factory
 * never touches another.
 */
package oracle.sdoapi;

import oracle.sdoapi.geom.GeometryFactory;
import oracle.sdoapi.geom.impl.GeometryFactoryImpl;
import oracle.sdoapi.sref.SpatialReference;

/**
 * Hands out the geometry factories of the library.
 */
public class OraSpatialManager
{
    /** A new factory on the default spatial reference: no srid (id 0) and 2 dimensions. */
    public static GeometryFactory getGeometryFactory()
    {
        return new GeometryFactoryImpl(new SpatialReference(0, 2));
    }
}
