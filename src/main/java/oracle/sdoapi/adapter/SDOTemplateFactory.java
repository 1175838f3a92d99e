/*
 * Wraps arrays that the caller has already built in the STRUCT and ARRAY types of an SDO_GEOMETRY;
 * no method checks, reorders or fills in what it is given.
 */
package oracle.sdoapi.adapter;

import oracle.sql.ARRAY;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/**
 * Makes the SDO_GEOMETRY values that geometryToSTRUCT writes: the geometry and its point as
 * STRUCTs, the element info and the ordinates as ARRAYs, each from exactly the values given.
 */
public class SDOTemplateFactory
{
    /**
     * The attributes go in the order gtype, srid, point, element info, ordinates, which is how
     * Example builds and indexes them.
     */
    public STRUCT getSdoGeometryTemplate(Datum[] attributes)
    {
        return new STRUCT(attributes);
    }

    public STRUCT getSdoPointTemplate(NUMBER[] xyz)
    {
        return new STRUCT(xyz);
    }

    public ARRAY getSdoElemInfoArrayTemplate(NUMBER[] elemInfo)
    {
        return new ARRAY(elemInfo);
    }

    public ARRAY getSdoOrdinateArrayTemplate(NUMBER[] ordinates)
    {
        return new ARRAY(ordinates);
    }
}
