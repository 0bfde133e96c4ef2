/*
 * Byte-array helpers that fill a range and copy a region.
 */
package jni;

public class ByteArrayUtils {
	
	public static void fill(byte[] dst,int dstPos,int b,int dstSize) {
		// dstSize is an exclusive end index, not a count.
		for(;dstPos<dstSize;++dstPos) {
			dst[dstPos] = (byte)b;
		}
		return;
	}
	
	public static byte[] copy(byte[] dst,int dstPos,byte[] src,int scrPos,int scrSize) {
		System.arraycopy(src, scrPos, dst, dstPos, scrSize);
		return dst;
	}
	
}
