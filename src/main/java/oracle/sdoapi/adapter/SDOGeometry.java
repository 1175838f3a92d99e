/*
 * Converts between Oracle Spatial SDO_GEOMETRY STRUCT values and the API's Geometry objects, and
 * from STRUCTs to AWT Shapes. A STRUCT is read as five attributes: gtype, srid, SDO_POINT,
 * element-info triplets and ordinates. On the read path, the gtype is split into dimension and
 * type, and getElements parses each triplet into a GeomElement with its own coordinates,
 * per-vertex interpretations and envelope. Rings are then nested under their containing rings, and
 * the elements are turned into points, curve strings, polygons or collections, or drawn into a
 * GeneralPath. The write path runs the other way: geometries become GeomElements, rings are
 * flattened back out, and triplets and ordinates are rebuilt through an SDOTemplateFactory. Two
 * static flags decide whether the gtype carries the dimension digit and whether ring topology is
 * read and written.
 */
package oracle.sdoapi.adapter;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import oracle.sdoapi.OraSpatialManager;
import oracle.sdoapi.geom.CircularArc;
import oracle.sdoapi.geom.CoordPoint;
import oracle.sdoapi.geom.CoordPointImpl;
import oracle.sdoapi.geom.Curve;
import oracle.sdoapi.geom.CurvePolygon;
import oracle.sdoapi.geom.CurveString;
import oracle.sdoapi.geom.Envelope;
import oracle.sdoapi.geom.EnvelopeImpl;
import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.GeometryCollection;
import oracle.sdoapi.geom.GeometryFactory;
import oracle.sdoapi.geom.InvalidGeometryException;
import oracle.sdoapi.geom.LineString;
import oracle.sdoapi.geom.MultiCurve;
import oracle.sdoapi.geom.MultiPoint;
import oracle.sdoapi.geom.MultiSurface;
import oracle.sdoapi.geom.Point;
import oracle.sdoapi.geom.Polygon;
import oracle.sdoapi.geom.Surface;
import oracle.sdoapi.geom.impl.CurveStringImpl;
import oracle.sdoapi.sref.SRManager;
import oracle.sdoapi.sref.SpatialReference;
import oracle.sdoapi.util.ErrorMsg;
import oracle.sdoapi.util.InvalidMetaDataException;
import oracle.sdoapi.util.OraCG;
import oracle.sql.ARRAY;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/**
 * Every member is static, and GeomElement is the only state that passes between the parsing,
 * building and writing steps.
 */
public class SDOGeometry 
{
    /**
     * Because the class holds only static conversion helpers, no instance is needed, and the
     * constructor is protected rather than public.
     */
    protected SDOGeometry() { }

    /* G-type */     
    public static final int GTYPE_UNKNOWN		= 0;
    
    /**
     * These match the last digit of SDO_GTYPE after the value is taken modulo 10. The thousands
     * digit carries the dimension, so 2003 reads as a 2D polygon and 3002 as a 3D curve.
     */
    public static final int GTYPE_POINT		    = 1;
    public static final int GTYPE_CURVE 		= 2;
    public static final int GTYPE_POLYGON 	    = 3;
    public static final int GTYPE_COLLECTION	= 4;
    
    /**
     * createGeometry builds all three multi types, like GTYPE_COLLECTION, as geometry collections,
     * so they differ only in which element types getElements keeps.
     */
    public static final int GTYPE_MULTIPOINT	= 5;
    public static final int GTYPE_MULTICURVE	= 6;
    public static final int GTYPE_MULTIPOLYGON	= 7;

    /* E-type */ 
    public static final int ETYPE_UNKNOWN		= 0;
    /**
     * These match the last digit of an element's type. The thousands digit holds ring topology, so
     * 1003 is an exterior ring and 2003 an interior ring.
     */
    public static final int ETYPE_POINT		    = 1;
    public static final int ETYPE_CURVE 		= 2;
    public static final int ETYPE_RING 		    = 3;
    /**
     * For compound elements the interpretation value is not a curve kind: it counts the simple
     * sub-element triplets that directly follow the compound's own triplet.
     */
    public static final int ETYPE_COMPOUNDCURVE	= 4;
    public static final int ETYPE_COMPOUNDRING	= 5;

    /* I-type */     
    public static final int EITPR_UNKNOWN 		= 0;
    /**
     * Rectangle and circle appear only on rings, and processOrdinates rewrites them into explicit
     * linear or arc vertices before any other step sees them.
     */
    public static final int EITPR_LINEAR 		= 1;
    public static final int EITPR_ARC 			= 2;
    public static final int EITPR_RECTANGLE 	= 3;
    public static final int EITPR_CIRCLE 		= 4;

    /* Topo */
    public static final int ETOPO_NA			= 0;
    public static final int ETOPO_UNKNOWN	    = 0;
    public static final int ETOPO_EXTERIOR	    = 1;
    public static final int ETOPO_INTERIOR	    = 2;

    /* Check if the data schema is using the 8.1.6 geometry format */
    private static boolean is816Gtype = true;
    private static boolean is816Etype = true;
   
    /**
     * A null STRUCT gives null. Otherwise a requested dimension of 0 is passed on, so the
     * dimension comes from the gtype's thousands digit or from the spatial reference.
     */
    public static Geometry STRUCTtoGeometry(STRUCT sdoGeometry, GeometryFactory gFactory, SRManager srManager)
      throws oracle.sdoapi.sref.SRException, SQLException, InvalidMetaDataException, InvalidGeometryException
    {
      if (sdoGeometry == null) 
      {
	    return null;
      }
	else
      {
          return STRUCTtoGeometry(sdoGeometry, 0, gFactory, srManager);
      }
    }

    /**
     * Decodes the header, chooses the spatial reference and dimension, then builds the geometry
     * with that reference installed on the shared factory. A positive nDim is a demand that must
     * agree with the gtype's dimension digit.
     */
    public static Geometry STRUCTtoGeometry(STRUCT sdoGeometry, int nDim, GeometryFactory gFactory, SRManager srManager) 
      throws oracle.sdoapi.sref.SRException, SQLException, InvalidMetaDataException, InvalidGeometryException
    {
      SpatialReference sref;

      /* retrieve geometry attributes */
      if (sdoGeometry == null)
        return null;
      // The attributes come back in SDO_GEOMETRY order: gtype, srid, point, element info,
      // ordinates. The getGtype and getSrid helpers reject arrays shorter than five.
      Datum[] attributes = sdoGeometry.getOracleAttributes();
      
      /* Get the geometry type and build it */
      int geomType = getGtype(attributes);
      // For 3002, nDim816 becomes 3 and geomType becomes 2, a curve. A gtype written without a
      // dimension digit, such as plain 2, gives nDim816 = 0, which means unknown.
      int nDim816 = geomType / 1000;
      geomType %= 10;
      // Check dimensionality
      if (nDim816 > 0 && (nDim816 < 2 || nDim816 > 4))
        throw new InvalidGeometryException(ErrorMsg.get("GEOM-001") + nDim816);
      // A caller-supplied dimension conflicts only when both sides are known, for example nDim = 2
      // against gtype 3003.
      if (nDim816 > 0 && nDim > 0 && nDim816 != nDim)
        throw new InvalidGeometryException(ErrorMsg.get("GEOM-003"));

      /* Get the Spatial Reference ID */
      int srID = getSrid(attributes);

      /* build out the geometry */
      Geometry geom = null;
	  
      /* Get the spatial reference */
      if (srID > 0)
      {
        // Get the spatial reference system by srid
        sref = srManager.retrieve(srID);
      }
      else
      {
        // Get the default spatial reference system
        sref = gFactory.getSpatialReference();
      }
      // Any requested dimension outside 2..4, including the 0 passed by the short overload, falls
      // back first to the gtype digit and then to the reference. With nDim 0 and gtype 2003 the
      // result is 2, and with gtype 3 it is sref.getDimension().
      if (nDim < 2 || nDim > 4)
      {
        nDim = (nDim816 > 0) ? nDim816 : sref.getDimension();
      }

      /* Build with the geometry's spatial reference, then restore the factory's */
      SpatialReference sref0 = gFactory.getSpatialReference();
      // The builders below read the factory's spatial reference. createCurveString, for example,
      // passes it into CurveStringImpl. So the geometry's own reference has to be installed before
      // building, and the factory's previous reference is put back afterwards, even when
      // building fails.
      gFactory.setSpatialReference(sref);
      try
      {
        // Points are built straight from the attributes, because a point may live only in
        // SDO_POINT with no element info. Every other type goes through element parsing.
        if (geomType == GTYPE_POINT)
        {
          geom = createPoint(attributes, gFactory);
        }
        else
        {
          // A gtype whose last digit is 0 yields null elements here, and createGeometry then
          // rejects type 0 with GEOM-002.
          GeomElement[] geomElements = getElements(attributes, geomType, nDim, gFactory);
          geom = createGeometry(geomType, geomElements, gFactory);
        }
      }
      finally
      {
        gFactory.setSpatialReference(sref0);
      }
      return geom;
    }

    /**
     * Gives null for a null STRUCT and otherwise delegates with nDim 0. The optional type array
     * receives the gtype's last digit.
     */
    public static Shape STRUCTtoShape(STRUCT sdoGeometry, GeometryFactory gFactory, SRManager srManager, int[] type) 
      throws oracle.sdoapi.sref.SRException, SQLException, InvalidMetaDataException, InvalidGeometryException
    {
      if (sdoGeometry == null)
      {
	    return null;
      }
      else
      {
          return STRUCTtoShape(sdoGeometry, 0, gFactory, srManager, type);
      }
    }

    /**
     * Follows the same header checks as STRUCTtoGeometry, but the spatial reference only settles
     * the dimension, because the resulting GeneralPath carries no reference. Points are not
     * special-cased, so a point comes back as a moveTo-only path.
     */
    public static Shape STRUCTtoShape(STRUCT sdoGeometry, int nDim, GeometryFactory gFactory, SRManager srManager, int[] type) 
      throws oracle.sdoapi.sref.SRException, SQLException, InvalidMetaDataException, InvalidGeometryException
    {
      /* retrieve geometry attributes */
      if (sdoGeometry == null)
        return null;
      Datum[] attributes = sdoGeometry.getOracleAttributes();
      
      /* Get the geometry type and build it */
      int geomType = getGtype(attributes);
      int nDim816 = geomType / 1000;
      geomType %= 10;
      /* Return the type */
      if (type != null && type.length > 0) 
    	  type[0] = geomType;
      // Check nDim 
      if (nDim816 > 0 && (nDim816 < 2 || nDim816 > 4))
        throw new InvalidGeometryException(ErrorMsg.get("GEOM-001") + nDim816);
      if (nDim816 > 0 && nDim > 0 && nDim816 != nDim)
        throw new InvalidGeometryException(ErrorMsg.get("GEOM-003"));

      /* Get the SpatialReference ID */
      int srID = getSrid(attributes);

      /* Get the spatial reference */
      SpatialReference sref;
      if (srID > 0)
      {
        // Get the spatial reference system by srid
        sref = srManager.retrieve(srID);
      }
      else
      {
        // Get the default spatial reference system
        sref = gFactory.getSpatialReference();
      }
      /* Check dimensionality */
      if (nDim < 2 || nDim > 4)
      {
        nDim = (nDim816 > 0) ? nDim816 : sref.getDimension();
      }

      /* build out the geometry */
      GeomElement[] geomElements = getElements(attributes, geomType, nDim, gFactory);

      return createShape(geomType, geomElements, gFactory); 
    }

