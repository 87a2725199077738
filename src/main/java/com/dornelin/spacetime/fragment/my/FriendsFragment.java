/*
 * Shows either the friend list or the apprentice list of the user whose id is passed in, selected
 * by listType 0 or 1. initData reads the signed-in user and posts FriendListRequest or
 * GetApprenticeNetWork. FriendListRequest forwards its raw body to onMessage as code 0, where
 * parseFriends turns it into FriendOrGroup items. FriendAdapter then binds those items through
 * FriendHolder. A holder can send a friend request, which changes the row's isFriend flag, posts
 * two network requests and sends a Hyphenate command message. filterFriends and refreshAdapter
 * rebuild the adapter from the cached friends list.
 */
package com.dornelin.spacetime.fragment.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.FriendOrGroup;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.network.AddFriendNoticeNetWork;
import com.dornelin.spacetime.network.NewAddFriendNetWork;
import com.dornelin.spacetime.network3.GetApprenticeNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户好友页面
 */
@SuppressLint("ValidFragment")
public class FriendsFragment extends BaseFragment {

    private String userId;
    private List<FriendOrGroup> friends;
    private RecyclerView friendList;
    /**
     * True when the signed-in user is viewing their own list, in which case every add button is
     * hidden.
     */
    private boolean isSelf;//是否是自己的好友
    private int listType = 0;//0：好友列表 1：徒弟列表
    /**
     * Used to hide the add button on the signed-in user's own row.
     */
    private String currentUserId;
    /**
     * Both requests are created on the first friend request and reused afterwards.
     */
    private NewAddFriendNetWork friendFlagRequest;
    private AddFriendNoticeNetWork friendApplyRequest;

    /**
     * The arguments are only stored here; loading happens in initData.
     */
    public FriendsFragment(String userId, int listType) {
        this.userId = userId;
        this.listType = listType;
    }

    /**
     * 解析好友或者徒弟数据
     *
     * @param result 网络请求结果
     * @return 转换后数据
     */
    private List<FriendOrGroup> parseFriends(String result) {
        // Stays null if the top-level parse fails. If an item fails partway through the loop, the
        // items added so far are returned. Callers can therefore get null, a partial list or a
        // full list.
        List<FriendOrGroup> friends = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            logMessage("ChatObj", "------------------currentTag = " + result);
            // The array key depends on listType: "friendVoList" for friends and "apprenticeVos"
            // for apprentices.
            JSONArray data = jsonObject.getJSONArray(listType == 0 ? "friendVoList" : "apprenticeVos");
            friends = new ArrayList<>();
            JSONObject object;
            for (int i = 0; i < data.length(); i++) {
                FriendOrGroup friend = new FriendOrGroup();
                object = data.getJSONObject(i);
                if (listType == 0) {
                    friend.setFriendOrGroupId(object.getString("friendId"));
                    friend.setName(object.getString("nickName"));
                    friend.setImgUrl(object.getString("headUrl"));
                    friend.setUserId(object.getString("userId"));
                    friend.setUserName(object.getString("userName"));
                    // Only remark and isFriend are optional. Any other missing field throws and
                    // stops parsing at that item.
                    if(object.has("remark")){
                        friend.setRemark(object.get("remark"));
                    }
                    if(object.has("isFriend")){
                        friend.setIsFriend(object.getString("isFriend"));
                    }
                } else {
                    // The apprentice user id fills both ids, and userName is left unset.
                    friend.setFriendOrGroupId(object.getString("apprenticeUserId"));
                    friend.setUserId(object.getString("apprenticeUserId"));
                    friend.setName(object.getString("apprenticeNickName"));
                    friend.setImgUrl(object.getString("apprenticeHeadUrl"));
                }
                // createTime is required in both modes.
                friend.setCreateTime(object.getLong("createTime"));
                friends.add(friend);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logMessage("ChatObjectFragment", "----------error = " + e.getMessage());
        }
        return friends;
    }

