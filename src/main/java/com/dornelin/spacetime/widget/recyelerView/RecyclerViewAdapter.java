/*
 * Binds a list of ItemInfo entries to rows inflated from preview_log, showing each entry's name
 * and an icon loaded with a default head image. Tapping the icon opens UserActivity for that
 * entry's user id. Tapping the row opens ChatActivity with the entry's details and the share
 * content held by the hosting activity. For row taps the context must be a ChatObjectActivity, and
 * also a BaseActivity when a loading path is present, because it is cast to both.
 */
package com.dornelin.spacetime.widget.recyelerView;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.chat.ChatObjectActivity;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolder> {
    private Context mContext;
    /**
     * Held by reference and not copied; getDataList returns this same list.
     */
    private ArrayList<ItemInfo> mItemInfos;


    public RecyclerViewAdapter(Context context, ArrayList<ItemInfo> recommendAppInfo) {
        mContext = context;
        mItemInfos = recommendAppInfo;
    }
    public ArrayList<ItemInfo> getDataList(){
    	return mItemInfos;
    }
    
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, RecyclerView adds the view itself, but parent still supplies
        // the layout params.
        View root = layoutInflater.inflate(R.layout.preview_log, parent, false);
        return new RecyclerViewHolder(root);
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView mAppIcon;
        private ImageView app_icon_a;
        private RelativeLayout rl_all;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            mAppIcon = (TextView) itemView.findViewById(R.id.social_app_name);
            rl_all = (RelativeLayout) itemView.findViewById(R.id.rl_all);
            app_icon_a = (ImageView) itemView.findViewById(R.id.ima_icon_a);

        }

        /**
         * Both click listeners capture this position, so a click reads the entry at the index
         * given when the row was bound.
         */
        public void bindData(final  int position) {
            mAppIcon.setText(mItemInfos.get(position).getAppNameInDefault());
            ImageLoader.displayImage(mContext, app_icon_a,mItemInfos.get(position).getAppIcon(),R.drawable.default_head_img);
            app_icon_a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.startActivityWithString(mContext, UserActivity.class,
                            mItemInfos.get(position).getUserId());
                }
            });
            rl_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap does nothing unless the hosting activity has non-empty share
                    // content.
                    String s = ((ChatObjectActivity) mContext).getShareContent();
                    if (!CommonUtils.isEmpty(s)) {
                        Intent intent = new Intent(mContext,
                                ChatActivity.class);
                        intent.putExtra("TAG",
                                mItemInfos.get(position).getUserName());
                        intent.putExtra("isGroup", false);
                        intent.putExtra("nickName",
                                mItemInfos.get(position).getAppNameInDefault());
                        intent.putExtra("userId", mItemInfos.get(position).getUserId());
                        intent.putExtra("userImage", mItemInfos.get(position).getAppIcon());

                        // A non-empty path is forwarded, and the hosting activity is then closed
                        // through onBackPressed once ChatActivity has been started.
                        String codePicPath = ((ChatObjectActivity) mContext).getLoadingAnimation();
                        if (!CommonUtils.isEmpty(codePicPath))
                            intent.putExtra("codePicPath", codePicPath);
                        Log.i("ChatObj", "----------------share = " + s);
                        if (!CommonUtils.isEmpty(s)) intent.putExtra("share", s);
                        mContext.startActivity(intent);
                        if (!CommonUtils.isEmpty(codePicPath))
                            ((BaseActivity) mContext).onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return mItemInfos != null ? mItemInfos.size() : 0;
    }
}
