/*
 * Image helpers. It makes unique file names, clips a Bitmap to rounded corners, saves a Bitmap as
 * PNG, and makes a downscaled thumbnail no longer than 800 px on its longer side. It also shows a
 * teacher head image through the shared image loader with a default picture.
 */
package com.branezo.teacher.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.branezo.teacher.android.R;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtils {

	// 缩略图最长边
	private static final int THUMBNAIL_MAX_SIDE = 800;

	/**
	 * 生成唯一的文件名（不带扩展名）
	 */
	public static String getTempFileName() {
		// The result is a bare UUID string; callers add their own extension.
		return UUIDFactory.getUUIDStr();
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		// ARGB_8888 keeps an alpha channel, so the clipped corners can be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask. With SRC_IN, the bitmap drawn next keeps
		// only the pixels over that mask, so these two steps must stay in this order.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 把图片以PNG格式保存到指定路径
	 */
	public static void saveImageToSD(Context context, String filePath, Bitmap bitmap, int quality)
			throws IOException {
		File file = new File(filePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The output is always PNG; quality is passed on but has no effect on PNG.
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 生成本地图片的缩小副本
	 */
	public static void createImageThumbnail(Context context, String srcPath, String destPath)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the size, without allocating pixels, so the sample size can
		// be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		// The sample size doubles while the halved longer side is still at least 800. For 3264 px:
		// 1632 gives 2, 816 gives 4, 408 stops, so the image decodes at about 816x612.
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= THUMBNAIL_MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		// An unreadable source decodes to null and fails here; its bounds of -1 had already left
		// sampleSize at 1.
		if (bitmap == null) {
			throw new IOException("无法读取图片：" + srcPath);
		}
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Sampling only works in powers of two, so the rest is exact scaling: 816x612 times
		// 800/816 gives 800x600.
		if (max > THUMBNAIL_MAX_SIDE) {
			float scale = (float) THUMBNAIL_MAX_SIDE / max;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		File dest = new File(destPath);
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		// Only a ".png" ending (in any case) gives PNG; every other name, ".jpg" or ".webp" alike,
		// is written as JPEG.
		Bitmap.CompressFormat format = destPath.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(dest);
		try {
			// Quality 85 affects only JPEG output.
			bitmap.compress(format, 85, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 显示老师头像，加载中/地址为空/失败时显示默认头像
	 */
	public static void teacherimg(RoundedImageView imageView, String url) {
		// Images are cached in memory and on disk, so a repeated URL is usually shown without a
		// new download.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.teacher_head_default_icon)
				.showImageForEmptyUri(R.drawable.teacher_head_default_icon)
				.showImageOnFail(R.drawable.teacher_head_default_icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
