/*
 * An immutable pair of srid and coordinate dimension; empty geometry collections take their
 * dimension from it.
 */
package oracle.sdoapi.sref;

/**
 * A spatial reference system: its id (the SDO_SRID) and the dimension of its coordinates.
 */
public class SpatialReference
{
    private final int m_id;
    private final int m_dimension;

    public SpatialReference(int id, int dimension)
    {
        m_id = id;
        m_dimension = dimension;
    }

    public int getID()
    {
        return m_id;
    }

    public int getDimension()
    {
        return m_dimension;
    }
}