    /**
     * A null geometry or a null template factory gives null. A Point leaves early through
     * pointToSTRUCT, which stores it in SDO_POINT rather than in element arrays.
     */
    public static STRUCT geometryToSTRUCT(Geometry geometry, SDOTemplateFactory sOTF)
            throws SQLException, InvalidMetaDataException, InvalidGeometryException {

		if (geometry == null || sOTF == null) {
			return null;
		}

		if (geometry instanceof Point) {
			return pointToSTRUCT((Point) geometry, sOTF);
		}

		/** create the geometry attributes */
		Datum[] attributes = new Datum[5];

		// Dimensions below 2 are reported as a metadata problem rather than as an invalid
		// geometry.
		int nDim = geometry.getDimensionality();

		if (nDim < 2) {
			throw new InvalidMetaDataException();
		}

		// getGtype tests the interfaces in a fixed order and the first match wins, so a geometry
		// that is both a Curve and a collection would be written as a curve.
		int geomType = getGtype(geometry);
		// An ID of 0 or less becomes a null SDO_SRID in createGeomHeader.
		int geomSrid = geometry.getSpatialReference().getID();
		// labelPoint is never set in this method, so the header's SDO_POINT stays null and the
		// check below depends only on the element array.
		CoordPoint labelPoint = null;
		// Populate header with gtype, srid and optional label point
		createGeomHeader(attributes, geomType, geomSrid, labelPoint, nDim, sOTF);

		// Collections are flattened into one element list, and a polygon's interior rings travel
		// in its element's m_auxParts.
		GeomElement[] geomElements = toGeomElements(geometry);
		if (labelPoint == null && (geomElements == null || geomElements.length == 0))
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(17)");

		if (geometry instanceof Point)
			populatePointGeom(attributes, geomElements[0], nDim, sOTF);
		else if (geometry instanceof MultiPoint)
			populateMultiPointGeom(attributes, geomElements, nDim, sOTF);
		else {
			// Flatten rings into the elements array so that we have 
			// inner geom elements processed in the next step.
			GeomElement[] elements = flattenRingElements(geomElements);
			// After flattening, each exterior ring is followed at once by its interior rings,
			// which is the order the triplets are written in.
			populateRegularGeom(attributes, elements, nDim, sOTF);
		}

		return sOTF.getSdoGeometryTemplate(attributes);
	}

	// Construct shape
	private static Shape createShape(int geomType, GeomElement[] geomElements, GeometryFactory gFactory) {
	  // Even-odd filling lets interior rings, appended after their exterior ring, render as holes
	  // whatever their orientation.
	  GeneralPath			path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
	  
	  /* Process each element */
	  for (int i = 0; i < geomElements.length; i++)
	  {
	    GeomElement		elem;
  	    
  	      elem = geomElements[i];
	      /* Append it onto the shape */
  	      appendShape(path, elem, gFactory);

	      /* Append the sub shapes onto it */
	      Vector		parts;
	      // m_auxParts holds the interior rings that organizeRingElements attached. They are drawn
	      // as separate closed subpaths of the same path.
	      parts = elem.m_auxParts;
	      for (int j = 0; j < parts.size(); j++)
	      {
  		    GeomElement		intElem;
        
    		  intElem = (GeomElement)parts.elementAt(j);
    		  appendShape(path, intElem, gFactory);
  	      }
	  }

	  return path;
	}

	/* append element to shape */
	private static void appendShape(GeneralPath path, GeomElement elem, GeometryFactory gFactory)
	{
	  int		nDim;
	  int		i, j;
          double[]  coordArray = null;
  	  boolean       isCompound = false;

	  /* retrieve dimensionality */
	  nDim = elem.m_nDim;
	  // Only the first two ordinates of each vertex are drawn, so any z or measure values are
	  // skipped by stepping nDim ordinates per vertex.
	  coordArray = elem.m_coordArray;

	  /* Process type */
	  switch(elem.m_type)
	  {
	  case ETYPE_UNKNOWN:
		  break;
	  // A point only moves the current position and adds no visible segment.
	  case ETYPE_POINT:
		  path.moveTo((float)coordArray[0], (float)coordArray[1]);
		  break;
	  case ETYPE_CURVE:
	  case ETYPE_RING:
	  case ETYPE_COMPOUNDCURVE:
	  case ETYPE_COMPOUNDRING:
		{
	          // Simple elements use one interpretation for every vertex, while compound elements
	          // look up each vertex in m_itprArray.
	          isCompound = (elem.m_type == ETYPE_COMPOUNDCURVE || elem.m_type == ETYPE_COMPOUNDRING);

		  /* walk through points */
		  for (i = 0; i < ((coordArray.length/nDim) - 1); i++)
		    {
		      /* Start the subpath at the first point */
		      if (i == 0)
		        path.moveTo((float)coordArray[nDim*i], (float)coordArray[nDim*i + 1]);

		      /* See if we're in a curve */
		      if ((!isCompound && elem.m_itpr == EITPR_ARC) ||
		          (isCompound && elem.m_itprArray[i] == EITPR_ARC))
		      {
  		          double[] segCoords;
			  segCoords = new double[6];
			  // An arc takes three consecutive vertices: start, midpoint and end. With nDim 3 and
			  // i = 0 it reads ordinates 0, 1, 3, 4, 6 and 7.
			  segCoords[0] = coordArray[nDim*i];
			  segCoords[1] = coordArray[nDim*i + 1];
			  segCoords[2] = coordArray[nDim*(i + 1)];
			  segCoords[3] = coordArray[nDim*(i + 1) + 1];
			  segCoords[4] = coordArray[nDim*(i + 2)];
			  segCoords[5] = coordArray[nDim*(i + 2) + 1];

                        try
                        {
    			  CircularArc arc;
	    		  // The factory computes the circle through the three points, and the arc is then
	    		  // replaced by a polyline.
	    		  arc = gFactory.createSegment(CircularArc.class, 
                                                          EITPR_ARC, segCoords);

                          /* Determine the tolerance for the curve */
			  double tol;
			  // The linearization tolerance is 1% of the radius, so an arc of radius 50 is
			  // approximated within 0.5 units.
			  tol = arc.getRadius()/100.0;
			  double[] coords;
			  // The linearized coordinates are read as x,y pairs, and drawing starts from the
			  // second pair because the first is the current position.
			  coords = arc.linearizeSegment(tol).getCoordArray();
			  for (j = 1; j < coords.length/2; j++)
    	                    path.lineTo((float)coords[j*2], (float)coords[j*2+1]);
			}
			catch (Exception ex)
		        {
	                  /* Just treat as a linear segment */
	                  path.lineTo((float)segCoords[2], (float)segCoords[3]);
	                  // If the arc cannot be built or linearized, straight lines run through the
	                  // midpoint to the end, and the i++ below still skips the midpoint.
	                  path.lineTo((float)segCoords[4], (float)segCoords[5]);
		        }
			/* Compensate */
			i++;
		    }
		  else
		    {
		      // Linear segments draw straight to the next vertex, and the loop stops one short of
		      // the last vertex, which is always an endpoint.
		      path.lineTo((float)coordArray[nDim*(i + 1)], (float)coordArray[nDim*(i + 1) + 1]);
		    }
		  }
		  // Only rings are closed; curves and compound curves stay open subpaths.
		  if (elem.m_type == ETYPE_RING || elem.m_type == ETYPE_COMPOUNDRING)
		    path.closePath();
		}
		break;
	  }
	}


	// Convert Point to STRUCT
	private static STRUCT pointToSTRUCT(Point geometry, SDOTemplateFactory sOTF) throws SQLException, InvalidMetaDataException, InvalidGeometryException {

		// The SDO_POINT form is used, so element info and ordinates are written as null.
		if (geometry == null || sOTF == null) {
			return null;
		}

		/** create the geometry attributes */
		Datum[] attributes = new Datum[5];
		NUMBER sdoGtype;
		NUMBER sdoSrid;

		// A point must have at least two dimensions, unlike the generic path, which throws
		// InvalidMetaDataException for the same case.
		int nDim = geometry.getDimensionality();
		if (nDim < 2) {
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(5)");
		}
		int geomSrid = geometry.getSpatialReference().getID();

		// The point's label point supplies the stored x, y and z values.
		CoordPoint labelPoint = geometry.getLabelPoint();
		// A 3D point becomes gtype 3001 while the flag is set, and plain 1 otherwise.
		sdoGtype = is816Gtype? new NUMBER(nDim * 1000 + GTYPE_POINT) : new NUMBER(GTYPE_POINT);
		sdoSrid = (geomSrid > 0) ? new NUMBER(geomSrid) : null;
		NUMBER[] xyz = null;
		if (labelPoint != null) {
			xyz = new NUMBER[3];
			xyz[0] = new NUMBER(labelPoint.getX());
			xyz[1] = new NUMBER(labelPoint.getY());
			// A 2D point stores a null z, which getElements later reads as a 2D element.
			xyz[2] = null;
			if (nDim > 2)
				xyz[2] = new NUMBER(labelPoint.getZ());
		}
		attributes[0] = sdoGtype;
		attributes[1] = sdoSrid;
		attributes[2] = sOTF.getSdoPointTemplate(xyz);
		// Null element info and ordinates are what getElements and createPoint(Datum[]) test for
		// before falling back to SDO_POINT.
		attributes[3] = null;
		attributes[4] = null;

		return sOTF.getSdoGeometryTemplate(attributes);
	}

	/**
	 * A null SDO_SRID gives 0, which STRUCTtoGeometry reads as "use the factory's current spatial
	 * reference".
	 */
	private static int getSrid(Datum[] attributes) throws SQLException, InvalidGeometryException 
	{
		if (attributes == null || attributes.length < 5)
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(20)");

		if (attributes[1] == null)
			return 0;
		return ((NUMBER) attributes[1]).intValue();
	}

	/**
	 * Gives null when SDO_POINT is absent or when x or y is null. z is set only when present.
	 */
	private static CoordPoint getLabelPoint(Datum[] attributes) throws SQLException, InvalidGeometryException {
		CoordPoint labelPoint = null;
		if (attributes == null || attributes.length < 5)
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(21)");

		STRUCT point = (STRUCT) attributes[2];
		if (point == null)
			return null;
		NUMBER[] xyz = (NUMBER[]) point.getOracleAttributes();
		NUMBER x = xyz[0];
		NUMBER y = xyz[1];
		NUMBER z = xyz[2];
		if (x == null || y == null)
			return null;
		labelPoint = new CoordPointImpl(x.doubleValue(), y.doubleValue());
		if (z != null)
			labelPoint.setZ(z.doubleValue());
		return labelPoint;
	}

	/**
	 * Gives null when SDO_ELEM_INFO is null, and otherwise the raw triplet values.
	 */
	protected static int[] getElemInfoArray(Datum[] attributes) throws SQLException, InvalidGeometryException {
		if (attributes == null || attributes.length < 5)
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(22)");

		ARRAY elemInfo = (ARRAY) attributes[3];
		if (elemInfo == null)
			return null;
		return elemInfo.getIntArray();
	}

	/**
	 * Reads SDO_ORDINATES as a flat array of doubles in storage order.
	 */
	protected static double[] getOrdinateArray(Datum[] attributes) throws SQLException, InvalidGeometryException {
		if (attributes == null || attributes.length < 5)
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(24)");

		return ((ARRAY) attributes[4]).getDoubleArray();
	}

