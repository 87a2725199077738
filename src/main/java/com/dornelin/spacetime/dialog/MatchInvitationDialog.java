/*
 * Shows a team match invitation described by a JSON string and lets the user view an inviter's
 * profile, decline, or accept. refreshData parses the JSON into avatars, a one-hour time slot and
 * the team name. It also saves the invitation and a matching system notice locally and raises an
 * unread flag for that notice. Accepting posts the encrypted teamId through the inner
 * AgreeTeamNetWork, which reports back to the hosting BaseActivity via sendMessage. The fields
 * invitationData, teamId and userIdList are shared between refreshData, the click handler and the
 * request body, so the views and data must be set before any click.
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
import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dao.SystemNoticeDao;
import com.dornelin.spacetime.dao.TeamInvitationDao;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.glide.GlideUtils;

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
 * 类描述：显示比赛邀请的弹窗
 */
public class MatchInvitationDialog extends BaseDialog {

    private ImageView iv_user1;
    private ImageView iv_user2;
    private ImageView iv_user3;
    private TextView tv_content;
    private TextView tv_time;
    private TextView tv_no;
    private TextView tv_yes;
    private LinearLayout ll_invitation;


    /**
     * Raw invitation JSON; refreshData reads headUrls, userIds, matchTime, teamName, teamId,
     * title, date, remark and content from it.
     */
    private String invitationData;
    /**
     * Set only once refreshData parses teamId; it stays null if parsing throws earlier, and it is
     * read when accepting and when building the request body.
     */
    private String teamId;
    /**
     * Ids aligned by index with the three avatar views, so entry 0 belongs to iv_user1, and so on.
     */
    private List<String> userIdList;

    public MatchInvitationDialog(Context context, String data) {
        super(context);
        this.invitationData = data;
        logI("Team", "--------invs-data = =" + data);
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams lp) {
        // A transparent window background lets the rounded corners of ll_invitation show instead
        // of a rectangular frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_match_invitation;
    }

    @Override
    public void initView() {
        iv_user1 = (ImageView) findView(R.id.iv_user1);
        iv_user2 = (ImageView) findView(R.id.iv_user2);
        iv_user3 = (ImageView) findView(R.id.iv_user3);
        tv_content = (TextView) findView(R.id.tv_content);
        tv_time = (TextView) findView(R.id.tv_time);
        tv_no = (TextView) findView(R.id.tv_no);
        tv_yes = (TextView) findView(R.id.tv_yes);
        ll_invitation = (LinearLayout) findView(R.id.ll_invitation);
    }

    @Override
    public void initListener() {
        iv_user1.setOnClickListener(this);
        iv_user2.setOnClickListener(this);
        iv_user3.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        tv_yes.setOnClickListener(this);
    }

    @Override
    public void initData() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#8C1CE7"));
        shape.setCornerRadius(100);
        tv_yes.setBackground(shape);

