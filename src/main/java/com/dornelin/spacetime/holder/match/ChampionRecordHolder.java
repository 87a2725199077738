/*
 * Binds a row made of a title and a non-scrolling grid. initView looks up both views, and
 * initSubData writes the int it receives as the title text and attaches a new adapter. The adapter
 * fills the grid with a fixed set of gift-layout cells that carry no per-item data; each cell only
 * has its money label hidden.
 */
package com.dornelin.spacetime.holder.match;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.widget.NoScrollGridView;

public class ChampionRecordHolder extends BaseHolder<String> {

    private TextView tv_title;
    private NoScrollGridView gv_record;

    public ChampionRecordHolder(View itemView, Context context, int rootViewId) {
        super(itemView, context, rootViewId);
    }

    @Override
    protected void onSubClick(View v, int viewId) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(int rootViewId) {
        tv_title = findView(R.id.tv_title);
        gv_record = findView(R.id.gv_record);
    }

    @Override
    public <T> void initSubData(int data, int position) {
        // Appending "" turns the int into its decimal text, e.g. 3 becomes "3"; passing the bare
        // int to setText would treat it as a string resource id instead.
        tv_title.setText(data + "");
        // A fresh adapter is attached on every bind, so the grid rebuilds its cells each time this
        // row is bound.
        gv_record.setAdapter(new MyAdapter());
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The grid always shows 20 cells, whatever value the row was bound with.
            return 20;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            MyHolder mHolder = null;
            // Cells are inflated only when the grid offers no recycled view; the looked-up views
            // are stored in the tag so a reused cell skips the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gifts, viewGroup, false);
                mHolder = new MyHolder();
                mHolder.iv_user = convertView.findViewById(R.id.iv_gift);
                mHolder.tv_name = convertView.findViewById(R.id.tv_gifts);
                convertView.setTag(mHolder);
            } else {
                mHolder = (MyHolder) convertView.getTag();
            }
            // Runs for new and reused cells alike, so every cell keeps its money label hidden.
            convertView.findViewById(R.id.tv_money).setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * Caches the image and text views found in one inflated cell.
     */
    static class MyHolder {
        ImageView iv_user;
        TextView tv_name;
    }
}
