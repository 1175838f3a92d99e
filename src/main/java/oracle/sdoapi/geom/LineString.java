package oracle.sdoapi.geom;

/**
 * A curve string made of linear segments only.
 */
public interface LineString extends CurveString
{
}
