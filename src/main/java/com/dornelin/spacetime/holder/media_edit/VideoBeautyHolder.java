/*
 * Binds a FilterModel to a filter row that is shared by three editor activities, and routes the
 * marking and the taps to the host. initSubData sets the name and the cover, then reads the host's
 * current filter type to mark the background. onSubClick hands the model to the host's
 * applyFilterModel, which takes an extra true argument in EditSeVideoActivity and
 * EditPictureActivity. Outside these hosts, the current type is null and a tap is ignored.
 */
package com.dornelin.spacetime.holder.media_edit;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.EditPictureActivity;
import com.dornelin.spacetime.activity.media_edit.EditSeVideoActivity;
import com.dornelin.spacetime.activity.media_edit.EditVideoTwoActivity;
import com.dornelin.spacetime.bean.media_edit.FilterModel;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.filter.FilterFactory;

/** A filter of the editors' beauty row: cover and name; a tap applies it to the preview, the applied one is marked. */
public class VideoBeautyHolder extends BaseHolder<FilterModel> {

    private TextView tv_name;
    private FrameLayout fl_background;
    private ImageView iv_beauty;

    public VideoBeautyHolder(View view, Context context, int position) {
        super(view, context, position);
    }

    @Override
    protected void initView(int viewType) {
        tv_name = findView(R.id.tv_name);
        fl_background = findView(R.id.fl_background);
        iv_beauty = findView(R.id.iv_beauty);
    }

    @Override
    protected void initListener() {
        itemView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int viewType) {
        tv_name.setText(mData.getName());
        // Zero means there is no cover resource, so setImageResource is skipped and the image view
        // keeps whatever it already shows.
        if (mData.getCoverId() != 0) {
            iv_beauty.setImageResource(mData.getCoverId());
        }
        FilterFactory.FilterType current = mContext instanceof EditVideoTwoActivity ? ((EditVideoTwoActivity) mContext).getSelectedFilterType()
                : mContext instanceof EditSeVideoActivity ? ((EditSeVideoActivity) mContext).getFilterType2()
                : mContext instanceof EditPictureActivity ? ((EditPictureActivity) mContext).getCurrentFilterType() : null;
        // The filter types are compared with ==. Outside the three hosts, current is null, so only
        // a model whose filter type is also null would be marked.
        fl_background.setSelected(current == mData.getFilterType());
    }

    @Override
    protected void onSubClick(View view, int id) {
        // A tap does not change fl_background itself. The mark moves only on the next bind, when
        // the host reports the type that was applied.
        if (mContext instanceof EditVideoTwoActivity) {
            ((EditVideoTwoActivity) mContext).applyFilterModel(mData);
        } else if (mContext instanceof EditSeVideoActivity) {
            ((EditSeVideoActivity) mContext).applyFilterModel(mData, true);
        } else if (mContext instanceof EditPictureActivity) {
            ((EditPictureActivity) mContext).applyFilterModel(mData, true);
        }
    }
}
