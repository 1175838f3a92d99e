/*
 * Tracks an axis-aligned box as four bounds, which expand only grows and contains compares. The
 * empty box starts with inverted infinite bounds, so the first point added sets all four bounds to
 * that point.
 */
package oracle.sdoapi.geom;

/**
 * A box aligned with the axes. A new empty one holds nothing, so expanding it gives the box of
 * what was added.
 */
public class EnvelopeImpl implements Envelope
{
    /**
     * With these inverted bounds, an empty box is contained by any box, since +infinity >= any min
     * and -infinity <= any max.
     */
    private double m_minX = Double.POSITIVE_INFINITY;
    private double m_minY = Double.POSITIVE_INFINITY;
    private double m_maxX = Double.NEGATIVE_INFINITY;
    private double m_maxY = Double.NEGATIVE_INFINITY;

    public EnvelopeImpl()
    {
    }

    public EnvelopeImpl(double minX, double minY, double maxX, double maxY)
    {
        m_minX = minX;
        m_minY = minY;
        m_maxX = maxX;
        m_maxY = maxY;
    }

    public void expand(double x, double y)
    {
        m_minX = Math.min(m_minX, x);
        m_minY = Math.min(m_minY, y);
        m_maxX = Math.max(m_maxX, x);
        m_maxY = Math.max(m_maxY, y);
    }

    public void expand(Envelope envelope)
    {
        // Only an EnvelopeImpl is accepted here; any other Envelope implementation throws
        // ClassCastException.
        EnvelopeImpl other = (EnvelopeImpl) envelope;
        m_minX = Math.min(m_minX, other.m_minX);
        m_minY = Math.min(m_minY, other.m_minY);
        m_maxX = Math.max(m_maxX, other.m_maxX);
        m_maxY = Math.max(m_maxY, other.m_maxY);
    }

    public boolean contains(Envelope envelope)
    {
        EnvelopeImpl other = (EnvelopeImpl) envelope;
        // Edges count as inside, so every box contains itself; for example (0,0,10,10) contains
        // (0,0,5,10).
        return other.m_minX >= m_minX && other.m_minY >= m_minY
            && other.m_maxX <= m_maxX && other.m_maxY <= m_maxY;
    }
}
