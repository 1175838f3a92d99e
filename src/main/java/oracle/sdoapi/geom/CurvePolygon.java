/*
 * Exposes a polygon's rings: one exterior ring and a raw Enumeration of interior CurveStrings,
 * which callers must cast.
 */
package oracle.sdoapi.geom;

import java.util.Enumeration;

/**
 * A surface bounded by curve string rings: one exterior ring and any number of interior rings.
 */
public interface CurvePolygon extends Surface
{
    CurveString getExteriorRing();

    /** The interior rings, each a CurveString. */
    Enumeration getInteriorRings();
}
