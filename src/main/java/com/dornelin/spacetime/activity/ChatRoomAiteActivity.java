/*
 * Lets the user pick a chat-room member to mention. initData fetches the room from the Hyphenate
 * server on a background thread, joins the member names into one comma-separated string and posts
 * it through CheckUserNameNetWork. onMessage then gets either a JSON reply with a uVoList array
 * (type 0) or an empty signal (type 1), and fills the RecyclerView with ChatRoomAiteAdapter.
 * selectUser returns the chosen member's nickname as the activity result and closes the screen.
 */
package com.dornelin.spacetime.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.ChatRoomAiteAdapter;
import com.dornelin.spacetime.network.CheckUserNameNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 聊天室-@
 */
public class ChatRoomAiteActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chatroom_aite;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        mRecyclerView = findView(R.id.chat_recyclerView);
    }

    @Override
    public void initData() {
        // fetchChatRoomFromServer is a blocking network call, so it runs off the main thread. A
        // HyphenateException is only printed, and the list is then never set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The chat-room id comes from the intent tag string.
                    EMChatRoom chatRoom = EMClient.getInstance().chatroomManager().fetchChatRoomFromServer(getIntentTagString());
                    List<String> list = chatRoom.getMemberList();
                    String userNames = joinNames(list);
                    logMessage("ChatRoomAiteActivity", "----------------userNames = " + userNames);
                    if(chatRoom == null || isBlank(userNames)) {
                        // Type 1 matches the onMessage branch that installs an empty adapter.
                        sendMessage(1, null);
                    } else {
                        BaseNetWork request = new CheckUserNameNetWork(ChatRoomAiteActivity.this);
                        request.init(userNames);
                        request.post();
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Each name gets a trailing separator, so [a, b] gives "a,b,". A null list gives the empty
     * string, which initData treats as blank and answers with type 1.
     */
    private String joinNames(List<String> list) {
        String userNames = "";
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                userNames += list.get(i) + ",";
            }
        }
        return userNames;
    }

    /**
     * Installs an adapter with a null item list. It is used whenever there are no members to show.
     */
    private void getLoadingAnimation() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new ChatRoomAiteAdapter(this, null));
    }

    @Override
    public void onSubClick(View v, int id) {

    }

    @Override
    public void onMessage(Message msg, int type, Object o) {
        switch (type) {
            case 0: {
                // Concatenation turns a null payload into the text "null", which the check below
                // rejects along with blank text.
                String content = o + "";
                if (!isBlank(content) && !content.equals("null")) {
                    try {
                        JSONObject object = new JSONObject(content);
                        JSONArray array = object.getJSONArray("uVoList");
                        List<AiteUser> list = new ArrayList<>();
                        // The current user's own entry is left out of the list, so they cannot
                        // mention themselves.
                        String userName = PreferenceUtils.getCurrentUser(this).getUserName();
                        for (int i = 0; i < array.length(); i++) {
                            AiteUser aiteUser = new AiteUser();
                            // setUserName writes the nickName field and getUserName2 reads it
                            // back, so the comparison below uses the userName from the JSON.
                            aiteUser.setUserName(array.getJSONObject(i).getString("userName"));
                            aiteUser.setNickName(array.getJSONObject(i).getString("nickName"));
                            if(!userName.equals(aiteUser.getUserName2())) {
                                list.add(aiteUser);
                            }
                        }
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                        // Each response replaces the adapter instead of updating the existing one.
                        mRecyclerView.setAdapter(new ChatRoomAiteAdapter(this, list));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    getLoadingAnimation();
                }
                break;
            }
            case 1: {
                getLoadingAnimation();
                break;
            }
        }
    }

    /**
     * Picking the current user does nothing. Otherwise the nickname goes back under result code
     * 2633 and onBackPressed closes the screen.
     */
    public void selectUser(AiteUser data) {
        logMessage("ChatRoomAiteActivity", "---------------data = " + data);
        String userName = PreferenceUtils.getCurrentUser(this).getUserName();
        if(!data.getUserName2().equals(userName)) {
            setResult(2633, new Intent().putExtra("nickName", data.getNickName()));
            onBackPressed();
        }
    }

    /**
     * Each setter writes the field named after the other value, and each getter reads that same
     * field. So setNickName/getNickName and setUserName/getUserName2 still round-trip their own
     * values.
     */
    public class AiteUser {
        private String nickName;
        private String userName;

        public String getNickName() {
            return userName;
        }

        public String getUserName2() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.userName = nickName;
        }

        public void setUserName(String userName) {
            this.nickName = userName;
        }
    }
}
