/*
 * Stand-in for the JDBC driver's Datum: the base of the SQL value types that an SDO_GEOMETRY is
 * made of. Only what this library calls is here; no database is involved.
 */
package oracle.sql;

import java.sql.SQLException;

/**
 * Holds no raw bytes, unlike the driver's Datum, which keeps them.
 */
public abstract class Datum
{
    /** A value that is not a number refuses to be read as one. */
    public int intValue() throws SQLException
    {
        throw new SQLException(getClass().getSimpleName() + " is not a number");
    }

    public double doubleValue() throws SQLException
    {
        throw new SQLException(getClass().getSimpleName() + " is not a number");
    }
}
