/*
 * Decodes image files into bitmaps small enough for memory, turns them upright from their EXIF
 * orientation, and can re-encode them as JPEG bytes. Decoding takes two passes: a bounds-only pass
 * fills the options with the raw size, a power-of-two sample factor is chosen from it, and the
 * real decode uses that factor. rotateBitmap is shared by decodeFile and compressImage and
 * recycles its input when it makes a new bitmap, so callers must use only the returned bitmap
 * afterwards. Failures end in null rather than an exception.
 */
package com.obvoro.mygeomarket.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * Longest side, in pixels, that reduceIfTooBig lets through.
	 */
	public static final int MAX_SIZE = 4096;

	// Ensure that a bitmap is not bigger than MAX_SIZE on its longest side
	public static Bitmap reduceIfTooBig(Bitmap originalBitmap) {
		// We do not accept null image or too large image
		if (originalBitmap == null)
			return null;

		// Scales by the longer side to keep the aspect ratio, using integer math: 6000x8000
		// becomes 3072x4096 and 8000x6000 becomes 4096x3072. Images within 4096 on both sides are
		// returned as the same object.
		if (originalBitmap.getHeight() > MAX_SIZE && originalBitmap.getHeight() >= originalBitmap.getWidth()) {
			// Height is too big, so we base the scaling on this
			originalBitmap = Bitmap.createScaledBitmap(originalBitmap,
					originalBitmap.getWidth() * MAX_SIZE / originalBitmap.getHeight(), MAX_SIZE, false);
		} else if (originalBitmap.getWidth() > MAX_SIZE) {
			// Width is too big, so we base the scaling on this
			originalBitmap = Bitmap.createScaledBitmap(originalBitmap, MAX_SIZE, originalBitmap.getHeight() * MAX_SIZE
					/ originalBitmap.getWidth(), false);
		}

		// Now we have a sane image
		return originalBitmap;
	}

	/**
	 * Expects options filled by a bounds-only decode. It returns the largest power of two that
	 * keeps both halved sides above the request: 4000x3000 with 1024x768 gives 2, since 1500/2=750
	 * is not above 768.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Double inSampleSize while both halved dimensions stay larger
			// than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public static class ImageSize {
		private int imageWidth;
		private int imageHeight;

		public ImageSize(int width, int height) {
			this.imageWidth = width;
			this.imageHeight = height;

		}

		public int getImageWidth() {
			return imageWidth;
		}

		public int getImageHeight() {
			return imageHeight;
		}
	}

	public static Bitmap decodeFile(File f, int reqSize) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			try {
				BitmapFactory.decodeStream(in, null, o);
			} finally {
				in.close();
			}
			int scale = 1;
			// Doubles while either side, after one more halving, would still reach reqSize:
			// 4000x3000 with reqSize 1024 stops at 2 because 1000 and 750 are both below 1024.
			while ((o.outWidth / scale) / 2 >= reqSize || (o.outHeight / scale) / 2 >= reqSize) {
				scale *= 2;
			}
			Logger.info("scale %d", scale);
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			Bitmap bitmap;
			in = new FileInputStream(f);
			// A second stream is opened because the bounds pass consumed the first.
			try {
				bitmap = BitmapFactory.decodeStream(in, null, o2);
			} finally {
				in.close();
			}
			if (bitmap == null)
				return null;

			ExifInterface ei = new ExifInterface(f.getAbsolutePath());
			// A missing orientation tag counts as normal; mirrored and other values fall to the
			// default and are not rotated.
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Matrix rotateMatrix = new Matrix();
			int angle=0;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				angle = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				angle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				angle = 270;
				break;
			default:
				angle = 0;
			}
			bitmap = rotateBitmap(bitmap, angle);
			return bitmap;
		} catch (FileNotFoundException e) {
			Logger.debug("FileNotFoundException error bitmap Utils");
			return null;
		} catch (OutOfMemoryError e) {
			Logger.debug("OutOfMemoryError error bitmap Utils");
			return null;
		} catch (IOException e) {
			Logger.debug("IOException error bitmap Utils");
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		if (angle != 0) {
			// Rotates about the centre; createBitmap fits the result to the rotated bounds, so 90
			// and 270 swap width and height.
			matrix.postRotate(angle, source.getWidth() / 2f, source.getHeight() / 2f);
		}
		try {
			Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix,
					true);
			// createBitmap can hand back the source itself, which must not be recycled; when a new
			// bitmap is made, the source is recycled and replaced. On OutOfMemoryError the
			// unrotated source is returned.
			if (source != rotatedBitmap) {
				source.recycle();
				source = rotatedBitmap;
			}
		} catch (OutOfMemoryError error) {
			Logger.error("No MEMORY");
		}
		return source;
	}

	public static Bitmap getSmallBitmap(String filePath) {
		final int reqWidth = 1024;
		final int reqHeight = 768;

		// First decode with inJustDecodeBounds=true to check dimensions
		File initialFile = new File(filePath);

		// The bounds-only decode allocates no pixels and only sets outWidth and outHeight, which
		// calculateInSampleSize reads.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static byte[] compressImage(File f) {
		Bitmap bitmap = getSmallBitmap(f.getPath());
		if (bitmap == null)
			return null;
		try {
			// Orientation is read from the file because the decoded bitmap carries no EXIF data.
			ExifInterface ei = new ExifInterface(f.getAbsolutePath());
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Matrix rotateMatrix = new Matrix();
			int angle=0;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				angle = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				angle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				angle = 270;
				break;
			default:
				angle = 0;
			}
			bitmap = rotateBitmap(bitmap, angle);
		} catch (FileNotFoundException e) {
			Logger.debug("FileNotFoundException error bitmap Utils");
			return null;
		} catch (OutOfMemoryError e) {
			Logger.debug("OutOfMemoryError error bitmap Utils");
			return null;
		} catch (IOException e) {
			Logger.debug("IOException error bitmap Utils");
			e.printStackTrace();
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes as JPEG at quality 75; the bitmap is recycled afterwards, so only the returned
		// bytes remain.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
		bitmap.recycle();
		return out.toByteArray();
	}
}
