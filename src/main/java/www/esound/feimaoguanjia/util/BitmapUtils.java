/*
 * Loads bitmaps from files, raw resources and in-memory re-encoding, and writes them back out as
 * JPEG. Decoders either shrink the image by a sample factor or use RGB_565 to lower memory. The
 * sampled and safe file decoders turn failures, including out-of-memory errors, into a null
 * return. No state is shared between the methods apart from the fixed JPEG quality.
 */
package www.esound.feimaoguanjia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * JPEG quality used by saveBitmapAsJpeg, on the 0 to 100 scale where 100 keeps the most
	 * detail.
	 */
	private static final int COMPRESS_QUALITY = 100;

	/**
	 * 读取指定路径下的图片，内存不足或出错时返回null
	 * @param pathName 完整文件路径
	 * @param inSampleSize 缩小比例
	 */
	public static Bitmap decodeSampledBitmap(String pathName, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels; the full
		// decode below then reuses the same options object.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		// Each side is divided by this factor, so 4 turns a 4000x3000 image into about 1000x750.
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(pathName, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (Exception e) {
			System.gc();
		}

		return bitmap;
	}

	public static boolean saveBitmapAsJpeg(Bitmap bitmap, String name) {
		boolean state = false;
		try {
			FileOutputStream out = new FileOutputStream(name);
			try {
				state = bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
			} finally {
				// Closing in finally releases the file even if compress throws; an exception from
				// close itself also ends in false.
				out.close();
			}
		} catch (FileNotFoundException e) {
			state = false;
		} catch (Exception e) {
			state = false;
		}
	
		return state;
	}

	public static Bitmap decodeRawResource(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			// Close errors are only printed, so an already decoded bitmap is still returned.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Bitmap decodeBitmapFile(String pathName) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		return BitmapFactory.decodeFile(pathName, opt);

	}

	public static Bitmap resampleBitmap(Bitmap src, int sampleSize) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Re-encodes as JPEG at full quality so the bytes can be decoded again with a sample size;
		// any alpha channel is lost because JPEG has none.
		src.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// With 2, an 800x600 source comes back as 400x300.
		opt.inSampleSize = sampleSize;

		return BitmapFactory.decodeStream(bais, null, opt);

	}
	
	
	
	/**
	 * 解码图片文件，失败时返回null
	 * @param pathName 完整文件路径
	 */
	public static Bitmap decodeBitmapSafely(String pathName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;
		// Gives the decoder a 16 KB scratch buffer.
		options.inTempStorage = new byte[16 * 1024];
	
		Bitmap bitmap = null;
		try {
			// 解析位图文件
			bitmap = BitmapFactory.decodeFile(pathName, options);
	
			if (bitmap != null) {
				return bitmap;
			}
	
			try {
				// 再以流的方式解码一次，结果不被使用
				InputStream inputStream = new FileInputStream(pathName);
				BitmapFactory.decodeStream(inputStream, null, options);
				inputStream.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// 其他异常时返回null
		}
		// Null unless the first file decode succeeded, since the stream decode's result is not
		// kept.
		return bitmap;
	}
	
	
}
