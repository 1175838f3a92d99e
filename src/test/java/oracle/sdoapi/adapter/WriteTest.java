/*
 * Checks the writing of geometries back to SDO_GEOMETRY. Each case reads a STRUCT built with
 * SdoValues or builds a geometry with the factory, writes it with geometryToSTRUCT, and compares
 * the gtype, srid, elem info and ordinates. The class extends SDOGeometry so that its static
 * helpers and GTYPE constants can be called unqualified, including those that split attributes
 * into raw arrays and rebuild a geometry from elements.
 */
package oracle.sdoapi.adapter;

import static oracle.sdoapi.adapter.SdoValues.*;
import static org.junit.jupiter.api.Assertions.*;

import oracle.sdoapi.geom.CurveString;
import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.GeometryFactory;
import oracle.sdoapi.geom.Point;
import oracle.sdoapi.geom.Polygon;
import oracle.sql.Datum;
import oracle.sql.STRUCT;
import org.junit.jupiter.api.Test;

class WriteTest extends SDOGeometry
{
    /** The geometry written, checked against its gtype, srid (0 for null), elem info and ordinates (null for none). */
    private static Datum[] assertWritten(Geometry geometry, int gtype, int srid, int[] elemInfo, double[] ordinates)
        throws Exception
    {
        // The attributes come in order: 0 gtype, 1 srid, 2 SDO_POINT, 3 elem info, 4 ordinates.
        // They are returned so that a caller can inspect the point.
        Datum[] sdo = geometryToSTRUCT(geometry, TEMPLATES).getOracleAttributes();
        assertEquals(gtype, sdo[0].intValue());
        assertEquals(srid, sdo[1] == null ? 0 : sdo[1].intValue());
        assertArrayEquals(elemInfo, ints(sdo[3]));
        assertArrayEquals(ordinates, doubles(sdo[4]), 1e-9);
        return sdo;
    }

    @Test
    void writesBackWhatWasRead() throws Exception
    {
        Geometry polygon = read(sdo(2003, 8307, null, new int[] { 1, 3, 1, 11, 3, 1 }, concat(SQUARE, HOLE)));
        // Etype 3 rings, read without orientation, come back as 1003 for the outer ring and 2003
        // for the hole.
        assertWritten(polygon, 2003, 8307, new int[] { 1, 1003, 1, 11, 2003, 1 }, concat(SQUARE, HOLE));
        // With no template factory, the write gives null rather than throwing.
        assertNull(geometryToSTRUCT(polygon, null));
    }

    @Test
    void writesPointsInSdoPoint() throws Exception
    {
        // A lone point goes into SDO_POINT and leaves elem info and ordinates null; its missing z
        // is a null attribute.
        Datum[] sdo = assertWritten(factory().createPoint(1, 2), 2001, 0, null, null);
        Datum[] xyz = ((STRUCT) sdo[2]).getOracleAttributes();
        assertEquals(1, xyz[0].doubleValue());
        assertEquals(2, xyz[1].doubleValue());
        assertNull(xyz[2]);
        sdo = assertWritten(read(sdo(3001, 90112, new double[] { 1, 2, 3 }, null, null)), 3001, 90112, null, null);
        assertEquals(3, ((STRUCT) sdo[2]).getOracleAttributes()[2].doubleValue());
    }

