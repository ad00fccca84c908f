/*
 * Encrypts either returning lower-case hex or raw bytes, and decrypts from hex or raw bytes;
 * bytesToHex gives upper-case hex for the raw-byte path, which GpsCodec uses. Encryption throws on
 * failure, decryption logs and returns null, and a null key makes every call return null.
 */
package com.kh.headgps.android.export;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * DES/ECB/PKCS5Padding with the keys as written; a key longer than eight bytes gives its DES key as
 * DESKeySpec does, from its first eight.
 */
public final class DesUtils {

   public static String desEncryptToHex(String value, String key)
     throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
   {
	   String str=null;
     if (key == null)  return str;
			 // A key under eight bytes makes DESKeySpec throw InvalidKeyException. Key and value
			 // bytes use the platform charset here but the decrypt methods take the key as ASCII;
			 // the two agree for ASCII-only keys.
			 byte[] keyBytes = key.getBytes();
			 SecretKeySpec keySpec = new SecretKeySpec(new DESKeySpec(keyBytes).getKey(), "DES");
			 Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			 // 1 is Cipher.ENCRYPT_MODE; PKCS5 pads to the next 8-byte block, so 15 bytes give 16,
			 // i.e. 32 hex digits.
			 cipher.init(1, keySpec);
			 return Hex.encodeHexString(cipher.doFinal(value.getBytes()));
   }

   public static String bytesToHex(byte[] data)
   {
     String str1 = "";
     for  (int i=0;i<data.length;i++)
     {
    	 // Masking turns negative bytes positive before formatting: -21 becomes 235, "eb", then
    	 // "EB"; 5 becomes "5", padded to "05".
    	 String hex = Integer.toHexString(data[i] & 0xff);
    	   if (hex.length()== 1)
    	   {
    		   str1 =  (str1 + "0" + hex);
    	   }
    	   else
    	   {
    		   str1 = str1+hex;
    	   }
     }
     return str1.toUpperCase();
   }

   public static byte[] desEncryptBytes(byte[] data, String key)
     throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
   {
	   byte[] encrypted=null;
     if (key == null)  return encrypted;
           byte[] keyBytes = key.getBytes();
           SecretKeySpec keySpec = new SecretKeySpec(new DESKeySpec(keyBytes).getKey(), "DES");
           Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
           cipher.init(1, keySpec);
           return cipher.doFinal(data);
   }

   public static String desDecryptFromHex(String value, String key)
   {
     String str = null;
	 if ( key == null) return str;
		   byte[] keyBytes = null;
		   try
			{
				keyBytes = key.getBytes("ASCII");
				SecretKeySpec keySpec = new SecretKeySpec(new DESKeySpec(keyBytes).getKey(),"DES");
				Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				// 2 is Cipher.DECRYPT_MODE; a doFinal failure is logged and leaves the result
				// null.
				cipher.init(2, keySpec);
				byte[] encrypted =Hex.decodeHex(value);
				try
				{
					byte[] decrypted = cipher.doFinal(encrypted);
			    	str = new String(decrypted);
				}
				catch(Exception e2)
				{
					e2.printStackTrace();
				}
		    }catch (Exception e1)  {e1.printStackTrace();}
    return str;
  }

   /**
    * Any failure, including null data, returns null.
    */
   public static byte[] desDecryptBytes(byte[] data, String key){
     byte[] decrypted = null;
	 if ( key == null) return decrypted;
		   byte[] keyBytes = null;
		   try
			{
				keyBytes = key.getBytes("ASCII");
				SecretKeySpec keySpec = new SecretKeySpec(new DESKeySpec(keyBytes).getKey(),"DES");
				Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				cipher.init(2, keySpec);
				try
				{
					decrypted = cipher.doFinal(data);
				}catch(Exception e2)
				{e2.printStackTrace();}

		  }catch (Exception e1){ e1.printStackTrace();}
				  return decrypted;
  }
}
