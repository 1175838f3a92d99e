/*
 * Declares how to construct every geometry kind plus arc segments. Each geometry takes the
 * factory's spatial reference at the moment it is created. A caller that switches references must
 * therefore call setSpatialReference before the create calls it should affect, and switch back
 * afterwards for later ones.
 */
package oracle.sdoapi.geom;

import oracle.sdoapi.sref.SpatialReference;

/**
 * Makes geometries on its current spatial reference, and segments.
 */
public interface GeometryFactory
{
    SpatialReference getSpatialReference();

    /** The spatial reference of the geometries made from now on. */
    void setSpatialReference(SpatialReference sref);

    Point createPoint(double x, double y);

    /** A NaN z makes a 2D point. */
    Point createPoint(double x, double y, double z);

    /** A line string through the points of coords, nDim ordinates a point. */
    LineString createLineString(int nDim, double[] coords);

    /**
     * interiorRings may be empty but not null, because the polygon builds an enumeration over it.
     */
    Polygon createPolygon(LineString exteriorRing, LineString[] interiorRings);

    CurvePolygon createCurvePolygon(CurveString exteriorRing, CurveString[] interiorRings);

    /**
     * The static array type picks the overload: a Point[] gives a MultiPoint, but a Geometry[]
     * that holds only points still gives a plain GeometryCollection.
     */
    MultiPoint createGeometryCollection(Point[] points);

    MultiCurve createGeometryCollection(CurveString[] curveStrings);

    MultiSurface createGeometryCollection(CurvePolygon[] curvePolygons);

    GeometryCollection createGeometryCollection(Geometry[] geometries);

    /**
     * The segment of the given class and interpretation through the x,y pairs of coords: a
     * CircularArc for the arc interpretation (2) and its start, middle and end. Points that are
     * collinear or coincide make no arc.
     */
    <T> T createSegment(Class<T> segmentClass, int itpr, double[] coords) throws InvalidGeometryException;
}
