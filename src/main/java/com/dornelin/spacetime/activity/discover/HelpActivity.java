/*
 * Shows a help screen: a banner pager sized from the screen width, entries that open rule pages, a
 * discover page or a service chat, and a button that copies a fixed account text to the clipboard.
 * initView must run before initData, because initData resizes the pager that initView finds.
 * initData posts a request tagged HELP and loads a fixed image. onMessage case 4421 turns a JSON
 * list into the pager's parallel image and target lists.
 */
package com.dornelin.spacetime.activity.discover;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.api.content.GetSystemMsgNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity {

    /**
     * Set in initView and refilled by onMessage, so it stays null until initView has run.
     */
    private ScrollViewPager pager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.back:

                finish();
                break;
            // The three rule entries all open UpAndRuleActivity and differ only in the string
            // argument passed: "2", "4" or "6".
            case R.id.help_ssp:

                IntentUtils.startActivityWithString(this, UpAndRuleActivity.class, "2");
                break;
            case R.id.help_zhuiquan:

                IntentUtils.startActivityWithString(this, UpAndRuleActivity.class, "4");
                break;
            case R.id.help_changwan:

                IntentUtils.startActivityWithString(this, UpAndRuleActivity.class, "6");
                break;
            // Opens DiscoverActivity with the int argument 6 rather than a string.
            case R.id.help_friend:

                IntentUtils.startActivityWithIntExtra(this, DiscoverActivity.class, 6);
                break;
            // Opens a one-to-one chat (isGroup false) with a fixed tag, nickname, avatar and user
            // id given as extras.
            case R.id.help_time:

                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("TAG", "service_account");
                intent.putExtra("nickName", "服务号");
                intent.putExtra("userImage", "http://images.example/bd5ec6d317205fdd6245836738afe7fb.jpg");
                intent.putExtra("isGroup", false);
                intent.putExtra("userId", "927d4693acc8422fb877ea3b14211e3a");
                startActivity(intent);
                break;
            case R.id.copy_weChat_number:
                // Puts a fixed text with a null label on the primary clip, then confirms with a
                // toast.
                ClipboardManager cmb = (ClipboardManager) getBaseContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, "demo_wechat");
                cmb.setPrimaryClip(clipData);
                showToast("复制成功");
                break;
        }
    }

    @Override
    public void onMessage(Message msg, int which, Object message) {
        switch (which) {

            case 4421:

                // Concatenation turns a null message into the text "null", which the next check
                // rejects along with blank input, so a missing reply leaves the pager untouched.
                String mes = message + "";
                if (!"null".equals(mes) && !isBlank(mes) && !"".equals(mes)) {

                    try {

                        JSONObject object = new JSONObject(mes);
                        JSONArray array = object.getJSONArray("systemMessageList");

                        List<String> images = new ArrayList<>();
                        List<String> urlList = new ArrayList<>();

                        // images and urlList grow in step, and an entry without activityClass adds
                        // an empty string, so index i in both lists refers to the same entry. For
                        // example, entries {content:a} and {content:b, activityClass:X} give
                        // images [a, b] and urlList ["", X].
                        for (int i = 0; i < array.length(); i++) {

                            images.add(array.getJSONObject(i).getString("content"));
                            if (array.getJSONObject(i).has("activityClass")) {
                                urlList.add(array.getJSONObject(i).getString("activityClass"));
                            } else {
                                urlList.add("");
                            }
                        }

                        // An empty systemMessageList keeps whatever the pager already shows,
                        // instead of refreshing it to nothing and starting it.
                        if (images.size() > 0) {
                            pager.refresh(images, urlList);
                            pager.start();
                        }

                    } catch (JSONException e) {
                        // A malformed reply or an entry without content throws here and is only
                        // logged. The lists are local, so entries parsed before the error are
                        // discarded too.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void initView() {
        pager = (ScrollViewPager) findView(R.id.help_pager);
    }

    @Override
    public void initListener() {

        findViewById(R.id.help_ssp).setOnClickListener(this);
        findViewById(R.id.help_zhuiquan).setOnClickListener(this);
        findViewById(R.id.help_changwan).setOnClickListener(this);
        findViewById(R.id.help_friend).setOnClickListener(this);
        findViewById(R.id.help_time).setOnClickListener(this);       //时space服务
        findViewById(R.id.back).setOnClickListener(this);            //返回
        findViewById(R.id.copy_weChat_number).setOnClickListener(this); // 复制
    }

    @Override
    public void initData() {

        // Height is 5/8 of the screen width with integer division: a 1080 px wide screen gives
        // 1080 * 5 / 8 = 675 px. The cast requires the pager to sit in a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pager.getLayoutParams();
        params.height = CommonUtils.getScreenWidth(this) * 5 / 8;
        pager.setLayoutParams(params);

        GetSystemMsgNetWork request = new GetSystemMsgNetWork(this, "HELP");
        request.post();

        ImageView serverView = (ImageView) findViewById(R.id.help_server);
        ImageLoader.loadImage(this, serverView, "http://images.example/guanfangweixinImg.jpg");

        // Builds the copy button's green background in code, with a fixed size from two dimension
        // resources and a corner radius of 100 px. That radius gives rounded ends whenever it is
        // at least half the height.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(getResources().getDimensionPixelOffset(R.dimen.dp96),
                getResources().getDimensionPixelOffset(R.dimen.dp42));
        drawable.setColor(Color.parseColor("#FF05B305"));
        drawable.setCornerRadius(100);
        findViewById(R.id.copy_weChat_number).setBackgroundDrawable(drawable);

        setTransparentStatusBar();
    }
}
