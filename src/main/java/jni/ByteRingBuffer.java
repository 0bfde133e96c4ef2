/*
 * Provides a fixed 1 MiB circular byte queue between a producer thread and a consumer thread. Each
 * side keeps a position in the array and a count of its wraps to the start. The unread count is
 * the position difference plus the lap difference times the array length. Every method does its
 * work under one lock.
 */
package jni;

import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

public class ByteRingBuffer {
	
	/**
	 * The lock is static, so every instance shares it and operations on different buffers also
	 * wait for each other.
	 */
	private static final ReentrantLock lock = new ReentrantLock();
	
	protected byte[] buffer = new byte[1024*1024];
	protected int writePos = 0;
	protected int readPos = 0;
	/**
	 * These count the laps each side has completed. Comparing them tells whether the writer is
	 * behind the reader, on the same lap, or a lap ahead.
	 */
	protected long writeWraps = 0;
	protected long readWraps = 0;

	public int write(byte[] sound,int offsetInBytes,int sizeInBytes) {
		int iRet = 0;
		
		lock.lock();
		
		if((writePos+sizeInBytes)<buffer.length) {
			ByteArrayUtils.copy(buffer, writePos, sound, offsetInBytes, sizeInBytes);
			writePos += sizeInBytes;
		}else if((writePos+sizeInBytes)==buffer.length) {
			ByteArrayUtils.copy(buffer, writePos, sound, offsetInBytes, sizeInBytes);
			writePos = 0;
			++writeWraps;
		}else if((writePos+sizeInBytes)>buffer.length) {
			// Splits a write that runs past the end. With writePos 1048000 and 1024 bytes, 576
			// bytes go to the tail and 448 to the front, and writePos ends at 448.
			final int in_len = (writePos+sizeInBytes) - buffer.length;
			ByteArrayUtils.copy(buffer, writePos, sound, offsetInBytes, sizeInBytes-in_len);
			writePos = 0;
			++writeWraps;
			ByteArrayUtils.copy(buffer, writePos, sound, offsetInBytes+sizeInBytes-in_len, in_len);
			writePos += in_len;
		}else {
			Log.w("jni.ByteString", "write() function Unknown Error!");
			lock.unlock();
			return -1;
		}
		iRet = sizeInBytes;
		
		lock.unlock();
		
		return iRet;
	}

	public int read(byte[] sound,int offsetInBytes,int sizeInBytes) {
		int iRet = 0;
		
		lock.lock();
		
		// Each branch returns -1 if the reader has lapped the writer, or -2 if too few bytes lie
		// before writePos on the same lap. Nothing is copied on failure.
		if((readPos+sizeInBytes)<buffer.length) {
			if(writeWraps<readWraps) {
				lock.unlock();
				return -1;
			}else if(writeWraps == readWraps) {
				if((readPos+sizeInBytes)<=writePos) {
					ByteArrayUtils.copy(sound, offsetInBytes, buffer, readPos, sizeInBytes);
					readPos += sizeInBytes;
				}else {
					lock.unlock();
					return -2;
				}
			}else {
				// The writer is a lap ahead, so every byte up to the array end has been written.
				ByteArrayUtils.copy(sound, offsetInBytes, buffer, readPos, sizeInBytes);
				readPos += sizeInBytes;
			}
		}else if((readPos+sizeInBytes)==buffer.length) {
			if(writeWraps<readWraps) {
				lock.unlock();
				return -1;
			}else if(writeWraps == readWraps) {
				if((readPos+sizeInBytes)<=writePos) {
					ByteArrayUtils.copy(sound, offsetInBytes, buffer, readPos, sizeInBytes);
					readPos = 0;
					++readWraps;
				}else {
					lock.unlock();
					return -2;
				}
			}else {
				ByteArrayUtils.copy(sound, offsetInBytes, buffer, readPos, sizeInBytes);
				readPos = 0;
				++readWraps;
			}
		}else if((readPos+sizeInBytes)>buffer.length) {
			if(writeWraps<readWraps) {
				lock.unlock();
				return -1;
			}else if(writeWraps == readWraps) {
				lock.unlock();
				return -2;
			}else {
				// A read that wraps fails with -3 when the writer's total position is still short
				// of the read's end.
				if((writePos+(writeWraps-readWraps)*buffer.length)<(readPos+sizeInBytes)) {
					lock.unlock();
					return -3;
				}else {
					final int out_len = (readPos+sizeInBytes) - buffer.length;
					ByteArrayUtils.copy(sound, offsetInBytes, buffer, readPos, sizeInBytes-out_len);
					readPos = 0;
					++readWraps;
					ByteArrayUtils.copy(sound, offsetInBytes+sizeInBytes-out_len, buffer, readPos, out_len);
					readPos += out_len;
				}
			}
		}else {
			Log.w("jni.ByteString", "read() function Unknown Error!");
			lock.unlock();
			return -1;
		}
		iRet = sizeInBytes;
		
		lock.unlock();
		
		return iRet;
	}

	public long available() {
		long iRet = 0;
		
		lock.lock();
		
		// Example: writePos 100, readPos 1048000 and one extra writer lap give 100 - 1048000 +
		// 1048576 = 676 bytes.
		iRet = (writePos-readPos)+(writeWraps-readWraps)*((long)buffer.length);
		
		lock.unlock();
		
		return iRet;
	}
	
	// drop all unread data
	public void skipAll() {
		lock.lock();
		readPos = writePos;
		readWraps = writeWraps;
		lock.unlock();
	}
	
	public void reset() {
		lock.lock();
		writePos = 0;
		readPos = 0;
		writeWraps = 0;
		readWraps = 0;
		lock.unlock();
	}
	
}//public class ByteRingBuffer {