	/* getElements */
	// Builds geometry elements from SDO_ELEM_INFO and SDO_ORDINATES, or from SDO_POINT when those are null
	private static GeomElement[] getElements(Datum[] attributes, int sdoGeometryType, int nDim, GeometryFactory gFactory) throws SQLException, InvalidMetaDataException, InvalidGeometryException {
		ARRAY sdoElemInfo;
		ARRAY sdoOrdinates;
		GeomElement[] elementArray = null;
		int nEIUnits = 0;
		int elemCount = 0;
		int nSegs = 0;
		int startOffset = 0;
		int type = 0;
		int itpr = 0;
		boolean useIntArrays = true;
		// You canot cast ARRAY to int[]
		Datum[] elemInfoArrayDatum = null;
		
		// Element parsing needs a resolved dimension, so callers must pass 2 or more, and
		// STRUCTtoGeometry and STRUCTtoShape always resolve one.
		if (nDim < 2) {
			throw new InvalidMetaDataException();
		}

		// Type 0 returns null instead of an element array.
		if (sdoGeometryType == GTYPE_UNKNOWN) {
			return null;
		}
		sdoElemInfo = (ARRAY) attributes[3];
		sdoOrdinates = (ARRAY) attributes[4];
		// With either array missing, only a point or a collection can still be read, and only from
		// a non-null SDO_POINT holding at least x and y.
		if (sdoElemInfo == null || sdoOrdinates == null) {
			if (sdoGeometryType != GTYPE_POINT && sdoGeometryType != GTYPE_COLLECTION) 
				throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(26)");

			/* is there a point definition */
			STRUCT sdoPoint = (STRUCT) attributes[2];
			if (sdoPoint == null)
				throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(27)");

			/* is it a null point */
			Datum[] xyz = sdoPoint.getOracleAttributes();
			NUMBER x = (NUMBER) xyz[0];
			NUMBER y = (NUMBER) xyz[1];
			NUMBER z = (NUMBER) xyz[2];
			
			// The element is 3D when z is present, whatever nDim the caller resolved.
			if (x == null || y == null)
				throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(28)");
			
			GeomElement element = null;
			if (z != null)
				element = new GeomElement(x.doubleValue(), y.doubleValue(), z.doubleValue());
			else element = new GeomElement(x.doubleValue(), y.doubleValue());

			elementArray = new GeomElement[1];
			elementArray[0] = element;

			return elementArray;
		}

		/* extract the element info array */
		int[] elemInfoArrayInt;

    	elemInfoArrayInt = sdoElemInfo.getIntArray();
		nEIUnits = elemInfoArrayInt.length;
		useIntArrays = true;
		/* process the element array */
    	if ((nEIUnits == 0) || (nEIUnits % 3) != 0) {
    		throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(29)");
    	}
    	nEIUnits = nEIUnits/3;
	
		/* Parse element information */
		Vector elements = new Vector();
		
		// Each pass handles one top-level element. A compound's sub-element triplets are skipped
		// by adding nSegs at the end, so triplets [1,1005,2],[1,2,1],[5,2,2] take one pass, since
		// thisIndex goes 0, then 2, then 3.
		for (int thisIndex = elemCount = 0; thisIndex < nEIUnits; thisIndex++) {

			/* retrieve element info */
			if (useIntArrays)
				startOffset = elemInfoArrayInt[thisIndex * 3];
			else
				startOffset = ((NUMBER) elemInfoArrayDatum[thisIndex * 3]).intValue();
			if (useIntArrays)
				type = elemInfoArrayInt[thisIndex * 3 + 1];
			else
				type = ((NUMBER) elemInfoArrayDatum[thisIndex * 3 + 1]).intValue();
			// The etype is split like the gtype: 2003 gives topo 2 and type 3, an interior ring,
			// and 1005 gives topo 1 and type 5, an exterior compound ring.
			int topo = type/1000;
			type %= 10;
			if ( useIntArrays)
				itpr = elemInfoArrayInt[thisIndex * 3 + 2];
			else
				itpr = ((NUMBER) elemInfoArrayDatum[thisIndex * 3 + 2]).intValue();

			/* create a new geometry element */
			GeomElement element = new GeomElement(type, itpr, topo);
	
			/* are we compound */
			if (type == ETYPE_COMPOUNDCURVE || type == ETYPE_COMPOUNDRING)
			{
				// A compound's interpretation is its sub-element count, so the next top-level
				// triplet lies nSegs + 1 positions ahead.
				nSegs = itpr;
			}
			else
				nSegs = 0;

			/* compute next index */
			int nextIndex = thisIndex + nSegs + 1;
	
			/* import if all or matching geometry type */
			boolean	ignoreElement = false;
			// Only elements that fit the gtype are kept, and the rest are skipped without error. A
			// collection keeps every known type, while gtype digits 8 and 9 are rejected.
			switch (sdoGeometryType)
			{
			case GTYPE_COLLECTION:
				ignoreElement = (type == ETYPE_UNKNOWN);
				break;
			case GTYPE_MULTIPOINT:
			case GTYPE_POINT:
				ignoreElement = (type != ETYPE_POINT);
				break;
			case GTYPE_CURVE:
			case GTYPE_MULTICURVE:
				ignoreElement = ((type != ETYPE_CURVE) && 
					(type != ETYPE_COMPOUNDCURVE));
				break;
			case GTYPE_POLYGON:
			case GTYPE_MULTIPOLYGON:
				ignoreElement = ((type != ETYPE_RING) && 
					(type != ETYPE_COMPOUNDRING));
				break;
			case GTYPE_UNKNOWN:
				ignoreElement = true;
				break;
			default:
				throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(30)");
			}

			/* process ordinates */
			if (!ignoreElement)
			{
				// processOrdinates copies this element's slice of the ordinates and turns
				// rectangles and circles into explicit vertices. After that, compounds get
				// per-vertex interpretations and every kept element gets its envelope.
				processOrdinates(attributes, nEIUnits, startOffset, thisIndex, nextIndex, 
					element, nDim, gFactory);

				/* populate interpretation array */
				if (element.m_type == ETYPE_COMPOUNDCURVE || element.m_type == ETYPE_COMPOUNDRING)
					processItprs(attributes, startOffset, thisIndex, nextIndex, 
						element, nDim);

				/* Compute the envelope */
                                element.computeEnvelope();
				/* Add it to the element vector */
 				elements.addElement(element);
			}

			/* Setup next index */
			thisIndex += nSegs;
			elemCount++;
		}

		/* check element count */
		if (elements.size() == 0) {
			// It is an error when every element was filtered out, for example a polygon gtype
			// whose element info lists only curves.
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(31)");
		}

		/* Organize rings */
		if (sdoGeometryType == GTYPE_POLYGON || 
			sdoGeometryType == GTYPE_MULTIPOLYGON || 
			sdoGeometryType == GTYPE_COLLECTION)
		{
			// Rings are nested only for area-capable gtypes, and nested rings are removed from the
			// top-level list.
			organizeRingElements(elements, gFactory);
		}

		elementArray = new GeomElement[elements.size()];
		elements.copyInto(elementArray);
		elements = null;
		return elementArray;
	}
		

	/* process ordinates */
	private static void processOrdinates(Datum[] attributes, int nEIUnits, int startOffset, int thisIndex, int nextIndex, GeomElement element, int nDim, GeometryFactory gFactory) throws SQLException, InvalidGeometryException
	{
		int		nextStart = 0, endOffset = 0, i, k;
		// You canot cast ARRAY to int[] or double[]
		int[] elemInfoArray = null;
		double[] ordinateArray = null;
		Datum[] elemInfoArrayDatum = null;
		Datum[] ordinateArrayDatum = null;
		boolean useIntArrays = true;
		int nOrds = 0;
	
		/* Locate ordinates allocated for this element */
		elemInfoArray = ((ARRAY) attributes[3]).getIntArray();
		ordinateArray = ((ARRAY) attributes[4]).getDoubleArray();
		nOrds = ordinateArray.length;
		useIntArrays = true;
	
		// Offsets in the element info are one-based
		startOffset--;
	
		// The last element usually runs to the end of the ordinates, but a point element claims
		// exactly m_itpr points, so leftover ordinates are ignored.
		if (nextIndex >= nEIUnits)
		{
			// With start offset 1, nDim 2 and m_itpr 3, startOffset becomes 0 and endOffset 6,
			// which covers three points.
			if (element.m_type == ETYPE_POINT)
			{
				/* Points hold m_itpr ordinate sets */
				endOffset = startOffset + nDim * element.m_itpr;
				/* Make sure that we don't overrun the array */
				if (endOffset > nOrds)
					throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(32)");
			}
			else
			{
				/* no elements after us - this is the end */
				endOffset = nOrds;
			}
		}
		else
		{
			// start point of next segment
			if (useIntArrays)
				nextStart = elemInfoArray[nextIndex * 3];
			else
				nextStart = ((NUMBER) elemInfoArrayDatum[nextIndex * 3]).intValue();

			/* This segment ends where the next begins */
			if (element.m_type == ETYPE_POINT)
			{
				/* Points hold m_itpr ordinate sets */
				endOffset = startOffset + nDim * element.m_itpr;
				/* Make sure that we don't overrun the array or the offset */
				if ((endOffset > nOrds) || (endOffset > nextStart - 1))
					throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(33)");
			}
			else
			{
				/* Start of next element -1 is end of us */
				endOffset = nextStart - 1;
			}
		}
		
		/* compute actual point count */
		int nPoints = (endOffset - startOffset) / nDim;
	
		// The resolved dimension replaces the constructor's default of 2, so every later step
		// strides by nDim ordinates.
		element.m_nDim = nDim;
		double[] coordArray;
		// The point count uses integer division. With startOffset 0, next start 8 and nDim 3,
		// endOffset is 7 and nPoints is 2, so the seventh ordinate is dropped.
		coordArray = new double[nDim * nPoints];
		for (i = 0; i < nPoints; i++) {
			for (k = 0; k < nDim; k++) {
				int j = startOffset + i * nDim + k;
				/* Make sure that we don't overrun the array */
				if (j >= nOrds)
					throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(34)");
				if (useIntArrays)
					coordArray[nDim * i + k] = ordinateArray[j];
				else {
					double ordinate = 0.0;
					if (ordinateArrayDatum[j] != null)
						ordinate = ((NUMBER) ordinateArrayDatum[j]).doubleValue();
					coordArray[nDim * i + k] = ordinate;
				}
			}
		}
		// The copy is stored before the rectangle and circle checks, because both rewrite
		// m_coordArray from these raw points.
		element.m_coordArray = coordArray;

		/* are we rectangle */
		if (element.m_type == ETYPE_RING && element.m_itpr == EITPR_RECTANGLE)
			processRectangle(element);

		/* are we circle */
		if (element.m_type == ETYPE_RING && element.m_itpr == EITPR_CIRCLE)
			processCircle(element, gFactory);
	}

	/* process rectangle */
	private static void processRectangle(GeomElement element) throws InvalidGeometryException
	{
		int		nDim;
		
		/* retrieve dimensionality */
		nDim = element.m_nDim;
	
		double[] oldCoordArray = element.m_coordArray;
		// A rectangle must store exactly two corners, and its interpretation then becomes linear,
		// so later steps see a plain five-vertex ring.
		if ((oldCoordArray.length / nDim) != 2) {
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(35)");
		}

		/* Override interpretation type */
		element.m_itpr = EITPR_LINEAR;

		/* Allocate points */
		double[] coordArray;
		// Corners (x1,y1) and (x2,y2) become (x1,y1), (x2,y1), (x2,y2), (x1,y2), (x1,y1). For
		// example, (0,0) and (4,2) become (0,0), (4,0), (4,2), (0,2), (0,0).
		coordArray = new double[5*nDim];

		/* Flatten rectangle to polygon */
		coordArray[0 * nDim + 0] = oldCoordArray[0];
		coordArray[0 * nDim + 1] = oldCoordArray[1];
		coordArray[1 * nDim + 0] = oldCoordArray[nDim];
		coordArray[1 * nDim + 1] = oldCoordArray[1];
		coordArray[2 * nDim + 0] = oldCoordArray[nDim];
		coordArray[2 * nDim + 1] = oldCoordArray[nDim + 1];
		coordArray[3 * nDim + 0] = oldCoordArray[0];
		coordArray[3 * nDim + 1] = oldCoordArray[nDim + 1];
		coordArray[4 * nDim + 0] = oldCoordArray[0];
		coordArray[4 * nDim + 1] = oldCoordArray[1];
		/* Set z value */
		if (nDim > 2)
		{
			// Vertices built from the first corner take its z, and the opposite vertex takes the
			// second corner's z.
			coordArray[0 * nDim + 2] = oldCoordArray[2];
			coordArray[1 * nDim + 2] = oldCoordArray[2];
			coordArray[2 * nDim + 2] = oldCoordArray[nDim + 2];
			coordArray[3 * nDim + 2] = oldCoordArray[2];
			coordArray[4 * nDim + 2] = oldCoordArray[2];
		}
		/* Set new coordinates */
		element.m_coordArray = coordArray;
	}

