/*
 * Loads either the user's friends or their group chats with a form POST, turns the JSON reply into
 * FriendOrGroup items and lists them in a RecyclerView through ChatObjAdapter. currentTag picks
 * the kind. loadByTag stores it and starts the matching request, and the reply, its parsing, the
 * adapter and the empty-state text all read it again. Both request classes report back with flag
 * 0, which onMessage parses and shows. filterByName swaps in an adapter over the name matches
 * while friendOrGroups keeps the full list, so restoreAdapter can put that list back. initData
 * uses the recyclerView that initView finds.
 */
package com.dornelin.spacetime.fragment.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatObjectActivity;
import com.dornelin.spacetime.adapter.chat.ChatObjAdapter;
import com.dornelin.spacetime.bean.FriendOrGroup;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.recyelerView.ClassifiedRecyclerView;
import com.dornelin.spacetime.widget.recyelerView.IndexBar;
import com.dornelin.spacetime.widget.recyelerView.ItemInfo;
import com.dornelin.spacetime.widget.recyelerView.RecyclerViewAdapter;
import com.dornelin.spacetime.widget.recyelerView.RecyclerViewDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ChatObjectFragment extends BaseFragment implements Runnable, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private ClassifiedRecyclerView classifiedRecyclerView;
    private IndexBar indexBar;
    private View emptyView;

    /**
     * Every value other than 0 is handled as groups by loadByTag, the parser and showEmptyView;
     * the no-arg constructor leaves the default 1.
     */
    private int currentTag = 1;     // 0是好友，1是群聊

    /**
     * Full list from the last reply; filtered lists never replace it. It is null before any reply
     * and when the JSON object or its array can't be read.
     */
    private List<FriendOrGroup> friendOrGroups;
    /**
     * Set only by flag 38209 and used for both its decoration and its adapter.
     */
    ArrayList<ItemInfo> itemInfos;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_obj;
    }

    @Override
    public void onMessage(Message msg, int flag, Object param) {
        switch (flag) {
            case 0:
                // Concatenation turns a null param into the text "null", which the check below
                // treats as empty.
                String data = "" + param;
                logMessage("ChatObj", "---------------data = " + data);
                if (!isEmptyText(data) && !data.equals("null")) {
                    // Reads currentTag when the reply arrives, so the array key and field set
                    // match the last loadByTag.
                    friendOrGroups = parseFriendOrGroups("" + param);
                    View emptyResult = findView(R.id.empty_result);
                    emptyResult.setVisibility(View.GONE);
                    // The adapter is set even when parsing gave null or no items; the check below
                    // then shows the empty text as well.
                    recyclerView.setAdapter(new ChatObjAdapter(getActivity(), friendOrGroups, currentTag));

                    if (friendOrGroups == null || friendOrGroups.size() == 0) {
                        showEmptyView();
                    }
                    hideLoadingView();
                } else {
                    showEmptyView();
                }
                break;
            // Flag 38209 carries an ArrayList of ItemInfo in param and shows it in the classified
            // list with its index bar instead of recyclerView.
            case 38209:
                hideLoadingView();
                itemInfos = (ArrayList<ItemInfo>) param;

                classifiedRecyclerView.setVisibility(View.VISIBLE);
                indexBar.setVisibility(View.VISIBLE);

                classifiedRecyclerView.addItemDecoration(new RecyclerViewDecoration(getContext(), itemInfos));
                classifiedRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                classifiedRecyclerView.setAdapter(new RecyclerViewAdapter(getContext(), itemInfos));

                if (itemInfos == null || itemInfos.size() == 0) {
                    showEmptyView();
                }
                break;
            default:
                break;
        }
    }

    private void hideLoadingView() {
        // Looks the progress bar up on each call rather than keeping it in a field.
        contentView.findViewById(R.id.loadingBar).setVisibility(View.GONE);
    }

    /**
     * Hides the progress bar first so the empty text never shows under it; the wording depends on
     * currentTag.
     */
    private void showEmptyView() {
        hideLoadingView();
        TextView emptyView = findView(R.id.empty_result);
        emptyView.setVisibility(View.VISIBLE);
        if (currentTag == 0) {
            emptyView.setText("您还没有添加好友");
        } else {
            emptyView.setText("没有加入任何群聊");
        }
    }

    /**
     * Case-sensitive substring match on getName. With names Alpha and Beta, search "ta" keeps only
     * Beta, and an empty search keeps every item. With no loaded list, the current adapter stays
     * as it is.
     */
    public void filterByName(String search) {
        logMessage("ChatObj", "---------search = " + search + "``````" + currentTag);
        if (friendOrGroups != null && friendOrGroups.size() > 0) {
            List<FriendOrGroup> result = new ArrayList<>();

            for (FriendOrGroup item : friendOrGroups) {
                if (item.getName().contains(search)) {
                    result.add(item);
                }
            }

            recyclerView.setAdapter(new ChatObjAdapter(getActivity(), result, currentTag));
        }
    }

    @Override
    public void onSubClick(View view, int id) {

    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        loadByTag(currentTag, getActivity());


    }

    /**
     * The null check lets this run before initView has found the list; it reuses friendOrGroups,
     * which may still be null.
     */
    public void restoreAdapter() {
        logMessage("ChatObj", "---------finishSearch = " + currentTag);
        if (recyclerView != null) {
            recyclerView.setAdapter(new ChatObjAdapter(getActivity(), friendOrGroups, currentTag));
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        recyclerView = findView(R.id.recyclerView);
        emptyView = findView(R.id.loading);
    }

    public ChatObjectFragment() {
    }

    public ChatObjectFragment(int tag) {
        currentTag = tag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here lets onEventMainThread receive String events posted on the default bus.
        EventBus.getDefault().register(this);
    }

    /**
     * Any String event triggers a reload, but only while friends are shown; the event text is not
     * read.
     */
    @Subscribe
    public void onEventMainThread(String event){
        if (currentTag == 0) {
            loadByTag(currentTag, getContext());
        }
    }

    /**
     * Stores tag before sending so that the reply is parsed and shown as this kind.
     */
    public void loadByTag(int tag, Context context) {
        logMessage("NetWork", "------------------------------open2");
        currentTag = tag;
        if (tag == 0) {
            loadFriendList(context);


        } else {


            loadGroupList(context);



        }
    }

    private void loadFriendList(Context context) {
        // The request takes this fragment as its owner; its reply comes back through onMessage
        // with flag 0.
        new FriendListRequest(this).post();
    }

    private void loadGroupList(Context context) {
        new GroupListRequest(this).post();
    }

    /**
     * Returns one item per array element, in reply order. Every field read with getString, getInt,
     * getLong or getDouble is required, so a missing one throws. The catch then returns the items
     * built so far, or null if the object or the array itself failed. Only remark and
     * jobResponsibility are optional.
     */
    private List<FriendOrGroup> parseFriendOrGroups(String data) {
        List<FriendOrGroup> result = null;

        try {
            JSONObject jObj = new JSONObject(data);

            logMessage("ChatObj", "------------------currentTag = " + currentTag);
            JSONArray jArray = jObj.getJSONArray(currentTag == 0 ?
                    "friendVoList" : "friendGroupList");

            result = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                FriendOrGroup item = new FriendOrGroup();
                JSONObject jo = jArray.getJSONObject(i);

                if (currentTag == 0) {
                    item.setFriendOrGroupId(jo.getString("friendId"));
                    item.setName(jo.getString("nickName"));
                    item.setImgUrl(jo.getString("headUrl"));
                    item.setUserId(jo.getString("userId"));
                    item.setUserName(jo.getString("userName"));
                    // remark is stored as the raw JSON value, so a JSON null arrives as
                    // JSONObject.NULL rather than a Java null.
                    if (jo.has("remark")) {
                        item.setRemark(jo.get("remark"));
                    }
                } else {
                    item.setFriendOrGroupId(jo.getString("groupId"));
                    item.setName(jo.getString("groupName"));
                    item.setImgUrl(jo.getString("groupHead"));
                    item.setGroupNo(jo.getString("groupNo"));
                    item.setId(jo.getInt("id"));
                    item.setGroupProfiles(jo.getString("groupProfiles"));
                    item.setGroupBulletin(jo.getString("groupBulletin"));
                    if (jo.has("jobResponsibility")) {
                        item.setJobResponsibility(jo.get("jobResponsibility"));
                    }
                    item.setQrCode(jo.getString("qrCode"));
                    item.setGrade(jo.getInt("grade"));
                    item.setPeopleNumber(jo.getInt("peopleNumber"));
                    // Coordinates are read with getDouble, so their fractional part is kept.
                    item.setLongitude(jo.getDouble("longitude"));
                    item.setLatitude(jo.getDouble("latitude"));
                    // parentGroupId is required but kept as an untyped value, unlike the other
                    // group fields.
                    item.setParentGroupId(jo.get("parentGroupId"));

                }

                // createTime is read for both kinds, outside the tag branch.
                item.setCreateTime(jo.getLong("createTime"));

                result.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            logMessage("ChatObjectFragment", "----------error = " + e.getMessage());
        }

        return result;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void run() {

    }

    /**
     * Fetches the user's groups. Unlike FriendListRequest, it returns true from isOld and sends
     * only the session id.
     */
    class GroupListRequest extends BaseNetWork {

        public GroupListRequest(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected boolean isOld() {
            return true;
        }

        @Override
        protected void initData(Object... objArrays) {

        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.selectFriendGroupByUserIdUrl;
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder body) {
            // Reads the session id with PreferenceUtils.getString under the key jessionId, where
            // FriendListRequest uses getSessionId.
            body.add("jessionId", PreferenceUtils.getString(getActivity(), "jessionId"));
            return body.build();
        }

        @Override
        protected void onFailure(Call call, Exception e, String message) {
            sendMessage(0, "");
        }

        @Override
        protected void onResponse(Call call, String path, String message, Response response) {
            // Flag 0 matches the case in onMessage that parses this response. Failures post
            // an empty result, so the empty state is shown.
            sendMessage(0, message);
        }
    }

    /**
     * Fetches friends; the form carries the target user id and the session id.
     */
    class FriendListRequest extends BaseNetWork {

        public FriendListRequest(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected void initData(Object... objArrays) {

        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.selectFriendByMasterUserIdUrl;
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder body) {
            if (PreferenceUtils.getCurrentUser(getActivity()) != null) {
                // Added only when a current user is stored. The cast requires the host activity to
                // be ChatObjectActivity, or it throws ClassCastException.
                body.add("userId", ((ChatObjectActivity) getActivity()).getTargetUserId());
            }
            body.add("jessionId", PreferenceUtils.getSessionId(mContext));
            return body.build();
        }

        @Override
        protected void onFailure(Call call, Exception e, String message) {
            // An empty string sends onMessage down its empty branch, as in GroupListRequest.
            sendMessage(0, "");
        }

        @Override
        protected void onResponse(Call call, String path, String message, Response response) {
            sendMessage(0, message);
        }
    }
}