    @Test
    void writesCurvesWithTheirSegments() throws Exception
    {
        double[] line = { 0, 0, 10, 0, 10, 5 };
        assertWritten(factory().createLineString(2, line), 2002, 0, new int[] { 1, 2, 1 }, line);
        int[] compoundInfo = { 1, 4, 2, 1, 2, 1, 3, 2, 2 };
        double[] compound = { 0, 0, 2, 0, 3, 1, 4, 0 };
        assertWritten(read(sdo(2002, compoundInfo, compound)), 2002, 0, compoundInfo, compound);
        // A three-point circle comes back as a compound ring (1005), not as interpretation 4. It
        // holds one arc subelement over five points, that is two arcs: (5,3)-(7,5)-(5,7) and
        // (5,7)-(3,5)-(5,3).
        assertWritten(read(sdo(2003, new int[] { 1, 1003, 4 }, new double[] { 5, 3, 7, 5, 5, 7 })), 2003, 0,
            new int[] { 1, 1005, 1, 1, 2, 2 }, new double[] { 5, 3, 7, 5, 5, 7, 3, 5, 5, 3 });
        double[] arcHole = { 2, 2, 2, 4, 3, 5, 4, 4, 4, 2, 2, 2 };
        // A hole made of one straight segment followed by arcs (etype 2005) comes back unchanged.
        assertWritten(read(sdo(2003, new int[] { 1, 1003, 1, 11, 2005, 2, 11, 2, 1, 13, 2, 2 }, SQUARE, arcHole)), 2003, 0,
            new int[] { 1, 1003, 1, 11, 2005, 2, 11, 2, 1, 13, 2, 2 }, concat(SQUARE, arcHole));
    }

    @Test
    void writesEachKindOfCollection() throws Exception
    {
        GeometryFactory factory = factory();
        // Points in a collection go into the ordinates as one point cluster, the triple 1,1,3,
        // rather than into SDO_POINT.
        assertWritten(factory.createGeometryCollection(new Point[] { factory.createPoint(0, 0), factory.createPoint(1, 1),
            factory.createPoint(2, 5) }), 2005, 0, new int[] { 1, 1, 3 }, new double[] { 0, 0, 1, 1, 2, 5 });
        double[] lines = { 0, 0, 1, 1, 5, 5, 6, 6 };
        assertWritten(read(sdo(2006, new int[] { 1, 2, 1, 5, 2, 1 }, lines)), 2006, 0, new int[] { 1, 2, 1, 5, 2, 1 }, lines);
        int[] squaresInfo = { 1, 1003, 1, 11, 1003, 1 };
        // Here HOLE is a second polygon rather than a hole, so it keeps etype 1003.
        assertWritten(read(sdo(2007, squaresInfo, SQUARE, HOLE)), 2007, 0, squaresInfo, concat(SQUARE, HOLE));
        int[] mixedInfo = { 1, 1, 1, 3, 2, 1, 7, 1003, 1 };
        double[] mixed = concat(new double[] { 7, 8, 0, 0, 1, 1 }, SQUARE);
        // A heterogeneous 2004 keeps its order: the point at 1, the line at 3, the polygon at 7.
        assertWritten(read(sdo(2004, mixedInfo, mixed)), 2004, 0, mixedInfo, mixed);
    }

    @Test
    void subclassHelpersGiveRawArraysAndRebuildGeometry() throws Exception
    {
        Datum[] attributes = sdo(2003, new int[] { 1, 1003, 1, 11, 2003, 1 }, SQUARE, HOLE).getOracleAttributes();
        assertArrayEquals(new int[] { 1, 1003, 1, 11, 2003, 1 }, getElemInfoArray(attributes));
        assertArrayEquals(concat(SQUARE, HOLE), getOrdinateArray(attributes));
        // toGeomElements and createGeometry together rebuild the polygon, with its rings in their
        // original coordinate order.
        Polygon polygon = (Polygon) createGeometry(GTYPE_POLYGON,
            toGeomElements(read(sdo(2003, new int[] { 1, 1003, 1, 11, 2003, 1 }, SQUARE, HOLE))), factory());
        assertArrayEquals(SQUARE, polygon.getExteriorRing().getCoordArray());
        assertArrayEquals(HOLE, ((CurveString) list(polygon.getInteriorRings()).get(0)).getCoordArray());
        double[] line3d = { 0, 0, 0, 1, 2, 3, 4, 5, 6 };
        // A 3D line keeps dimensionality 3 through the same rebuild.
        CurveString line = (CurveString) createGeometry(GTYPE_CURVE, toGeomElements(factory().createLineString(3, line3d)), factory());
        assertEquals(3, line.getDimensionality());
        assertArrayEquals(line3d, line.getCoordArray());
    }
}
