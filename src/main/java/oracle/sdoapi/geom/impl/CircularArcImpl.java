/*
 * Fits the circle through three points once, in the constructor, and keeps the center, radius,
 * start angle and signed sweep. getEnvelope and linearizeSegment both walk that sweep from the
 * start angle. The middle point only fixes the circle and the direction of travel. Construction
 * throws when no circle fits, so every instance has a finite radius.
 */
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.CircularArc;
import oracle.sdoapi.geom.Envelope;
import oracle.sdoapi.geom.EnvelopeImpl;
import oracle.sdoapi.geom.InvalidGeometryException;
import oracle.sdoapi.geom.LinearSegment;

/**
 * The circular arc through three x,y points: from its start through its middle point to its end.
 */
public class CircularArcImpl implements CircularArc
{
    /**
     * The caller's array, stored as given; the ends are always taken back from it, so they match
     * the input exactly.
     */
    private final double[] m_coords;
    private final double m_centerX;
    private final double m_centerY;
    private final double m_radius;
    /**
     * The angle of the start as seen from the center, in (-π, π] from atan2.
     */
    private final double m_startAngle;
    /** The signed angle from start to end: positive counterclockwise. */
    private final double m_sweep;

    /** coords holds the start, middle and end as x,y pairs; no arc passes through collinear or coincident points. */
    public CircularArcImpl(double[] coords) throws InvalidGeometryException
    {
        m_coords = coords;
        // The middle and end relative to the start
        double bx = coords[2] - coords[0], by = coords[3] - coords[1];
        double cx = coords[4] - coords[0], cy = coords[5] - coords[1];
        double cross = bx * cy - by * cx;
        double b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
        // cross is twice the signed triangle area. Comparing it with the squared side lengths
        // makes the collinearity test independent of scale. For example, (0,0),(1,1),(2,2) gives
        // cross 0 and throws.
        if (Math.abs(cross) <= 1e-12 * (b2 + c2))
            throw new InvalidGeometryException("No arc through collinear or coincident points");
        // These are the circumcenter offsets from the start. For (10,10),(5,15),(0,10): b=(-5,5),
        // c=(-10,0), cross=50, b2=50, c2=100. That gives u=(-5,0), so the center is (5,10) and the
        // radius 5.
        double ux = (cy * b2 - by * c2) / (2 * cross);
        double uy = (bx * c2 - cx * b2) / (2 * cross);
        m_centerX = coords[0] + ux;
        m_centerY = coords[1] + uy;
        m_radius = Math.hypot(ux, uy);
        // The start seen from the center is -u; in the example it is at angle 0.
        m_startAngle = Math.atan2(-uy, -ux);
        // The points turn counterclockwise when cross is positive
        double sweep = Math.atan2(coords[5] - m_centerY, coords[4] - m_centerX) - m_startAngle;
        // A difference of two atan2 values can fall anywhere in (-2π, 2π). This step forces the
        // sweep's sign to match the turn direction. In the example the end angle is π, so the
        // sweep is π, which is positive like cross and is kept.
        if (cross > 0 && sweep <= 0)
            sweep += 2 * Math.PI;
        else if (cross < 0 && sweep >= 0)
            sweep -= 2 * Math.PI;
        m_sweep = sweep;
    }

    public double getCenterX()
    {
        return m_centerX;
    }

    public double getCenterY()
    {
        return m_centerY;
    }

    public double getRadius()
    {
        return m_radius;
    }

    public Envelope getEnvelope()
    {
        Envelope envelope = new EnvelopeImpl();
        envelope.expand(m_coords[0], m_coords[1]);
        envelope.expand(m_coords[4], m_coords[5]);
        // Each axis extreme that the arc sweeps through
        for (int k = 0; k < 4; k++)
        {
            // Tries the four axis directions. turn is how far each direction lies from the start
            // along the travel direction, brought into [0, 2π) because % keeps the dividend's
            // sign. For the example, 0, π/2 and π fall within the sweep π, which gives x 0..10 and
            // y 10..15.
            double angle = k * Math.PI / 2;
            double turn = (Math.signum(m_sweep) * (angle - m_startAngle)) % (2 * Math.PI);
            if (turn < 0)
                turn += 2 * Math.PI;
            if (turn <= Math.abs(m_sweep))
                envelope.expand(m_centerX + m_radius * Math.cos(angle), m_centerY + m_radius * Math.sin(angle));
        }
        return envelope;
    }

    public LinearSegment linearizeSegment(double tol)
    {
        // A chord of angle a strays r(1 - cos(a/2)) from its arc at most
        double maxStep = 2 * Math.acos(Math.max(-1, 1 - tol / m_radius));
        // There is always at least one chord. For example, radius 5 and tol 0.05 give 2·acos(0.99)
        // ≈ 0.283, so a sweep of π takes ceil(11.1) = 12 chords.
        int nSegs = Math.max(1, (int) Math.ceil(Math.abs(m_sweep) / maxStep));
        double[] coords = new double[2 * (nSegs + 1)];
        // Both ends are copied from the input rather than recomputed, so they equal the
        // neighbouring segments' points despite rounding.
        coords[0] = m_coords[0];
        coords[1] = m_coords[1];
        for (int i = 1; i < nSegs; i++)
        {
            double angle = m_startAngle + m_sweep * i / nSegs;
            coords[2 * i] = m_centerX + m_radius * Math.cos(angle);
            coords[2 * i + 1] = m_centerY + m_radius * Math.sin(angle);
        }
        coords[2 * nSegs] = m_coords[4];
        coords[2 * nSegs + 1] = m_coords[5];
        // LinearSegment has one method, so a lambda over the local array serves; every call
        // returns that same array.
        return () -> coords;
    }
}
