package oracle.sdoapi.geom;

/**
 * A box aligned with the axes, in x and y.
 */
public interface Envelope
{
    /** Grows the box to take in the point. */
    void expand(double x, double y);

    /** Grows the box to take in the other box. */
    void expand(Envelope envelope);

    /** True when the other box lies inside this one or on its edge. */
    boolean contains(Envelope envelope);
}
