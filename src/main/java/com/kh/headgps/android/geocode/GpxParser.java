/*
 * Collects the contents of a GPX file while a SAX parser walks it, then writes them as one .chg
 * file under HeadGps/Cache on external storage. startElement, characters and endElement share
 * several pieces of state: flags for being inside metadata, a wpt or a trk, a text buffer, and
 * maps and lists that build up metadata, waypoints, the track header and track points. export must
 * run after parsing finishes. It turns that state into document, placemark and track maps for
 * ChgExporter and records the file it targeted, which getOutputPath then reports.
 */
package com.kh.headgps.android.geocode;

import android.os.Environment;

import com.kh.headgps.android.export.ChgExporter;
import com.kh.headgps.android.export.GpsCodec;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 *  解析 GPX 格式的底层代码，根据解析的内容，包装数据格式，回调导出器，然后保存文件。
 *
 */
public final class GpxParser extends DefaultHandler
{
    /**
     * Set when a trk element closes, or by export when more than one waypoint was read; export
     * checks it to choose track output over a single placemark document.
     */
    private boolean trackEnded = false;
    /**
     * Context flags set by startElement and cleared by endElement; they route name, desc, time and
     * ele text and lat/lon attributes to the right map. They are independent, so text can reach
     * more than one map if contexts overlap.
     */
    private boolean inMetadata = false;
    private boolean inWaypoint = false;
    private boolean inTrack = false;
    /**
     * Incremented once per closed wpt, in the same step that adds the waypoint to waypoints.
     */
    private int waypointCount = 0;
    /**
     * Holds metaName, metaDesc and metaTime; replaced by an empty map at each metadata start, so
     * only the last metadata element survives.
     */
    private Map metadata = null;
    private Map waypoint = null;
    /**
     * Track header with name, desc and number read inside trk; reset at each trk start, so only
     * the last track's header is exported.
     */
    private Map track = null;
    private List waypoints = null;
    /**
     * Track points in document order, each a map of lat, lon, ele and time strings; added to
     * across every trk and never cleared.
     */
    private List trackPoints = null;
    private Map trackPoint = null;
    /**
     * Null until export runs; afterwards the .chg file that export targeted.
     */
    private File outputFile = null;

    /**
     * Character data since the last start or end tag; both tag handlers clear it, so at an end tag
     * it holds only the closing element's own text.
     */
    private StringBuilder text = new StringBuilder();

    /**
     * Starts every container empty rather than null, so export on a GPX with no metadata, wpt or
     * trk still runs and its map lookups yield null values.
     */
    public GpxParser()
    {
        metadata = new HashMap ();
        waypoint = new HashMap ();
        track = new HashMap ();
        waypoints = new ArrayList ();
        trackPoints = new ArrayList ();
        trackPoint = new HashMap ();
    }

