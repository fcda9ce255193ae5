/*
 * A ListView with a pull-down refresh header and, when a SwipeMenuCreator is set before
 * setAdapter, a menu that slides out of each row from the right. dispatchTouchEvent sees every
 * event first. Once a move passes the touch slop, it picks one gesture: a sideways swipe on a menu
 * row, a downward pull while at the top, or an ordinary scroll left to ListView. Pulling moves the
 * header through the four states, and the caller ends a refresh with onRefreshComplete.
 * MenuAdapter wraps each row in a MenuRow, and openRow tracks the one row whose menu is open.
 */
package com.branezo.teacher.android.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.common.view.swipemenulistview.SwipeMenu;
import com.branezo.teacher.android.common.view.swipemenulistview.SwipeMenuCreator;
import com.branezo.teacher.android.common.view.swipemenulistview.SwipeMenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 下拉刷新列表; 设置了 SwipeMenuCreator 时, 每行左滑露出侧滑菜单
 */
public class MyListView extends ListView {

	/** 下拉刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 侧滑菜单项点击回调, position 为适配器中的位置, index 为菜单项序号 */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	// 头部状态
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	// 当前手势
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SCROLL = 1;
	private static final int TOUCH_SWIPE = 2;
	private static final int TOUCH_PULL = 3;
	private static final int TOUCH_IGNORE = 4;

	/** 手指移动距离与头部下拉距离之比 */
	private static final int RATIO = 2;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Header height, measured once in init; hiding the header uses it as a negative top padding.
	 */
	private int headHeight;
	private int state = DONE;

	private OnRefreshListener refreshListener;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;

