/*
 * Shared buffering for a block codec: subclasses supply the offset/length encode and decode plus
 * the alphabet test, and write their output into buffer at pos after calling ensureBufferSize. The
 * public encode and decode reset all state, feed the whole input, call again with length -1 to
 * mark its end, then copy the buffered bytes out; null or empty input is returned as is.
 */
package com.kh.headgps.android.codec;

public abstract class BaseCodec
{
  protected final byte pad = (byte)61;

  private int readPos = 0;

  protected byte[] buffer;
  protected int pos;
  protected int modulus;
  protected boolean eof;
  protected int currentLinePos;
  private final int lineSeparatorLength;
  private final int unencodedBlockSize = 3;

  private final int encodedBlockSize = 4;
  protected final int lineLength = 0;

  protected BaseCodec(int lineSeparatorLength) {
    this.lineSeparatorLength = lineSeparatorLength;
  }

  abstract void encode(byte[] input, int offset, int length);

  abstract void decode(byte[] input, int offset, int length);

  protected abstract boolean isInAlphabet(byte value);

  /**
   * Copies at most bLen unread bytes from readPos, advances readPos and drops the buffer once
   * everything is read; with no buffer it returns -1 after end of input, otherwise 0.
   */
  private int readResults(byte[] b, int bLen)
  {
    int len = 0;

    if (this.buffer != null) {
      int available = this.buffer != null ? this.pos - this.readPos : 0;
      len = Math.min(available, bLen);
      System.arraycopy(this.buffer, this.readPos, b, 0, len);
      this.readPos += len;
      if (this.readPos >= this.pos) {
        this.buffer = null;
      }
    } else if (this.eof) {
      len = -1;
    }
    return len;
  }

  private void reset()
  {
    this.buffer = null;
    this.pos = 0;
    this.readPos = 0;
    this.currentLinePos = 0;
    this.modulus = 0;
    this.eof = false;
  }

  protected final void ensureBufferSize(int size)
  {
    // The first call allocates 8192 bytes and zeroes both positions; later, when fewer than size
    // bytes remain past pos, capacity doubles with contents kept, e.g. 8192 with pos 8190 and size
    // 4 becomes 16384.
    if ((this.buffer == null) || (this.buffer.length < this.pos + size))
      if (this.buffer == null) {
        this.buffer = new byte[8192];
        this.pos = 0;
        this.readPos = 0;
      } else {
        byte[] b = new byte[this.buffer.length * 2];
        System.arraycopy(this.buffer, 0, b, 0, this.buffer.length);
        this.buffer = b;
      }
  }

  public final byte[] decode(byte[] pArray)
  {
    reset();
    if ((pArray == null) || (pArray.length == 0)) {
      return pArray;
    }
    decode(pArray, 0, pArray.length);
    decode(pArray, 0, -1);

    byte[] result = new byte[this.pos];
    readResults(result, result.length);
    return result;
  }

  public final byte[] encode(byte[] pArray)
  {
    reset();
    if ((pArray == null) || (pArray.length == 0)) {
      return pArray;
    }
    encode(pArray, 0, pArray.length);
    encode(pArray, 0, -1);

    byte[] buf = new byte[this.pos - this.readPos];
    readResults(buf, buf.length);
    return buf;
  }

  protected final boolean containsBase64Byte(byte[] arrayOctet)
  {
    if (arrayOctet == null) {
      return false;
    }
    for (int i = 0; i < arrayOctet.length; i++) {
      if ((61 == arrayOctet[i]) || (isInAlphabet(arrayOctet[i]))) {
        return true;
      }
    }

    return false;
  }

  /**
   * Rounds up to whole 3-byte groups and gives 4 bytes per group: 10 input bytes make (10+2)/3 = 4
   * groups, so 16; a null array throws NullPointerException.
   */
  public final long getEncodedLength(byte[] pArray)
  {
    long len = (pArray.length + this.unencodedBlockSize - 1) / this.unencodedBlockSize;

    len *= this.encodedBlockSize;

    // add room for the line separators
    if (this.lineLength > 0) {
      len += (this.lineLength + len - 1) / this.lineLength * this.lineSeparatorLength;
    }
    return len;
  }
}