    /**
     * Builds one .chg file from the fields filled during parsing. Each call makes a new
     * timestamped file and replaces outputFile, so calling it twice writes two files.
     */
    public final void export()
    {
        // 如果内含多个wpt块，则导出为轨迹
        if ( waypointCount > 1 )
        {
            trackEnded = true;
        }

        // There are three outcomes. Exactly one waypoint with no track is written as a single
        // placemark document. Otherwise the waypoints, if any, are written as a track whose
        // placemarks are the waypoints and whose locations come from trackPoints.
        if (waypoints != null && waypoints.size() > 0)
        {
            // One wpt and no trk gives a placemark document; one wpt plus a closed trk, or two or
            // more wpt, takes the track branch.
            if (waypoints.size() == 1 && !trackEnded)
            {
                SimpleDateFormat _DateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                // The stamp uses UTC so the name does not depend on the device time zone; the name
                // is Gpx plus 17 digits from year down to milliseconds.
                _DateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                Date date = new Date(System.currentTimeMillis());
                String _DateStr = "Gpx" + _DateFormat.format(date);

                // Path is external storage/HeadGps/Cache/Gpx<stamp>.chg; createNewFile throws an
                // IOException if the Cache directory does not exist.
                outputFile = (new File(Environment.getExternalStorageDirectory() +
                        File.separator + "HeadGps" + File.separator + "Cache" +
                        File.separator + _DateStr + ".chg"));

                try
                {
                    if (!outputFile.exists())
                    {
                        outputFile.createNewFile();
                    }
                } catch (IOException e1)
                {
                    // A failure is only logged; the writer below is still called with the same
                    // File object.
                    e1.printStackTrace();
                }

                // Folder fields reuse the metadata name and description, and the placemark takes
                // the sole waypoint's name, description, coordinates and time.
                Map documentInfo = new HashMap();
                documentInfo.put("version", "1.0");
                documentInfo.put("documentName", this.metadata.get("metaName"));
                documentInfo.put("documentDesc", this.metadata.get("metaDesc"));
                documentInfo.put("folderName", this.metadata.get("metaName"));
                documentInfo.put("folderDesc", this.metadata.get("metaDesc"));
                documentInfo.put("placemarkName", ((Map) this.waypoints.get(0)).get("name"));
                documentInfo.put("placemarkDesc", ((Map) this.waypoints.get(0)).get("desc"));
                // Every guid in this class comes from the same fixed arguments.
                documentInfo.put("guid", GpsCodec.encodeGpsToUuid(Byte.valueOf("0").byteValue(),
                                Short.valueOf("1").shortValue(),
                                Float.valueOf(0.0F).floatValue(),
                                Float.valueOf(0.0F).floatValue()));
                // Style, type, accuracy, course and speed are fixed strings because the GPX fields
                // read here carry none of them.
                documentInfo.put("style", "0");
                documentInfo.put("type", "1");
                documentInfo.put("region", "");
                documentInfo.put("longitude", ((Map) this.waypoints.get(0)).get("lon"));
                documentInfo.put("latitude", ((Map) this.waypoints.get(0)).get("lat"));
                documentInfo.put("altitude", ((Map) this.waypoints.get(0)).get("ele"));
                documentInfo.put("horizontalAccuracy", "0");
                documentInfo.put("verticalAccuracy", "0");
                documentInfo.put("course", "0");
                documentInfo.put("speed", "0");
                // The raw GPX time text is passed through unconverted; it is null when the wpt had
                // no time element.
                documentInfo.put("timestamp", ((Map) this.waypoints.get(0)).get("time"));
                documentInfo.put("photo", null);
                ChgExporter.writeDocumentXml(documentInfo, outputFile);
            }
            else
            {
                Map documentInfo = new HashMap();
                List placemarks = new ArrayList();
                Map trackInfo = new HashMap();
                StringBuffer localstringBuffer = new StringBuffer();

                documentInfo.put("version", "1.0");
                documentInfo.put("documentName", this.metadata.get("metaName"));
                documentInfo.put("documentDesc", this.metadata.get("metaDesc"));
                // wpName and wpDesc repeat the metadata values, while trackName and trackDesc come
                // from the last trk header read.
                documentInfo.put("wpName", this.metadata.get("metaName"));
                documentInfo.put("wpDesc", this.metadata.get("metaDesc"));
                documentInfo.put("trackName", this.track.get("name"));
                documentInfo.put("trackDesc", this.track.get("desc"));

                // Each waypoint becomes a placemark map with the same per-point keys as the
                // single-waypoint document.
                for (int icount = 0; icount < this.waypoints.size(); icount++)
                {
                    Map waypointEntry = (Map) this.waypoints.get(icount);
                    Map location = new HashMap();
                    location.put("name", waypointEntry.get("name"));
                    location.put("desc", waypointEntry.get("desc"));
                    location.put("guid", GpsCodec.encodeGpsToUuid(Byte.valueOf("0").byteValue(),
                            Short.valueOf("1").shortValue(),
                            Float.valueOf(0.0F).floatValue(),
                            Float.valueOf(0.0F).floatValue()));
                    location.put("style", "0");
                    location.put("type", "1");
                    location.put("region", "");
                    location.put("longitude", waypointEntry.get("lon"));
                    location.put("latitude", waypointEntry.get("lat"));
                    location.put("altitude", waypointEntry.get("ele"));
                    location.put("horizontalAccuracy", "0");
                    location.put("verticalAccuracy", "0");
                    location.put("course", "0");
                    location.put("speed", "0");
                    location.put("timestamp", waypointEntry.get("time"));
                    location.put("photo", null);
                    placemarks.add(location);
                }
                // Start and end times, distance and record time are written as 0 and the endpoints
                // as the literal start and end, since nothing is computed from the points; the
                // line is opaque red at width 5.
                trackInfo.put("name", this.track.get("name"));
                trackInfo.put("desc", this.track.get("desc"));
                trackInfo.put("guid", GpsCodec.encodeGpsToUuid(Byte.valueOf("0").byteValue(),
                        Short.valueOf("1").shortValue(),
                        Float.valueOf(0.0F).floatValue(),
                        Float.valueOf(0.0F).floatValue()));
                trackInfo.put("type", "1");
                trackInfo.put("region", "");
                trackInfo.put("startPoint", "start");
                trackInfo.put("endPoint", "end");
                trackInfo.put("startTime", "0");
                trackInfo.put("endTime", "0");
                trackInfo.put("distance", "0");
                trackInfo.put("recordTime", "0");
                trackInfo.put("strokeColor", "#FFFF0000");
                trackInfo.put("lineWidth", "5");

                // Each point becomes one CRLF-terminated line lon,lat,ele,0,0,0,0,time; for
                // example lon 116.3, lat 39.9, ele 50 and time T give 116.3,39.9,50,0,0,0,0,T. A
                // missing key is appended as the text null, as StringBuffer does for a null
                // object.
                for (int j = 0; j < this.trackPoints.size(); j++)
                {
                    Map point = (Map) this.trackPoints.get(j);
                    localstringBuffer.append(point.get("lon"));
                    localstringBuffer.append(",");
                    localstringBuffer.append(point.get("lat"));
                    localstringBuffer.append(",");
                    localstringBuffer.append(point.get("ele"));
                    localstringBuffer.append(",");
                    localstringBuffer.append("0");
                    localstringBuffer.append(",");
                    localstringBuffer.append("0");
                    localstringBuffer.append(",");
                    localstringBuffer.append("0");
                    localstringBuffer.append(",");
                    localstringBuffer.append("0");
                    localstringBuffer.append(",");
                    localstringBuffer.append(point.get("time"));
                    localstringBuffer.append("\r\n");
                }
                trackInfo.put("locations", localstringBuffer.toString());


                SimpleDateFormat _DateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                _DateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                Date date = new Date(System.currentTimeMillis());
                String _DateStr = "Gpx" + _DateFormat.format(date);

                outputFile = (new File(Environment.getExternalStorageDirectory() +
                        File.separator + "HeadGps" + File.separator + "Cache" +
                        File.separator + _DateStr + ".chg"));

                try
                {
                    if (!outputFile.exists())
                    {
                        outputFile.createNewFile();
                    }
                } catch (IOException e1)
                {
                    e1.printStackTrace();
                }

                // All track points go into this one track, even when the GPX held several trk
                // elements.
                ChgExporter.writeTrackXml(documentInfo, placemarks, trackInfo, outputFile);
            }
        }
        else
        {
            // With no waypoints a track file is still written, with an empty placemark list and
            // whatever track points were collected; an empty GPX gives an empty locations string.
            Map documentInfo = new HashMap();
            List placemarks = new ArrayList();
            Map trackInfo = new HashMap();
            StringBuffer s = new StringBuffer();
            documentInfo.put("version", "1.0");
            documentInfo.put("documentName", this.metadata.get("metaName"));
            documentInfo.put("documentDesc", this.metadata.get("metaDesc"));
            documentInfo.put("wpName", this.metadata.get("metaName"));
            documentInfo.put("wpDesc", this.metadata.get("metaDesc"));
            documentInfo.put("trackName", this.track.get("name"));
            documentInfo.put("trackDesc", this.track.get("desc"));

            for (int icount = 0; icount < this.waypoints.size(); icount++)
            {
                Map waypointEntry = (Map) this.waypoints.get(icount);
                Map location = new HashMap();
                location.put("name", waypointEntry.get("name"));
                location.put("desc", waypointEntry.get("desc"));
                location.put("guid", GpsCodec.encodeGpsToUuid(Byte.valueOf("0").byteValue(),
                        Short.valueOf("1").shortValue(),
                        Float.valueOf(0.0F).floatValue(),
                        Float.valueOf(0.0F).floatValue()));
                location.put("style", "0");
                location.put("type", "1");
                location.put("region", "");
                location.put("longitude", waypointEntry.get("lon"));
                location.put("latitude", waypointEntry.get("lat"));
                location.put("altitude", waypointEntry.get("ele"));
                location.put("horizontalAccuracy", "0");
                location.put("verticalAccuracy", "0");
                location.put("course", "0");
                location.put("speed", "0");
                location.put("timestamp", waypointEntry.get("time"));
                location.put("photo", null);
                placemarks.add(location);
            }
            // Track fields match the other track branch so both outputs share one layout.
            trackInfo.put("name", this.track.get("name"));
            trackInfo.put("desc", this.track.get("desc"));
            trackInfo.put("guid", GpsCodec.encodeGpsToUuid(Byte.valueOf("0").byteValue(),
                    Short.valueOf("1").shortValue(),
                    Float.valueOf(0.0F).floatValue(),
                    Float.valueOf(0.0F).floatValue()));
            trackInfo.put("type", "1");
            trackInfo.put("region", "");
            trackInfo.put("startPoint", "start");
            trackInfo.put("endPoint", "end");
            trackInfo.put("startTime", "0");
            trackInfo.put("endTime", "0");
            trackInfo.put("distance", "0");
            trackInfo.put("recordTime", "0");
            trackInfo.put("strokeColor", "#FFFF0000");
            trackInfo.put("lineWidth", "5");

            for (int j = 0; j < this.trackPoints.size(); j++)
            {
                Map point = (Map) this.trackPoints.get(j);
                s.append(point.get("lon"));
                s.append(",");
                s.append(point.get("lat"));
                s.append(",");
                s.append(point.get("ele"));
                s.append(",");
                s.append("0");
                s.append(",");
                s.append("0");
                s.append(",");
                s.append("0");
                s.append(",");
                s.append("0");
                s.append(",");
                s.append(point.get("time"));
                s.append("\r\n");
            }
            trackInfo.put("locations", s.toString());

            SimpleDateFormat _DateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            _DateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            Date date = new Date(System.currentTimeMillis());
            String _DateStr = "Gpx" + _DateFormat.format(date);

            outputFile = (new File(Environment.getExternalStorageDirectory() +
                    File.separator + "HeadGps" + File.separator + "Cache" +
                    File.separator + _DateStr + ".chg"));

            try
            {
                if (!outputFile.exists())
                {
                    outputFile.createNewFile();
                }
            } catch (IOException e1)
            {
                e1.printStackTrace();
            }

            ChgExporter.writeTrackXml(documentInfo, placemarks, trackInfo, outputFile);
        }
    }

