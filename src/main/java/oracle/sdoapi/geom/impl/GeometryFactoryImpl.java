/*
 * Builds each geometry class of the impl package by passing the current m_sref to its constructor.
 * Each geometry captures the reference it was given, so a later setSpatialReference leaves earlier
 * geometries on their old reference. ReadTest checks that a reader hands the factory back with its
 * own reference, even after a read that throws.
 */
package oracle.sdoapi.geom.impl;

import static oracle.sdoapi.adapter.SDOGeometry.EITPR_ARC;

import oracle.sdoapi.geom.CurvePolygon;
import oracle.sdoapi.geom.CurveString;
import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.GeometryCollection;
import oracle.sdoapi.geom.GeometryFactory;
import oracle.sdoapi.geom.InvalidGeometryException;
import oracle.sdoapi.geom.LineString;
import oracle.sdoapi.geom.MultiCurve;
import oracle.sdoapi.geom.MultiPoint;
import oracle.sdoapi.geom.MultiSurface;
import oracle.sdoapi.geom.Point;
import oracle.sdoapi.geom.Polygon;
import oracle.sdoapi.sref.SpatialReference;

/**
 * Makes the geometries of this package, each on the factory's spatial reference of the moment.
 */
public class GeometryFactoryImpl implements GeometryFactory
{
    /**
     * Shared by every create call; setSpatialReference replaces it, and SpatialReference itself
     * has only final fields.
     */
    private SpatialReference m_sref;

    public GeometryFactoryImpl(SpatialReference sref)
    {
        m_sref = sref;
    }

    public SpatialReference getSpatialReference()
    {
        return m_sref;
    }

    public void setSpatialReference(SpatialReference sref)
    {
        m_sref = sref;
    }

    public Point createPoint(double x, double y)
    {
        // A NaN z makes PointImpl report dimension 2.
        return new PointImpl(m_sref, x, y, Double.NaN);
    }

    public Point createPoint(double x, double y, double z)
    {
        return new PointImpl(m_sref, x, y, z);
    }

    public LineString createLineString(int nDim, double[] coords)
    {
        // LineStringImpl counts points as coords.length / nDim by integer division, so coords
        // should hold whole points.
        return new LineStringImpl(m_sref, nDim, coords);
    }

    public Polygon createPolygon(LineString exteriorRing, LineString[] interiorRings)
    {
        return new PolygonImpl(m_sref, exteriorRing, interiorRings);
    }

    public CurvePolygon createCurvePolygon(CurveString exteriorRing, CurveString[] interiorRings)
    {
        return new CurvePolygonImpl(m_sref, exteriorRing, interiorRings);
    }

    public MultiPoint createGeometryCollection(Point[] points)
    {
        return new MultiPointImpl(m_sref, points);
    }

    public MultiCurve createGeometryCollection(CurveString[] curveStrings)
    {
        return new MultiCurveImpl(m_sref, curveStrings);
    }

    public MultiSurface createGeometryCollection(CurvePolygon[] curvePolygons)
    {
        return new MultiSurfaceImpl(m_sref, curvePolygons);
    }

    public GeometryCollection createGeometryCollection(Geometry[] geometries)
    {
        return new GeometryCollectionImpl(m_sref, geometries);
    }

    public <T> T createSegment(Class<T> segmentClass, int itpr, double[] coords) throws InvalidGeometryException
    {
        // Only the arc interpretation makes a segment; any other value, the linear one included,
        // throws.
        if (itpr != EITPR_ARC)
            throw new InvalidGeometryException("No segment of interpretation " + itpr);
        // CircularArcImpl throws for collinear or coincident points. The cast throws
        // ClassCastException unless segmentClass is a type that CircularArcImpl has, such as
        // CircularArc.
        return segmentClass.cast(new CircularArcImpl(coords));
    }
}
