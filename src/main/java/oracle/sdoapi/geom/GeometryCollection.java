/*
 * Counts a collection's members and hands them out as a raw Enumeration, which the caller casts.
 */
package oracle.sdoapi.geom;

import java.util.Enumeration;

/**
 * A collection of geometries.
 */
public interface GeometryCollection extends Geometry
{
    int getNumGeometries();

    /** Its geometries, in order. */
    Enumeration getGeometries();
}
