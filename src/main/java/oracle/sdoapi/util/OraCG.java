/*
 * Finds where a point lies against a ring by flattening the ring to x,y pairs and casting a ray.
 * linearize reads a CurveStringImpl's interpretations to replace each arc with chords, and treats
 * any other CurveString as straight. pointRing then walks consecutive pairs as edges, so the ring
 * must repeat its first point at the end to be closed.
 */
package oracle.sdoapi.util;

import static oracle.sdoapi.adapter.SDOGeometry.EITPR_ARC;

import java.util.Arrays;

import oracle.sdoapi.geom.CoordPoint;
import oracle.sdoapi.geom.CurveString;
import oracle.sdoapi.geom.InvalidGeometryException;
import oracle.sdoapi.geom.impl.CircularArcImpl;
import oracle.sdoapi.geom.impl.CurveStringImpl;

/**
 * Computational geometry on the library's geometries.
 */
public class OraCG
{
    /**
     * Where p lies against the ring: 1 inside, 0 outside, -1 on it. Arc segments of the ring
     * count through their linearization.
     */
    public static int pointRing(CoordPoint p, CurveString ring)
    {
        double[] xy = linearize(ring);
        double px = p.getX(), py = p.getY();
        boolean inside = false;
        // Each step takes the edge from the previous point to the current one; with fewer than two
        // points there are no edges and the result is 0.
        for (int i = 2; i + 1 < xy.length; i += 2)
        {
            double x1 = xy[i - 2], y1 = xy[i - 1], x2 = xy[i], y2 = xy[i + 1];
            double dx = x2 - x1, dy = y2 - y1;
            // p is on the edge when its cross product with the edge is near zero, relative to the
            // squared edge length, and p lies within the edge's box. This check comes before the
            // ray test, so points on the boundary return -1 instead of toggling.
            if (Math.abs(dx * (py - y1) - dy * (px - x1)) <= 1e-12 * (dx * dx + dy * dy)
                && px >= Math.min(x1, x2) && px <= Math.max(x1, x2)
                && py >= Math.min(y1, y2) && py <= Math.max(y1, y2))
                return -1;
            // A ray from p towards +x crosses this edge
            if ((y1 > py) != (y2 > py) && px < x1 + (py - y1) * dx / dy)
                inside = !inside;
        }
        return inside ? 1 : 0;
    }

    /** The ring's x,y pairs, each arc replaced by its linearization. */
    private static double[] linearize(CurveString ring)
    {
        double[] coords = ring.getCoordArray();
        int nDim = ring.getDimensionality();
        int nPoints = coords.length / nDim;
        // Only CurveStringImpl carries interpretations; for any other ring itprs is null and every
        // point is copied straight.
        int[] itprs = (ring instanceof CurveStringImpl) ? ((CurveStringImpl) ring).getItprArray() : null;
        double[] xy = new double[2 * nPoints];
        int n = 0;
        for (int i = 0; i < nPoints; i++)
        {
            // An arc needs two more points after i; a trailing EITPR_ARC without them is copied as
            // a plain point.
            if (itprs != null && itprs[i] == EITPR_ARC && i + 2 < nPoints)
            {
                double[] seg = { coords[nDim * i], coords[nDim * i + 1], coords[nDim * (i + 1)],
                    coords[nDim * (i + 1) + 1], coords[nDim * (i + 2)], coords[nDim * (i + 2) + 1] };
                try
                {
                    CircularArcImpl arc = new CircularArcImpl(seg);
                    // The tolerance is a thousandth of the radius, so the chord error scales with
                    // the arc.
                    double[] lines = arc.linearizeSegment(arc.getRadius() / 1000.0).getCoordArray();
                    xy = Arrays.copyOf(xy, xy.length + lines.length);
                    // The arc's last point is left out because the next iteration emits it as the
                    // start of the following segment. The array is grown first because the chords
                    // can outnumber the three points they replace.
                    System.arraycopy(lines, 0, xy, n, lines.length - 2);
                    n += lines.length - 2;
                }
                catch (InvalidGeometryException ige)
                {
                    // Collinear points: a straight line through the middle point
                    xy[n++] = seg[0];
                    xy[n++] = seg[1];
                    xy[n++] = seg[2];
                    xy[n++] = seg[3];
                }
                // Together with the loop's i++, this lands on the arc's end point, skipping only
                // the middle point.
                i++;
            }
            else
            {
                xy[n++] = coords[nDim * i];
                xy[n++] = coords[nDim * i + 1];
            }
        }
        // Trims the unused room left by the growth above and by skipped middle points.
        return Arrays.copyOf(xy, n);
    }
}
