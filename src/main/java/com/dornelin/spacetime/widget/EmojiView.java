/*
 * Turns the code points in the R.array.emoji resource into one-character strings and lays them out
 * as ViewPager pages. Each page is a seven-column GridView of up to 21 cells, and the last cell is
 * a delete icon. A row of small dots under the pager marks the current page and is kept in step by
 * onPageSelected. A click on a cell passes either the emoji string or "del" to the
 * OnEmojiClickListener. onMeasure sizes the pager from the screen width so three rows of cells
 * fit.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiView extends LinearLayout implements ViewPager.OnPageChangeListener{

	/**
	 * Index of the page whose dot is selected; it starts at 0 to match the dot marked in init.
	 */
	private int oldPosition = 0;
	private OnEmojiClickListener mOnEmojiClickListener;
	private LinearLayout tagLinearLayout;
	private Context mContext;
	
	public EmojiView(Context context, AttributeSet attr) {
		super(context, attr);
		setOrientation(LinearLayout.VERTICAL);
		init(context);

		// Assigned after init, which uses its context argument directly; mContext is first read in
		// onMeasure.
		mContext = context;
	}

	/**
	 * Each int is taken as one Unicode code point and turned into its own String through
	 * String(int[], offset, count), so supplementary-plane values become two-char strings.
	 */
	private String[] getEmojis(int[] intArr) {
		int lenght = intArr.length;
		String[] str = new String[lenght];
		for (int i = 0; i < lenght; i++) {
			int[] intEmoji = new int[1];
			intEmoji[0] = intArr[i];
			str[i] = new String(intEmoji, 0, intEmoji.length);
		}
		return str;
	}
	
	private int getScreenWidth(Context mContext) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Returns the full display width in pixels, not this view's measured width.
		return wm.getDefaultDisplay().getWidth();
	}

	private View getView(int i, String[] strings, Context context) {
		GridView gv = new GridView(context);
		gv.setNumColumns(7);
		List<String> mList = new ArrayList<String>();
		// Takes indices i*20 through (i+1)*20 inclusive, up to 21 strings: page 0 gets 0..20 and
		// page 1 gets 20..40, so each boundary index is shared; the loop stops early at the end of
		// the array.
		for (int j = i * 20; j <= (i + 1) * 20; j++) {
			if (j == strings.length)
				break;
			mList.add(strings[j]);
		}
		MyBaseAdapter mAdapter = new MyBaseAdapter(mList, context);
		gv.setAdapter(mAdapter);
		return gv;
	}

	private void init(Context context) {
		// Any failure while building the pages is logged and swallowed, leaving whatever children
		// were already added.
		try {
			List<View> mList = new ArrayList<View>();
			int[] emoji = context.getResources().getIntArray(R.array.emoji);

			String[] strings = getEmojis(emoji);

			// Integer division drops the remainder: 105 strings give 5 pages, the last covering
			// indices 80..100, so strings after index 100 are never shown.
			int count = strings.length / 20;

			for (int i = 0; i < count; i++) {
				mList.add(this.getView(i, strings, context));
			}

			ViewPager mViewPager = new ViewPager(context);
			MyPagerAdapter mAdapter = new MyPagerAdapter(mList);
			mViewPager.setAdapter(mAdapter);
			addView(mViewPager);

			tagLinearLayout = new LinearLayout(context);
			tagLinearLayout.setGravity(Gravity.CENTER);
			tagLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			tagLinearLayout.removeAllViews();

			for (int i = 0; i < count; i++) {
				View view = new View(context);
				view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_oval_gray));
				if (i == 0) {
					view.setSelected(true);
				}
				tagLinearLayout.addView(view);
				// addView has just given the dot default LinearLayout params; they are then set to
				// 15 by 15 raw pixels with 10 px side margins.
				LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
				mLayoutParams.width = 15;
				mLayoutParams.height = 15;
				mLayoutParams.leftMargin = 10;
				mLayoutParams.rightMargin = 10;
				view.setLayoutParams(mLayoutParams);
			}

			addView(tagLinearLayout);

			mViewPager.addOnPageChangeListener(this);
		} catch (Exception e) {
			Log.i("EmojiView","----------error = "+e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Child 0 is the ViewPager added first in init; its size is set again before each measure
		// pass.
		ViewPager mViewPager = (ViewPager) getChildAt(0);
		LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
		int width = getScreenWidth(mContext);
		// Fits three rows of cells sized as in MyBaseAdapter: for width 1080, 1080 / 7 = 154
		// (integer), and 154 / 1.5 * 3 = 308, just above the 3 * 102 that the cells use.
		int height = (int) ((width / 7 / 1.5) * 3);
		mLayoutParams.width = width;
		mLayoutParams.height = height;
		mViewPager.setLayoutParams(mLayoutParams);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnEmojiClickListener(OnEmojiClickListener mOnEmojiClickListener) {
		this.mOnEmojiClickListener = mOnEmojiClickListener;
	}

	public interface OnEmojiClickListener {
		void emojiClickListener(String emoji);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Child 1 is tagLinearLayout; besides flipping the old and new dots, the loop leaves only
		// the dot at arg0 selected.
		if (oldPosition != arg0) {
			((LinearLayout) getChildAt(1)).getChildAt(oldPosition).setSelected(false);
			((LinearLayout) getChildAt(1)).getChildAt(arg0).setSelected(true);
			for (int i = 0; i < tagLinearLayout.getChildCount(); i++) {
				if (i == arg0) {
					tagLinearLayout.getChildAt(i).setSelected(true);
				} else {
					tagLinearLayout.getChildAt(i).setSelected(false);
				}
			}
			oldPosition = arg0;
		}
	}

	/**
	 * Pages are built up front and kept in mList; instantiateItem adds the stored view and
	 * destroyItem removes it, so each view is its own page key, which isViewFromObject checks by
	 * identity.
	 */
	class MyPagerAdapter extends PagerAdapter {

		private List<View> mList;

		public MyPagerAdapter(List<View> mList) {
			this.mList = mList;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mList.get(position));
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			container.addView(mList.get(position));
			return mList.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	class MyBaseAdapter extends BaseAdapter {

		private List<String> mList;
		private Context mContext;

		public MyBaseAdapter(List<String> mList, Context context) {
			this.mList = mList;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public String getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The last cell of every page is the delete button, whatever string sits at that
			// position.
			final boolean tag = position == (mList.size() - 1);
			int showThing = tag ? R.layout.gv_item_img : R.layout.gv_item_text;
			// A new view is inflated on every call; convertView is overwritten rather than reused.
			convertView = LayoutInflater.from(mContext).inflate(showThing, parent, false);
			if (tag)
				((ImageView) convertView).setImageResource(R.drawable.icon_emoji_del);
			else
				((TextView) convertView).setText(getItem(position));

			int width = getScreenWidth(mContext);
			int subWidth = width / 7;
			// Each cell is a seventh of the screen wide and two thirds of that tall: a 1080 px
			// screen gives 154 by 102 pixels.
			int subHeight = (int) (subWidth / 1.5);
			convertView.setLayoutParams(new ViewGroup.LayoutParams(subWidth, subHeight));
			if (!tag)
				((TextView) convertView).setGravity(Gravity.CENTER);

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnEmojiClickListener != null) {
						// The delete cell reports the literal "del"; every other cell reports its
						// emoji string.
						mOnEmojiClickListener.emojiClickListener(tag ? "del" : getItem(position));
					}
				}
			});

			return convertView;
		}
	}

}
