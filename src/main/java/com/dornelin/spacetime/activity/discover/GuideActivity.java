/*
 * Shows a guide screen with a banner sized from the screen width and four buttons, each of which
 * opens GuideVideoActivity with a different int from 0 to 3. initData posts a system-message
 * request of type "FOUND"; a tag 4421 message carrying a response fills and starts the banner.
 */
package com.dornelin.spacetime.activity.discover;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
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

public class GuideActivity extends BaseActivity {

    private ScrollViewPager bannerPager;

    @Override
    public void onMessage(Message msg, int tag, Object msgObject) {
        switch (tag){
            // Parses systemMessageList into parallel lists. Each entry's content goes to images,
            // and its activityClass, or "" when absent, goes to classs, so index i of both lists
            // refers to the same entry. The banner is refreshed and started only when there is at
            // least one image. A blank, "null" or unparsable response leaves it unchanged.
            case 4421:
                String result = msgObject + "";
                if (!"null".equals(result) && !isBlank(result) && !"".equals(result)){
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONArray array = object.getJSONArray("systemMessageList");
                        List<String> images = new ArrayList<>();
                        List<String> classs = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            images.add(array.getJSONObject(i).getString("content"));
                            if (array.getJSONObject(i).has("activityClass")) {
                                classs.add(array.getJSONObject(i).getString("activityClass"));
                            } else {
                                classs.add("");
                            }
                        }
                        if (images.size() > 0){
                            bannerPager.refresh(images, classs);
                            bannerPager.start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void openGuideVideo(int type){
        IntentUtils.startActivityWithIntExtra(this, GuideVideoActivity.class, type);
    }

    @Override
    public void initData() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerPager.getLayoutParams();
        // Height is five eighths of the screen width; a 1080-pixel-wide screen gives 675.
        params.height = (CommonUtils.getScreenWidth(this) * 5) / 8;
        bannerPager.setLayoutParams(params);
        new GetSystemMsgNetWork(this, "FOUND").post();
        ImageLoader.loadImage(this, (ImageView) findView(R.id.guide_logo), R.mipmap.guide_place_hold);
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.guide_buy).setOnClickListener(this);
        findViewById(R.id.guide_renew).setOnClickListener(this);
        findViewById(R.id.iv_video).setOnClickListener(this);
        findViewById(R.id.guide_experience).setOnClickListener(this);
    }

    @Override
    public void initView() {
        bannerPager = (ScrollViewPager)findView(R.id.guide_banner);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id){
            case R.id.iv_back:
                finish();
                break;
            case R.id.guide_buy:
                // guide_buy, guide_renew, iv_video and guide_experience pass 0, 1, 2 and 3
                // respectively.
                openGuideVideo(0);
                break;
            case R.id.guide_renew:
                openGuideVideo(1);
                break;
            case R.id.iv_video:
                openGuideVideo(2);
                break;
            case R.id.guide_experience:
                openGuideVideo(3);
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

}