	private int touchSlop;
	private int touchMode = TOUCH_NONE;
	private float downX;
	private float downY;
	/**
	 * touchRow's scrollX at ACTION_DOWN, so a drag continues from a half-open or open menu.
	 */
	private int downScrollX;
	/**
	 * The menu row under the current ACTION_DOWN, or null. openRow, in contrast, persists between
	 * gestures.
	 */
	private MenuRow touchRow;
	private MenuRow openRow;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headView = LayoutInflater.from(context).inflate(R.layout.teacher_item_list_head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured with unspecified sizes because the header has not been laid out yet, and its
		// height is needed to hide it.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// 头部不可点击, 不计入适配器位置
		addHeaderView(headView, null, false);
		// The header has no data object and is not selectable, so it never fires item clicks. It
		// still takes list position 0, which rowAt filters out because it is not a MenuRow.
		changeHeaderState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 数据加载完毕: 收起头部, 记下更新时间 (未在刷新时调用也无妨) */
	public void onRefreshComplete() {
		lastUpdatedTextView.setText("最近更新: "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderState(DONE);
	}

	/** 须在 setAdapter 之前设置 */
	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
		this.menuItemClickListener = menuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Rows from the previous adapter are discarded, so a remembered open row would be stale.
		openRow = null;
		if (menuCreator != null && adapter != null) {
			// The adapter is wrapped only when a creator exists, which is why the creator must be
			// set first; a later setMenuCreator does not change the current adapter.
			adapter = new MenuAdapter(adapter);
		}
		super.setAdapter(adapter);
	}

	private void changeHeaderState(int newState) {
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			// The arrow flips by 180 degrees once the pull is far enough to refresh on release.
			arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(state == RELEASE_TO_REFRESH ? R.string.release_to_refresh
					: R.string.pull_to_refresh);
			break;
		case REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.refreshing);
			break;
		default:
			// 隐藏头部
			headView.setPadding(0, -headHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh);
			break;
		}
	}

	/** 列表是否已在最顶部 */
	private boolean isAtTop() {
		// An empty list also counts as being at the top; otherwise item 0 must be first and its
		// top must not be above the top padding.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	/** 触点所在的带菜单的行, 没有则为 null */
	private MenuRow rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		// pointToPosition counts header rows, while getChildAt indexes visible children, hence the
		// subtraction.
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof MenuRow ? (MenuRow) child : null;
	}

	/** 手势由本类接管时, 取消列表和子控件已收到的按下 */
	private void cancelSuper(MotionEvent ev) {
		// A copy with ACTION_CANCEL lets ListView and the touched child drop their pressed state
		// and pending clicks once a swipe or pull takes over; the copy is recycled after use.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			touchMode = TOUCH_NONE;
			touchRow = rowAt(downX, downY);
			// 有菜单打开时, 点在菜单以外只收起菜单
			if (openRow != null && (openRow != touchRow
					|| downX < openRow.getWidth() - openRow.getScrollX())) {
				// The open row's content covers x from 0 to width minus scrollX. With width 1080
				// and a 300 px menu open, content covers 0..780: a tap at 900 reaches the menu,
				// but a tap at 500 or on another row only closes the menu and ignores the rest of
				// the gesture.
				openRow.close();
				openRow = null;
				touchMode = TOUCH_IGNORE;
				return true;
			}
			if (touchRow != null) {
				downScrollX = touchRow.getScrollX();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == TOUCH_IGNORE) {
				return true;
			}
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (touchMode == TOUCH_NONE) {
				// Sideways wins only on a menu row and only when the move is mostly horizontal. A
				// downward move becomes a pull when a refresh listener is set, no refresh is
				// running and the list is at the top; any other vertical move becomes an ordinary
				// scroll.
				if (touchRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
					touchMode = TOUCH_SWIPE;
					cancelSuper(ev);
				} else if (refreshListener != null && state != REFRESHING && dy > touchSlop
						&& dy > Math.abs(dx) && isAtTop()) {
					touchMode = TOUCH_PULL;
					cancelSuper(ev);
				} else if (Math.abs(dy) > touchSlop) {
					touchMode = TOUCH_SCROLL;
				}
			}
			if (touchMode == TOUCH_SWIPE) {
				// Dragging left gives a negative dx and so a larger scrollX; MenuRow clamps it
				// between 0 and the menu width.
				touchRow.scrollMenu(downScrollX - (int) dx);
				return true;
			}
			if (touchMode == TOUCH_PULL) {
				// The header moves at half the finger speed. With headHeight 120, a 300 px drag
				// gives 150 - 120 = 30, fully shown and ready to release; a 100 px drag gives -70,
				// still pulling.
				int top = (int) dy / RATIO - headHeight;
				changeHeaderState(top >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				// Padding never drops below -headHeight, so dragging back up simply hides the
				// header again.
				headView.setPadding(0, Math.max(top, -headHeight), 0, 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The mode is cleared before handling, so the next gesture always starts from
			// TOUCH_NONE.
			int mode = touchMode;
			touchMode = TOUCH_NONE;
			if (mode == TOUCH_IGNORE) {
				return true;
			}
			if (mode == TOUCH_SWIPE) {
				// 拉出超过一半则打开, 否则收起
				if (touchRow.getScrollX() > touchRow.getMenuWidth() / 2) {
					// Opens when pulled past half the menu width: a 300 px menu at scrollX 160
					// opens, at 140 it closes.
					touchRow.open();
					openRow = touchRow;
				} else {
					touchRow.close();
					openRow = null;
				}
				return true;
			}
			if (mode == TOUCH_PULL) {
				if (state == RELEASE_TO_REFRESH) {
					// The header stays in REFRESHING until onRefreshComplete, and no new pull can
					// start in that state.
					changeHeaderState(REFRESHING);
					refreshListener.onRefresh();
				} else {
					changeHeaderState(DONE);
				}
				return true;
			}
			break;
		}
		// Events not consumed above, including all of a TOUCH_SCROLL gesture, reach ListView
		// normally.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 包装调用者的适配器: 每行放进 MenuRow, 其余都交给原适配器
	 */
	private class MenuAdapter implements WrapperListAdapter {

		private ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				// A recycled row now shows a different item, so it is closed and no longer counted
				// as the open row.
				if (row == openRow) {
					openRow = null;
				}
				row.close();
				// The caller's previous content view is passed back as convertView, so the wrapped
				// adapter can recycle it; setContent skips the swap when the same view comes back.
				row.setContent(mAdapter.getView(position, row.content, parent));
			} else {
				row = new MenuRow(getContext(), mAdapter.getView(position, null, parent));
			}
			// Stored on the row, so a menu click reports the item this row currently shows.
			row.position = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// View types come from the wrapped adapter, so ListView hands a row back to getView
			// only for content of the same type.
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}

	/**
	 * 一行: 内容占满宽度, 菜单排在内容右侧, 横向滚动行即露出菜单
	 */
	private class MenuRow extends ViewGroup {

		/**
		 * content is always child 0, and menuView follows it.
		 */
		private View content;
		private LinearLayout menuView;
		private int position;

		MenuRow(Context context, View contentView) {
			super(context);
			final SwipeMenu menu = new SwipeMenu(context);
			// Each row calls the creator with its own SwipeMenu, so every row gets separate menu
			// items.
			menuCreator.create(menu);
			menuView = new LinearLayout(context);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				ImageView itemView = new ImageView(context);
				itemView.setBackground(item.getBackground());
				if (item.getIcon() != 0) {
					itemView.setImageResource(item.getIcon());
				}
				itemView.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A menu click first closes the row and clears openRow, then reports the
						// row's current position and the item's index.
						close();
						openRow = null;
						if (menuItemClickListener != null) {
							menuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
						LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
			setContent(contentView);
		}

		void setContent(View view) {
			if (view == content) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			content = view;
			addView(view, 0);
		}

		int getMenuWidth() {
			// Uses the measured width, so this is 0 until the row has been measured.
			return menuView.getMeasuredWidth();
		}

		void scrollMenu(int x) {
			// Keeps the scroll between closed (0) and fully open (the menu width).
			scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
		}

		void open() {
			scrollTo(getMenuWidth(), 0);
		}

		void close() {
			scrollTo(0, 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The content is forced to the row's full width; the menu is measured freely in width
			// and exactly as tall as the content.
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
			int height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			content.layout(0, 0, width, height);
			// The menu sits just past the right edge, outside the row's bounds, and shows only
			// when the row scrolls horizontally.
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
		}
	}

}
