/*
 * Reads SDO_GEOMETRY values and checks the geometry class, coordinates, interpretations and
 * spatial reference that STRUCTtoGeometry returns, plus the arc geometry behind curved rings. Each
 * case writes its gtype, element info triplets (1-based offset, element type, interpretation) and
 * ordinates inline, so every expected result can be traced from those numbers.
 */
package oracle.sdoapi.adapter;

import static oracle.sdoapi.adapter.SdoValues.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import oracle.sdoapi.geom.CircularArc;
import oracle.sdoapi.geom.CurvePolygon;
import oracle.sdoapi.geom.CurveString;
import oracle.sdoapi.geom.Envelope;
import oracle.sdoapi.geom.EnvelopeImpl;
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
import oracle.sdoapi.geom.impl.CurveStringImpl;
import oracle.sdoapi.sref.SRException;
import org.junit.jupiter.api.Test;

class ReadTest
{
    /**
     * The element info puts the exterior ring at ordinate 1 and the hole at ordinate 11. The
     * read-in srid 8307 ends up on the polygon while the factory's own id stays 0, both after a
     * good read and after one that throws. A reader that switches the factory's reference must
     * therefore restore it on every path. A null STRUCT reads as null.
     */
    @Test
    void readsPolygonWithHoleInItsSpatialReference() throws Exception
    {
        GeometryFactory factory = factory();
        Polygon polygon = (Polygon) SDOGeometry.STRUCTtoGeometry(
            sdo(2003, 8307, null, new int[] { 1, 1003, 1, 11, 2003, 1 }, concat(SQUARE, HOLE)), factory, SR_MANAGER);
        assertArrayEquals(SQUARE, polygon.getExteriorRing().getCoordArray());
        List<CurveString> holes = list(polygon.getInteriorRings());
        assertEquals(1, holes.size());
        assertArrayEquals(HOLE, holes.get(0).getCoordArray());
        assertEquals(8307, polygon.getSpatialReference().getID());
        assertEquals(0, factory.getSpatialReference().getID());
        // Four element-info values are not a whole number of triplets, so this read throws.
        assertThrows(InvalidGeometryException.class, () -> SDOGeometry.STRUCTtoGeometry(
            sdo(2002, 8307, null, new int[] { 1, 2, 1, 5 }, new double[] { 0, 0, 1, 1 }), factory, SR_MANAGER));
        assertEquals(0, factory.getSpatialReference().getID());
        assertNull(read(null));
    }

    /**
     * An SDO point attribute with no element info or ordinates gives a Point. 2001 gives a NaN z
     * and 3001 a 3D point. Element info {1,1,1} builds the same kind of Point from the ordinates
     * instead.
     */
    @Test
    void readsPointsFromSdoPointOrOrdinates() throws Exception
    {
        Point point = (Point) read(sdo(2001, 0, new double[] { 3.5, -2 }, null, null));
        assertEquals(3.5, point.getX());
        assertEquals(-2, point.getY());
        assertTrue(Double.isNaN(point.getZ()));
        assertEquals(3, read(sdo(3001, 0, new double[] { 1, 2, 3 }, null, null)).getDimensionality());
        point = (Point) read(sdo(2001, new int[] { 1, 1, 1 }, new double[] { 7, 8 }));
        assertEquals(7, point.getX());
        assertEquals(8, point.getY());
    }

    /**
     * Interpretation 1 gives a LineString, 3D as well with gtype 3002. Interpretation 2 gives a
     * plain CurveString marked as an arc at its first point. The compound header {1,4,2} is
     * followed by two triplets: a straight piece from ordinate 1 and an arc from ordinate 3. They
     * share (2,0), so the points carry {1, 2, 0, 0}.
     */
    @Test
    void readsLinearArcAndCompoundCurves() throws Exception
    {
        double[] line = { 0, 0, 10, 0, 10, 5 };
        assertArrayEquals(line, ((LineString) read(sdo(2002, new int[] { 1, 2, 1 }, line))).getCoordArray());
        Geometry line3d = read(sdo(3002, new int[] { 1, 2, 1 }, new double[] { 0, 0, 1, 10, 0, 2 }));
        assertTrue(line3d instanceof LineString);
        assertEquals(3, line3d.getDimensionality());
        CurveString arc = (CurveString) read(sdo(2002, new int[] { 1, 2, 2 }, new double[] { 0, 0, 1, 1, 2, 0 }));
        assertFalse(arc instanceof LineString);
        assertArrayEquals(new int[] { 2, 0, 0 }, ((CurveStringImpl) arc).getItprArray());
        CurveStringImpl compound = (CurveStringImpl) read(
            sdo(2002, new int[] { 1, 4, 2, 1, 2, 1, 3, 2, 2 }, new double[] { 0, 0, 2, 0, 3, 1, 4, 0 }));
        assertArrayEquals(new int[] { 1, 2, 0, 0 }, compound.getItprArray());
    }