	/* process circle */
	private static void processCircle(GeomElement element, GeometryFactory gFactory) throws InvalidGeometryException
	{ 
	  int		nDim;
     
	  /* retrieve dimensionality */
	  double[] oldCoordArray = element.m_coordArray;
	  nDim = element.m_nDim;
	  // A circle is stored as three points on its edge, and any other count is rejected.
	  if ((oldCoordArray.length / nDim) != 3) {
		  throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(36)");
	  }
	  try
	  {
	    /* Override interpretation type */
	    element.m_itpr = EITPR_ARC;
  
	    /* Allocate points */
	    double[] coordArray;
	    // Five vertices with the arc interpretation form two half-circle arcs: bottom, right, top,
	    // then top, left, bottom. With centre (10,10) and radius 5 they are (10,5), (15,10),
	    // (10,15), (5,10), (10,5).
	    coordArray = new double[5*nDim];
  
	    /* Compute the bounding circle */
	    double[] segCoords = new double[6];
	    segCoords[0] = oldCoordArray[0];
	    segCoords[1] = oldCoordArray[1];
	    segCoords[2] = oldCoordArray[nDim];
	    segCoords[3] = oldCoordArray[nDim + 1];
	    segCoords[4] = oldCoordArray[2 * nDim];
	    segCoords[5] = oldCoordArray[2 * nDim + 1];
  
	    /* Make the circular arc */
    	    CircularArc circle;
	    // The factory fits the circle through the three stored points, and only its centre and
	    // radius are kept.
	    circle = gFactory.createSegment(CircularArc.class, 
						EITPR_ARC, segCoords);
	    double centerX;
	    centerX = circle.getCenterX();
	    double centerY;
	    centerY = circle.getCenterY();
	    double radius;
	    radius = circle.getRadius();
  
	    /* Convert to a flat polygon */
	    coordArray[0 * nDim + 0] = centerX;
	    coordArray[0 * nDim + 1] = centerY - radius;
	    coordArray[1 * nDim + 0] = centerX + radius;
	    coordArray[1 * nDim + 1] = centerY;
	    coordArray[2 * nDim + 0] = centerX;
	    coordArray[2 * nDim + 1] = centerY + radius;
	    coordArray[3 * nDim + 0] = centerX - radius;
	    coordArray[3 * nDim + 1] = centerY;
	    coordArray[4 * nDim + 0] = centerX;
	    coordArray[4 * nDim + 1] = centerY - radius;
  
	    /* Set z value */
	    if (nDim > 2)
	    {
	      // Every vertex takes the first stored point's z.
	      for (int i = 0; i < 5; i++)
  	        coordArray[i * nDim + 2] = oldCoordArray[2];
	    }
  
	    /* Set the coordinate array */
    	element.m_coordArray = coordArray;
	  } catch (Throwable t) {
		  // Rethrow checked exceptions unchanged
		  throw rethrow(t);
	  }
	}

	// Process interpretation array
	private static void processItprs(int[] elemInfoArray, int startOffset, int thisIndex, int nextIndex, GeomElement element, int nDim) throws SQLException, InvalidGeometryException 
	{
		int		segType, segItpr, segOffset, prevOffset;
	
		/* get details of the first segment */
		segType = segItpr = segOffset = prevOffset = 0;
		// The array has one entry per vertex: ARC marks an arc's start, UNKNOWN marks an arc
		// midpoint or the final vertex, and LINEAR marks a straight segment's start.
		int nPoints = element.m_coordArray.length / nDim;
		int[] itprArray = new int[nPoints];

		// Uses int arrays
		prevOffset = elemInfoArray[(thisIndex + 1) * 3]; // 3 comes from array format
		// Follows the same algorithm as the Datum-based overload below, on an element-info array
		// already in hand. The first sub-element triplet directly follows the compound's own
		// triplet.
		segType = elemInfoArray[(thisIndex + 1) * 3 + 1]; // 3 comes from array format
		segItpr = elemInfoArray[(thisIndex + 1) * 3 + 2]; // 3 comes from array format
		
		/* Make sure the first segment is a curve */
		if (segType != ETYPE_CURVE) {
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(37)");
		}

		/* Update the offsets */
		prevOffset -= startOffset;
		// startOffset here is still the one-based value from the element info, so the difference
		// divided by nDim is a vertex index. A sub-element at 5 inside a 2D compound at 1 starts
		// at vertex 2.
		prevOffset /= nDim;

		/* Make sure it starts at the beginning */
		if (prevOffset != 0) {
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(38)");
		}

		/* Process each segment */
		for (int i = thisIndex + 2;i < nextIndex;i++) {
			// Each later sub-element's offset closes the span of the one before it. segItpr still
			// holds the earlier sub-element's interpretation until the end of the loop body.
			segOffset = elemInfoArray[i * 3]; // 3 comes from array format
			segType = elemInfoArray[i * 3 + 1]; // 3 comes from array format

			/* Make sure the segment is an extension */
			if (segType != ETYPE_CURVE) {
				throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(39)");
			}

			/* Compute offset */
			segOffset -= startOffset;
			segOffset /= nDim;

			/* now apply interpretation to points */
			for (int j = prevOffset;j < segOffset;j++)
			{
				switch (segItpr)
				{
					case EITPR_ARC:
						// An arc marks its start vertex and then skips its midpoint, so a span of
						// vertices 0..3 becomes ARC, UNKNOWN, ARC, UNKNOWN.
						itprArray[j] = EITPR_ARC;
						j++;
						itprArray[j] = EITPR_UNKNOWN;
						break;
					default:
						itprArray[j] = EITPR_LINEAR;
						break;
				}
			}
    
			/* Remember information */
			prevOffset = segOffset;
			segItpr = elemInfoArray[i * 3 + 2]; // 3 comes from array format
		}

		/* finish up */
		segOffset = nPoints - 1;
		// The last sub-element runs up to, but not including, the final vertex, which is always
		// set to UNKNOWN below.
		for (int j = prevOffset;j < segOffset;j++)
		{
			switch (segItpr)
			{
				case EITPR_ARC:
					itprArray[j] = EITPR_ARC;
					j++;
					itprArray[j] = EITPR_UNKNOWN;
					break;
				default:
					itprArray[j] = EITPR_LINEAR;
					break;
			}
		}
	
		/* Put closing point in */
		itprArray[nPoints - 1] = EITPR_UNKNOWN;
	
		element.m_itprArray = itprArray;
	}

	// Process interpretation array
	private static void processItprs(Datum[] attributes, int startOffset, int thisIndex, int nextIndex, GeomElement element, int nDim) throws SQLException, InvalidGeometryException 
	{
		int		segType, segItpr, segOffset, prevOffset;
	
		/* get details of the first segment */
		segType = segItpr = segOffset = prevOffset = 0;
		int nPoints = element.m_coordArray.length / nDim;
		int[] itprArray = new int[nPoints];

		// Datum loading
		int[] elemInfoArrayInt = null;
		Datum[] elemInfoArray = null;
		boolean useIntArrays = true;
	
		// The triplets are read again from the STRUCT. Example: compound [1,1005,2] with subs
		// [1,2,1] and [5,2,2] over five 2D vertices gives a linear span over vertices 0 and 1,
		// then an arc from 2 through 3 to 4, so the result is [1,1,2,0,0].
		elemInfoArrayInt = ((ARRAY) attributes[3]).getIntArray();
		prevOffset = elemInfoArrayInt[(thisIndex + 1) * 3]; // 3 comes from array format
		segType = elemInfoArrayInt[(thisIndex + 1) * 3 + 1]; // 3 comes from array format
		segItpr = elemInfoArrayInt[(thisIndex + 1) * 3 + 2]; // 3 comes from array format
		useIntArrays = true;
		
		/* Make sure the first segment is a curve */
		if (segType != ETYPE_CURVE) {
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(37)");
		}

		/* Update the offsets */
		prevOffset -= startOffset;
		// Offsets are one-based on both sides, so the difference divided by nDim is a zero-based
		// vertex index.
		prevOffset /= nDim;

		/* Make sure it starts at the beginning */
		if (prevOffset != 0) {
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(38)");
		}

		/* Process each segment */
		for (int i = thisIndex + 2;i < nextIndex;i++) {
			if (useIntArrays) {
				segOffset = elemInfoArrayInt[i * 3]; // 3 comes from array format
				segType = elemInfoArrayInt[i * 3 + 1]; // 3 comes from array format
			}
			else {
				segOffset = ((NUMBER) elemInfoArray[i * 3]).intValue();
				segType = ((NUMBER) elemInfoArray[i * 3 + 1]).intValue();
			}
			/* Make sure the segment is an extension */
			if (segType != ETYPE_CURVE) {
				throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(39)");
			}

			/* Compute offset */
			segOffset -= startOffset;
			segOffset /= nDim;

			/* now apply interpretation to points */
			for (int j = prevOffset;j < segOffset;j++)
			{
				switch (segItpr)
				{
					case EITPR_ARC:
						itprArray[j] = EITPR_ARC;
						j++;
						itprArray[j] = EITPR_UNKNOWN;
						break;
					default:
						itprArray[j] = EITPR_LINEAR;
						break;
				}
			}
    
			/* Remember information */
			prevOffset = segOffset;
			if (useIntArrays)
				segItpr = elemInfoArrayInt[i * 3 + 2]; // 3 comes from array format
			else 
				segItpr = ((NUMBER) elemInfoArray[i * 3 + 2]).intValue();
		}

		/* finish up */
		segOffset = nPoints - 1;
		for (int j = prevOffset;j < segOffset;j++)
		{
			switch (segItpr)
			{
				case EITPR_ARC:
					itprArray[j] = EITPR_ARC;
					j++;
					itprArray[j] = EITPR_UNKNOWN;
					break;
				default:
					itprArray[j] = EITPR_LINEAR;
					break;
			}
		}
	
		/* Put closing point in */
		itprArray[nPoints - 1] = EITPR_UNKNOWN;
	
		element.m_itprArray = itprArray;
	}

	// Populate header with gtype, srid and optional label point
	private static void createGeomHeader(Datum[] attributes, int geomType, int geomSrid, CoordPoint labelPoint, int nDim, SDOTemplateFactory sOTF) throws SQLException, InvalidGeometryException {

		// A 2D polygon becomes 2003 while the flag is set, and 3 without it.
		NUMBER sdoGtype = is816Gtype? new NUMBER(nDim * 1000 + geomType) : new NUMBER(geomType);
		NUMBER sdoSrid = (geomSrid > 0) ? new NUMBER(geomSrid) : null;
		NUMBER[] xyz = null;
		if (labelPoint != null) {
			xyz = new NUMBER[3];
			xyz[0] = new NUMBER(labelPoint.getX());
			xyz[1] = new NUMBER(labelPoint.getY());
			xyz[2] = null;
			if (nDim > 2)
				xyz[2] = new NUMBER(labelPoint.getZ());
		}
		attributes[0] = sdoGtype;
		attributes[1] = sdoSrid;
		// The template factory is needed here only when a label point must be stored.
		if (xyz == null)
			attributes[2] = null;
		else {
			if (sOTF == null) {
				attributes[2] = null;
				throw new InvalidGeometryException(ErrorMsg.get("META-001"));
			}
			attributes[2] = sOTF.getSdoPointTemplate(xyz);
		}
	}		

