/*
 * Decodes images into Bitmaps scaled down to limit memory use. stringToDrawable decodes Base64
 * text and picks a sample size from the byte length. decodeBitmap reads a file's bounds first,
 * then decodes it with a power-of-two sample size so that neither side exceeds 600 pixels.
 */
package com.norvalio.tasly.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.DisplayMetrics;

/**
 * 图片处理类
 *
 */
public class ImageService {
	static Bitmap bitmap = null;
	static byte[] bitmapArray;

	/**
	 * 图片转换
	 * @param string
	 * 				Base64编码的图片数据
	 * @return drawable
	 * 				返回图片
	 */
	public static Drawable stringToDrawable(String string) {
		BitmapDrawable bitmapDrawable = null;
		// The static fields are reset on every call, and the results from the last call stay in
		// them afterwards.
		bitmap = null;
		bitmapArray = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			int n = 1;
			// The divisor is based on the compressed byte count, not on pixel size: 1,000,000
			// bytes gives n=3, because 1,000,000/2 = 500,000 > 400,000 and 1,000,000/3 = 333,333
			// does not.
			while (bitmapArray.length / n > 400000) {
				n++;
			}
			options.inSampleSize = n;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			// Forces the default density so the drawable is not rescaled for the bitmap's own
			// density.
			if (DisplayMetrics.DENSITY_DEFAULT != bitmap.getDensity()) {
				bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			}
			bitmapDrawable = new BitmapDrawable(bitmap);
		}
		return bitmapDrawable;
	}
	
	/**
	 * 转换成位图
	 * @param imagePath
	 * 				图片路径
	 * @return bitmap
	 * 				返回位图
	 */
	public static Bitmap decodeBitmap(String imagePath){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// 取出的位图最大边不超过600像素，否则像素过大，android放不下
		if (options.outWidth != 0) {
			float realWidth = options.outWidth;
			float realHeight = options.outHeight;
			int n = 1;
			// 解码只取2的幂作为缩小倍数
			while (realHeight / n > 600f || realWidth / n > 600f) {
				n *= 2;
			}
			options.inSampleSize = n;
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
			return bitmap;
		} else {
			return null;
		}
	}

}