    /**
     * Element type 3 does not mark rings as exterior or interior, so the reader has to sort them
     * by containment. In the second case the ring's triplets are straight from ordinate 1, an arc
     * from 5 and straight from 9, giving {1, 1, 2, 0, 1, 0}. The hole at ordinate 13 counts as
     * inside only if the arc, not the chord, is followed.
     */
    @Test
    void findsHolesByContainmentWhenRingsCarryNoTopology() throws Exception
    {
        Polygon polygon = (Polygon) read(sdo(2003, new int[] { 1, 3, 1, 11, 3, 1 }, SQUARE, HOLE));
        assertArrayEquals(SQUARE, polygon.getExteriorRing().getCoordArray());
        assertEquals(1, list(polygon.getInteriorRings()).size());

        // The hole lies beyond the chord from (10,10) to (0,10) but inside the arc through (5,15)
        double[] ring = { 0, 0, 10, 0, 10, 10, 5, 15, 0, 10, 0, 0 };
        double[] hole = { 8.5, 13, 7, 13, 7, 11, 8.5, 13 };
        CurvePolygon curvePolygon = (CurvePolygon) read(
            sdo(2003, new int[] { 1, 5, 3, 1, 2, 1, 5, 2, 2, 9, 2, 1, 13, 3, 1 }, ring, hole));
        assertArrayEquals(new int[] { 1, 1, 2, 0, 1, 0 }, ((CurveStringImpl) curvePolygon.getExteriorRing()).getItprArray());
        List<CurveString> holes = list(curvePolygon.getInteriorRings());
        assertEquals(1, holes.size());
        assertArrayEquals(hole, holes.get(0).getCoordArray());
    }

    /**
     * Interpretation 3 stores two corners: (1,2) and (4,6) become a closed five-point ring running
     * counterclockwise from the lower left. Interpretation 4 stores three points on the circle
     * with center (5,5) and radius 2. It is rewritten as two arcs: (5,3)-(7,5)-(5,7) and
     * (5,7)-(3,5)-(5,3).
     */
    @Test
    void rewritesRectanglesAndCircles() throws Exception
    {
        Polygon rectangle = (Polygon) read(sdo(2003, new int[] { 1, 1003, 3 }, new double[] { 1, 2, 4, 6 }));
        assertArrayEquals(new double[] { 1, 2, 4, 2, 4, 6, 1, 6, 1, 2 }, rectangle.getExteriorRing().getCoordArray());
        CurvePolygon circle = (CurvePolygon) read(sdo(2003, new int[] { 1, 1003, 4 }, new double[] { 5, 3, 7, 5, 5, 7 }));
        CurveStringImpl ring = (CurveStringImpl) circle.getExteriorRing();
        assertArrayEquals(new double[] { 5, 3, 7, 5, 5, 7, 3, 5, 5, 3 }, ring.getCoordArray(), 1e-9);
        assertArrayEquals(new int[] { 2, 0, 2, 0, 0 }, ring.getItprArray());
    }

    /**
     * The gtype picks the collection class. A mix of a point at ordinate 1, a line from 3 and a
     * polygon from 7 stays a plain GeometryCollection, with its members in element order.
     */
    @Test
    void readsEachKindOfCollection() throws Exception
    {
        // Four points: their count in the interpretation is no circle's 4
        assertEquals(4, ((MultiPoint) read(sdo(2005, new int[] { 1, 1, 4 }, new double[] { 0, 0, 1, 1, 2, 2, 3, 3 })))
            .getNumGeometries());
        MultiCurve curves = (MultiCurve) read(sdo(2006, new int[] { 1, 2, 1, 5, 2, 1 }, new double[] { 0, 0, 1, 1, 5, 5, 6, 6 }));
        assertTrue(list(curves.getGeometries()).stream().allMatch(g -> g instanceof LineString));
        MultiSurface squares = (MultiSurface) read(sdo(2007, new int[] { 1, 1003, 1, 11, 1003, 1 }, SQUARE, HOLE));
        assertTrue(list(squares.getGeometries()).stream().allMatch(g -> g instanceof Polygon));
        GeometryCollection mixed = (GeometryCollection) read(
            sdo(2004, new int[] { 1, 1, 1, 3, 2, 1, 7, 1003, 1 }, new double[] { 7, 8, 0, 0, 1, 1 }, SQUARE));
        assertFalse(mixed instanceof MultiPoint || mixed instanceof MultiCurve || mixed instanceof MultiSurface);
        List<Object> parts = list(mixed.getGeometries());
        assertTrue(parts.get(0) instanceof Point && parts.get(1) instanceof LineString && parts.get(2) instanceof Polygon);
    }

