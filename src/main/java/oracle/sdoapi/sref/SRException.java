/*
 * A checked exception with a message, thrown by SRManager for an id it does not hold.
 */
package oracle.sdoapi.sref;

/**
 * A spatial reference could not be had.
 */
public class SRException extends Exception
{
    public SRException(String message)
    {
        super(message);
    }
}
