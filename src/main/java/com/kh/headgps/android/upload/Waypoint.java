/*
 * Holds one waypoint's name, position, address and photo path as strings plus a raw data stream,
 * and parcels them for passing between Android components. Unlike Track, the byte array is written
 * between photoPath and note, and WaypointCreator reads in that same order. Every string starts as
 * an empty string rather than null. trackId, waypointName and userId are never parceled, so they
 * come back empty after a round trip. The bytes pass through the static recordData field, which
 * all Waypoints share.
 */
package com.kh.headgps.android.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.kh.headgps.android.export.ChgExporter2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class Waypoint implements Parcelable {
	
	String name = ""; 
    String endTime = ""; 
    String latitude = ""; 
    String longitude = ""; 
    String altitude = ""; 
    String address = ""; 
    String region = "";  
    String type = ""; 
    String photoPath = ""; 
    /**
     * writeToParcel reads this stream to its end and, when the read succeeds, replaces it with an
     * in-memory stream over the same bytes.
     */
    InputStream dataStream = null; 
    String note = ""; 
    private String trackId = "";
    private String waypointName = "";
    private String userId = "";
    
    public Waypoint()
    {
    }
    
    public final void setNote(String newNote) 
    { 
      note = newNote; 
    }
    
    public final void setDataStream(InputStream is) 
    { 
      dataStream = is; 
    } 
    
    public final String getNote() 
    { 
      return note; 
    }
    
    public final InputStream getDataStream() 
    { 
      return dataStream; 
    }
    
    public final void setTrackId(String newTrackId)
    { 
      trackId = newTrackId; 
    }
    
    public final String getTrackId() 
    { 
      return trackId; 
    }

    public final void setUserId(String newUserId)
    { 
      userId = newUserId; 
    }

    public final void setName(String newName)  
      { 
        name = newName; 
      }

    public final String getName() 
    { 
      return name; 
    }
    
    public final String getLatitude() 
    { 
      return latitude; 
    }
    
    public final void setLatitude(String newLatitude)
    { 
      latitude = newLatitude; 
    }

    public final void setLongitude(String newLongitude)
    { 
      longitude = newLongitude; 
    }
    
    public final String getLongitude() 
    { 
      return longitude; 
      }
    
    public final void setAltitude(String newAltitude)
    { 
      altitude = newAltitude; 
      }

    public final String getAltitude() 
    { 
      return altitude; 
      }

    public final String getAddress() 
    { 
      return address; 
      }

    public final void setAddress(String newAddress) 
    { 
      address = newAddress; 
      }

    public final String getRegion() 
    { 
      return region; 
      }

    public final void setRegion(String newRegion) 
    { 
      region = newRegion; 
      }

    public final String getType() 
    { 
      return type; 
      }

    public final void setType(String newType) 
    { 
      type = newType; 
      }

    public final String getPhotoPath() 
    { 
      return photoPath; 
      }

    public final void setPhotoPath(String newPhotoPath )
    { 
      photoPath = newPhotoPath; 
      }

    public final String getWaypointName() 
    { 
      return waypointName; 
      }

    /**
     * The parameter shadows the name field, so only waypointName changes here and name keeps its
     * value.
     */
    public final void setWaypointName(String name) 
    { 
      waypointName = name; 
      }
    
      public final String getEndTime() 
      { 
        return endTime; 
        }

      public final void setEndTime(String newEndTime) 
      { 
        endTime = newEndTime; 
        }
      
    
    public int describeContents() { 
        return 0; 
    } 

    /**
     * The order here must match WaypointCreator: nine strings, then the byte array, then note.
     */
    public void writeToParcel(Parcel dest, int flags) { 
        dest.writeString(name); 
        dest.writeString(endTime); 
        dest.writeString(latitude); 
        dest.writeString(longitude); 
        dest.writeString(altitude); 
        dest.writeString(address); 
        dest.writeString(region); 
        dest.writeString(type); 
        dest.writeString(photoPath); 
          // If readAllBytes returns null, building the ByteArrayInputStream throws a
          // NullPointerException. The catch then writes a null array, and dataStream stays as it
          // was.
          try { 
        	  recordData = ChgExporter2.readAllBytes(dataStream); 
        	  dataStream = new ByteArrayInputStream(recordData); 
          } 
          catch (Exception exception) { 
            recordData = (byte[]) null; 
          } 
          dest.writeByteArray(recordData); 
        // note is written after the bytes, so the creator has to read the array before it.
        dest.writeString(note); 
    } 

    public static final Parcelable.Creator CREATOR = new WaypointCreator();
    /**
     * Because this buffer is static, one buffer serves every Waypoint, and the latest write or
     * read replaces it.
     */
    static byte recordData[];
        
}