    /**
     * Gtype 2 gives no dimension, so the read falls back to srid 90112's reference, which yields 3
     * here, unless the caller passes 2. A gtype dimension of 5 is refused with 5 at the end of the
     * message. A gtype dimension that disagrees with the caller's also throws.
     */
    @Test
    void takesTheDimensionFromGtypeCallerOrSpatialReference() throws Exception
    {
        double[] line3d = { 0, 0, 1, 10, 0, 2 };
        assertEquals(3, read(sdo(2, 90112, null, new int[] { 1, 2, 1 }, line3d)).getDimensionality());
        assertEquals(2, read(sdo(2, 90112, null, new int[] { 1, 2, 1 }, line3d), 2).getDimensionality());
        InvalidGeometryException e = assertThrows(InvalidGeometryException.class,
            () -> read(sdo(5002, new int[] { 1, 2, 1 }, line3d)));
        assertTrue(e.getMessage().endsWith("5"));
        assertThrows(InvalidGeometryException.class, () -> read(sdo(3002, new int[] { 1, 2, 1 }, line3d), 2));
    }

    /**
     * Four element-info values fail again, with the message ending in the code shown. An srid that
     * SR_MANAGER does not hold throws SRException naming that id.
     */
    @Test
    void refusesBadElemInfoAndUnknownSrid()
    {
        InvalidGeometryException e = assertThrows(InvalidGeometryException.class,
            () -> read(sdo(2002, new int[] { 1, 2, 1, 5 }, new double[] { 0, 0, 1, 1 })));
        assertTrue(e.getMessage().endsWith("(29)"));
        SRException sre = assertThrows(SRException.class,
            () -> read(sdo(2001, 4326, new double[] { 1, 2 }, null, null)));
        assertTrue(sre.getMessage().contains("4326"));
    }

    /**
     * The arc is the one traced in CircularArcImpl: center (5,10), radius 5, and a box of x 0..10,
     * y 10..15.
     */
    @Test
    void fitsTheCircleAndBoxOfAnArc() throws Exception
    {
        CircularArc arc = factory().createSegment(CircularArc.class, SDOGeometry.EITPR_ARC,
            new double[] { 10, 10, 5, 15, 0, 10 });
        assertEquals(5, arc.getCenterX(), 1e-9);
        assertEquals(10, arc.getCenterY(), 1e-9);
        assertEquals(5, arc.getRadius(), 1e-9);
        assertBox(arc.getEnvelope(), 0, 10, 10, 15);
        // Clockwise, through the bottom and the right of the circle
        CircularArc clockwise = factory().createSegment(CircularArc.class, SDOGeometry.EITPR_ARC,
            new double[] { 0, 10, 5, 5, 10, 10 });
        // Going clockwise from (0,10) through (5,5) to (10,10) passes the circle's bottom at
        // (5,5), so y spans 5..10 and never reaches the top at 15.
        assertBox(clockwise.getEnvelope(), 0, 10, 5, 10);
        assertThrows(InvalidGeometryException.class,
            () -> factory().createSegment(CircularArc.class, SDOGeometry.EITPR_ARC, new double[] { 0, 0, 1, 1, 2, 2 }));
        // With tol 0.05, each chord's midpoint, the point farthest from the arc, must stay within
        // 0.05 of radius 5 around (5,10). The ends must equal the arc's ends exactly.
        double[] lines = arc.linearizeSegment(0.05).getCoordArray();
        assertArrayEquals(new double[] { 10, 10 }, new double[] { lines[0], lines[1] });
        assertArrayEquals(new double[] { 0, 10 }, new double[] { lines[lines.length - 2], lines[lines.length - 1] });
        for (int i = 0; i + 3 < lines.length; i += 2)
        {
            double midX = (lines[i] + lines[i + 2]) / 2 - 5, midY = (lines[i + 1] + lines[i + 3]) / 2 - 10;
            assertTrue(5 - Math.hypot(midX, midY) <= 0.05);
        }
    }

    /**
     * The arguments run minX, maxX, minY, maxY, unlike the EnvelopeImpl constructor; containment
     * both ways means the bounds are equal.
     */
    private static void assertBox(Envelope box, double minX, double maxX, double minY, double maxY)
    {
        EnvelopeImpl expected = new EnvelopeImpl(minX, minY, maxX, maxY);
        assertTrue(expected.contains(box) && box.contains(expected), "box");
    }
}
