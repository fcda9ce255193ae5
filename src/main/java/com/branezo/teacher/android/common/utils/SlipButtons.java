/*
 * Draws a pill-shaped on/off switch. The track is filled with one of two colors by state, and a
 * white knob sits at the right when on and at the left when off. A click flips the state, redraws,
 * and then calls the listener with the new value.
 */
package com.branezo.teacher.android.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关并通知监听；draw(boolean)只改显示状态，不通知
 */
public class SlipButtons extends View {

	private static final int COLOR_ON = Color.rgb(0xFF, 0x8C, 0x1A);	// 开：橙色
	private static final int COLOR_OFF = Color.rgb(0xB0, 0xB0, 0xB0);	// 关：灰色

	/**
	 * Starts unchecked until draw(boolean) or a click changes it.
	 */
	private boolean checked;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButtons(Context context) {
		this(context, null);
	}

	public SlipButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Making the view clickable lets taps reach performClick.
		setClickable(true);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 按服务器的状态设置开关，不回调监听
	 */
	public void draw(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so the listener sees the new value.
		checked = !checked;
		invalidate();
		if (listener != null) {
			listener.onChanged(checked, this);
		}
		// The base call still runs any OnClickListener and sends the accessibility click event.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 52x30 dp, which is 104x60 px at density 2. resolveSize keeps it
		// unless the parent requires an exact size or allows less.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// A corner radius of half the height makes both ends of the track semicircles.
		float r = h / 2;
		// 底
		paint.setColor(checked ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		// 圆钮：开在右，关在左
		paint.setColor(Color.WHITE);
		float cx = checked ? w - r : r;
		// The knob radius is r - h/10: with h=60 that is 30-6=24, centered 30 px from the active
		// edge, which leaves a 6 px rim of track.
		canvas.drawCircle(cx, r, r - h / 10, paint);
	}

	public interface OnChangedListener {
		void onChanged(boolean checked, View v);
	}
}
