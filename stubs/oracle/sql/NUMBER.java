/*
 * Stand-in for the JDBC driver's NUMBER: one SQL number. Only what this library calls is here.
 */
package oracle.sql;

public class NUMBER extends Datum
{
    /**
     * A double, unlike the driver's decimal NUMBER.
     */
    private final double m_value;

    public NUMBER(int value)
    {
        m_value = value;
    }

    public NUMBER(double value)
    {
        m_value = value;
    }

    @Override
    public int intValue()
    {
        return (int) m_value;
    }

    @Override
    public double doubleValue()
    {
        return m_value;
    }
}
