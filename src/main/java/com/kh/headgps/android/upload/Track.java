/*
 * Holds one GPS track's summary as strings plus its raw data stream, and lets Android pass it
 * between components as a Parcelable. writeToParcel writes sixteen strings in a fixed order and
 * then the stream's bytes, and TrackCreator reads them back in that same order into a new Track.
 * The bytes travel through the static recordData field, which the write side sets and the create
 * side overwrites, so every Track shares it. The fields from trackId down to editTime are never
 * parceled, so they come back null after a round trip.
 */
package com.kh.headgps.android.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.kh.headgps.android.export.ChgExporter2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class Track implements Parcelable {
	/**
	 * The sixteen package-private strings from name to note are the parceled part; TrackCreator
	 * assigns them directly instead of going through the setters.
	 */
	String name;  
    String endTime ;  
    String startTime ;  
    String distance ;  
    String duration;  
    String startPoint ;  
    String endPoint ;  
    String pointCount;  
    String maxSpeed ;  
    String avgSpeed ;  
    String remark ;  
    String elevation ;  
    String weather;  
    String location;  
    String device;  
    /**
     * Raw track data. writeToParcel reads it to the end and, when that read returns bytes,
     * replaces it with an in-memory stream over the same bytes so it can be read again.
     */
    InputStream dataStream;  
    String note; 
    private String trackId;  
    // The fields of a shared track on the server (ResponseParser) and of an upload (TrackResultHandler).
    private String userId;
    private String trackType;
    private String region;
    private String description;
    private String address;
    private String startLongitude;
    private String startLatitude;
    private String startAltitude;
    private String endLongitude;
    private String endLatitude;
    private String endAltitude;
    private String editTime;

    public Track() {  
            super();  
    }  
      
    public final void setNote(String newNote) 
    { 
      note = newNote; 
    }
    
    /**
     * The stream is stored as given, but after a parcel write this field points to a new in-memory
     * stream rather than the one passed here.
     */
    public final void setDataStream(InputStream data) 
    { 
      dataStream = data; 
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
      
    public final void setName(String newName) 
    { 
        name = newName; 
    }

    public final String getName()
    { 
      return name; 
    }

    public final void setUserId(String newUserId)
    { 
      userId = newUserId; 
    }

    public final void setTrackType(String newTrackType)
    { 
      trackType = newTrackType; 
    }

    public final void setRegion(String newRegion)
    { 
      region = newRegion; 
    }

    public final String getDescription()
    { 
      return description; 
    }

    public final void setDescription(String newDescription)
    { 
      description = newDescription; 
    }

    public final void setAddress(String newAddress)
    { 
      address = newAddress; 
    }

    public final String getTrackType()
    { 
      return trackType; 
    }

    public final String getAddress()
    { 
      return address; 
    }

    public final String getStartLongitude()
    { 
      return startLongitude; 
    }

    public final String getStartLatitude()
    { 
      return startLatitude; 
    }

    public final String getStartAltitude()
    { 
      return startAltitude; 
    }

    public final String getEndLongitude()
    { 
      return endLongitude; 
    }

    public final String getEndLatitude()
    { 
      return endLatitude; 
    }

    public final String getEndAltitude()
    { 
      return endAltitude; 
    }

    public final void setStartLongitude(String newStartLongitude)
    { 
      startLongitude = newStartLongitude; 
    }

    public final void setStartLatitude(String newStartLatitude)
    { 
      startLatitude = newStartLatitude; 
    }

    public final void setStartAltitude(String newStartAltitude)
    { 
      startAltitude = newStartAltitude; 
    }

    public final void setEndLongitude(String newEndLongitude)
    { 
      endLongitude = newEndLongitude; 
    }

    public final void setEndLatitude(String newEndLatitude)
    { 
      endLatitude = newEndLatitude; 
    }

    public final void setEndAltitude(String newEndAltitude)
    { 
      endAltitude = newEndAltitude; 
    }

    public final String getEditTime()
    { 
      return editTime; 
    }

    public final void setEditTime(String newEditTime)
    { 
      editTime = newEditTime; 
    }
    
    public final String getStartTime()
    { 
      return startTime; 
      }

    public final void setStartTime(String newStartTime)
    { 
      startTime = newStartTime; 
    }

    
    public final void setDistance(String newDistance)
    { 
      distance = newDistance; 
    }

    
    public final String getDistance()
    { 
      return distance; 
    }
    
    public final String getDuration()
    { 
      return duration; 
    }
    
    public final void setDuration(String newDuration)
    { 
      duration = newDuration; 
    }
    
    public final String getStartPoint()
    { 
      return startPoint; 
      }

    public final void setStartPoint(String newStartPoint)
    { 
      startPoint = newStartPoint; 
      }

    public final String getEndPoint()
    { 
      return endPoint; 
      }

    public final void setEndPoint(String newEndPoint ){ 
      endPoint = newEndPoint; 
      }

    public final String getPointCount()
    { 
      return pointCount; 
      }

    public final void setPointCount(String newPointCount)
    { 
      pointCount = newPointCount; 
      }

    public final String getMaxSpeed()
    { 
      return maxSpeed; 
      }

    public final void setMaxSpeed(String newMaxSpeed )
    { 
      maxSpeed = newMaxSpeed; 
      }

    public final String getAvgSpeed()
    { 
      return avgSpeed; 
      }

    public final void setAvgSpeed(String newAvgSpeed)
    { 
      avgSpeed = newAvgSpeed; 
      }

    public final String getRemark()
    { 
      return remark; 
      }

    public final void setRemark(String newRemark)
    { 
      remark = newRemark;  
      }

    public final String getElevation()
    { 
      return elevation; 
      }

    public final void setElevation(String newElevation)
    { 
      elevation = newElevation; 
      }

    public final String getWeather()
    { 
      return weather; 
      }

    public final void setWeather(String newWeather)
    { 
      weather = newWeather; 
      }

    public final String getLocation()
    { 
      return location; 
      }

    public final void setLocation(String newLocation)
    { 
      location = newLocation; 
      }

    public final String getDevice()
    { 
      return device; 
    }

    public final void setDevice(String newDevice)
    { 
      device = newDevice; 
    }

       
      public final String getEndTime()
      { 
        return endTime; 
        }

      public final void setEndTime(String newEndTime)
      { 
        endTime = newEndTime;
        }
    
    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() { 
        return 0; 
    } 

    /**
     * Writes the fields in the exact order TrackCreator reads them. Adding, removing or reordering
     * a write without the same change there shifts every later value. For example, a track named A
     * with note N writes A, then the fourteen other strings, then N, then the byte array.
     */
    public void writeToParcel(Parcel dest, int flags) { 
        dest.writeString(name); 
        dest.writeString(endTime); 
        dest.writeString(startTime); 
        dest.writeString(distance); 
        dest.writeString(duration); 
        dest.writeString(startPoint); 
        dest.writeString(endPoint); 
        dest.writeString(pointCount); 
        dest.writeString(maxSpeed); 
        dest.writeString(avgSpeed); 
        dest.writeString(remark); 
        dest.writeString(elevation); 
        dest.writeString(weather); 
        dest.writeString(location); 
        dest.writeString(device); 
        dest.writeString(note); 
        // The whole stream is read into recordData. If bytes come back, dataStream is swapped for
        // a fresh stream over them so the Track stays readable and can be parceled again.
        try { 
        	recordData = ChgExporter2.readAllBytes(dataStream); 
        	if (recordData != null) {
        		dataStream = new ByteArrayInputStream(recordData);
        	}
        } 
        catch (Exception exception) { 
            // Any exception from the read leaves dataStream as it was and writes a null array in
            // place of the bytes.
            recordData = (byte[]) null; 
        } 
        dest.writeByteArray(recordData); 
    } 

    /**
     * Android looks up this static CREATOR field to rebuild Tracks from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new TrackCreator(); 
    /**
     * Because this buffer is static, one buffer is shared by all Tracks, and each writeToParcel
     * and createFromParcel overwrites it with the latest bytes.
     */
    static byte recordData[]; 
}
