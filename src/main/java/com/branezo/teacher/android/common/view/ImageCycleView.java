/*
 * Shows a horizontally swipeable banner of images, with one dot per image and an optional title
 * under the images. setImageResources builds the dots and a new pager adapter; the adapter creates
 * an ImageView per page and hands it to the caller's listener, which loads the image and handles
 * clicks. Every page change, whether by swipe or by the timer, goes through showPage, which
 * recolors the dots and sets the title from the stored name list. startImageCycle posts a task on
 * the main looper that re-posts itself every three seconds until stopImageCycle removes it, so
 * every start needs a matching stop.
 */
package com.branezo.teacher.android.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branezo.teacher.android.R;

import java.util.ArrayList;

/**
 * 图片轮播控件: 左右滑动或定时自动切换, 底部圆点标出当前图片
 */
public class ImageCycleView extends LinearLayout {

	/** 轮播图片显示和点击回调 */
	public interface ImageCycleViewListener {
		/** 把 imageURL 的图片显示到 imageView 上 */
		void displayImage(String imageURL, ImageView imageView);

		/** 点击第 position 张图片 */
		void onImageClick(int position, View imageView);
	}

	/** 自动切换间隔(毫秒) */
	private static final long CYCLE_DELAY = 3000;

	private ViewPager mAdvPager;
	private ViewGroup mGroup;
	private TextView mTitle;
	/**
	 * Starts empty, so showPage has nothing to loop over before setImageResources has run.
	 */
	private ImageView[] mDots = new ImageView[0];
	private ArrayList<String> mNames;
	/**
	 * Bound to the main looper, so the cycle task always runs on the UI thread, whatever thread
	 * calls startImageCycle.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/** 切到下一张, 最后一张之后回到第一张 */
	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = mAdvPager.getAdapter();
			// With no adapter or a single image nothing moves, but the task still re-posts itself
			// below. Example: with 4 pages and page 3 current, (3 + 1) % 4 gives 0, back to the
			// first image.
			if (adapter != null && adapter.getCount() > 1) {
				mAdvPager.setCurrentItem((mAdvPager.getCurrentItem() + 1) % adapter.getCount());
			}
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context) {
		super(context);
		init(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.image_cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mAdvPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	/**
	 * 设置轮播数据
	 * 
	 * @param imageUrlList  图片地址
	 * @param imageNameList 图片标题, 可为 null
	 * @param imageCycleViewListener 负责加载图片和处理点击
	 */
	public void setImageResources(ArrayList<String> imageUrlList, ArrayList<String> imageNameList,
			ImageCycleViewListener imageCycleViewListener) {
		mNames = imageNameList;
		mGroup.removeAllViews();
		mDots = new ImageView[imageUrlList.size()];
		// Dot spacing is 4 dp converted to pixels; at density 3.0 that is 12 px on each side of
		// each dot.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mDots.length; i++) {
			mDots[i] = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			mGroup.addView(mDots[i], params);
		}
		mAdvPager.setAdapter(new ImageCycleAdapter(imageUrlList, imageCycleViewListener));
		mAdvPager.setCurrentItem(0);
		// Called directly rather than left to the page-change listener, so dots and title are set
		// even when the pager reports no selection for page 0.
		showPage(0);
	}

	/** 开始自动轮播 (没有数据时只是等待) */
	public void startImageCycle() {
		// Removing the task first keeps repeated start calls from stacking several timers.
		mHandler.removeCallbacks(mCycleTask);
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	/** 停止自动轮播 */
	public void stopImageCycle() {
		mHandler.removeCallbacks(mCycleTask);
	}

	/** 更新圆点和标题 */
	private void showPage(int position) {
		for (int i = 0; i < mDots.length; i++) {
			mDots[i].setImageResource(i == position ? R.drawable.banner_dian_focus
					: R.drawable.banner_dian_blur);
		}
		// A missing or too-short name list gives an empty title instead of an index error.
		mTitle.setText(mNames != null && position < mNames.size() ? mNames.get(position) : "");
	}

	private class ImageCycleAdapter extends PagerAdapter {

		private ArrayList<String> mUrls;
		private ImageCycleViewListener mListener;

		ImageCycleAdapter(ArrayList<String> urls, ImageCycleViewListener listener) {
			mUrls = urls;
			mListener = listener;
		}

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object that instantiateItem returns is the page view itself, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A fresh ImageView is made for each page and destroyItem removes it again, so no view
			// is reused between pages.
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured when the page is created, so it is the index into the
					// URL list given to setImageResources.
					mListener.onImageClick(position, v);
				}
			});
			container.addView(imageView);
			mListener.displayImage(mUrls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