    /**
     * Returns the absolute path from the latest export, or null if export has not run yet.
     */
    public final String getOutputPath()
    {
        return outputFile != null ? outputFile.getAbsolutePath() : null;
    }

    /**
     * Appends rather than replaces because a SAX parser may split one text node across several
     * calls.
     */
    @Override
    public final void characters(char[] chars, int start, int length) throws SAXException
    {
        super.characters(chars, start, length);
        text.append(chars, start, length);
    }

    @Override
    public final void endDocument() throws SAXException
    {
        // Only the default behaviour; export is not triggered here, so callers must invoke it
        // after the parse returns.
        super.endDocument();
    }

    /**
     * Stores the buffered text under the key for the closed element in every context whose flag is
     * set, and commits finished wpt and trkpt maps to their lists.
     */
    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException
    {
        super.endElement(uri, localName, qName);
        if (localName.length() == 0) localName = qName;

        // Element names are matched on localName (qName when the parser is not namespace-aware),
        // ignoring case.
        if (localName.equalsIgnoreCase("trk"))
        {
            trackEnded = true;
            inTrack = false;
        }
        else if (localName.equalsIgnoreCase("wpt"))
        {
            // Added by reference; startElement gives the next wpt a fresh map, so this entry keeps
            // its values.
            waypoints.add(waypoint);
            waypointCount ++;
            inWaypoint = false;

        }
        else if (localName.equalsIgnoreCase("trkpt"))
        {
            // Only points inside a trk are kept; a trkpt outside one is dropped.
            if (inTrack)
            {
                trackPoints.add(trackPoint);
            }
        }
        else if (localName.equalsIgnoreCase("metadata"))
        {
            inMetadata = false;
        }
        else if (localName.equalsIgnoreCase("name"))
        {
            // Contexts are tested one by one, not as else-if, so the value goes to each active
            // map.
            if (inMetadata)
            {
                metadata.put("metaName", text.toString());
            }

            if (inWaypoint)
            {
                waypoint.put("name", text.toString());
            }

            if (inTrack)
            {
                track.put("name", text.toString());
            }
        }
        else if (localName.equalsIgnoreCase("desc"))
        {
            if (inMetadata)
            {
                metadata.put("metaDesc", text.toString());
            }

            if (inWaypoint)
            {
                waypoint.put("desc", text.toString());
            }

            if (inTrack)
            {
                track.put("desc", text.toString());
            }
        }
        else if (localName.equalsIgnoreCase("time"))
        {
            if (inMetadata)
            {
                metadata.put("metaTime", text.toString());
            }

            if (inWaypoint)
            {
                waypoint.put("time", text.toString());
            }

            // Inside a trk, time and ele belong to the current track point, while name and desc go
            // to the track header.
            if (inTrack)
            {
                trackPoint.put("time", text.toString());
            }
        }
        else if (localName.equalsIgnoreCase("ele"))
        {
            if (inWaypoint)
            {
                waypoint.put("ele", text.toString());
            }

            if (inTrack)
            {
                trackPoint.put("ele", text.toString());
            }
        }
        else if (localName.equalsIgnoreCase("number"))
        {
            // Stored only when the number element closes inside a trk.
            if (inTrack)
            {
                track.put("number", text.toString());
            }
        }

        // Cleared after every end tag so text from one element, including whitespace between tags,
        // never prefixes the next.
        text.setLength(0);
    }

