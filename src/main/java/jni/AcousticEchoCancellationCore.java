/*
 * Declares the native entry points of an echo-cancellation engine loaded from the mi_aec library:
 * Create returns a long handle that Set, Reset, Run and Release take, while the static methods
 * need no instance.
 */
package jni;

public class AcousticEchoCancellationCore {
	/**
	 * Zero means no native object exists; the wrapper checks this before each handle-based call.
	 */
	public long handle = 0;
	
	// ----- Create Object ------
	public native long 		Create();

	// ----- Device Parameters ------
	public native int 		Set(long handle,int input_sample_freq_key,int buffer_len_key,int gear_min);

	// ------ Echo Cancellation contrl command ------
	public native int		Reset(long handle);
	public native int		Run(long handle,byte[] far,int farOffset,byte[] near,int nearOffset,int lenByte);

	// ------ Release Object ------
	public native int		Release(long handle);

	// ------ Key Management ------
	public static native int GetKeyLen();
	public static native int GenKey(byte[] string0, int string0Offset, int lenByte);
	public static native int	VerifyKey(byte[] string0, int string0Offset, int lenByte);

	// ------ Processing Block Size ------
	public static native int GetOnceRunMinByteLen();
	
	static {
		 System.loadLibrary("mi_aec");
	}
}