	// New geom elements
	private static void populatePointGeom(Datum[] attributes, GeomElement geomElement, int nDim, SDOTemplateFactory sOTF) throws SQLException, InvalidMetaDataException, InvalidGeometryException {

		// Only 2D and 3D points are written, so a 4D point throws GEOM-001 with the dimension
		// appended.
		if (nDim < 2 || nDim > 3) {
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-001") + nDim);
		}

		if (geomElement == null) {
			attributes[3] = null;
			attributes[4] = null;
		} else {
			// A single point is described by triplet (1, 1, 1): offset 1, element type point, one
			// point.
			NUMBER[] elemInfo = new NUMBER[3];
			elemInfo[0] = new NUMBER(1);
			elemInfo[1] = new NUMBER(ETYPE_POINT);
			elemInfo[2] = new NUMBER(1);

			NUMBER[] ordinates = new NUMBER[nDim];
			double[] coordArray = geomElement.m_coordArray;
			// toGeomElements gives a point element three ordinates, so lengths of nDim or more
			// pass this check and only the first nDim are written.
			if (geomElement.m_type != ETYPE_POINT || coordArray.length < nDim) {
				throw new InvalidGeometryException(ErrorMsg.get("GEOM-004"));
			}
			
			for (int k = 0;k < nDim;k++)
				ordinates[k] = new NUMBER(coordArray[k]);

			if (sOTF == null) {
				throw new InvalidGeometryException(ErrorMsg.get("META-001"));
			}

			attributes[3] = sOTF.getSdoElemInfoArrayTemplate(elemInfo);
			attributes[4] = sOTF.getSdoOrdinateArrayTemplate(ordinates);
		}
	}

	// New geom elements
	private static void populateMultiPointGeom(Datum[] attributes, GeomElement[] geomElements, int nDim, SDOTemplateFactory sOTF) throws SQLException, InvalidMetaDataException, InvalidGeometryException {

		if (nDim < 2 || nDim > 3) {
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-001") + nDim);
		}

		// toCollElements packs a whole multipoint into exactly one point element, and any other
		// shape of input throws GEOM-014.
		if (geomElements != null && geomElements.length == 1) {
			GeomElement geomElement = geomElements[0];
			double[] coordArray = geomElement.m_coordArray;

			if (geomElement.m_type != ETYPE_POINT || coordArray.length < nDim) {
				throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(40)");
			}
			int nPoints = coordArray.length / nDim;
			NUMBER[] elemInfo = new NUMBER[3];
			elemInfo[0] = new NUMBER(1);
			elemInfo[1] = new NUMBER(ETYPE_POINT);
			// The interpretation holds the point count, so three 2D points give triplet (1, 1, 3)
			// and six ordinates.
			elemInfo[2] = new NUMBER(nPoints);

			NUMBER[] ordinates = new NUMBER[nPoints * nDim];
			for (int i = 0;i < nPoints;i++) {
				for (int k = 0; k < nDim; k++) {
					ordinates[i * nDim + k] = new NUMBER(coordArray[i * nDim + k]);
				}
			}
			if (sOTF == null) {
				throw new InvalidGeometryException(ErrorMsg.get("META-001"));
			}
			
			attributes[3] = sOTF.getSdoElemInfoArrayTemplate(elemInfo);
			attributes[4] = sOTF.getSdoOrdinateArrayTemplate(ordinates);
		}
		else 
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-014"));
	}

	// New geom elements
	private static void populateRegularGeom(Datum[] attributes, GeomElement[] elements, int nDim, SDOTemplateFactory sOTF) throws SQLException, InvalidGeometryException {
		NUMBER[] elemInfo;
		NUMBER[] ordinates;
		
		// Calc ordinate and elemInfo array size
		int nTriplets = 0;
		int nPoints = 0;
		// The first pass only sizes the arrays: a compound reserves 1 + m_itpr triplets, and every
		// other element reserves one.
		for (int i = 0; i < elements.length; i++) {
			GeomElement element = elements[i];
			if (element.m_type == ETYPE_COMPOUNDCURVE || element.m_type == ETYPE_COMPOUNDRING) 
				nTriplets += 1 + element.m_itpr;
			else
				nTriplets += 1;
			if (element.m_coordArray == null) 
				throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(41)");
			// Elements with a null coordinate array are rejected before any array is built.
			nPoints += element.m_coordArray.length / nDim;
		}
		
		elemInfo = new NUMBER[nTriplets * 3];
		ordinates = new NUMBER[nPoints * nDim];
		int infoIndex = 0;
		// ordIndex is the one-based position of the next ordinate, which is exactly the offset
		// value element info expects.
		int ordIndex = 1; // ordinate array is fortran based

		// Load up both ordinate and elemInfo array
		for (int i = 0; i < elements.length; i++) {
			GeomElement element = elements[i];			
			int type = element.m_type;
			int theTopo = element.m_topo;
			int itpr = element.m_itpr;
			int[] itprArray = element.m_itprArray;
			double[] coordArray = element.m_coordArray;

        	// elem_info MEM block
			elemInfo[infoIndex * 3] = new NUMBER(ordIndex);
			// Topology goes in the thousands digit, so an interior ring gives 2003 and a plain
			// curve gives 2.
			elemInfo[infoIndex * 3 + 1] = new NUMBER(theTopo*1000 + type);
			elemInfo[infoIndex * 3 + 2] = new NUMBER(itpr);
			infoIndex++;
		
			nPoints = coordArray.length / nDim;
		
			// For compound curves add the additional element tripplets
			if (type == ETYPE_COMPOUNDCURVE || type == ETYPE_COMPOUNDRING) {
				// A compound needs one interpretation per vertex in order to rebuild its
				// sub-element triplets.
				if (itprArray == null || itprArray.length != nPoints) 
					throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(42)");
				int prevItpr = EITPR_UNKNOWN;
				// A sub-triplet is written each time the interpretation changes at a vertex that
				// starts a segment. For [1,1,2,0,0] in 2D at ordIndex 1, this gives (1,2,1) and
				// (5,2,2), two triplets, which must match the m_itpr reserved above.
				// toCurveElement counts with the same rule.
				for (int j = 0; j < nPoints; j++) {
					// If linear or arc has an additional point after it, add it
					if ((itprArray[j] == EITPR_LINEAR && (j + 1) < nPoints) || 
				 		(itprArray[j] == EITPR_ARC && (j + 2) < nPoints)) {
						if (prevItpr != itprArray[j]) {
							//add a new element tripple
							elemInfo[infoIndex * 3] = new NUMBER(ordIndex + j * nDim);
							elemInfo[infoIndex * 3 + 1] = new NUMBER(ETYPE_CURVE);
							elemInfo[infoIndex * 3 + 2] = new NUMBER(itprArray[j]);
							infoIndex++;
							prevItpr = itprArray[j];
						}
					}
				}
        	}

			// Copying the ordinates advances ordIndex by nDim per vertex, so the next element's
			// offset directly follows this one's ordinates.
			for (int j = 0; j < nPoints; j++) {
				for (int k = 0; k < nDim; k++) {
					ordinates[ordIndex - 1] = new NUMBER(coordArray[nDim * j + k]);
					ordIndex++;
				}
			}
		}
		if (sOTF == null) {
			throw new InvalidGeometryException(ErrorMsg.get("META-001"));
		}
			
		attributes[3] = sOTF.getSdoElemInfoArrayTemplate(elemInfo);
		attributes[4] = sOTF.getSdoOrdinateArrayTemplate(ordinates);
	}

	/**
	 * The gtype picks the result class, and any gtype whose elements do not form a single simple
	 * geometry falls back to a collection.
	 */
	protected static Geometry createGeometry(int geomType, GeomElement[] geomElements, GeometryFactory gFactory) 
	  throws InvalidGeometryException
	{
	  /* Construct the base geometry */
	  switch (geomType)
	  {
	  case GTYPE_POINT:
	    // Only a single point element holding exactly one vertex becomes a Point. A point element
	    // holding several vertices becomes a collection of points.
	    if (geomElements.length == 1 && geomElements[0].m_coordArray.length == geomElements[0].m_nDim)
	      return createPoint(geomElements[0], 0, gFactory);
	    else
	      return createGeometryCollection(geomElements, gFactory);

	  case GTYPE_CURVE:
	    // One curve element becomes a curve string, and several become a collection.
	    if (geomElements.length == 1)
	      return createCurveString(geomElements[0], gFactory);
	    else
	      return createGeometryCollection(geomElements, gFactory);

	  case GTYPE_POLYGON:
	    if (geomElements.length == 1)
	      return createCurvePolygon(geomElements[0], gFactory);
	    else
	      return createGeometryCollection(geomElements, gFactory);

	  // All four collection gtypes go to the same builder, which picks the array type from the
	  // element kinds it finds.
	  case GTYPE_COLLECTION:
	  case GTYPE_MULTIPOINT:
	  case GTYPE_MULTICURVE:
	  case GTYPE_MULTIPOLYGON:
	    return createGeometryCollection(geomElements, gFactory);
 	     
	  default:
	     throw new InvalidGeometryException(ErrorMsg.get("GEOM-002") + geomType);
	  }
	}

	/* create points */
	private static Point createPoint(GeomElement geomElement, int index, GeometryFactory gFactory) throws InvalidGeometryException 
	{
	  int		nDim;
    
	  /* retrieve dimensionality */
	  nDim = geomElement.m_nDim;
    
	  /* Check the array bounds */
	  double[] coordArray = geomElement.m_coordArray;
	  // Vertex index must fit in the array: index 2 with nDim 2 needs at least six ordinates.
	  if (coordArray.length < (index + 1)*nDim)
	      throw new InvalidGeometryException(ErrorMsg.get("GEOM-005"));
	      
	  /* Get the values */
	  double	x = coordArray[index*nDim + 0];
	  double	y = coordArray[index*nDim + 1];
	  double	z;
	  // 2D points get z = NaN, the same marker GeomElement uses for "no z".
	  if (nDim > 2)
	    z = coordArray[index*nDim + 2];
	  else
	    z = Double.NaN;
    
	  /* Allocate the point */
	  return gFactory.createPoint(x, y, z);
	}

