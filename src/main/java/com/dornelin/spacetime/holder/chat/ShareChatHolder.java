/*
 * Renders a shared-content chat message as a card and routes taps to the screen for that kind of
 * content. initSubData parses the message's "msg_type" JSON into fields, which onSubClick, forward
 * and getTag read later, so a tap or long press uses the values from the last bind. The type
 * string picks the target: a fortune rank, dynamic text, a web page, an achievements screen, the
 * media player or a prize page. A long press packs the same fields into a Play and opens the share
 * menu.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.PrizeWinActivity;
import com.dornelin.spacetime.activity.WebActivity;
import com.dornelin.spacetime.activity.discover.DynamicTextActivity;
import com.dornelin.spacetime.activity.my.AchievementsLogicActivity;
import com.dornelin.spacetime.adapter.chat.ChatAdapter;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.module.fortune.FortuneRankActivity;
import com.dornelin.spacetime.popupwindow.ShareMenuPopup;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShareChatHolder extends BaseChatHolder {

    private ImageView iv_content, iv_tag;
    private TextView tv_title, tv_user;
    private LinearLayout ll_share;
    /**
     * Filled on each bind and read by the click, long-press and tag helpers.
     */
    private String opusId, achTitle, indexNo, areaCode, id, type, img, time, userId, content, commonContent;
    private boolean isAch, isTopTen, isTopThree, isTopTwo, isFinal;
    /**
     * Set only for type "12", where it becomes the middle part of the prize page argument.
     */
    private String enterShareType = null;

    public ShareChatHolder(View itemView, Context activity, int position, ChatAdapter adapter) {
        super(itemView, activity, position, adapter);
    }

    @Override
    protected void initView(int position) {
        super.initView(position);
        iv_content = findView(R.id.iv_content);
        tv_title = findView(R.id.tv_title);
        tv_user = findView(R.id.tv_user);
        ll_share = findView(R.id.ll_share);
        iv_tag = findView(R.id.iv_tag);
    }

    @Override
    protected void initListener() {
        super.initListener();
        ll_share.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int viewType) {
        super.initSubData(position, viewType);
        try {
            // getString throws when "type", "title" or "nickName" is missing. The catch below then
            // leaves the row only partly bound.
            JSONObject msg = mData.getJSONObjectAttribute("msg_type");
            logI("ShareChat", "-----msg = " + msg.toString());
            type = msg.getString("type");
            // A missing id becomes the placeholder "xxx" rather than null.
            id = msg.optString("id", "xxx");
            img = msg.optString("url_image", "");
            String title = msg.getString("title");
            String nickName = msg.getString("nickName");
            // The optional fields are cleared first, so a recycled holder does not keep values
            // from a previous message that lacked these keys.
            opusId = achTitle = content = commonContent = indexNo = areaCode = time = userId = null;
            if (msg.has("opusId")) opusId = msg.getString("opusId");
            if (msg.has("actTitle")) achTitle = msg.getString("actTitle");
            if (msg.has("content")) content = msg.getString("content");
            if (msg.has("commonContent"))
                commonContent = msg.getString("commonContent");
            if (msg.has("indexNo")) indexNo = msg.getString("indexNo");
            if (msg.has("areaCode")) areaCode = msg.getString("areaCode");
            if (msg.has("time")) time = msg.getString("time");
            if (msg.has("userId")) userId = msg.getString("userId");
            tv_title.setText(title);
            tv_user.setText(nickName);
            // Both flags depend only on whether the key is present, not on its value.
            isAch = msg.has("isAch");
            isFinal = msg.has("typeZDBS");
            if ("12".equals(type)) {
                // optString returns "" when the key is absent, so the switch never sees null. No
                // case matches, and enterShareType stays null.
                String topType = msg.optString("TOPTEN");
                enterShareType = null;
                isTopTen = "TOPTEN".equals(topType);
                isTopTwo = "TOPTWO".equals(topType);
                isTopThree = "TOPTHREE1".equals(topType)
                        || "TOPTHREE2".equals(topType)
                        || "TOPTHREE3".equals(topType);
                // For example, a TOPTEN value of "TOPTHREE2" maps to "ELIMINATETHREE2".
                switch (topType) {
                    case "TOPTEN":
                        enterShareType = "TOPTENAWARD";
                        break;
                    case "TOPTWO":
                        enterShareType = "TOPTWOAWARD";
                        break;
                    case "TOPTHREE1":
                        enterShareType = "ELIMINATETHREE1";
                        break;
                    case "TOPTHREE2":
                        enterShareType = "ELIMINATETHREE2";
                        break;
                    case "TOPTHREE3":
                        enterShareType = "ELIMINATETHREE3";
                        break;
                }
            }
            ImageLoader.loadImage(mContext, iv_content, img, R.mipmap.default_square);
            // The tag is hidden for types 20, 2, 9, 10 and 12 and for achievements. Type 30 uses
            // the icon_csj image; every other type uses icon_small_h.
            iv_tag.setVisibility(type.equals("20") || type.equals("2")
                    || type.equals("9") || type.equals("10")
                    || isAch || type.equals("12") ? View.GONE : View.VISIBLE);
            iv_tag.setImageResource(type.equals("30") ? R.drawable.icon_csj : R.mipmap.icon_small_h);
            ll_share.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    forward();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            logI("ShareHolder", "------------error = " + e.getMessage());
        }
    }

    @Override
    protected void onSubClick(View v, int viewId) {
        super.onSubClick(v, viewId);
        switch (viewId) {
            case R.id.ll_share:
                logI("ShareChat", "-----isAch = " + isAch);
                // The order of checks matters. isAch is tested after types 30, 20 and 9 but before
                // the media types, so an achievement message of type "0" opens the achievements
                // screen, not the media player.
                if ("30".equals(type))
                    mContext.startActivity(new Intent(mContext, FortuneRankActivity.class));
                else if ("20".equals(type)) {
                    IntentUtils.startActivityWithString(mContext, DynamicTextActivity.class, id);
                } else if (type.equals("9")) {
                    IntentUtils.startActivityWithString(mContext, WebActivity.class, "http://share.app.example/activity/hbxCompeteList");
                } else if (isAch) {
                    Intent intent = new Intent(mContext, AchievementsLogicActivity.class);
                    intent.putExtra("id", opusId);
                    intent.putExtra("userId", userId);
                    // A null or empty indexNo becomes index 0.
                    intent.putExtra("index", isEmpty(indexNo) ? 0 : Integer.parseInt(indexNo));
                    intent.putExtra("tag", getTag());
                    intent.putExtra("time", time);
                    intent.putExtra("title", achTitle);
                    intent.putExtra("content", content);
                    intent.putExtra("imgUrl", img);
                    intent.putExtra("commonContent", commonContent);
                    intent.putExtra("areaCode", areaCode);
                    mContext.startActivity(intent);
                } else if (type.equals("0")) enterMedia("HQ", id);
                else if (type.equals("1")) enterMedia("MV", id);
                else if (type.equals("2")) enterMedia("ARTICLE", id);
                else if (type.equals("3")) enterMedia("VXIU", id);
                else if (!type.equals("10") && type.equals("12")){
                    IntentUtils.startActivityWithString(
                            mContext, PrizeWinActivity.class,
                            id + "&" + (enterShareType != null ? enterShareType : "")
                                    + "&" + PreferenceUtils.getCurrentUser(mContext).getUserId());
                }
                // A type with no branch, such as "10" or "5", leaves only the base class's
                // handling.
                break;
        }
    }

    /**
     * Opens the media screen on a one-item list holding this content id and its kind. isFinal is
     * passed through as "isMatch".
     */
    private void enterMedia(String tag, String id) {
        ArrayList<String> name = new ArrayList<>();
        name.add(id);
        ArrayList<String> type = new ArrayList<>();
        type.add(tag);
        Intent intent = new Intent(mContext, MediaActivity.class);
        intent.putStringArrayListExtra("idList", name);
        intent.putStringArrayListExtra("typeList", type);
        intent.putExtra("position", 0);
        intent.putExtra("isMatch", isFinal);
        mContext.startActivity(intent);
    }

    /**
     * 转发
     */
    private void forward() {
        Play play = new Play();
        play.setOpusId(id);
        play.setUserId(userId);
        play.setOpusCover(img);
        // Title and nickname are read back from the bound views rather than from the JSON.
        play.setOpusTitle(CommonUtils.getViewText(tv_title));
        play.setNickName(CommonUtils.getViewText(tv_user));
        // Several fields travel in Play setters whose names do not match the content:
        // commonContent goes to localPath, indexNo to id, areaCode to lrcUrl, time to videoUrl and
        // type to opusInfo.
        play.setLocalPath(commonContent);
        play.setId(indexNo);
        play.setLrcUrl(areaCode);
        play.setVideoUrl(time);
        // For achievements isTop becomes the string "true"; otherwise it is left at Play's
        // default.
        if (isAch) play.setIsTop(isAch + "");
        play.setOpusInfo(type);
        new ShareMenuPopup(mContext, 4, play).showAtAnchor(mView);
    }

    /**
     * Maps the message type to the "tag" extra sent to AchievementsLogicActivity. For example, "5"
     * gives "EFFECT_", while an unlisted type such as "2" falls through to "EFFECT".
     */
    private String getTag() {
        if (type.equals("3")) return "LUCK";
        else if (type.equals("0")) return "OPUS";
        else if (type.equals("1")) return "ARTICLE";
        else if (type.equals("5")) return "EFFECT_";
        else if (type.equals("7")) return "VXIU";
        else if (type.equals("11")) return "LUCKY";
        return "EFFECT";
    }
}