    /**
     * Clears only the text buffer; the maps and lists are not reset, so a second parse with the
     * same instance adds to the first.
     */
    @Override
    public final void startDocument() throws SAXException
    {
        super.startDocument();
        text.setLength(0);
    }

    /**
     * Opens a context and gives it a fresh map, then copies lat and lon attributes into the map of
     * each active context.
     */
    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        if (localName.length() == 0) localName = qName;
        if (localName.equalsIgnoreCase("metadata"))
        {
            inMetadata = true;
            metadata = new HashMap ();
        }
        else if (localName.equalsIgnoreCase("wpt"))
        {
            inWaypoint = true;
            waypoint = new HashMap ();
        }
        else if (localName.equalsIgnoreCase("trk"))
        {
            inTrack = true;
            // The header map is replaced per trk, but trackPoints keeps growing across tracks.
            track = new HashMap ();

            if ( trackPoints == null )
            {
                trackPoints = new ArrayList();
            }
        }
        else if (localName.equalsIgnoreCase("trkpt"))
        {
            if (inTrack)
            {
                // A fresh map per point is required: trackPoints holds references, so reusing one
                // map would make every entry show the last point's values.
                trackPoint = new HashMap ();
            }
        }

        // Flags and maps were updated above, so a wpt or trkpt element's own lat and lon
        // attributes reach the map just created; for example a trkpt with lat 39.9 and lon 116.3
        // fills trackPoint with both strings.
        for (int i = 0; i < attributes.getLength(); i++)
        {
            String attrName = attributes.getLocalName(i);
            // Without namespace support getLocalName can be empty, so the qualified name is used.
            if (attrName == null || attrName.length() == 0) attrName = attributes.getQName(i);
            if (inWaypoint)
            {
                if (attrName.equalsIgnoreCase("lat"))
                {
                    waypoint.put("lat", attributes.getValue(i));
                }
                if (attrName.equalsIgnoreCase("lon"))
                {
                    waypoint.put("lon", attributes.getValue(i));
                }
            }

            // While inside a trk, the lat and lon attributes of any element go to the current
            // trackPoint.
            if (inTrack)
            {
                if (attrName.equalsIgnoreCase("lat"))
                {
                    trackPoint.put("lat", attributes.getValue(i));
                }
                if (attrName.equalsIgnoreCase("lon"))
                {
                    trackPoint.put("lon", attributes.getValue(i));
                }
            }
        }

        // Cleared so the text collected next is this element's own content.
        text.setLength(0);
    }
}