	/* create points from array */
	private static Point createPoint(Datum[] attributes, GeometryFactory gFactory) throws oracle.sdoapi.sref.SRException, InvalidMetaDataException, SQLException, InvalidGeometryException 
	{
		STRUCT sdoPoint;
		ARRAY sdoElemInfo;
		ARRAY sdoOrdinates;
		int nDim816 = 0;
		int srid = 0;
    	boolean useIntArrays = true;
	
		// The gtype attribute must be present, because the dimension and type are read from it
		// here rather than passed in.
		if ( attributes == null || attributes.length < 5 || attributes[0] == null) 
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(9)");

		/* determine dimensionality */
		nDim816 = ((NUMBER) attributes[0]).intValue() / 1000;
		int geomType = (((NUMBER) attributes[0]).intValue()) % 10;
		// A collection gtype is accepted as long as its contents form a single point.
		if (geomType != GTYPE_POINT && geomType != GTYPE_COLLECTION)
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(10)");

		/* determine srid */
		if (attributes[1] == null)
			srid = 0;
		else
			srid = ((NUMBER) attributes[1]).intValue();

		/* is it a point */
		sdoElemInfo = (ARRAY) attributes[3];
		sdoOrdinates = (ARRAY) attributes[4];

		// When both arrays are present, the first triplet must be (1, x001, 1): it starts at the
		// first ordinate, is a point (the topology digit is ignored), and holds one point.
		if (sdoElemInfo != null && sdoOrdinates != null) {
			
			// If array exists, load ARRAY data
			int[] elemInfoArrayInt = null;
			double[] ordinatesArrayDouble = null;
			Datum[] elemInfoArray = null;
			Datum[] ordinatesArray = null;
				
			elemInfoArrayInt = sdoElemInfo.getIntArray();
			ordinatesArrayDouble = sdoOrdinates.getDoubleArray();
			useIntArrays = true;

			/* check array */
			if (useIntArrays) {
				if (elemInfoArrayInt[0] != 1)
					throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(13)");
				if (elemInfoArrayInt[1] % 1000 != ETYPE_POINT)
					throw new InvalidGeometryException("(14)");
				if (elemInfoArrayInt[2] != 1)
					throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(15)");
			} else {
				if (elemInfoArray[0].intValue() != 1)
					throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(13)");
				if (elemInfoArray[1].intValue() % 1000 != ETYPE_POINT)
					throw new InvalidGeometryException("(14)");
				if (elemInfoArray[2].intValue() != 1)
					throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(15)");
			}

			/* return the point */
			if (useIntArrays) {
				// With a dimension digit, the ordinate array must hold at least that many values
				// and extra values are ignored. Without the digit, the length must be exactly 2 or
				// 3.
				if (nDim816 > 1) {
					if (ordinatesArrayDouble.length >= 3 && nDim816 == 3)
						return gFactory.createPoint(ordinatesArrayDouble[0], ordinatesArrayDouble[1], ordinatesArrayDouble[2]);
					else if (ordinatesArrayDouble.length >= 2 && nDim816 == 2)
						return gFactory.createPoint(ordinatesArrayDouble[0], ordinatesArrayDouble[1]);
					else
						throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(16)");
				}
				else {
					if (ordinatesArrayDouble.length == 3)
						return gFactory.createPoint(ordinatesArrayDouble[0], ordinatesArrayDouble[1], ordinatesArrayDouble[2]);
					else if (ordinatesArrayDouble.length == 2)
						return gFactory.createPoint(ordinatesArrayDouble[0], ordinatesArrayDouble[1]);
					else
						throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(16)");
				}
				
			} else {
				if (nDim816 > 1) {
					if (ordinatesArray.length >= 3 && nDim816 == 3)
						return gFactory.createPoint(ordinatesArray[0].doubleValue(), ordinatesArray[1].doubleValue(), ordinatesArray[2].doubleValue());
					else if (ordinatesArray.length >= 2 && nDim816 == 2)
						return gFactory.createPoint(ordinatesArray[0].doubleValue(), ordinatesArray[1].doubleValue());
					else
						throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(16)");
				}
				else {
					if (ordinatesArray.length == 3)
						return gFactory.createPoint(ordinatesArray[0].doubleValue(), ordinatesArray[1].doubleValue(), ordinatesArray[2].doubleValue());
					else if (ordinatesArray.length == 2)
						return gFactory.createPoint(ordinatesArray[0].doubleValue(), ordinatesArray[1].doubleValue());
					else
						throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(16)");
				}
			}
		} else {
			// Otherwise the point comes from SDO_POINT, and a null z gives a 2D point.
			sdoPoint = (STRUCT) attributes[2];
			if (sdoPoint == null)
				throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(11)");

			/* return the point for null sdo_info & sdo_ordinates values */
			Datum[] xyz = sdoPoint.getOracleAttributes();
			if (xyz[0] == null || xyz[1] == null)
				throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(12)");
			if (xyz[2] != null)
				return gFactory.createPoint(xyz[0].doubleValue(), xyz[1].doubleValue(), xyz[2].doubleValue());
			else 
				return gFactory.createPoint(xyz[0].doubleValue(), xyz[1].doubleValue());
		}
	}

	/* create string */
	private static CurveString createCurveString(GeomElement geomElement, GeometryFactory gFactory) throws InvalidGeometryException
	{
	  /* check the element type */
	  int eType = geomElement.m_type;
	  int eItpr = geomElement.m_itpr;
	  // Only curve and ring element types can be turned into a string. Point elements throw
	  // GEOM-006 with the type appended.
	  if (eType != ETYPE_CURVE && eType != ETYPE_COMPOUNDCURVE 
	      && eType != ETYPE_RING && eType != ETYPE_COMPOUNDRING)
	    throw new InvalidGeometryException(ErrorMsg.get("GEOM-006") + eType);
   
	  int		nDim;
    
	  /* retrieve dimensionality */
	  nDim = geomElement.m_nDim;
    
	  /* Check the array bounds */
	  double[] coordArray = geomElement.m_coordArray;
	  // An empty coordinate array, such as the constructor's default, is rejected.
	  if (coordArray == null || coordArray.length == 0)
	    throw new InvalidGeometryException(ErrorMsg.get("GEOM-007"));
    
	  /* Check if simple linear line string */
	  if ((eType == ETYPE_CURVE || eType == ETYPE_RING) && eItpr == EITPR_LINEAR)
	    return gFactory.createLineString(nDim, coordArray);
	  else if ((eType == ETYPE_CURVE || eType == ETYPE_RING) && eItpr == EITPR_ARC)
	  {
	    /* flatten to single arc */
	    int[] itprArray = new int[coordArray.length / nDim];
	    // A simple arc element alternates ARC and UNKNOWN from its first vertex, so five vertices
	    // give [2,0,2,0,0] and the last vertex always ends as UNKNOWN.
	    for (int i = 0; i < (itprArray.length - 1); i+= 2)
	    {
	       itprArray[i]     = EITPR_ARC;
	       itprArray[i + 1] = EITPR_UNKNOWN;
	    }
	    itprArray[itprArray.length - 1] = EITPR_UNKNOWN;
    
	    // The spatial reference comes from the factory, so this relies on STRUCTtoGeometry having
	    // installed the geometry's reference beforehand.
	    return new CurveStringImpl(gFactory.getSpatialReference(), nDim, coordArray, itprArray);
	  }
	  else
	  {
	    // Compound elements need a per-vertex interpretation array, which processItprs or
	    // toCurveElement fills.
	    if (geomElement.m_itprArray == null ||
	        geomElement.m_itprArray.length != coordArray.length / nDim)
	      throw new InvalidGeometryException(ErrorMsg.get("GEOM-008"));
	    /* return curve string */
	    return new CurveStringImpl(gFactory.getSpatialReference(), nDim, coordArray, geomElement.m_itprArray);
	  }
	}

	/* create polygon */
	private static CurvePolygon createCurvePolygon(GeomElement geomElement, GeometryFactory gFactory) throws InvalidGeometryException
	{
	  CurveString exteriorRing = null;
	  CurveString[] interiorRings = null;
	  boolean allLinear = true;

	  /* Get the exterior ring */
	  exteriorRing = createCurveString(geomElement, gFactory);
	  if (!(exteriorRing instanceof LineString))
	    allLinear = false;

	  /* Get any interior rings */
	  Vector interiorRingVector;
	  interiorRingVector = geomElement.m_auxParts;
	  // m_auxParts is created by every constructor, so interiorRings is an array here even when it
	  // is empty.
	  if (interiorRingVector != null)
	  {
            interiorRings = new CurveString[interiorRingVector.size()];
	    for (int i = 0; i < interiorRingVector.size(); i++)
	    {
	      GeomElement interiorRing = (GeomElement)interiorRingVector.elementAt(i);
              interiorRings[i] = createCurveString(interiorRing, gFactory);
	      if (!(interiorRings[i] instanceof LineString))
	        allLinear = false;
	    }
	  }

	  /* Return a CurvePolygon/Polygon */
	  if (allLinear)
	  {
	    // Only when every ring is a LineString is a plain Polygon built. Otherwise the mixed rings
	    // go into a CurvePolygon.
	    LineString[] intRings = new LineString[interiorRings.length];
	    System.arraycopy(interiorRings, 0, intRings, 0, interiorRings.length);
   	    return gFactory.createPolygon((LineString)exteriorRing, intRings);
	  }
          else
	    return gFactory.createCurvePolygon(exteriorRing, interiorRings);
	}

	/* create collection */
	private static GeometryCollection createGeometryCollection(GeomElement[] geomElements, GeometryFactory gFactory) throws InvalidGeometryException
	{
	  int nDim = 0;
	
	  /* Make sure they are all the same dimension */
	  for (int i = 0; i < geomElements.length; i++)
	  {
	    GeomElement  geomElement = geomElements[i];
	    // All elements must share one dimension, otherwise GEOM-011 is thrown.
	    if (nDim == 0) 
	      nDim = geomElement.m_nDim;
	    else if (nDim != geomElement.m_nDim)
	      throw new InvalidGeometryException(ErrorMsg.get("GEOM-011"));
	  }

	  /* Check for no elements */
	  if (nDim == 0)
	    return null;

	  // A point element contributes one geometry per vertex, so one curve plus one point element
	  // holding three 2D points needs 2 + (3 - 1) = 4 slots.
	  int		nGeoms = geomElements.length;
	  for (int i = 0; i < geomElements.length; i++)
	  {
	    GeomElement geomElement = geomElements[i];
	    if (geomElement.m_type == ETYPE_POINT)
	      nGeoms += geomElement.m_coordArray.length / nDim - 1;
	  }
	  Geometry[] geometries;
	  geometries = new Geometry[nGeoms];
	  // The flags track whether every member is a point, a curve or a polygon, and whether every
	  // curve or polygon is linear, so the most specific array type can be passed to the factory.
	  boolean allPoints = true, allCurves = true, allPolygons = true, allLinear = true;
	  int index = 0;
	  for (int i = 0; i < geomElements.length; i++)
	  {
	    GeomElement geomElement = geomElements[i];
	    if (geomElement.m_type == ETYPE_POINT)
	    {
	      for (int j = 0; j < (geomElement.m_coordArray.length / nDim); j++)
	      {
		geometries[index++] = createPoint(geomElement, j, gFactory);
	      }
	      // Point elements rule out pure-curve and pure-polygon collections.
	      allPolygons = allCurves = false;
	    }
	    else if (geomElement.m_type == ETYPE_CURVE || geomElement.m_type == ETYPE_COMPOUNDCURVE)
	    {
	      geometries[index] = createCurveString(geomElement, gFactory);
	      allPolygons = allPoints = false;
	      if (!(geometries[index++] instanceof LineString))
	        allLinear = false;
	    }
	    else if (geomElement.m_type == ETYPE_RING || geomElement.m_type == ETYPE_COMPOUNDRING)
	    {
	      geometries[index] = createCurvePolygon(geomElement, gFactory);
	      allCurves = allPoints = false;
	      // A polygon counts as linear only if createCurvePolygon produced a plain Polygon.
	      if (!(geometries[index++] instanceof Polygon))
	        allLinear = false;
	    }
	    else 
	     throw new InvalidGeometryException(ErrorMsg.get("GEOM-006") + geomElement.m_type);
	  }
	  // Collections of the same kind are copied into arrays of the narrower type before being
	  // passed to the factory.
	  if (allPoints)
	  {
	    Point[] points = new Point[geometries.length];
	    System.arraycopy(geometries, 0, points, 0, geometries.length);
	    return gFactory.createGeometryCollection(points);
	  }
	  else if (allCurves)
	  {
	    if (allLinear)
	    {
	      LineString[] lineStrings = new LineString[geometries.length];
	      System.arraycopy(geometries, 0, lineStrings, 0, geometries.length);
	      return gFactory.createGeometryCollection(lineStrings);
	    }
  	    else
	    {
              CurveString[] curveStrings = new CurveString[geometries.length];
	      System.arraycopy(geometries, 0, curveStrings, 0, geometries.length);
	      return gFactory.createGeometryCollection(curveStrings);
	    }
	  }
	  else if (allPolygons)
	  {
	    if (allLinear)
	    {
	      Polygon[] polygons = new Polygon[geometries.length];
	      System.arraycopy(geometries, 0, polygons, 0, geometries.length);
	      return gFactory.createGeometryCollection(polygons);
	    }
  	    else
	    {
              CurvePolygon[] curvePolygons = new CurvePolygon[geometries.length];
	      System.arraycopy(geometries, 0, curvePolygons, 0, geometries.length);
	      return gFactory.createGeometryCollection(curvePolygons);
	    }
	  }
	
	  // Mixed kinds go to the factory as a plain Geometry array.
	  return gFactory.createGeometryCollection(geometries);
	}

