package com.dornelin.spacetime.activity.chat;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.SearchActivity;
import com.dornelin.spacetime.adapter.chat.AddFriendsAdapter;
import com.dornelin.spacetime.bean.MobileFriends;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.friend.AddFriendNetWork;
import com.dornelin.spacetime.friend.MsgInviteNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the phone's contacts to the server and lists the matched entries that are not yet users,
 * so they can be invited by SMS.
 */
public class AddFriendActivity extends BaseActivity {
    private RecyclerView contactsList;
    private LinearLayout inviteLayout;
    private String userId;

    @Override
    public void initData() {
    }

    private boolean hasContactsPermission() {
        return checkPermissions("android.permission.READ_CONTACTS");
    }

    /**
     * With no contacts, no request is sent and the empty view is hidden.
     */
    private void uploadContacts() {
        String telNumber = readContactsPhones();

        if (!isBlank(telNumber)) {
            BaseNetWork request = new AddFriendNetWork(this);
            request.init(telNumber);
            request.post();
        } else {
            hideEmptyView();
        }
    }

    /**
     * notes holds display names and names holds numbers, in the same order. Pairs are joined as
     * name#number and separated by "=". All spaces are then removed, from names as well as
     * numbers. Example: Ann with "138 0000" and Bo with "139" gives "Ann#1380000=Bo#139".
     */
    private String readContactsPhones() {
        String[] contactOptions = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER };
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                contactOptions, null, null, null);
        List<String> notes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        notes.clear();
        names.clear();
        if (cursor != null) {
            for (int x = 0; x < cursor.getCount(); x++) {
                cursor.moveToPosition(x);
                int nameIndex =
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberIndex =
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String name = cursor.getString(nameIndex);
                String number = cursor.getString(numberIndex);
                notes.add(name);
                names.add(number);
            }
            cursor.close();
        }
        String telNumber = "";
        if (notes.size() > 0) {
            for (int i = 0; i < notes.size(); i++) {
                telNumber += notes.get(i) + "#" + names.get(i);
                // No separator goes after the last pair.
                telNumber += i == notes.size() - 1 ? "" : "=";
            }
        }
        logMessage("AddFriend", "--------------telNumber = " + telNumber);
        logMessage("AddFriend", "--------------telNumber = " + telNumber.replace(" ", ""));

        return telNumber.replace(" ", "");
    }

    private void hideEmptyView() {
        findViewById(R.id.add_friend_empty_layout).setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    /**
     * Read from preferences once and cached after that.
     */
    public String getLoadingAnimation() {
        if (isBlank(userId)) {
            User user = PreferenceUtils.getCurrentUser(this);
            userId = user.getUserId();
        }

        return userId;
    }

    @Override
    public void onMessage(Message msg, int mode, Object obj) {
        switch (mode) {
            case 0:
                String data = "" + obj;
                // The check covers "null" because "" + null produces that text.
                if (isBlank(data) || data.equals("null")) {
                    hideEmptyView();
                } else {
                    MobileFriends mobileFriends = null;
                    try {
                        // The response body is a bare array, so it is wrapped as {"data": …} to
                        // parse into MobileFriends.
                        mobileFriends = new Gson()
                                .fromJson("{\"data\":" + obj + "}", MobileFriends.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        hideEmptyView();
                        break;
                    }
                    // Drops every contact whose getIsUser() is 1, leaving only people who can be
                    // invited.
                    for (int i = 0; i < mobileFriends.getData().size(); i++) {
                        if (mobileFriends.getData().get(i).getIsUser() == 1) {
                            mobileFriends.getData().remove(mobileFriends.getData().get(i));
                            // the next entry has moved into this index
                            i--;
                        }
                    }
                    contactsList.setAdapter(new AddFriendsAdapter(this, mobileFriends.getData()));
                    logMessage("AddFriend", "--------------dat = {\"data\":" + obj + "}");
                    // The empty view is also hidden when every matched contact was already a user.
                    if (mobileFriends.getData().size() == 0) {
                        hideEmptyView();
                    }
                }
                break;
            case 1:
                dismissProgress();
                showErrorMessage("" + obj);
                break;
            case 665:
                // After an invite is sent, the list is redrawn so the adapter can show the new
                // state.
                contactsList.getAdapter().notifyDataSetChanged();
                dismissProgress();
                showToast("邀请好友短信成已发送");
                break;
            default:
                break;
        }
    }

    @Override
    public void initListener() {
        inviteLayout.setOnClickListener(this);
    }

    @Override
    public void initView() {
        inviteLayout = findView(R.id.add_friend_invite_layout);
        contactsList = findView(R.id.add_friend_contacts_list);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logMessage("CameraActivity", "-----------------onRequestPermissionsResult------" + requestCode);
        // Only request code 233 is handled. If permission is granted the upload starts, otherwise
        // the permission dialog is shown.
        if (requestCode == 233) {
            if (hasContactsPermission()) {
                uploadContacts();
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSubClick(View view, int viewId) {
        switch (viewId) {
            case R.id.add_friend_invite_layout:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("addFriend", true);
                startActivity(intent);
                break;
        }
    }

    private MsgInviteNetWork inviteRequest;

    public void sendInvite(MobileFriends.FriendsData data) {
        showProgress("正在发送邀请好友通知，请稍候...");
        // One invite request object is reused, and init() loads the new contact before each post.
        if (inviteRequest == null) {
            inviteRequest = new MsgInviteNetWork(this);
        }
        inviteRequest.init(data);
        inviteRequest.post();
    }
}
