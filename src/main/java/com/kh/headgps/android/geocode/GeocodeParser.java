/*
 * Turns a geocoding XML response, fed through a SAX parser, into a Route. startElement creates an
 * object for each opening result, address_component, geometry or location tag. endElement fills
 * that object from the text gathered by characters, attaches it to its parent and clears the
 * reference. The shared textBuffer is emptied at every start and end tag, so it only holds the
 * text of the innermost element being closed. buildResult copies what was collected into a new
 * Route, so it is called after parsing has finished.
 */
package com.kh.headgps.android.geocode;

import com.kh.headgps.android.data.GeocodeGeometry;
import com.kh.headgps.android.data.GeocodeResultItem;
import com.kh.headgps.android.data.Link;
import com.kh.headgps.android.data.Media;
import com.kh.headgps.android.data.Route;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class GeocodeParser extends DefaultHandler {
	/**
	 * Open geometry and location; each is non-null only between its start and end tag, and a
	 * location is attached to the geometry still open when the location closes.
	 */
	private GeocodeGeometry geometry = null;
	private Link location = null;
	/**
	 * Type strings of the open address_component; created fresh with each component and read when
	 * it closes.
	 */
	private List currentTypes = null;
	private GeocodeResultItem currentResult = null;
	private Media currentComponent = null;
	/**
	 * Text of the first formatted_address in the document only; later ones are ignored through
	 * firstAddress.
	 */
	private String formattedAddress = "";
	private String status = "";
	/**
	 * Character data since the last start or end tag; it is appended in characters and read only
	 * in endElement.
	 */
	private StringBuilder textBuffer = new StringBuilder();
	/**
	 * Finished geometries and results in document order; both are cleared when a GeocodeResponse
	 * element opens.
	 */
	private List geometries = new LinkedList();
	private List results = new LinkedList();
	private boolean firstAddress;
	
	public GeocodeParser() {
	    this.geometry = null;
	    this.location = null;
	    this.firstAddress = true;
	    this.currentResult = null;
	    this.currentComponent = null;
	    this.currentTypes = null;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final Route buildResult() {
	    // Status goes into the description and the first formatted address into the name, and each
	    // geometry and result is added as its clone() rather than the parser's own object. If
	    // anything throws, the exception is swallowed and the route is returned with whatever was
	    // set before it.
	    Route route = new Route();
	    try {
	      route.setDescription(this.status);
	      
	      route.setName(this.formattedAddress);
	      List geometries1 = new LinkedList();
	      for (Iterator localIterator1 = this.geometries.iterator(); localIterator1.hasNext(); ) { 
	    		  GeocodeGeometry geometry = (GeocodeGeometry)localIterator1.next();
	    		  geometries1.add((GeocodeGeometry) geometry.clone());
	      }
	      route.setWaypoints(geometries1);
	      List results1 = new LinkedList();
	      for (Iterator localIterator2 = this.results.iterator(); localIterator2.hasNext(); ) {
	    		  GeocodeResultItem result = (GeocodeResultItem)localIterator2.next();
	    		  results1.add((GeocodeResultItem) result.clone());
	      }
	      route.setPlacemarks(results1);
	    } catch (Exception localException) {
	    }
	    return route;
	}
	
	@Override
	public final void characters(char[] ch, int start, int length)
			throws SAXException {
	    super.characters(ch, start, length);
	    // Appended rather than assigned because a SAX parser may split one element's text across
	    // several calls.
	    this.textBuffer.append(ch, start, length);
	}
	
	@Override
	public final void endDocument() {
	}
	
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final void endElement(String uri, String localName, String name)
			throws SAXException {
	    super.endElement(uri, localName, name);
	    // When the parser is not namespace-aware localName is empty, so the qualified name is
	    // matched instead; all matching ignores case.
	    if (localName.length() == 0) localName = name;
	    if (localName.equalsIgnoreCase("GeocodeResponse")) {
	      // the root element carries nothing to collect
	    }
	    else if (localName.equalsIgnoreCase("status"))
	      this.status = this.textBuffer.toString();
	    else if (localName.equalsIgnoreCase("result")) {
	      if (this.currentResult != null) {
	        this.results.add(this.currentResult);
	        this.currentResult = null;
	      }
	    }
	    else if (localName.equalsIgnoreCase("type")) {
	      // A type that closes outside an open address_component is ignored.
	      if ((this.currentComponent != null) && (this.currentTypes != null))
	        this.currentTypes.add(this.textBuffer.toString());
	    }
	    else if (localName.equalsIgnoreCase("address_component")) {
	      if (this.currentComponent != null) {
	        if (this.currentResult != null) {
	          if (this.currentTypes != null) {
	        	// Copies the collected types into an array in order, e.g. types locality and
	        	// political become keywords[0] = locality and keywords[1] = political.
	        	String[] keywords = new String[this.currentTypes.size()];
	            int i = 0;
	            for (Iterator localIterator = this.currentTypes.iterator(); localIterator.hasNext(); ) {
	              String type = (String)localIterator.next();
	              keywords[i] = type;
	              i++;
	            }
	            this.currentComponent.setKeywords(keywords);
	          }
	          // A component that closes outside a result is discarded, but currentComponent is
	          // still reset below.
	          this.currentResult.addComponent(this.currentComponent);
	        }
	        this.currentComponent = null;
	      }
	    }
	    else if (localName.equalsIgnoreCase("long_name")) {
	      if (this.currentComponent != null)
	        this.currentComponent.setTitle(this.textBuffer.toString());
	    }
	    else if (localName.equalsIgnoreCase("short_name")) {
	      if (this.currentComponent != null)
	        this.currentComponent.setUrl(this.textBuffer.toString());
	    }
	    else if (localName.equalsIgnoreCase("geometry")) {
	      // The geometry goes into the document-wide list, not into the current result, so its
	      // only link to a result is its position in the list.
	      if (this.geometry != null) {
	        this.geometries.add(this.geometry);
	        this.geometry = null;
	      }
	    }
	    else if (localName.equalsIgnoreCase("location")) {
	      // Lat and lng were stored in the Link's name and url; the Link is attached only on
	      // close, so a location outside a geometry is dropped.
	      if (this.location != null) {
	        if (this.geometry != null)
	          this.geometry.setLocation(this.location);
	        this.location = null;
	      }
	    }
	    else if (localName.equalsIgnoreCase("lat")) {
	      if (this.location != null)
	        this.location.setName(this.textBuffer.toString());
	    }
	    else if (localName.equalsIgnoreCase("lng")) {
	      if (this.location != null)
	        this.location.setUrl(this.textBuffer.toString());
	    }
	    else if (localName.equalsIgnoreCase("location_type")) {
	      if (this.geometry != null)
	        this.geometry.setLocationType(this.textBuffer.toString());
	    }
	    else if (localName.equalsIgnoreCase("formatted_address")) {
	      // The flag is cleared even when it is already false, so no later result can overwrite
	      // the first address.
	      if (this.firstAddress)
	        this.formattedAddress = this.textBuffer.toString();
	      this.firstAddress = false;
	    }	    

	    // Clearing here keeps an outer element's text from including its children's, e.g. after
	    // </lat> the buffer is empty again before </location>.
	    this.textBuffer.setLength(0);
	}
	
	@Override
	public final void startDocument() throws SAXException {
	    super.startDocument();
	    // Resets all per-parse state so one parser can be reused; results are not cleared here but
	    // when GeocodeResponse opens.
	    this.status = "";
	    this.formattedAddress = "";
	    this.geometries.clear();
	    this.textBuffer.setLength(0);
	    this.geometry = null;
	    this.location = null;
	    this.firstAddress = true;
	    this.currentResult = null;
	    this.currentComponent = null;
	    this.currentTypes = null;
	}
	
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
	    super.startElement(uri, localName, name, atts);
	    if (localName.length() == 0) localName = name;
	    if (localName.equalsIgnoreCase("GeocodeResponse"))
	    {
	      this.results.clear();
	      this.geometries.clear();
	    }
	    else if (localName.equalsIgnoreCase("status"))
	    {
	      this.status = "";
	    }
	    else if (localName.equalsIgnoreCase("result")) {
	      this.currentResult = new GeocodeResultItem();
	    }
	    else if (localName.equalsIgnoreCase("address_component")) {
	      this.currentComponent = new Media();
	      this.currentTypes = new LinkedList();
	    }
	    else if (localName.equalsIgnoreCase("formatted_address")) {
	      // Empties the kept address only while no formatted_address has closed yet.
	      if (this.firstAddress)
	        this.formattedAddress = "";
	    }
	    else if (localName.equalsIgnoreCase("geometry")) {
	      this.geometry = new GeocodeGeometry();
	    }
	    else if (localName.equalsIgnoreCase("location")) {
	      this.location = new Link();
	    }

	    // Drops text seen between tags, such as whitespace before a child, so the buffer holds
	    // only this element's own text when it ends.
	    this.textBuffer.setLength(0);
	}
}
