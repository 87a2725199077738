/*
 * Shows a two-column grid of the users in a master or apprentice relationship with the current
 * user. initData posts MasterNetWork, which picks the relationship type from tag. Its reply is
 * passed as message 233 to mHandler, which parses it with Gson and installs a MasterAdapter.
 * MasterHolder then binds each user's avatar and nickname. Until a usable reply arrives, the
 * progress bar stays visible; on a failure or a "null" reply it is never hidden.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.BlackList;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.glide.GlideUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MasterDialog extends BaseDialog {

    private ImageView iv_cancel;
    private RecyclerView rv_master;
    private ProgressBar pb_master;
    private TextView tv_name;

    // 网络请求
    private MasterNetWork masterNetWork;

    /**
     * 标签，判断是师父为0，徒弟为1
     */
    private int tag;

    /**
     * 用户名
     */
    private String name;


    /**
     * A Handler built without arguments uses the looper of the thread that creates the dialog, so
     * the list is built there rather than in the network callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 233:

                    // Concatenation turns a null obj into "null", so both null and the literal
                    // "null" are skipped and the progress bar keeps showing.
                    if (!("" + msg.obj).equals("null")) {
                        // Each reply replaces the adapter with a new one, so repeated initData
                        // calls show only the latest list.
                        rv_master.setAdapter(new MasterAdapter(mContext, getList("" + msg.obj)));
                        pb_master.setVisibility(View.GONE);
                    }

                    break;
            }
        }
    };

    /**
     * Parses the whole reply as BlackList and returns only its user list, which here holds masters
     * or apprentices.
     */
    private List<BlackList.UserInfoVoListData> getList(String data) {
        Gson mGson = new Gson();

        return mGson.fromJson(data, BlackList.class).getUserInfoVoList();
    }

    public MasterDialog(Context context, int tag, String name) {
        super(context);

        this.tag = tag;
        this.name = name;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams layoutParams) {
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_master;
    }

    @Override
    public void initView() {

        tv_name = (TextView) findView(R.id.tv_name);

        rv_master = (RecyclerView) findView(R.id.rv_master);

        pb_master = (ProgressBar) findView(R.id.pb_master);

        iv_cancel = (ImageView) findView(R.id.iv_cancel);
    }

    @Override
    public void initListener() {
        iv_cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // The request object is created once and reused, but each initData call posts a new
        // request.
        if (masterNetWork == null) {
            masterNetWork = new MasterNetWork(mContext);
        }

        masterNetWork.post();

        rv_master.setLayoutManager(new GridLayoutManager(mContext, 2));

        tv_name.setText(name);
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {

            case R.id.iv_cancel:

                hide();

                break;
        }
    }

    class MasterNetWork extends BaseNetWork {

        public MasterNetWork(Context context) {
            super(context);
        }

        @Override
        protected void onResponse(Call call, String result, String data, Response response) {

            logI("MasterNetWork", "-----result = " + result);
            logI("MasterNetWork", "--------data = " + data);

            Message message = new Message();
            // 233 must match the case in mHandler, or the reply is dropped.
            message.what = 233;
            message.obj = data;

            mHandler.sendMessage(message);
        }

        /**
         * Failures are ignored: no message is sent, so the spinner stays and the grid stays empty.
         */
        @Override
        protected void onFailure(Call call, Exception e, String result) {

        }

        @Override
        protected void initData(Object... objects) {

        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // Requests a single page of up to 1500 users, so no paging is done in this dialog.
            builder.add("pageNo", "1");
            builder.add("pageSize", "1500");

            // Tag 0 asks for masters; any other tag value asks for apprentices.
            builder.add("viewType", tag == 0 ? "master" : "apprentice");

            builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            // The path is appended to the shared server base URL from ApiEndpoints.
            return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/selectMasterRelationship";
        }
    }

    class MasterAdapter extends BaseAdapter<BlackList.UserInfoVoListData> {

        public MasterAdapter(Context context, List<BlackList.UserInfoVoListData> datas) {
            super(context, datas);
        }

        @Override
        protected int getLayoutID(int viewType) {
            return R.layout.item_master;
        }

        @Override
        protected BaseHolder getHolder(View view, Context context, int viewType) {
            // Every item uses the same item_master layout, so viewType is only passed through.
            return new MasterHolder(view, context, viewType);
        }

    }

    class MasterHolder extends BaseHolder<BlackList.UserInfoVoListData> {

        private ImageView iv_user;
        private TextView tv_name;

        public MasterHolder(View itemView, Context context, int viewType) {
            super(itemView, context, viewType);
        }

        @Override
        protected void onSubClick(View v, int id) {

        }

        @Override
        protected void initListener() {

        }

        @Override
        protected void initView(int viewType) {

            iv_user = (ImageView) findView(R.id.iv_user);
            tv_name = (TextView) findView(R.id.tv_name);
        }

        /**
         * mData is the item for this position, set by BaseHolder before this runs; the avatar
         * loads from the URL and the nickname is written below.
         */
        @Override
        public <T> void initSubData(int position, int viewType) {

            GlideUtils.loadImage(mContext, iv_user, mData.getHeadUrl());

            tv_name.setText(mData.getNickName());
        }
    }
}
