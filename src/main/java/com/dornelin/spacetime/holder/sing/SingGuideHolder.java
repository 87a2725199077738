/*
 * Binds one guide entry to a cover, a nickname and a like count, and reports a cover tap to the
 * SingGuideAdapter listener with the entry and its list position. The position is stored as the
 * item view's tag in initSubData and read back on click, so the holder must be bound before it is
 * tapped.
 */
package com.dornelin.spacetime.holder.sing;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.sing.SingGuideAdapter;
import com.dornelin.spacetime.bean.sing.SingGuide;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;

public class SingGuideHolder extends BaseHolder<SingGuide.DataBean.VxiuVosBean> {

    private TextView likes, name;
    private ImageView imageView;

    /**
     * May be null, in which case a click is ignored.
     */
    public SingGuideAdapter.OnVxiuClickListener onItemClickListener;

    public SingGuideHolder(View item, Context context, int type, SingGuideAdapter.OnVxiuClickListener onItemClickListener) {
        super(item, context, type);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onSubClick(View v, int position) {
        if (onItemClickListener != null){
            // The tag holds the Integer set in initSubData and is parsed back from its text form,
            // so position 7 is tagged 7 and reported as 7.
            onItemClickListener.onItemClick(mData, Integer.parseInt(mView.getTag().toString()));
        }
    }

    @Override
    protected void initListener() {
        imageView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int type) {
        mView.setTag(position);

        name.setText(mData.getNickName());
        // The like count arrives as an Object; null, an empty string and the text null all show 0,
        // and any other value is shown through String.valueOf, so 12 shows 12.
        Object o = mData.getAdmireCount();
        if (o != null && !"".equals(o) && !"null".equals(o)){
            likes.setText(String.valueOf(o));
        }else{
            likes.setText("0");
        }
        ImageLoader.loadImageWithPlaceholders(mContext, imageView, mData.getVxiuCover(), R.mipmap.img_default_square, R.mipmap.img_default_square);
    }

    @Override
    protected void initView(int type) {
        imageView = (ImageView)findView(R.id.guide_icon);
        name = (TextView)findView(R.id.guide_name);
        likes = (TextView)findView(R.id.likes);
    }

}
