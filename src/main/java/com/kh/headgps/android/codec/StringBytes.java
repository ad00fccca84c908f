/*
 * Converts between strings and bytes in a named charset: null input gives null, and an unsupported
 * charset name turns the checked UnsupportedEncodingException into an IllegalStateException whose
 * message starts with that name.
 */
package com.kh.headgps.android.codec;

import java.io.UnsupportedEncodingException;

public final class StringBytes
{
  private static IllegalStateException wrapException(String charsetName, UnsupportedEncodingException e)
  {
    return new IllegalStateException(charsetName + ": " + e);
  }

  public static String newString(byte[] bytes, String charsetName)
  {
    try {
      return bytes == null ? null : new String(bytes, charsetName);
    }
    catch (UnsupportedEncodingException e) {
    	throw wrapException(charsetName, e);
    }
  }

  public static byte[] getBytes(String string, String charsetName)
  {
    try {
      return string == null ? null :string.getBytes(charsetName);
    }
    catch (UnsupportedEncodingException e) {
    	throw wrapException(charsetName, e);
    }
  }
}
