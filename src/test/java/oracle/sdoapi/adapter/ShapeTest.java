/*
 * Checks the conversion of SDO_GEOMETRY STRUCTs to java.awt shapes. Each case builds a STRUCT and
 * converts it, then checks the type code written into a one-element array, which here is always
 * the gtype's last digit. It then checks the shape's bounds or containment.
 */
package oracle.sdoapi.adapter;

import static oracle.sdoapi.adapter.SdoValues.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import oracle.sdoapi.geom.InvalidGeometryException;
import oracle.sql.STRUCT;
import org.junit.jupiter.api.Test;

class ShapeTest
{
    private static Shape shape(STRUCT sdo, int nDim, int expectedType) throws Exception
    {
        int[] type = new int[1];
        Shape shape = SDOGeometry.STRUCTtoShape(sdo, nDim, factory(), SR_MANAGER, type);
        assertEquals(expectedType, type[0]);
        return shape;
    }

    private static void assertBounds(Shape shape, double minX, double minY, double maxX, double maxY)
    {
        Rectangle2D bounds = shape.getBounds2D();
        assertArrayEquals(new double[] { minX, minY, maxX, maxY },
            new double[] { bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY() }, 0.05);
    }

    @Test
    void drawsPolygonWithHole() throws Exception
    {
        int[] type = new int[1];
        Shape shape = SDOGeometry.STRUCTtoShape(sdo(2003, new int[] { 1, 1003, 1, 11, 2003, 1 }, SQUARE, HOLE),
            factory(), SR_MANAGER, type);
        assertEquals(3, type[0]);
        assertBounds(shape, 0, 0, 10, 10);
        assertTrue(shape.contains(1, 1));
        assertFalse(shape.contains(3, 3));
        assertFalse(shape.contains(11, 5));
    }

    @Test
    void drawsArcsAlongTheirCircle() throws Exception
    {
        // Etype 1003 interpretation 4 is a circle through three points: (5,3), (7,5) and (5,7)
        // give center (5,5) and radius 2, hence bounds 3 to 7. (6.3,6.3) lies 1.84 from the center
        // but outside the triangle of the three points (6.3 + 6.3 = 12.6 > 12), so the shape must
        // follow the circle. (6.6,6.6) lies 2.26 from the center and is outside it.
        Shape circle = shape(sdo(2003, new int[] { 1, 1003, 4 }, new double[] { 5, 3, 7, 5, 5, 7 }), 0, 3);
        assertBounds(circle, 3, 3, 7, 7);
        assertTrue(circle.contains(5, 5) && circle.contains(6.3, 6.3));
        assertFalse(circle.contains(6.6, 6.6));
        // A straight segment (0,0)-(2,0), then the arc through (2,0), (3,1) and (4,0), whose top
        // is at y 1.
        Shape compound = shape(sdo(2002, new int[] { 1, 4, 2, 1, 2, 1, 3, 2, 2 }, new double[] { 0, 0, 2, 0, 3, 1, 4, 0 }), 0, 2);
        assertBounds(compound, 0, 0, 4, 1);
    }

    @Test
    void drawsCollectionsAndPointsAndRefusesBadDimension() throws Exception
    {
        double[] square3d = { 0, 0, 1, 10, 0, 1, 10, 10, 1, 0, 10, 1, 0, 0, 1 };
        double[] farSquare3d = { 20, 0, 1, 30, 0, 1, 30, 10, 1, 20, 10, 1, 20, 0, 1 };
        // Three ordinates per point put the second square at offset 16, and the bounds span both
        // squares.
        assertBounds(shape(sdo(3007, new int[] { 1, 1003, 1, 16, 1003, 1 }, square3d, farSquare3d), 3, 7), 0, 0, 30, 10);
        shape(sdo(2001, 0, new double[] { 1, 2 }, null, null), 0, 1);
        // Gtype 1002, whose dimension digit is 1, is refused.
        assertThrows(InvalidGeometryException.class, () -> shape(sdo(1002, new int[] { 1, 2, 1 }, SQUARE), 0, 2));
    }
}
