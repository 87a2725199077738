/*
 * Shows one saved blog draft, with cover, title and a delete checkbox, or an empty-state message
 * when the view type is 0. BlogDraftsActivity decides whether the checkbox is visible. Row taps
 * either toggle the draft's selection or open EditBlogActivity for its path. Each toggle is
 * reported back through setDraftSelected, so the activity holds the set of selected drafts.
 */
package com.dornelin.spacetime.holder.discover.blog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.blog.BlogDraftsActivity;
import com.dornelin.spacetime.activity.discover.blog.EditBlogActivity;
import com.dornelin.spacetime.bean.BlogDrafts;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class BlogDraftsHolder extends BaseHolder<BlogDrafts> {

    private ImageView iv_delete, iv_content;
    private TextView tv_title, tv_no_data;

    public BlogDraftsHolder(View itemView, Context context, int type) {
        super(itemView, context, type);
    }

    @Override
    protected void initView(int type) {
        // Type 0 rows have only tv_no_data; the other views stay null for them.
        if (type != 0) {
            iv_content = (ImageView) findView(R.id.iv_content);
            tv_title = (TextView) findView(R.id.tv_title);
            iv_delete = (ImageView) findView(R.id.iv_delete);
        } else {
            tv_no_data = (TextView) findView(R.id.tv_no_data);
        }
    }

    @Override
    protected void initListener() {
        // Only draft rows have iv_delete, so the empty-state row gets no click listener at all.
        if (iv_delete != null) {
            iv_delete.setOnClickListener(this);
            mView.setOnClickListener(this);
        }
    }

    @Override
    public void initSubData(int p, int t) {
        // t is the view type and must agree with the type passed to initView, or the wrong views
        // are null here.
        if (t != 0) {
            ImageLoader.loadImage(mContext, iv_content, mData.getCover());
            tv_title.setText(mData.getTitle());
            iv_delete.setSelected(false);
            iv_delete.setImageResource(R.mipmap.x_deselected);
            // Each bind resets the checkbox to deselected and shows it only while the activity's
            // getLoadingAnimation() is true.
            iv_delete.setVisibility(((BlogDraftsActivity) mContext).getLoadingAnimation() ? View.VISIBLE : View.GONE);
        } else {
            tv_no_data.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    protected void onSubClick(View v, int r_type) {
        if (r_type == R.id.iv_delete) {
            choose();
        } else {
            // While the checkbox is on screen the row is in selection mode, so tapping anywhere on
            // the row toggles it instead of opening the editor.
            if (iv_delete.isShown()) {
                choose();
            } else {
                IntentUtils.startActivityWithString(mContext, EditBlogActivity.class, mData.getPath());
            }
        }
    }

    /**
     * Flips the checkbox, swaps its icon to match, and tells the activity the new state for this
     * draft.
     */
    private void choose() {
        iv_delete.setSelected(!iv_delete.isSelected());
        iv_delete.setImageResource(iv_delete.isSelected() ? R.mipmap.x_selected : R.mipmap.x_deselected);
        ((BlogDraftsActivity) mContext).setDraftSelected(mData, iv_delete.isSelected());
    }
}
