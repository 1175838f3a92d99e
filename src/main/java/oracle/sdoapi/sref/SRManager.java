/*
 * A linear search over a fixed list of references. On duplicate ids the first match wins, and an
 * id that is not in the list, or an empty list, throws SRException naming the id.
 */
package oracle.sdoapi.sref;

/**
 * Finds the spatial references that it was given by their ids.
 */
public class SRManager
{
    private final SpatialReference[] m_known;

    public SRManager(SpatialReference... known)
    {
        m_known = known;
    }

    public SpatialReference retrieve(int srid) throws SRException
    {
        for (SpatialReference sref : m_known)
        {
            if (sref.getID() == srid)
                return sref;
        }
        throw new SRException("Unknown spatial reference id " + srid);
    }
}
