/*
 * Binds one row of a luck record list. View type 0 is an empty-state message row. Other view types
 * show the user, title, index and image, plus a coloured tag chosen by num. The support button
 * opens CircleBlogActivity with the entry's id for type "2". Otherwise it opens MusicActivity when
 * the opus icon contains "HQ" and VideoActivity when it does not, each with a one-item id list.
 */
package com.dornelin.spacetime.holder.discover.luck;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.activity.discover.CircleBlogActivity;
import com.dornelin.spacetime.bean.LuckRecord;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.ArrayList;

public class LuckRecordHolder extends BaseHolder<LuckRecord.ListBean> {

    private TextView tv_name, tv_num, tv_title, tv_tag, tv_support, tv_no_data;
    private ImageView iv_user;

    public LuckRecordHolder(View view, Context context, int viewType) {
        super(view, context, viewType);
    }

    /**
     * 0 picks MusicActivity and any other value VideoActivity. The list holds only this entry's
     * id, so position 0 and the TAG extra both point at it.
     */
    private void enterPlay(int position) {
        ArrayList<String> list_id = new ArrayList<>();
        list_id.add(mData.getId());
        Intent intent = new Intent(mContext, position == 0 ? MusicActivity.class : VideoActivity.class);
        intent.putStringArrayListExtra("idList", list_id);
        intent.putExtra("position", 0);
        intent.putExtra("TAG", list_id.get(0));
        mContext.startActivity(intent);
    }


    @Override
    protected void initListener() {
        // tv_support exists only for non-empty rows, so the empty-state holder has no click
        // target.
        if (tv_support != null)
            tv_support.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int viewType) {
        if (viewType == 0) {
            tv_no_data.setTextColor(mContext.getResources().getColor(R.color.black));
            // A shadow radius of 0 removes the text shadow layer.
            tv_no_data.setShadowLayer(0, 0, 0, 2131099710);
        } else {
            tv_name.setText(mData.getUserNick());
            tv_title.setText(mData.getTitile());
            tv_num.setText(mData.getIndex());
            ImageLoader.loadImage(mContext, iv_user, mData.getImgUrl(), 2131689571);
            // Only num values 1 to 3 set the tag. Any other value clears tv_tag.
            if (mData.getNum() == 1) {
                tv_tag.setText(2131886319);
                tv_tag.setBackgroundColor(Color.parseColor("#FEBF1F"));
            } else if (mData.getNum() == 2) {
                tv_tag.setText(2131887249);
                tv_tag.setBackgroundColor(Color.parseColor("#8B95FF"));
            } else if (mData.getNum() == 3) {
                tv_tag.setText(2131887486);
                tv_tag.setBackgroundColor(Color.parseColor("#E5A552"));
            } else {
                tv_tag.setText("");
                tv_tag.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }


    @Override
    protected void initView(int viewType) {
        if (viewType == 0) {
            tv_no_data = findView(R.id.tv_no_data);
        } else {
            tv_name = findView(R.id.tv_name);
            tv_num = findView(R.id.tv_num);
            tv_title = findView(R.id.tv_title);
            tv_tag = findView(R.id.tv_tag);
            tv_support = findView(R.id.tv_support);
            iv_user = findView(R.id.iv_user);
        }
    }

    @Override
    protected void onSubClick(View view, int resId) {
        switch (resId) {
            case R.id.tv_support:
                // The type is compared as a string, and only "2" takes the CircleBlogActivity
                // path.
                if (mData.getType().equals("2")) {
                    IntentUtils.startActivityWithString(mContext, CircleBlogActivity.class, mData.getId());
                } else {
                    // Music or video is decided only by whether the icon URL contains "HQ".
                    enterPlay(mData.getOpusIcon().contains("HQ") ? 0 : 1);
                }
                break;
        }
    }
}
