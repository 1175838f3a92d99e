/*
 * Stand-in for the JDBC driver's STRUCT: an SQL object, such as SDO_GEOMETRY or SDO_POINT, held as
 * its attributes in order. Only what this library calls is here.
 */
package oracle.sql;

public class STRUCT extends Datum
{
    private final Datum[] m_attributes;

    /**
     * Needs no StructDescriptor or connection, unlike the driver's STRUCT.
     */
    public STRUCT(Datum[] attributes)
    {
        m_attributes = attributes;
    }

    /** The attributes as given, the same array. */
    public Datum[] getOracleAttributes()
    {
        return m_attributes;
    }
}
