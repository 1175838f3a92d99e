/*
 * Builds a polygon with one square hole as an SDO_GEOMETRY STRUCT, then puts that one value
 * through three conversions and prints each result. First it is read into a Polygon, then drawn as
 * a java.awt Shape, and then the Polygon is written back to a STRUCT. All three conversions share
 * the one template factory, geometry factory and SRManager. The SRManager holds only srid 8307, so
 * that is the only srid these reads can resolve, as ReadTest checks for an unknown id.
 */
import java.awt.Shape;
import java.util.Arrays;
import java.util.Enumeration;

import oracle.sdoapi.OraSpatialManager;
import oracle.sdoapi.adapter.SDOGeometry;
import oracle.sdoapi.adapter.SDOTemplateFactory;
import oracle.sdoapi.geom.CurveString;
import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.GeometryFactory;
import oracle.sdoapi.geom.Polygon;
import oracle.sdoapi.sref.SRManager;
import oracle.sdoapi.sref.SpatialReference;
import oracle.sql.ARRAY;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/** A square with a square hole: made as an SDO_GEOMETRY, read, drawn and written back. */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        SDOTemplateFactory templates = new SDOTemplateFactory();
        GeometryFactory factory = OraSpatialManager.getGeometryFactory();
        SRManager srManager = new SRManager(new SpatialReference(8307, 2));

        // The attributes go in the order gtype, srid, point, element info, ordinates, and the
        // point is null. Element info is triplets of 1-based ordinate offset, element type and
        // interpretation. The exterior ring starts at ordinate 1 and the hole at ordinate 11. So
        // ordinates 1-10 are the square (0,0)-(10,10) and 11-20 are the hole (2,2)-(4,4), each
        // closed by repeating its first point.
        STRUCT sdo = templates.getSdoGeometryTemplate(new Datum[] { new NUMBER(2003), new NUMBER(8307), null,
            templates.getSdoElemInfoArrayTemplate(numbers(1, 1003, 1, 11, 2003, 1)),
            templates.getSdoOrdinateArrayTemplate(numbers(0, 0, 10, 0, 10, 10, 0, 10, 0, 0, 2, 2, 2, 4, 4, 4, 4, 2, 2, 2)) });

        Polygon polygon = (Polygon) SDOGeometry.STRUCTtoGeometry(sdo, factory, srManager);
        System.out.println("read:  polygon, srid " + polygon.getSpatialReference().getID()
            + ", exterior " + Arrays.toString(polygon.getExteriorRing().getCoordArray()));
        // Interior rings come as a raw Enumeration, hence the cast of each element to CurveString.
        for (Enumeration e = polygon.getInteriorRings(); e.hasMoreElements();)
            System.out.println("       hole " + Arrays.toString(((CurveString) e.nextElement()).getCoordArray()));

        // A one-element array that is read back after the call, so the call can hand out a type
        // code beside the Shape.
        int[] type = new int[1];
        Shape shape = SDOGeometry.STRUCTtoShape(sdo, factory, srManager, type);
        // (1,1) lies in the square outside the hole and (3,3) lies inside the hole, so the two
        // contains results show whether the hole survived.
        System.out.println("shape: type " + type[0] + ", bounds " + shape.getBounds2D()
            + ", contains (1,1) " + shape.contains(1, 1) + ", contains (3,3) " + shape.contains(3, 3));

        // The indices follow the attribute order built above; index 2, the point, is skipped.
        Datum[] written = SDOGeometry.geometryToSTRUCT(polygon, templates).getOracleAttributes();
        System.out.println("write: gtype " + written[0].intValue() + ", srid " + written[1].intValue()
            + ", elem info " + Arrays.toString(((ARRAY) written[3]).getIntArray())
            + ", ordinates " + Arrays.toString(((ARRAY) written[4]).getDoubleArray()));
    }

    /**
     * Wraps each value in a NUMBER, keeping the order; the double varargs let int literals such as
     * 1003 be passed, since they widen to double.
     */
    private static NUMBER[] numbers(double... values)
    {
        NUMBER[] numbers = new NUMBER[values.length];
        for (int i = 0; i < values.length; i++)
            numbers[i] = new NUMBER(values[i]);
        return numbers;
    }
}
