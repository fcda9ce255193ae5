/*
 * Opens the system send action with the given text. When the path names an existing file, the
 * image is added as a stream, and if starting that intent throws, the text is sent alone. The
 * caller picks a chooser or a direct send, and contexts that are not Activities get a new-task
 * flag.
 */
package com.branezo.teacher.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 分享工具类：通过系统分享发送文字，图片存在时一起发送
 */
public class ShareUtils {

	private static final String TAG = "ShareUtils";

	/**
	 * @param direct true 直接发送（不弹出选择框），false 弹出系统分享选择框
	 */
	public static void share(Context context, String text, String imagePath, boolean direct) {
		// A null or empty path, a missing file or a directory all lead to a text-only share.
		File image = imagePath == null || imagePath.length() == 0 ? null : new File(imagePath);
		if (image != null && image.isFile()) {
			try {
				start(context, createIntent(text, image), direct);
				return;
			} catch (RuntimeException e) {
				// 新系统不允许 file:// 地址离开应用，改为只分享文字
				L.e(TAG, "分享图片失败：" + e);
			}
		}
		start(context, createIntent(text, null), direct);
	}

	private static Intent createIntent(String text, File image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (image != null) {
			// Sent together with an image, the text travels as an extra under the image type.
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		} else {
			intent.setType("text/plain");
		}
		return intent;
	}

	private static void start(Context context, Intent intent, boolean direct) {
		// With direct set to true, the bare intent goes to the system to pick a handler, with no
		// "分享到" chooser title.
		Intent target = direct ? intent : Intent.createChooser(intent, "分享到");
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
			target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(target);
	}
}
