/*
 * Holds its member geometries in the order given and fixes the collection's dimension from them
 * when it is constructed.
 */
package oracle.sdoapi.geom.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.GeometryCollection;
import oracle.sdoapi.sref.SpatialReference;

/**
 * A collection of geometries, of the largest dimension among them (the spatial reference's when
 * it is empty).
 */
public class GeometryCollectionImpl extends GeometryImpl implements GeometryCollection
{
    private final Geometry[] m_geometries;

    public GeometryCollectionImpl(SpatialReference sref, Geometry[] geometries)
    {
        // This takes the largest member dimension, so a 2D point with a 3D line gives 3. With no
        // members getAsInt would throw, so the spatial reference's dimension is used instead.
        super(sref, geometries.length == 0 ? sref.getDimension()
            : Arrays.stream(geometries).mapToInt(Geometry::getDimensionality).max().getAsInt());
        m_geometries = geometries;
    }

    public int getNumGeometries()
    {
        return m_geometries.length;
    }

    public Enumeration getGeometries()
    {
        return Collections.enumeration(Arrays.asList(m_geometries));
    }
}