    @Override
    public void initData() {
        // Without a signed-in user nothing is requested, and the list gets no layout manager.
        User user = PreferenceUtils.getCurrentUser(getActivity());
        if (user != null) {
            isSelf = user.getUserId().equals(userId);
            currentUserId = user.getUserId();
            if(listType == 0){
                new FriendListRequest(this).post();
            }else{
                new GetApprenticeNetWork(this, userId).post();
            }
            friendList.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    }

    /**
     * Hides only searchNoResultTv; emptyView is left as it is.
     */
    private void hideEmptyView(){
        contentView.findViewById(R.id.searchNoResultTv).setVisibility(View.GONE);
    }

    private void showEmptyView() {
        hideEmptyView();
        TextView emptyView = (TextView) findView(R.id.emptyView);
        emptyView.setVisibility(View.VISIBLE);
        if (listType == 0) {
            emptyView.setText("您还没有添加好友");
        } else {
            emptyView.setText("没有任何徒弟");
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_obj;
    }

    @Override
    public void initView() {
        friendList = (RecyclerView) findView(R.id.friendList);
    }

    @Override
    public void onSubClick(View v, int vId) {
    }

    /**
     * Posts the viewed userId and the stored session id under "jessionId". The raw body goes to
     * onMessage as code 0. Failures are ignored, so the list stays blank.
     */
    class FriendListRequest extends BaseNetWork{

        public FriendListRequest(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.selectFriendByMasterUserIdUrl;
        }

        @Override
        protected void initData(Object... others) {

        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("userId", FriendsFragment.this.userId);
            builder.add("jessionId", PreferenceUtils.getSessionId(mContext));
            return builder.build();
        }

        @Override
        protected void onResponse(Call call, String tag, String str, Response response) {
            FriendsFragment.this.sendHandlerMessage(0, str);
        }

        @Override
        protected void onFailure(Call call, Exception e, String tag) {

        }
    }

    @Override
    public void onMessage(Message msg, int requestCode, Object o) {
        switch (requestCode) {
            case 0:
                String result = "" + o;
                // An empty body or the literal string "null" shows the empty view without parsing.
                if (isEmptyText(result) || result.equals("null")) {
                    showEmptyView();
                    return;
                }
                friends = parseFriends("" + o);
                friendList.setAdapter(new FriendAdapter(getActivity(), friends));
                // Calling showEmptyView and then hideEmptyView still leaves emptyView visible,
                // because hideEmptyView hides only searchNoResultTv.
                if (friends == null || friends.size() == 0) {
                    showEmptyView();
                }
                hideEmptyView();
                break;
        }
    }

    public void refreshAdapter() {
        if(friendList != null){
            friendList.setAdapter(new FriendAdapter(getActivity(), friends));
        }
    }

    /**
     * Matches names by case-sensitive substring. An empty key matches every friend, since
     * contains("") is true. With no friends loaded the list is left unchanged. refreshAdapter
     * restores the full list.
     */
    public void filterFriends(String searchKey){
        if(friends != null && friends.size()>0){
            List<FriendOrGroup> matchedFriends = new ArrayList<>();
            for (FriendOrGroup friend : friends){
                if(friend.getName().contains(searchKey)){
                    matchedFriends.add(friend);
                }
            }
            friendList.setAdapter(new FriendAdapter(getActivity(), matchedFriends));
        }
    }

    class FriendHolder extends BaseHolder<FriendOrGroup> {

        private ImageView ivUser;
        private TextView tvName;
        private TextView tvAdd;
        private TextView time;

        /**
         * Built once per holder with a 5-pixel corner radius. The green background marks a row
         * whose isFriend is "N", and every other row gets grey.
         */
        private GradientDrawable addFriend;
        private GradientDrawable disFriend;

        public FriendHolder(View itemView, Context context, int position) {
            super(itemView, context, position);
            addFriend = new GradientDrawable();
            addFriend.setColor(Color.parseColor("#FF05B305"));
            addFriend.setCornerRadius(5);
            disFriend = new GradientDrawable();
            disFriend.setColor(Color.GRAY);
            disFriend.setCornerRadius(5);
        }

        @Override
        protected void initView(int position) {
            ivUser = (ImageView) findView(R.id.ivUser);
            tvName = (TextView) findView(R.id.tvName);
            tvAdd = (TextView) findView(R.id.tvAdd);
            time = (TextView) findView(R.id.time);
        }

        @Override
        protected void initListener() {
            ivUser.setOnClickListener(this);
            tvAdd.setOnClickListener(this);
        }

        @Override
        protected void onSubClick(View v, int vId) {
            switch (vId) {
                case R.id.tvAdd:
                    // Only a logged-in user can send a request; otherwise the login screen is
                    // opened.
                    if(isLogin()){
                        sendFriendRequest(mData);
                    }else{
                        goLogin();
                    }
                    break;
                case R.id.ivUser:
                    IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
                    break;
            }
        }

        @Override
        public <T> void initSubData(int vType, int position) {
            ImageLoader.loadImage(mContext, ivUser, mData.getImgUrl(), 2131689571);
            tvName.setText(mData.getName());
            tvAdd.setBackground("N".equals(mData.getIsFriend())?addFriend:disFriend);
            // The add button is hidden on the user's own list, on apprentice lists and on the
            // signed-in user's own row.
            tvAdd.setVisibility(isSelf || listType==1 ||(mData.getUserId().equals(currentUserId))? View.GONE : View.VISIBLE);
            tvAdd.setText("N".equals(mData.getIsFriend()) ? 2131886155 : 2131887231);
            // The join time appears only in the apprentice list.
            time.setVisibility(listType == 0 ? View.GONE : View.VISIBLE);
            if (time.getVisibility() == View.VISIBLE) {
                time.setText("加盟友时间:" + CommonUtils.formatTime(mData.getCreateTime()));
            }
        }

        /**
         * A request starts only when isFriend is "N", the string "null" or empty; any other value
         * does nothing. A logged-in user acting on their own row gets a toast instead.
         */
        private void sendFriendRequest(FriendOrGroup friendOrGroup){
            if(isLogin()){
                if(PreferenceUtils.getCurrentUser(mContext).getUserId().equals(mData.getUserId())){
                    showToast("不能对自己进行操作");
                    return;
                }
            }
            if("N".equals(mData.getIsFriend())|| "null".equals(mData.getIsFriend())|| isEmpty(mData.getIsFriend())){
                // The flag is set to "A" locally first. For example, "N" becomes "A", which no
                // longer matches "N", so after notifyDataSetChanged the row shows the grey
                // background and the other label.
                friendOrGroup.setIsFriend("A");
                if(friendApplyRequest == null){
                    friendApplyRequest = new AddFriendNoticeNetWork(mContext);
                }
                friendApplyRequest.init(friendOrGroup.getUserId(),friendOrGroup.getName(), friendOrGroup.getUserName());
                friendApplyRequest.post();
                if(friendFlagRequest == null){
                    friendFlagRequest = new NewAddFriendNetWork(mContext);
                }
                friendFlagRequest.init(friendOrGroup.getUserId(), "N", friendOrGroup.getUserName());
                friendFlagRequest.post();
                User currentUser = PreferenceUtils.getCurrentUser(mContext);
                // A Hyphenate CMD message with action "add_friend" is sent to the friend's user
                // name. It carries the sender's nickname, user name, head image and id.
                EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                EMCmdMessageBody cmdBody = new EMCmdMessageBody("add_friend");
                cmdMsg.setTo(friendOrGroup.getUserName());
                cmdMsg.addBody(cmdBody);
                cmdMsg.setAttribute("spacetime.add_friend", true);
                cmdMsg.setAttribute("nickName", currentUser.getNickName());
                cmdMsg.setAttribute("userName", currentUser.getUserName());
                cmdMsg.setAttribute("remark", currentUser.getNickName() + "：向你发出交友请求");
                cmdMsg.setAttribute("img", currentUser.getHeadUrl());
                cmdMsg.setAttribute("userId", currentUser.getUserId());
                EMClient.getInstance().chatManager().sendMessage(cmdMsg);
                Toast.makeText(mContext, "你已成功关注对方，待对方同意后，对方将关注你", Toast.LENGTH_LONG).show();
                // Rebinds whichever adapter is attached, including a filtered one. Filtered lists
                // hold the same FriendOrGroup objects, so the changed flag shows in both.
                friendList.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Every view type uses the same row layout and FriendHolder.
     */
    class FriendAdapter extends BaseAdapter<FriendOrGroup> {

        public FriendAdapter(Context mContext, List<FriendOrGroup> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        protected int getLayoutId(int vType) {
            return R.layout.item_chat_object;
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context mContext, int vType) {
            return new FriendHolder(itemView, mContext, vType);
        }
    }
}