	/* Map a geometry to its SDO geometry type */
	private static int getGtype(Geometry geometry)
	{
	  // The single-geometry interfaces are tested before the multi and collection ones, and
	  // anything unmatched gives type 0.
	  if (geometry instanceof Point)
	    return GTYPE_POINT;
	  if (geometry instanceof Curve)
	    return GTYPE_CURVE;
	  if (geometry instanceof Surface)
	    return GTYPE_POLYGON;
	  if (geometry instanceof MultiPoint)
	    return GTYPE_MULTIPOINT;
	  if (geometry instanceof MultiCurve)
	    return GTYPE_MULTICURVE;
	  if (geometry instanceof MultiSurface)
	    return GTYPE_MULTIPOLYGON;
	  if (geometry instanceof GeometryCollection)
	    return GTYPE_COLLECTION;
      	  else
            return GTYPE_UNKNOWN;
	}

	// Reads the raw SDO_GTYPE; it may carry the dimension in the thousands digit
    	private static int getGtype(Datum[] attributes) throws SQLException, InvalidGeometryException 
	{
		// The raw gtype is returned with its dimension digit still attached. Callers split it with
		// /1000 and %10.
		if (attributes == null || attributes.length < 5 || attributes[0] == null)
			throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") + "(18)");

		return ((NUMBER) attributes[0]).intValue();
	}

	/* toGeomElements */
	protected static GeomElement[] toGeomElements(Geometry geometry) 
	{
	  // Topology stays NA for points and is set per ring below.
	  int ringTopo = ETOPO_NA;
      
	  /* Check for collection */
	  if (geometry instanceof GeometryCollection)
	    return toCollElements((GeometryCollection)geometry);
    
	  /* Create the element */
	  GeomElement	geomElement = null;
    
	  // A point element always gets three ordinates, z included, while m_nDim keeps the default of
	  // 2. populatePointGeom writes only nDim of them.
	  if (geometry instanceof Point)
	  {
	    Point point = (Point)geometry;
    
	    /* Create the element */
	    geomElement = new GeomElement(ETYPE_POINT, EITPR_LINEAR);
    
	    /* Setup the coordinates */
	    double[] coordArray;
	    coordArray = new double[3];
	    coordArray[0] = point.getX();
	    coordArray[1] = point.getY();
	    coordArray[2] = point.getZ();
            geomElement.m_coordArray = coordArray;
	  }
	  else if (geometry instanceof CurveString)
	  {
	    CurveString curveString = (CurveString)geometry;
	    // Reset ringTopo
	    ringTopo = (is816Etype) ? ETOPO_NA : ETOPO_UNKNOWN;
    
	    /* Create the element */
	    geomElement = toCurveElement(curveString, false, ringTopo);
	  }
	  else if (geometry instanceof CurvePolygon)
	  {
	    CurvePolygon curvePolygon = (CurvePolygon)geometry;
	    // Reset ringTopo
	    ringTopo = (is816Etype) ? ETOPO_EXTERIOR : ETOPO_UNKNOWN;
    
	    /* Create the element */
	    geomElement = toCurveElement(curvePolygon.getExteriorRing(), true, ringTopo);
    
	    /* Add the interior rings */
	    Enumeration e;
	    e = curvePolygon.getInteriorRings();
	    while (e.hasMoreElements())
	    {
	      CurveString curveString = (CurveString)e.nextElement();
	      // Reset ringTopo
	      ringTopo = (is816Etype) ? ETOPO_INTERIOR : ETOPO_UNKNOWN;
    
	      /* Setup interior ring */
	      geomElement.m_auxParts.addElement(toCurveElement(curveString, true, ringTopo));
	    }
	  }
	  
	  /* create the array with only the one element */
	  GeomElement[] geomElements;
	  geomElements = new GeomElement[1];
	  geomElements[0] = geomElement;

	  return geomElements;
	}

	private static GeomElement toCurveElement(CurveString curveString, boolean isRing, int ringTopo) 
        {
	  try
	  {
	    GeomElement geomElement = null;
    
	    // The exact class reported by getGeometryType decides the simple linear case, and
	    // everything else is handled as a compound.
	    if (curveString.getGeometryType() == LineString.class)
	    {
	      /* Create the base element */
	      LineString lineString = (LineString)curveString;
    
	      /* Create the element */
	      if (isRing)
    		geomElement = new GeomElement(ETYPE_RING, EITPR_LINEAR, ringTopo);
	      else
	        geomElement = new GeomElement(ETYPE_CURVE, EITPR_LINEAR);
	      
	      geomElement.m_nDim = lineString.getDimensionality();
	      geomElement.m_coordArray = lineString.getCoordArray();
	    }
	    else
	    {
	      /* Create the base element */
	      CurveStringImpl curveStringImpl = null;
	      // Only CurveStringImpl exposes a per-vertex interpretation array, so any other
	      // non-linear curve string gives a null element.
	      if (curveString instanceof CurveStringImpl)
	      {
	         curveStringImpl = (CurveStringImpl)curveString;

	         /* Create the element */
	         int nDim = curveStringImpl.getDimensionality();
                 double[] coordArray;
	         coordArray = curveStringImpl.getCoordArray();
	         int nPoints = coordArray.length / nDim;
	         int nSegs = 0;
		int prevItpr = EITPR_UNKNOWN;
	         int[] itprArray;
	         itprArray = curveStringImpl.getItprArray();
	         // The segment count uses the same rule populateRegularGeom uses to emit sub-triplets:
	         // a new sub-element starts at each change of interpretation on a vertex that begins a
	         // full segment. For [1,1,2,0,0], nSegs is 2.
	         for (int i = 0; i < nPoints; i++)
	         {
	           // If linear or arc has an additional point after it, count it
	           if ((itprArray[i] == EITPR_LINEAR && (i + 1) < nPoints) ||
	    	     (itprArray[i] == EITPR_ARC && (i + 2) < nPoints)) 
	           {
			if (prevItpr != itprArray[i])
			{
	             nSegs++;
			  prevItpr = itprArray[i];
			}
	           }
	         }
    
	         if (isRing)
	     	  geomElement = new GeomElement(ETYPE_COMPOUNDRING, nSegs, ringTopo);
	         else
	           geomElement = new GeomElement(ETYPE_COMPOUNDCURVE, nSegs);
	         geomElement.m_coordArray = coordArray;
	         geomElement.m_itprArray = itprArray;
	         geomElement.m_nDim = nDim;
	      }
	      else
	         return null;
	    }
    
	    return geomElement;
	  } catch (Throwable t) {
		  // Rethrow checked exceptions unchanged
		  throw rethrow(t);
	  }
	}

	/* create collection */
	private static GeomElement[] toCollElements(GeometryCollection geomColl)
	{
	  GeomElement geomElementArray[] = null;
	  int nDim = geomColl.getDimensionality();
	
	  // A multipoint becomes one point element whose interpretation is its point count, the form
	  // populateMultiPointGeom expects.
	  if (geomColl instanceof MultiPoint)
	  {
		    /* Create the element */
		    MultiPoint points = (MultiPoint)geomColl;
		    int nPoints = points.getNumGeometries();
	    
		    /* Create the element */
		    GeomElement geomElement = new GeomElement(ETYPE_POINT, nPoints);
	    
		    /* Allocate the coordinate space */
		    double[] coordArray;
		    coordArray = new double[nDim * nPoints];
	    
		    /* Populate the coordinate array */
		    int i = 0;
		    Enumeration e = points.getGeometries();
		    while (e.hasMoreElements())
		    {
		      Point point = (Point)e.nextElement();
		      coordArray[nDim*i + 0] = point.getX();
		      coordArray[nDim*i + 1] = point.getY();
		      // The z value is stored only when the collection is 3D or higher. Higher ordinates
		      // stay 0.
		      if (nDim > 2)
		        coordArray[nDim*i + 2] = point.getZ();
		      i++;
		    }
		    geomElement.m_coordArray = coordArray;
		    geomElement.m_nDim = nDim;

		    /* Allocate the array and place the element into it */
		    geomElementArray = new GeomElement[1];
		    geomElementArray[0] = geomElement;
	  }
	  else
	  {
	    Vector		geomElements;
	
	    /* Create the vector */
	    geomElements = new Vector();
	    
	    /* Transfer each geometry into a vector of elements */
	    Enumeration e = geomColl.getGeometries();
	    while (e.hasMoreElements())
	    {
	      Geometry geometry = (Geometry)e.nextElement();
			
	      /* do recursive transfer */
	      GeomElement	elementArray[] = null;
	      // Nested collections are expanded recursively into the same flat list, so a multipoint
	      // nested in a collection still yields a single point element.
	      if (geometry instanceof GeometryCollection)
	        elementArray = toCollElements((GeometryCollection)geometry);
	      else
	        elementArray = toGeomElements(geometry);
		
	      /* append them all to the array */
	      for (int j = 0; j < elementArray.length; j++)
	      {
	        geomElements.addElement(elementArray[j]);
	      }
	    }
		    
	    /* Populate the array */
	    geomElementArray = new GeomElement[geomElements.size()];
	    geomElements.copyInto(geomElementArray);

	    /* close the vector */
	    geomElements = null;
	  }

	  return geomElementArray;
	}

	/* Organize rings */
        private static void organizeRingElements(Vector elements, GeometryFactory gFactory) 
	  throws InvalidGeometryException
        {	
	  // With one element or none, there is nothing to nest.
	  if (elements.size() <= 1)
      	    return;

	  /* allocate containing index array */
	  int containingRingIndex[];
	  // An index of -1 marks a top-level element, and any other value is the position of the ring
	  // that contains it.
	  containingRingIndex = new int[elements.size()];
	  for (int i = 0; i < elements.size(); i++)
	    containingRingIndex[i] = -1;

	  /* Check if topo is valid */
	  boolean isTopoValid;
	  // Stored topology is used only if every ring is marked exterior or interior. Otherwise
	  // containment is computed from geometry.
	  isTopoValid = is816Etype;
	  for (int i = 0; i < elements.size() && isTopoValid; i++)
	  {
	    GeomElement elementI;
	    elementI = (GeomElement)elements.elementAt(i);
	    if ((elementI.m_type == ETYPE_RING || 
	         elementI.m_type == ETYPE_COMPOUNDRING) &&
		(elementI.m_topo != ETOPO_EXTERIOR && 
	         elementI.m_topo != ETOPO_INTERIOR))
	    { 
	      isTopoValid = false;
	    }
	  }

	  /* use topology if we can */
	  if (is816Etype && isTopoValid)
	  {
	    int indexExt = 0;
	    for (int i = 0; i < elements.size(); i++)
	    {
	      GeomElement elementI;
	      elementI = (GeomElement)elements.elementAt(i);
	      if (elementI.m_type == ETYPE_RING || 
	          elementI.m_type == ETYPE_COMPOUNDRING)
  	      {
	        if (elementI.m_topo == ETOPO_EXTERIOR)
		  indexExt = i;
	        else if (elementI.m_topo == ETOPO_INTERIOR)
		  containingRingIndex[i] = indexExt;
	      }
	    }
	  }
	  else
	  {
	    /* Loop through all the rings to see which ones are inside each other */
	    for (int i = 0; i < elements.size(); i++)
	    {
	      GeomElement elementI;
	      elementI = (GeomElement)elements.elementAt(i);
	      if (elementI.m_type == ETYPE_RING || 
	          elementI.m_type == ETYPE_COMPOUNDRING)
  	      {
	        // Without usable topology, containment is tested for every ordered pair of rings. The
	        // envelope test comes first, then vertices of J are tested against ring I.
	        Envelope	envelopeI = elementI.m_envelope;
	        CurveString ringI = createCurveString(elementI, gFactory);
  
  	        /* check all rings */
	        for (int j = 0; j < elements.size(); j++)
	        {
	          if (i != j)
	          {
  	            GeomElement elementJ;
	  	    elementJ = (GeomElement)elements.elementAt(j);
	  	    if (elementJ.m_type == ETYPE_RING||
	  	        elementJ.m_type == ETYPE_COMPOUNDRING)
  	            {
	              Envelope envelopeJ = elementJ.m_envelope;
  
	  	      /* Does I contain J */
	  	      if (envelopeI.contains(envelopeJ))
	  	      {
		        /* Check the points */
			int nPoints = elementJ.m_coordArray.length / elementJ.m_nDim;
	        	int idx = 0;
		        CoordPointImpl p = new CoordPointImpl();
			int prResult = 0;
			do
			{
	 		  p.m_x = elementJ.m_coordArray[elementJ.m_nDim*idx + 0];
	 		  p.m_y = elementJ.m_coordArray[elementJ.m_nDim*idx + 1];
			  idx++;
			  
			  // A result of -1 moves on to the next vertex. J counts as inside when some vertex
			  // gives 1, or when the loop has read every vertex of J.
			  prResult = OraCG.pointRing(p, ringI);
			} while (prResult == -1 && idx < nPoints);

			/* Inside, or no point decided otherwise */
	  		if (prResult == 1 || idx >= nPoints)
	                {
		          // The first containing ring is recorded, and a second resets the entry to -1.
		          // With A containing B containing C, B nests under A, while C, found inside both
		          // A and B, ends up top-level.
		          if (containingRingIndex[j] < 0)
		          {
			    // Its contained by I
	      	            containingRingIndex[j] = i;
			  }
	  		  else
	    		    containingRingIndex[j] = -1;
	  	        }
  	              }
	            }
  	          }
	        }
	      }
	    }
	  }
	  
	  /* attach contained rings to their containing rings */
	  for (int i = 0; i < elements.size(); i++)
	  {
	    // Rings are attached while containingRingIndex still matches positions in the unchanged
	    // vector. The removal loop afterwards runs from the end, so each removal leaves lower
	    // indices valid.
	    if (containingRingIndex[i] >= 0)
	    {
	      GeomElement containingRing;
	      containingRing = (GeomElement)elements.elementAt(containingRingIndex[i]);
	      containingRing.m_auxParts.addElement(elements.elementAt(i));
	    }
	  }
	
	  /* Eliminate the contained elements */
	  for (int i = elements.size() - 1; i >= 0; i--)
	    if (containingRingIndex[i] >= 0)
	      elements.removeElementAt(i);
	}

