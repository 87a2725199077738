/*
 * Displays an invitation to join a team, built from a JSON string, and records it locally.
 * parseInvitation fills the avatars, member ids, match time slot and message from the JSON. It
 * then saves the raw JSON in TeamInvitationStore under the team id, upserts a matching system
 * notice and may set the chat system-notice red dot in preferences. The JSON arrives at
 * construction or later through setInvitationData, which re-parses once the views exist. Joining
 * posts a request through the inner TeamInfoRequest, which reports back to the hosting
 * BaseActivity, and removes the stored invitation and notices; refusing only closes the dialog.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.dao.SystemNoticeStore;
import com.dornelin.spacetime.dao.TeamInvitationStore;
import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入组邀请dialog
 */
public class TeamInvitationDialog extends BaseDialog {

    private ImageView firstAvatar;
    private ImageView secondAvatar;
    private ImageView thirdAvatar;
    private TextView inviteMessage;
    private TextView matchTimeText;
    private TextView refuseButton;
    private TextView joinButton;
    private LinearLayout container;
    private String invitationData;
    /**
     * Member user ids in JSON order, so index i matches avatar slot i. Null until a parse reaches
     * the userIds field.
     */
    private List<String> memberIds;
    /**
     * Team id from the last parse. It is the store key for saving and deleting, and
     * TeamInfoRequest reads it when building its body.
     */
    private String teamId;

    public TeamInvitationDialog(Context context, String invitationData) {
        super(context);
        this.invitationData=invitationData;
        storeValue("Team","--------invs-data = ="+invitationData);
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams layoutParams) {
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_team_invitation;
    }

    public void setInvitationData(String invitationData){
        this.invitationData=invitationData;
        // matchTimeText is bound by initView, so a non-null check tells whether the views exist.
        // Before that only the string is kept, and initData does the parse.
        if (matchTimeText!=null) {
            parseInvitation();
        }
    }


    private void parseInvitation() {
        storeValue("Team","-------------invitationSize = "+TeamInvitationStore.getInstance(context).getAllInvitations());
        // Each getJSONArray or getString throws JSONException when its field is absent. Everything
        // after the failing field is then skipped, while earlier effects, such as avatars already
        // set to load, remain.
        try {
            JSONObject invitation=new JSONObject(invitationData);
            JSONArray headUrl = invitation.getJSONArray("headUrls");
            for (int i = 0; i < headUrl.length(); i++) {
                // Indexes 0 and 1 map to the first two avatars and every later index to the third,
                // so with four URLs the fourth replaces the third.
                ImageView imageView = i == 0 ? firstAvatar : i == 1 ? secondAvatar : thirdAvatar;
                ImageLoader.loadImage(context,imageView,headUrl.getString(i), R.mipmap.user_head_default);
            }
            JSONArray userIds = invitation.getJSONArray("userIds");
            memberIds=new ArrayList<>();
            for (int i = 0; i < userIds.length(); i++) {
                memberIds.add(userIds.getString(i));
            }
            String matchTime = invitation.getString("matchTime");
            storeValue("MatchInvitation","---------------matchTime = "+matchTime);
            // matchTime must be a date and a time separated by a space, with the time given as
            // hour:minute. Otherwise the indexing or integer parsing throws a runtime exception
            // that the JSONException handler below does not catch.
            String [] dateTimes = matchTime.split(" ");
            String [] times=dateTimes[1].split(":");
            int minute = Integer.parseInt(times[1]);
            // The slot end is the start hour plus one with the same minute, zero-padded. For
            // example, "19:05" gives hour 20 and minute 5, producing "19:05-20:05". A start of
            // "23:30" gives "23:30-24:30", because the hour is not wrapped.
            int hour=Integer.parseInt(times[0])+1;
            matchTime=dateTimes[1]+"-"+(hour<10?"0"+hour:hour+"")+":"+(minute<10?"0"+minute:minute+"");
            matchTimeText.setText("场次："+matchTime);
            inviteMessage.setText("邀请你加入\n“"+invitation.getString("teamName")+"”战队");
            teamId = invitation.getString("teamId");
            // Keyed by teamId, so the join handler can delete it with the same id.
            TeamInvitationStore.getInstance(context).saveInvitation(teamId,invitationData);


            Notice notice = new Notice();
            User mCurrentUser = PreferenceUtils.getCurrentUser(context);
            notice.setUserCode(mCurrentUser.getUserId());
            notice.setArticleId(teamId);
            notice.setArticleTitle(invitation.getString("title"));
            notice.setDate(invitation.getString("date"));
            // The notice's image URL is taken from the JSON's remark field.
            notice.setImgUrl(invitation.getString("remark"));
            notice.setContent(invitation.getString("content"));
            // An existing matching notice is updated; otherwise a new one is inserted.
            if (SystemNoticeStore.getInstance(context).hasSystemNotice(notice)) {
                SystemNoticeStore.getInstance(context).updateSystemNotice(notice);
            } else {
                SystemNoticeStore.getInstance(context).insertSystemNotice(notice);
            }
            String systemNoticeReason = PreferenceUtils.getString(context, mCurrentUser.getUserId() + "chatSystemNoticeReason");
            // 系统消息小圆点
            if (  isBlank(systemNoticeReason) || ( !isBlank(systemNoticeReason)&& !systemNoticeReason.equals(notice.getContent())) ) {
                PreferenceUtils.putString(context, mCurrentUser.getUserId() + "chatSystemNoticeReason", notice.getContent());
                PreferenceUtils.putString(context, mCurrentUser.getUserId() + "chatSystemNotice", "red");
                PreferenceUtils.putLong(context, mCurrentUser.getUserId() + "chatSystemNoticeTime", System.currentTimeMillis());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            storeValue("Team","------------invita------------error = "+e.getMessage());
        }
    }

    @Override
    public void initData() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#8C1CE7"));
        gradientDrawable.setCornerRadius(100f);
        joinButton.setBackground(gradientDrawable);
        GradientDrawable containerBackground = new GradientDrawable();
        containerBackground.setColor(Color.WHITE);
        containerBackground.setCornerRadius(50);
        container.setBackgroundDrawable(containerBackground);
        // Parsing runs after styling and relies on initView having bound every view it writes to.
        parseInvitation();

    }

