/*
 * Draws a vertical picker of adapter strings, with a highlight band behind the middle row, and
 * turns vertical drags into item changes. currentItem is the selected index. scrollOffset is the
 * leftover drag of under half a row; it shifts all rows while the finger moves and resets to 0 on
 * release. setCurrentItem is the one place that wraps or clamps an index and notifies listeners,
 * and both the touch handler and outside callers go through it. Row height is always twice the
 * text size, and both measuring and drawing rely on it.
 */
package com.branezo.teacher.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.branezo.teacher.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 上下拖动选择一项, 中间一行为当前项
 */
public class WheelView extends View {

	/** 可见行数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 非当前项文字颜色 */
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;
	/** 当前项和标签文字颜色 */
	private static final int VALUE_TEXT_COLOR = 0xFF222222;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int itemHeight;
	private Drawable centerDrawable;
	/** 拖动中不足一行的偏移 */
	private int scrollOffset;
	private float lastY;
	protected List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = getContext().getDrawable(R.drawable.wheel_val);
		paint.setTextAlign(Paint.Align.CENTER);
		setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
	}

	/** 文字大小(像素), 行高为其两倍 */
	public void setTextSize(float size) {
		paint.setTextSize(size);
		// Kept at least 1, so layout and the half-row thresholds never work with a zero row
		// height.
		itemHeight = Math.max(1, (int) (size * 2));
		requestLayout();
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// When the new adapter is shorter, the selection moves to its last item silently; no
		// listener is called here.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	/** 设置当前项, 循环时越界回绕, 否则取最近的一端 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// The double modulo keeps negatives in range: index -1 with 12 items gives (-1 % 12 +
			// 12) % 12 = 11.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Listeners hear only about real changes, so setting the same index twice notifies once.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 是否循环滚动 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** 当前项右侧的标签, 如 "年" */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** 能否向 step 方向(-1 上一项, 1 下一项)移动 */
	private boolean canMove(int step) {
		int count = getItemsCount();
		if (cyclic) {
			// A cyclic wheel can always move unless it has fewer than two items.
			return count > 1;
		}
		int index = currentItem + step;
		return index >= 0 && index < count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits at least two digit widths, or the adapter's longest item counted in "0"
		// widths. Twice the label width and one row height of spare room are added to that.
		float textWidth = paint.measureText("0")
				* (adapter == null ? 2 : Math.max(2, adapter.getMaximumLength()));
		if (label != null) {
			textWidth += paint.measureText(label) * 2;
		}
		int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Shifts the baseline so the text's vertical middle sits on the given y.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// Draws three rows on each side of the center, one more than five visible rows need, so a
		// row sliding in during a drag is already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? VALUE_TEXT_COLOR : ITEMS_TEXT_COLOR);
			// scrollOffset moves every row together, so the wheel follows the finger pixel by
			// pixel between item changes.
			canvas.drawText(text, centerX, centerY + i * itemHeight + scrollOffset + baseline, paint);
		}
		String value = adapter.getItem(currentItem);
		if (label != null && value != null) {
			// 标签画在当前项右侧
			paint.setColor(VALUE_TEXT_COLOR);
			paint.setTextAlign(Paint.Align.LEFT);
			// The label starts one space after the right edge of the centered value text.
			canvas.drawText(label, centerX + paint.measureText(value) / 2 + paint.measureText(" "),
					centerY + baseline, paint);
			paint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			// Returning false on ACTION_DOWN when the wheel is empty means the rest of that
			// gesture is not delivered here.
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops parents such as scroll containers from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += (int) (event.getY() - lastY);
			// Example with itemHeight 100: dragging down 130 px gives offset 130. That steps to
			// the previous item and leaves 30.
			lastY = event.getY();
			// 拖过半行换一项: 向下拖为上一项, 向上拖为下一项
			while (scrollOffset > itemHeight / 2 && canMove(-1)) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2 && canMove(1)) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// 到头不再偏移
			if ((scrollOffset > 0 && !canMove(-1)) || (scrollOffset < 0 && !canMove(1))) {
				// At the end of a non-cyclic list the leftover is dropped, so rows cannot be
				// pulled past the first or last item.
				scrollOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

}