	/**
	 * Reverses organizeRingElements for writing: each element is followed by its aux parts, so a
	 * polygon with two holes becomes exterior, hole, hole.
	 */
	private static GeomElement[] flattenRingElements(GeomElement[] geomElements)
	{
	  int numElements = 0;
	  for (int i = 0; i < geomElements.length; i++)
	      numElements += 1 + geomElements[i].m_auxParts.size();
	  GeomElement[] elements = new GeomElement[numElements];
	  int index = 0;
	  for (int i = 0; i < geomElements.length; i++)
	  {
	    GeomElement geomElement = geomElements[i];
	    elements[index++] = geomElement;
	    Vector auxParts;
	    auxParts = geomElement.m_auxParts;
	    if (auxParts != null)
	    {
	      for (int j = 0; j < auxParts.size(); j++)
	      {
	        elements[index++] = (GeomElement)auxParts.elementAt(j);
	      }
	    }
	  }
	  return elements;
	}

     // Throws any throwable without declaring it
     @SuppressWarnings("unchecked")
     private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
          // T is inferred at the call site, so the compiler asks for no throws clause, and the
          // erased cast lets the original Throwable propagate unchanged. The RuntimeException
          // return type lets callers write throw rethrow(t), which satisfies the compiler's
          // definite-exit checks.
          throw (T)thrown;
     }
     
	/**
	 * This class represents an element in an Oracle SDO_ELEM_INFO structure.
	 */
	protected static class GeomElement 
	{
		/**
		 * New elements default to 2D with no coordinates, an empty m_auxParts and an empty
		 * envelope. processOrdinates and toGeomElements set the real dimension.
		 */
		public GeomElement(int type, int itpr) 
		{ 
			// Two-argument elements get no topology, which is how plain curves and points are
			// created.
			this(type, itpr, ETOPO_NA); 
		}
		public GeomElement(int type, int itpr, int topo) 
		{ 
			m_type = type; 
			m_itpr = itpr; 
			m_topo = topo;
			m_nDim = 2;
			// An empty coordinate array, not null, is the default, so length-based checks work
			// before ordinates are loaded.
			m_coordArray = new double[0];
			m_itprArray = null;
			// Aux parts are always allocated, so organizeRingElements and flattenRingElements can
			// use them without null checks.
			m_auxParts = new Vector();
			m_envelope = new EnvelopeImpl();
		}
		public GeomElement(double x, double y) 
		{ 
			this(x, y, Double.NaN); 
		}
		public GeomElement(double x, double y, double z) 
		{
			m_type = ETYPE_POINT;
			m_itpr = EITPR_UNKNOWN;
			m_topo = ETOPO_NA;
			// A NaN z marks a 2D point.
			m_nDim = (Double.isNaN(z)) ? 2 : 3;
			m_coordArray = new double[m_nDim];
			m_coordArray[0] = x;
			m_coordArray[1] = y;
			if (m_nDim > 2)
				m_coordArray[2] = z;
			m_itprArray = null;
			m_auxParts = new Vector();
			// The envelope starts as the degenerate box at the point itself.
			m_envelope = new EnvelopeImpl(x, y, x, y);
		}

		/**
		 * Computes the MBR of receiver from its element
		 * interpretation (m_itpr).
		 */
 	   public Envelope computeEnvelope() 
			throws InvalidMetaDataException, InvalidGeometryException
		{
            // The try block routes checked exceptions from the factory through rethrow, so they
            // reach the caller unchanged.
            try
            {
              	double[]	segCoords = new double[6];

			  /* check for a rectangle (compound and point elements hold counts in m_itpr) */
			  if (m_type == ETYPE_RING && m_itpr == EITPR_RECTANGLE)
			  {
				  if ((m_coordArray.length / 2) < 2)
					  throw new InvalidGeometryException(ErrorMsg.get("GEOM-020")+"(1)");
				  // A rectangle's envelope is taken directly from its two stored corners.
				  m_envelope = new EnvelopeImpl(
					  m_coordArray[0], m_coordArray[1],
					  m_coordArray[m_nDim], m_coordArray[m_nDim + 1]);
			  }
              /* check for a circle */
              else if (m_type == ETYPE_RING && m_itpr == EITPR_CIRCLE)
			  {
			    // Elements built by processOrdinates have already had their rectangle and circle
			    // interpretations rewritten, so these two branches apply only to rings that
			    // still carry interpretation 3 or 4. The circle's bounding box is its centre plus
			    // or minus the radius.
			    if ((m_coordArray.length / m_nDim) < 3)
					throw new InvalidGeometryException(ErrorMsg.get("GEOM-020")+"(2)");

                /* Get the coordinates */
                segCoords[0] = m_coordArray[0];
                segCoords[1] = m_coordArray[1];
                segCoords[2] = m_coordArray[m_nDim];
                segCoords[3] = m_coordArray[m_nDim + 1];
                segCoords[4] = m_coordArray[2 * m_nDim];
                segCoords[5] = m_coordArray[2 * m_nDim + 1];
  
                /* Make the circular arc */
                CircularArc circle;
                // The arc comes from the element class's own static factory, not from the factory
                // passed through the conversion methods.
                circle = gFactory.createSegment(
                             CircularArc.class,
                             EITPR_ARC, segCoords);
                double cx = circle.getCenterX();
                double cy = circle.getCenterY();
                double radius = circle.getRadius();
  
                /* Transfer into envelope */
                m_envelope = new EnvelopeImpl(cx - radius, cy - radius, 
                                              cx + radius, cy + radius);
                }
			  /* do other cases */
			  else
			  {
				/* process each point */
				int		nPoints = m_coordArray.length / m_nDim;
				boolean		isCompound = false;

				// The envelope is rebuilt from scratch on each call.
				m_envelope = new EnvelopeImpl();
				
				/* get the flag */
				if (m_type == ETYPE_COMPOUNDCURVE || 
					m_type == ETYPE_COMPOUNDRING)
					isCompound = true;

			    // The loop stops before the last vertex, which is added after the loop. An arc
			    // consumes two steps, through its midpoint, because of the i++ below.
			    for (int i = 0; i < nPoints - 1; i++)
			    {
					/* Check for a curve */
					if (m_type != ETYPE_POINT &&
					    ((!isCompound && m_itpr == EITPR_ARC) ||
					    (isCompound && m_itprArray[i] == EITPR_ARC)))
					{
            	        try
						{
							// An arc starting at the second-to-last vertex has no end vertex, so
							// the loop stops and only the last vertex is added.
							if (i == nPoints - 2)
								break;

		                    /* Get the coordinates */
		                    segCoords[0] = m_coordArray[m_nDim * i];
		                    segCoords[1] = m_coordArray[m_nDim * i + 1];
		                    segCoords[2] = m_coordArray[m_nDim * (i + 1)];
		                    segCoords[3] = m_coordArray[m_nDim * (i + 1) + 1];
		                    segCoords[4] = m_coordArray[m_nDim * (i + 2)];
		                    segCoords[5] = m_coordArray[m_nDim * (i + 2) + 1];
					    
		                    /* Make the circular arc */
		            	    CircularArc arc;
			                arc = gFactory.createSegment(
						CircularArc.class,
                        EITPR_ARC, 
			            segCoords);
		  	                    
		                    /* Transfer into envelope */
							m_envelope.expand(arc.getEnvelope());
						}
						catch (InvalidGeometryException ige)
						{
						  /* Treat as a line */
	    		          m_envelope.expand(m_coordArray[m_nDim * i], 
	                             m_coordArray[m_nDim * i + 1]);
	    		          m_envelope.expand(m_coordArray[m_nDim * (i + 2)], 
	                             m_coordArray[m_nDim * (i + 2) + 1]);
					    }
						/* Compensate */
						i++;
	                }
					else if (m_type == ETYPE_POINT ||
					(!isCompound && m_itpr == EITPR_LINEAR) ||
					(isCompound && m_itprArray[i] == EITPR_LINEAR))
					{
						/* Expand the envelope */
		    	        m_envelope.expand(m_coordArray[m_nDim * i], 
	                	      m_coordArray[m_nDim * i + 1]);
					}
					else
					{
						// Any other interpretation at a vertex reached here throws, for example
						// UNKNOWN where a compound's array does not line up with its segments.
						throw new InvalidGeometryException(ErrorMsg.get("GEOM-020")+"(3)");
					}
				}
	    	    // The final vertex is added separately, because every segment step above adds only
	    	    // its start vertex or its arc.
	    	    m_envelope.expand(m_coordArray[m_nDim * (nPoints - 1)], 
	          	      m_coordArray[m_nDim * (nPoints - 1) + 1]);
		      }
		    
	        return m_envelope;
			}
			catch (Throwable t) {
				// Rethrow checked exceptions unchanged
				throw rethrow(t);
			}
	  	}

		/**
		 * Holds the etype's last digit after the topology digit is removed.
		 */
		int     m_type;         // ELEM_TYPE
		/**
		 * For simple curves and rings this is the interpretation. For point elements it is the
		 * point count, and for compound elements the sub-element count.
		 */
		int     m_itpr;         // ELEM_INTERPRETATION
		/**
		 * Holds the etype's thousands digit: 1 for exterior and 2 for interior rings when topology
		 * is in use.
		 */
		int     m_topo;         // Topology
		/**
		 * Gives the stride between vertices in m_coordArray.
		 */
		int		m_nDim;
		/**
		 * Holds the vertices as one flat array, nDim ordinates per vertex.
		 */
		double[]	m_coordArray;
		/**
		 * Holds one interpretation per vertex, set only for compound elements.
		 */
		int[]	m_itprArray;
		/**
		 * Holds the interior rings nested under this ring, for reading by organizeRingElements and
		 * for writing by toGeomElements.
		 */
		Vector  m_auxParts;   // Inner rings
		/**
		 * Holds the bounding box filled by computeEnvelope, which the ring-containment test
		 * compares.
		 */
		Envelope m_envelope;
		// Factory
		private static final GeometryFactory gFactory = OraSpatialManager.getGeometryFactory();
    }
}
