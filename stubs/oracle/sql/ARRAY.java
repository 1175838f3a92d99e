/*
 * Stand-in for the JDBC driver's ARRAY: an SQL collection, such as SDO_ELEM_INFO_ARRAY or
 * SDO_ORDINATE_ARRAY, held as its elements. Only what this library calls is here.
 */
package oracle.sql;

import java.sql.SQLException;

public class ARRAY extends Datum
{
    private final Datum[] m_elements;

    /**
     * Takes only the elements, whereas the driver's ARRAY also needs an ArrayDescriptor and a
     * connection.
     */
    public ARRAY(Datum[] elements)
    {
        m_elements = elements;
    }

    public int[] getIntArray() throws SQLException
    {
        int[] values = new int[m_elements.length];
        for (int i = 0; i < values.length; i++)
            values[i] = m_elements[i].intValue();
        return values;
    }

    public double[] getDoubleArray() throws SQLException
    {
        double[] values = new double[m_elements.length];
        for (int i = 0; i < values.length; i++)
            values[i] = m_elements[i].doubleValue();
        return values;
    }
}
