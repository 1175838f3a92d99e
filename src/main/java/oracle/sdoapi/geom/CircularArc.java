/*
 * Describes an arc segment by its fitted circle, its bounding box and a chord approximation;
 * CircularArcImpl derives all three from the three points.
 */
package oracle.sdoapi.geom;

/**
 * The circular arc through three x,y points: its start, a middle point and its end.
 */
public interface CircularArc
{
    double getCenterX();

    double getCenterY();

    double getRadius();

    /** The box of the arc itself: its ends and each axis extreme that it sweeps through. */
    Envelope getEnvelope();

    /** The arc as straight segments from its start to its end, no point of the arc further than tol from them. */
    LinearSegment linearizeSegment(double tol);
}
