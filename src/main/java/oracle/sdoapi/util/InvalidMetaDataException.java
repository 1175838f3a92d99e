/*
 * A checked exception with no message, so callers can tell its cause only by its type.
 */
package oracle.sdoapi.util;

/**
 * The metadata that a conversion needs, such as the dimension, is missing or invalid.
 */
public class InvalidMetaDataException extends Exception
{
    public InvalidMetaDataException()
    {
        super();
    }
}