    @Override
    public void initListener() {
        firstAvatar.setOnClickListener(this);
        secondAvatar.setOnClickListener(this);
        thirdAvatar.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        firstAvatar = (ImageView) findViewById(R.id.team_invitation_avatar1);
        secondAvatar = (ImageView) findViewById(R.id.team_invitation_avatar2);
        thirdAvatar = (ImageView) findViewById(R.id.team_invitation_avatar3);
        inviteMessage = (TextView) findViewById(R.id.team_invitation_message);
        matchTimeText = (TextView) findViewById(R.id.matchTimeText);
        refuseButton = (TextView) findViewById(R.id.refuse_text_button);
        joinButton = (TextView) findViewById(R.id.join_text_button);
        container = (LinearLayout) findViewById(R.id.dialog_invite_join_layout);

    }

    @Override
    public void onSubClick(View view, int i) {
        switch (i) {
            case R.id.team_invitation_avatar1:
                // 点击第一个头像
                if (memberIds !=null && memberIds.size()>0 && !isBlank(memberIds.get(0))){
                    IntentUtils.startActivityWithString(context,UserActivity.class,memberIds.get(0));
                }
                break;
            case R.id.team_invitation_avatar2:
                if (memberIds !=null && memberIds.size()>1 && !isBlank(memberIds.get(1))){
                    IntentUtils.startActivityWithString(context,UserActivity.class,memberIds.get(1));
                }
                // 点击第二个头像
                break;
            case R.id.team_invitation_avatar3:
                if (memberIds !=null && memberIds.size()>2 && !isBlank(memberIds.get(2))){
                    IntentUtils.startActivityWithString(context,UserActivity.class,memberIds.get(2));
                }
                // 点击第三个头像
                break;
            // Refusing only closes the dialog; the saved invitation and its notice stay in their
            // stores.
            case R.id.refuse_text_button:
                // 点击拒绝按钮
                dismiss();
                break;
            case R.id.join_text_button:
                TeamInfoRequest teamInfoRequest = new TeamInfoRequest(context);
                teamInfoRequest.post();
                // The invitation and its notices are deleted right after post() is called,
                // whatever onResponse or onFailure later report.
                TeamInvitationStore.getInstance(context).deleteInvitation(teamId);
                SystemNoticeStore.getInstance(context).deleteSystemNoticesByArticle(teamId);
                dismiss();
                // 点击加入按钮
                break;


            default:
                break;
        }

    }

    /**
     * Declared as an inner class so getPostBody can read the dialog's current teamId when the body
     * is built.
     */
    class TeamInfoRequest extends BaseNetWork{

        public TeamInfoRequest(Context context) {
            super(context);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.addTeamMemberUrl;
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            logI("Team","-------------------teamId = "+teamId);
            Map<String, Object> map = new HashMap<>();
            map.put("teamId", teamId);
            JSONObject object = new JSONObject(map);
            // The body is the JSON {"teamId": ...} encrypted with the shared AES helper and sent
            // as form field jsonString, together with the jessionId stored in preferences.
            builder.add("jsonString", AES.getInstance().encrypt(object.toString().getBytes()));
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected void initData(Object... objects) {

        }

        @Override
        protected void onResponse(Call call, String identifier, String data, Response response) {
            // Success and failure both forward a message to the hosting activity, so mContext must
            // be a BaseActivity. Success sends code 22678 with the raw response data, and failure
            // sends code 1 with the error text.
            logI("Team","---------------------------ssdata = "+data);
            ((BaseActivity)mContext).sendMessage(22678,data);

        }

        @Override
        protected void onFailure(Call call, Exception e, String identifier) {
            logI("Team","---------------------------sserror = "+getError(e,identifier));
            ((BaseActivity)mContext).sendMessage(1,getError(e,identifier));

        }
    }
}
