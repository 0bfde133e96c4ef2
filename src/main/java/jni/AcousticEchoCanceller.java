/*
 * Wraps the native echo-cancellation core and checks the handle on each instance call, returning
 * -1 once the native object is gone. The key calls and reset catch UnsatisfiedLinkError, log it
 * and return fixed values. The last configuration is kept so that a failed reset can rebuild the
 * native object.
 */
package jni;

public class AcousticEchoCanceller {
	final String tag = this.getClass().getSimpleName();
	
	AcousticEchoCancellationCore core = new AcousticEchoCancellationCore();
	
	int sampleRate = 8000;
	int channels = 1;
	int grade = 4;
	
	public AcousticEchoCanceller() {
		core.handle = core.Create();
	}
	
	@Override
	protected void finalize() {
		try {
			release();
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public int configure(int sampleRate, int channels, int grade) {
		if(core.handle == 0) {return -1;}
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.grade = grade;
		return core.Set(core.handle, this.sampleRate, this.channels, this.grade);
	}
	
	public int run(byte[] far,int farOffset,byte[] near,int nearOffset,int lenByte) {
		if(core.handle == 0){return -1;}
		return core.Run(core.handle, far, farOffset, near, nearOffset, lenByte);
	}
	
	public int reset(){
		if(core.handle == 0){return -1;}
		try{
			return core.Reset(core.handle);
		}catch(UnsatisfiedLinkError ex) {
			ex.printStackTrace();
			release();
			// When the native Reset cannot be linked, a fresh native object is created and given
			// the saved settings, and 0 is reported.
			core.handle = core.Create();
			configure(this.sampleRate, this.channels, this.grade);
			return 0;
		}
	}
	
	public int release() {
		if(core.handle == 0){return -1;}
		final long h = core.handle;
		// The handle is cleared before the native call, so a second release or any later call
		// returns -1 instead of reaching the freed object.
		core.handle = 0;
		return core.Release(h);
	}
	
	public static int getKeyLen() {
		try {
			return AcousticEchoCancellationCore.GetKeyLen();
		}catch(UnsatisfiedLinkError ex) {
			ex.printStackTrace();
			return 11;
		}
	}
	
	public static int genKey(byte[] string0, int string0Offset, int lenByte) {
		try {
			return AcousticEchoCancellationCore.GenKey(string0, string0Offset, lenByte);
		}catch(UnsatisfiedLinkError ex) {
			ex.printStackTrace();
			return 0;
		}
	}
	
	public static int verifyKey(byte[] string0, int string0Offset, int lenByte) {
		try {
			return AcousticEchoCancellationCore.VerifyKey(string0, string0Offset, lenByte);
		}catch(UnsatisfiedLinkError ex) {
			ex.printStackTrace();
			return -2;
		}
	}
	
	public static int getOnceRunMinByteLen() {
		// Unlike the key calls, this one has no fallback, so a link failure reaches the caller.
		return AcousticEchoCancellationCore.GetOnceRunMinByteLen();
	}
}
