/*
 * A checked exception that carries a message, thrown for an arc with no circle and for a segment
 * interpretation that is not supported.
 */
package oracle.sdoapi.geom;

/**
 * A geometry or SDO_GEOMETRY value is not valid.
 */
public class InvalidGeometryException extends Exception
{
    public InvalidGeometryException(String message)
    {
        super(message);
    }
}
