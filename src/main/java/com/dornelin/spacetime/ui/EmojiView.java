/*
 * Builds a paged emoji keyboard. An integer array resource of code points is turned into strings
 * and split into seven-column grid pages inside a ViewPager, with a row of dot indicators below
 * it. The pager is child 0 and the dot row is child 1, and onMeasure and onPageSelected rely on
 * that order. Tapping a cell reports either the emoji string, or "del" for the last cell of a
 * page, to the registered EmojiClickListener. Paging moves the selected dot, and currentPage
 * records which dot that is.
 */
package com.dornelin.spacetime.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

import com.dornelin.spacetime.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private Context mContext;
    /**
     * Index of the page whose dot is selected; starts at 0 to match the dot preselected in init.
     */
    private int currentPage = 0;
    /**
     * Null until setOnEmojiClickListener is called; cell clicks are dropped while it is null.
     */
    private EmojiClickListener emojiClickListener;
    private LinearLayout indicatorLayout;

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        init(context);
        // Assigned after init, so init works from its parameter; onMeasure reads this later for
        // the screen width.
        mContext = context;
    }

    private void init(Context context) {
        try {
            List<View> mList = new ArrayList<>();
            // An invalid code point makes toEmojiStrings throw, which lands in the catch below
            // before any child is added.
            String[] emojis = toEmojiStrings(context.getResources().getIntArray(R.array.emoji));
            int i;
            // One page per full block of 20 emojis; integer division drops a remainder, e.g. 45
            // emojis give 2 pages.
            for (i = 0; i < emojis.length / 20; i++) {
                View gridPager = createPage(i, emojis, context);
                mList.add(gridPager);
            }
            ViewPager pager = new ViewPager(context);
            EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(mList);
            pager.setAdapter(emojiPagerAdapter);
            // Added first so it is child 0, the index onMeasure reads back.
            addView(pager);
            indicatorLayout = new LinearLayout(context);
            indicatorLayout.setGravity(Gravity.CENTER);
            indicatorLayout.setOrientation(HORIZONTAL);
            indicatorLayout.removeAllViews();
            // Same count as the pages, so dot i matches page i; the first dot starts selected to
            // match currentPage = 0.
            for (i = 0; i < emojis.length / 20; i++) {
                View view = new View(context);
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_emoji_tag));
                if (i == 0) {
                    view.setSelected(true);
                }
                indicatorLayout.addView(view);
                // After addView the LinearLayout has supplied its own default params, so this cast
                // holds; the sizes and margins are raw pixels, not density-scaled.
                LayoutParams params = (LayoutParams) view.getLayoutParams();
                params.width = 15;
                params.height = 15;
                params.leftMargin = 10;
                params.rightMargin = 10;
                view.setLayoutParams(params);
            }
            // Child 1, which onPageSelected casts back to a LinearLayout.
            addView(indicatorLayout);
            pager.addOnPageChangeListener(this);
        } catch (Exception e) {
            Log.i("EmojiView", "----------error = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Pages are built up front and held in mList; the adapter only attaches and detaches those
     * same views, so each page object is its own view.
     */
    class EmojiPagerAdapter extends PagerAdapter {
        private List<View> mList;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addPageView(container, position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        public EmojiPagerAdapter(List<View> mList) {
            this.mList = mList;
        }

        /**
         * Attaches the prebuilt page to the pager and returns it as the key that isViewFromObject
         * compares by identity.
         */
        public View addPageView(ViewGroup container, int position) {
            container.addView(mList.get(position));
            return mList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page stays in mList after removal, so instantiateItem can attach it again later.
            container.removeView(mList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Each int is a Unicode code point; Character.toChars yields one char, or a surrogate pair
     * above the Basic Multilingual Plane, so such an emoji becomes a two-char string.
     */
    private String[] toEmojiStrings(int[] emojis) {
        String[] emojiString = new String[emojis.length];
        for (int i = 0; i < emojiString.length; i++) {
            emojiString[i] = new String(Character.toChars(emojis[i]));
        }
        return emojiString;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Relies on init having added the pager as the first child.
        ViewPager pager = (ViewPager) getChildAt(0);
        LinearLayout.LayoutParams params = (LayoutParams) pager.getLayoutParams();
        int width = getScreenWidth(mContext);
        // Three rows of cells, each width/7 wide and that divided by 1.5 tall, matching getView;
        // e.g. 1080 px: 1080/7 = 154, 154/1.5 = 102.67, times 3 = 308 px.
        int height = (int) (width / 7 / 1.5 * 3);
        params.width = width;
        params.height = height;
        pager.setLayoutParams(params);
        // The pager's size is set before the normal LinearLayout measurement runs, so this pass
        // already uses it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Builds page num as a seven-column grid of the strings from index num*20 through (num+1)*20,
     * up to 21 cells or three full rows.
     */
    private View createPage(int num, String[] emojis, Context context) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(7);
        List<String> stringList = new ArrayList<>();
        // The bound is inclusive, so page 0 takes indices 0 to 20; the 21st string sits in the
        // slot that getView turns into the delete cell.
        for (int a = num * 20; a <= (num + 1) * 20; a++) {
            // Stops at the array end, so the last page can hold fewer cells.
            if (a == emojis.length) {
                break;
            }
            stringList.add(emojis[a]);
        }
        EmojiGridAdapter gridAdapter = new EmojiGridAdapter(stringList, context);
        gridView.setAdapter(gridAdapter);
        return gridView;
    }

    class EmojiGridAdapter extends BaseAdapter {

        private List<String> mList;
        private Context mContext;

        @Override
        public Object getItem(int posotion) {
            return getItemAt(posotion);
        }

        public EmojiGridAdapter(List<String> mList, Context mContext) {
            this.mList = mList;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        public String getItemAt(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The last position of each page is the delete cell whatever string sits there, e.g.
            // position 20 on a 21-cell page.
            final boolean isDeleteItem = position == mList.size() - 1;
            int layoutId;
            layoutId = isDeleteItem ? R.layout.item_delete : R.layout.item_emoji;
            // convertView is ignored and a new cell is inflated on each call; the casts below rely
            // on item_delete's root being an ImageView and item_emoji's a TextView.
            View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            if (isDeleteItem) {
                ImageView ivDelete = (ImageView) itemView;
                ivDelete.setImageResource(R.drawable.ic_emojis_delete);
            } else {
                TextView tv = (TextView) itemView;
                tv.setText(getItemAt(position));
            }
            // Each cell is a seventh of the screen width wide and that divided by 1.5 tall, e.g.
            // 154 by 102 px on a 1080 px screen.
            int width = getScreenWidth(mContext) / 7;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, (int) (width / 1.5));
            itemView.setLayoutParams(params);
            if (!isDeleteItem) {
                TextView tv = (TextView) itemView;
                tv.setGravity(Gravity.CENTER);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emojiClickListener != null) {
                        // The delete cell reports the literal "del" instead of its string.
                        emojiClickListener.onEmojiClick(isDeleteItem ? "del" : getItemAt(position));
                    }
                }
            });
            return itemView;
        }
    }

    private int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getWidth();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A repeat selection of the current page changes nothing.
        if (currentPage != position) {
            ((LinearLayout) this.getChildAt(1)).getChildAt(currentPage).setSelected(false);
            ((LinearLayout) this.getChildAt(1)).getChildAt(position).setSelected(true);
            // Sets the new page's dot and clears every other dot.
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                indicatorLayout.getChildAt(i).setSelected(i == position);
            }
            currentPage = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Replaces any earlier listener; null turns click reporting off.
     */
    public void setOnEmojiClickListener(EmojiClickListener listener) {
        this.emojiClickListener = listener;
    }

    public interface EmojiClickListener {
        void onEmojiClick(String emoji);
    }

}
