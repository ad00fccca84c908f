/*
 * Packs a kind byte, a 16-bit number and two coordinates into a 15-byte checksummed record,
 * encrypts it with DesUtils and writes the hex as a UUID-style string; decoding reverses the steps
 * and returns "" when the checksum, marker byte or coordinate range fails. Both directions must
 * share the layout and key literal.
 */
package com.kh.headgps.android.export;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

public final class GpsCodec {

	public static String encodeGpsToUuid(byte kind, short number, float firstCoord, float secondCoord) {
	    StringBuffer uuidBuffer = new StringBuffer();
	
	    // Big-endian layout: 0 marker, 1 random, 2 kind, 3-4 number, 5-8 and 9-12 coordinates
	    // times 1e6 truncated to int (0.5 gives 500000), 13-14 checksum of bytes 0-12.
	    ByteBuffer buffer = ByteBuffer.allocate(15);
	    buffer.order(ByteOrder.BIG_ENDIAN);
	    buffer.put(new byte[]{-21}, 0, 1);
	    Random random = new Random();
	    byte[] randomByte = new byte[1];
	    random.nextBytes(randomByte);
	    buffer.put(randomByte, 0, 1);
	    buffer.put(new byte[]{kind}, 0, 1);
	    buffer.putShort(3, number);
	    buffer.putInt(5, (int)(firstCoord * 1000000.0F));
	    buffer.putInt(9, (int)(secondCoord * 1000000.0F));
	    Crc16 crc = new Crc16();
	    crc.update(buffer.array(), 0, 13);
	    buffer.putShort(13, (short)(int)crc.getValue());
	    byte[] data = buffer.array();
	    try
	    {
	      // The 16 encrypted bytes give 32 hex digits, split 8-4-4-4-12; if encryption throws, ""
	      // is returned.
	      String hex = DesUtils.bytesToHex(DesUtils.desEncryptBytes(data, "CHANGEME"));
	      uuidBuffer.append(hex.substring(0, 8));
	      uuidBuffer.append("-");
	      uuidBuffer.append(hex.substring(8, 12));
	      uuidBuffer.append("-");
	      uuidBuffer.append(hex.substring(12, 16));
	      uuidBuffer.append("-");
	      uuidBuffer.append(hex.substring(16, 20));
	      uuidBuffer.append("-");
	      uuidBuffer.append(hex.substring(20, 32));
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    System.out.println(uuidBuffer.toString());
	    return uuidBuffer.toString();
	}

	public static String decodeGpsFromUuid(String uuid) {
		float f1 = 0.0f;
		float f2 = 0.0f;
		int i = 0;
		int j = 0;
		int k = 0;
		String hex = uuid.replaceAll("\\-", "");
	   	byte[] barr = null;
		try {
			if(hex == null)
				barr = null;
			else {
				int len = hex.length();
				if(len%2 == 1)
					barr = null;
				else {
				 	barr = new byte[len/2];
				 	for (int i1 = 0 ; i1 != len/2; ++i1)
				 	{
				 		barr[i1] = (byte)Integer.parseInt(hex.substring(2*i1, 2*i1+2),16);
				 	}
				}
			}
		     // Odd-length or non-hex input ends in an exception caught below, so the final return
		     // then reports zeros or whatever was already set.
		     barr =DesUtils.desDecryptBytes(barr, "CHANGEME");
		     ByteBuffer buffer = ByteBuffer.allocate(15);
		     buffer.order(ByteOrder.BIG_ENDIAN);
		     buffer.put(barr);
		     short s = buffer.getShort(13);// stored checksum
		     byte[] temp = new byte[13];
		     for (int z = 0 ; z < temp.length; z++){
		    	 temp[z] = buffer.get(z);
		     }

		     Crc16 crc = new Crc16();
		     crc.update(temp, 0, 13);
		     if (s != (short)crc.getValue())
		     {
		       return "";
			 }

		     int k1 = buffer.get(0) & 0xFF;
		     j = buffer.get(1) & 0xFF;
		     int i1 = buffer.get(2) & 0xFF;
		     // The marker written as byte -21 reads back as 235 once masked.
		     if (k1 != 235)
		    {
		       return "";
		     }

		     i = i1;
		     k1 = buffer.get(3) & 0xFF;
		     int j1 = buffer.get(4) & 0xFF;
		     // Rebuilt unsigned, so a stored -1 (FF FF) returns as 65535.
		     k = j1 + k1 * 256;

		     ByteBuffer b0 = ByteBuffer.allocate(4);
		     b0.put(buffer.get(5));
		     b0.put(buffer.get(6));
		     b0.put(buffer.get(7));
		     b0.put(buffer.get(8));
		     f1 = b0.getInt(0) / 1000000.0F;

		     b0 = ByteBuffer.allocate(4);
		     b0.put(buffer.get(9));
		     b0.put(buffer.get(10));
		     b0.put(buffer.get(11));
		     b0.put(buffer.get(12));
		     f2 = b0.getInt(0) / 1000000.0F;
		     // Only coordinates within ±1 pass, i.e. raw values within ±1,000,000.
		     if ((f1 > 1) || (f2 > 1) || (f1 < -1) || (f2 < -1)){
		       return "";
		     }
	   	} catch (Exception e) {
	   		e.printStackTrace();
	   	}

	   // Order: first coordinate, second coordinate, random byte, kind, number.
	   return f1+","+f2+","+j+","+i+","+k;
	}

}