        // A white card with radius 50 behind the content; the accept button above uses radius 100
        // so it renders as a pill.
        GradientDrawable invitationBackground = new GradientDrawable();
        invitationBackground.setColor(Color.WHITE);
        invitationBackground.setCornerRadius(50);
        ll_invitation.setBackgroundDrawable(invitationBackground);
        refreshData();


    }

    /**
     * Throws away nothing on error: a JSONException is logged, and views already filled before the
     * failing key keep their new values.
     */
    private void refreshData() {
        logI("Team", "-------------invitationSize = " + TeamInvitationDao.getInstance(mContext).queryAll());
        try {
            JSONObject object = new JSONObject(invitationData);
            JSONArray array = object.getJSONArray("headUrls");
            // Index 0 goes to iv_user1, index 1 to iv_user2 and every later index to iv_user3, so
            // with four URLs the fourth overwrites the third avatar.
            for (int i = 0; i < array.length(); i++) {
                ImageView iv_head;
                if (i == 0) {
                    iv_head = iv_user1;
                } else if (i == 1) {
                    iv_head = iv_user2;
                } else
                    iv_head = iv_user3;
                GlideUtils.loadCircleImage(mContext, iv_head, array.getString(i),R.mipmap.abc_morentouxiang_d);
            }
            JSONArray userIds = object.getJSONArray("userIds");
            // A new list is built on each refresh, so ids from a previous invitation never carry
            // over.
            userIdList = new ArrayList<String>();

            for (int i = 0; i < userIds.length(); i++) {
                userIdList.add(userIds.getString(i));
            }
            String matchTime = object.getString("matchTime");
            logI("MatchInvitation", "---------------matchTime = " + matchTime);
            String[] timeSuf = matchTime.split(" ");
            String[] startTimes = timeSuf[1].split(":");
            //匹配的开始时间
            int endMin = Integer.parseInt(startTimes[1]);
            int endHour = Integer.parseInt(startTimes[0]) + 1;
            String endTime = timeSuf[1] + "-" + (endHour < 10 ? "0" + endHour : endHour + "") + ":" + (endMin < 10 ? "0" + endMin : endMin + "");

            tv_time.setText("场次：" + endTime);
            tv_content.setText("邀请你加入\n“" + object.getString("teamName") + "”战队");


            teamId = object.getString("teamId");
            // The invitation is stored under its teamId, and accepting deletes it by the same key.
            TeamInvitationDao.getInstance(mContext).insert(teamId, invitationData);
            Notice notice = new Notice();
            //将本地的消息设置为最新的
            User mUser = DataUtils.getUser(mContext);
            notice.setUserCode(mUser.getUserId());
            notice.setArticleId(teamId);
            notice.setArticleTitle(object.getString("title"));
            notice.setDate(object.getString("date"));
            notice.setImgUrl(object.getString("remark"));
            notice.setContent(object.getString("content"));
            // The notice is inserted only when isSave reports it absent, so refreshing with the
            // same invitation adds no duplicate.
            if (!SystemNoticeDao.getInstance(mContext).isSave(notice)) {
                SystemNoticeDao.getInstance(mContext).insert(notice);
            }
            // Keys are prefixed with the user id so each account keeps its own notice state.
            String contentLocal = DataUtils.getStrData(mContext, mUser.getUserId() + "chatSystemNoticeReason");
            // This is true when the stored content is empty or differs from the new content; only
            // then are the red flag and the timestamp rewritten, so the same content twice does
            // not re-flag.
            if (isEmpty(contentLocal) ||
                    !isEmpty(contentLocal) && !contentLocal.equals(notice.getContent())) {
                DataUtils.saveData(mContext, mUser.getUserId() + "chatSystemNoticeReason", notice.getContent());
                DataUtils.saveData(mContext, mUser.getUserId() + "chatSystemNotice", "red");
                DataUtils.saveData(mContext, mUser.getUserId() + "chatSystemNoticeTime", System.currentTimeMillis());
            }


        } catch (JSONException e) {
            e.printStackTrace();
            logI("Team", "------------invita------------error = " + e.getMessage());
        }
    }

    /**
     * Each avatar click opens a profile only when an id exists at that index, so a missing or
     * empty id makes the click do nothing.
     */
    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.iv_user1:
                //查看用户详情
                if (userIdList != null && userIdList.size() > 0 && !isEmpty(userIdList.get(0)))
                    UIControls.goOtherActivityPdata(mContext, UserActivity.class, userIdList.get(0));
                break;
            case R.id.iv_user2:
                if (userIdList != null && userIdList.size() > 1 && !isEmpty(userIdList.get(1)))
                    UIControls.goOtherActivityPdata(mContext, UserActivity.class, userIdList.get(1));
                break;
            case R.id.iv_user3:
                if (userIdList != null && userIdList.size() > 2 && !isEmpty(userIdList.get(2)))
                    UIControls.goOtherActivityPdata(mContext, UserActivity.class, userIdList.get(2));
                break;
            case R.id.tv_no:
                dismiss();
                break;
            case R.id.tv_yes:
                //同意加入
                AgreeTeamNetWork agreeTeamNetWork = new AgreeTeamNetWork(mContext);
                // The local invitation and notice are deleted and the dialog dismissed right after
                // post is called, without waiting for the server's answer.
                agreeTeamNetWork.post();
                //删除本地记录
                TeamInvitationDao.getInstance(mContext).deleteByTeamId(teamId);
                SystemNoticeDao.getInstance(mContext).deleteByArticleId(teamId);
                dismiss();
                break;
        }

    }

    /**
     * Replaces the invitation and re-runs refreshData; the views must already be found by initView
     * because refreshData writes to them directly.
     */
    public void refresh(String data) {
        this.invitationData = data;
        refreshData();
    }

    /**
     * 同意加入战队
     */
    class AgreeTeamNetWork extends BaseNetWork {

        /**
         * Accept request; it reads the outer dialog's teamId when the body is built, not when the
         * object is created.
         */
        public AgreeTeamNetWork(Context context) {
            super(context);
        }


        /**
         * mContext must be a BaseActivity for this cast; the reply data is forwarded under message
         * code 22678.
         */
        @Override
        protected void onResponse(Call call, String result, String data, Response response) {
            logI("Team", "---------------------------ssdata = " + data);
            ((BaseActivity) mContext).sendMessage(22678, data);
        }

        @Override
        protected void initData(Object... objects) {

        }

        @Override
        public RequestBody getPostBody(FormBody.Builder params) {
            // The body wraps teamId as JSON, for example {"teamId":"t1"}, AES-encrypts it into the
            // jsonString field and adds the stored jessionId.
            logI("Team", "-------------------teamId = " + teamId);
            Map<String, Object> map = new HashMap<>();
            map.put("teamId", teamId);
            String jsonString = new JSONObject(map).toString();
            jsonString = AES.getInstance().encrypt(jsonString.getBytes());
            params.add("jsonString", jsonString);
            params.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
            return params.build();
        }

        @Override
        protected String getUrl() {
            return "https://www.app-host.example/api/user/userRest/userInfoService/addTeamMember";
        }

        /**
         * Failures are forwarded to the activity under message code 1 with the error text from
         * getError.
         */
        @Override
        protected void onFailure(Call call, Exception e, String message) {
            logI("Team", "---------------------------sserror = " + getError(e, message));
            ((BaseActivity) mContext).sendMessage(1, getError(e, message));
        }
    }

}
