/*
 * Lists the groups the user has joined. initData posts a MyGroupListNetWork request. onMessage tag
 * 0 fills the list from the response or shows an empty hint, and tag 1 falls back to a group list
 * cached in preferences. Both paths parse the JSON with canDownload into a new adapter.
 */
package com.dornelin.spacetime.activity.chat;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.chat.MyGroupAdapter;
import com.dornelin.spacetime.bean.Groups;
import com.dornelin.spacetime.friend.MyGroupListNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能	我的群聊
 */

public class MyGroupActivity extends BaseActivity {

    private RecyclerView groupList;

    @SuppressWarnings("unchecked")
    @Override
    public void onMessage(Message msg, int tag, Object result) {
        switch (tag) {
            case 0:
                String jsonString = result + "";
                // result + "" turns a null result into "null", so that string counts as no groups,
                // just like blank text.
                if (isBlank(jsonString) || jsonString.equals("null")) {
                    getLoadingAnimation();
                } else {
                    groupList.setAdapter(new MyGroupAdapter(this, canDownload(result + "")));
                }
                break;
            case 1:
                // Falls back to the cached JSON; with no cache nothing is shown, not even the
                // empty hint.
                String cacheGroups = PreferenceUtils.getGroupCache(this);
                if (!isBlank(cacheGroups)) {
                    groupList.setAdapter(new MyGroupAdapter(this, canDownload(cacheGroups)));
                }
                break;
        }
    }

    @Override
    public void initData() {

        MyGroupListNetWork request = new MyGroupListNetWork(this);
        request.post();

        // A RecyclerView needs this layout manager to lay out the adapter that onMessage sets.
        groupList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        groupList = (RecyclerView) findView(R.id.rl_list);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_group;

    }

    @Override
    public void onSubClick(View v, int id) {

    }

    /**
     * 功能		解析data数据，获取群聊集合
     *
     * @param resultAnwser 要解析的数据
     * @return 群聊集合
     */
    private List<Groups.FriendGroupList> canDownload(String resultAnwser) {
        logMessage("MyGroupActivity", "------------data = " + resultAnwser);
        // Stays null if the payload is not JSON or lacks "friendGroupList". Once the array is
        // found a list exists, and an entry with a missing or mistyped field ends parsing with the
        // entries read so far. Example: an array of five where the fourth lacks qrCode yields
        // three groups.
        List<Groups.FriendGroupList> lists = null;

        try {
            JSONObject json = new JSONObject(resultAnwser);
            JSONArray array = json.getJSONArray("friendGroupList");
            lists = new ArrayList<>();
            for (int n = 0; n < array.length(); n++) {
                Groups.FriendGroupList obj = new Groups.FriendGroupList();
                JSONObject bj = array.getJSONObject(n);
                obj.setId(bj.getInt("id"));
                obj.setGroupId(bj.getString("groupId"));
                obj.setGroupNo(bj.getString("groupNo"));
                obj.setGroupName(bj.getString("groupName"));
                obj.setGroupHead(bj.getString("groupHead"));
                obj.setGroupProfiles(bj.getString("groupProfiles"));
                obj.setGroupBulletin(bj.getString("groupBulletin"));
                obj.setJobResponsibility(bj
                        .getString("jobResponsibility"));
                obj.setQrCode(bj.getString("qrCode"));
                obj.setGrade(bj.getInt("grade"));
                obj.setPeopleNumber(bj.getInt("peopleNumber"));
                obj.setLongitude(bj.getDouble("longitude"));
                obj.setLatitude(bj.getDouble("latitude"));
                obj.setCreateTime(bj.getLong("createTime"));
                obj.setParentGroupId(bj.getString("parentGroupId"));

                lists.add(obj);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

        return lists;
    }

    private void getLoadingAnimation() {
        // Shows the fixed text "没有加入任何群聊" in the kong_hint view; only a blank or "null" tag 0
        // result reaches this.
        TextView hint = (TextView) findView(R.id.kong_hint);
        hint.setText("没有加入任何群聊");
        hint.setVisibility(View.VISIBLE);
    }
}
