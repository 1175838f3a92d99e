/*
 * Builds SDO_GEOMETRY STRUCTs from plain ints and doubles through the shared SDOTemplateFactory,
 * and turns them back into geometries, int arrays or double arrays for the tests in this package.
 * sdo lays the attributes out as gtype, srid, point, elem info, ordinates, and the other tests
 * index them in that order. read converts with the shared SRManager, so any srid a test gives must
 * be registered there.
 */
package oracle.sdoapi.adapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import oracle.sdoapi.OraSpatialManager;
import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.GeometryFactory;
import oracle.sdoapi.sref.SRManager;
import oracle.sdoapi.sref.SpatialReference;
import oracle.sql.ARRAY;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/** SDO_GEOMETRY values made as a user makes them, through SDOTemplateFactory, and read back. */
class SdoValues
{
    static final SDOTemplateFactory TEMPLATES = new SDOTemplateFactory();
    /**
     * Registers srids 8307 and 90112, the only ones the tests give a geometry.
     */
    static final SRManager SR_MANAGER = new SRManager(new SpatialReference(8307, 2), new SpatialReference(90112, 3));
    /**
     * A closed counterclockwise ring of five xy points, the first equal to the last, making 10
     * ordinates, so a ring placed after it starts at elem info offset 11.
     */
    static final double[] SQUARE = { 0, 0, 10, 0, 10, 10, 0, 10, 0, 0 };
    /**
     * A clockwise ring lying inside SQUARE, spanning 2 to 4 on both axes.
     */
    static final double[] HOLE = { 2, 2, 2, 4, 4, 4, 4, 2, 2, 2 };

    /** An SDO_GEOMETRY; srid 0 is null, and a null point, elem info or ordinates stays null. */
    static STRUCT sdo(int gtype, int srid, double[] point, int[] elemInfo, double[] ordinates)
    {
        NUMBER[] info = null;
        if (elemInfo != null)
        {
            info = new NUMBER[elemInfo.length];
            for (int i = 0; i < info.length; i++)
                info[i] = new NUMBER(elemInfo[i]);
        }
        // A two-value point gets NaN as its z, and numbers turns that into a null third attribute,
        // so {1, 2} gives x 1, y 2, z null.
        return TEMPLATES.getSdoGeometryTemplate(new Datum[] { new NUMBER(gtype), srid > 0 ? new NUMBER(srid) : null,
            point == null ? null : TEMPLATES.getSdoPointTemplate(numbers(point[0], point[1], point.length > 2 ? point[2] : Double.NaN)),
            info == null ? null : TEMPLATES.getSdoElemInfoArrayTemplate(info),
            ordinates == null ? null : TEMPLATES.getSdoOrdinateArrayTemplate(numbers(ordinates)) });
    }

    static STRUCT sdo(int gtype, int[] elemInfo, double[]... ordinates)
    {
        // Parts are joined in order, so elem info offsets count across them: SQUARE then HOLE puts
        // HOLE at offset 11.
        return sdo(gtype, 0, null, elemInfo, concat(ordinates));
    }

    /** NUMBERs of the values, NaN giving null. */
    static NUMBER[] numbers(double... values)
    {
        NUMBER[] numbers = new NUMBER[values.length];
        for (int i = 0; i < values.length; i++)
            numbers[i] = Double.isNaN(values[i]) ? null : new NUMBER(values[i]);
        return numbers;
    }

    static double[] concat(double[]... parts)
    {
        return Arrays.stream(parts).flatMapToDouble(Arrays::stream).toArray();
    }

    static GeometryFactory factory()
    {
        return OraSpatialManager.getGeometryFactory();
    }

    static Geometry read(STRUCT sdo) throws Exception
    {
        return SDOGeometry.STRUCTtoGeometry(sdo, factory(), SR_MANAGER);
    }

    static Geometry read(STRUCT sdo, int nDim) throws Exception
    {
        return SDOGeometry.STRUCTtoGeometry(sdo, nDim, factory(), SR_MANAGER);
    }

    static int[] ints(Datum array) throws Exception
    {
        return array == null ? null : ((ARRAY) array).getIntArray();
    }

    static double[] doubles(Datum array) throws Exception
    {
        return array == null ? null : ((ARRAY) array).getDoubleArray();
    }

    static <T> List<T> list(Enumeration e)
    {
        return Collections.list(e);
    }
}
