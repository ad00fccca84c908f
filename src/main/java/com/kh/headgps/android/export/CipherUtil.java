/*
 * Encrypts and decrypts strings and byte streams by passing them to DesUtils with one fixed key
 * held in this class. The string methods work through hex text. The stream methods read the whole
 * input into memory one byte at a time, pass the byte array through DesUtils and wrap the result
 * in a new ByteArrayInputStream. Failures are logged under the class name instead of thrown, so
 * the string methods return "" and readAll and decryptStream return null.
 */
package com.kh.headgps.android.export;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class CipherUtil {
	private static final String TAG = CipherUtil.class.getSimpleName();
	private static final String key = "CHANGEME";
	
	public static String encrypt(String message) {
		String encryptedMessage = "";
		try {
			encryptedMessage = DesUtils.desEncryptToHex(message, key);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return encryptedMessage;
	}
	
	/**
	 * Returns every byte up to end of stream; input is never closed here, so the caller keeps that
	 * duty.
	 */
	public static byte[] readAll(InputStream input) {
		ByteArrayOutputStream output = new ByteArrayOutputStream(); 
		byte[] result = null;
		try {
			while(true) {
				int data = input.read();
				if(data == -1) {
					break;
				} else {
					output.write(data);
				}
			}		
			result = output.toByteArray();
			output.close();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return result;
	}
	
	/**
	 * Returns null both for a null input and when reading or decryption throws, so callers must
	 * check the result before use.
	 */
	public static InputStream decryptStream(InputStream input) {
		InputStream result = null;
		byte[] encodedBytes = null;
		if(input != null) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			try {
				while(true) {
					int data = input.read();
					if(data == -1) {
						break;
					} else {
						output.write(data);
					}
				}
				encodedBytes = output.toByteArray();
				output.close();
				encodedBytes = DesUtils.desDecryptBytes(encodedBytes, key);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				encodedBytes = null;
			}
			if(encodedBytes != null) {
				result = new ByteArrayInputStream(encodedBytes);
			}
		}
		return result;
	}
	
	public static String decrypt(String encryptedMessage) {
		String message = "";
		try {
			message = DesUtils.desDecryptFromHex(encryptedMessage, key);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return message;
	}

	public static InputStream encryptStream(InputStream input) {
		byte[] byteArray = null;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			while(true) {
				
				int data = input.read();
				if(data == -1) {
					break;
				} else {
					output.write(data);
				}
			}
			byteArray = output.toByteArray();
			output.close();
			byteArray = DesUtils.desEncryptBytes(byteArray, key);
			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			byteArray = null;
		}
		return new ByteArrayInputStream(byteArray);
	}
}
