/*
 * Shows the match-rules page: it sizes a top banner and a rule image to the screen width, then
 * fills a scrolling pager with system messages fetched from the server. The rule image is first
 * downloaded as a bitmap only to read its aspect ratio; the view is then resized and the same URL
 * is loaded into it. initView and initListener find the image and the pager that initData resizes,
 * so both must run before initData. The message request started in initData answers through
 * onMessage, which parses the list and starts the pager.
 */
package com.dornelin.spacetime.fragment.new_;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.api.content.GetSystemMsgNetWork;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页  规则说明
 */
public class MainMatchRuleFragment extends BaseFragment {

    /**
     * Pager of rule messages: it is found in initListener, resized in initData and filled in
     * onMessage.
     */
    private ScrollViewPager ruleViewPager;
    private ImageView ruleImage;

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_match_rule;
    }

    @Override
    public void onSubClick(View v, int id) {

    }

    @Override
    public void initData() {
        contentView.findViewById(R.id.title).setVisibility(View.GONE);
        ImageView banner = (ImageView) findView(R.id.iv_banner);

        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // The banner height is 5/8 of the screen width, e.g. a 1080 px wide screen gives 1080*5/8
        // = 675 px.
        int width = CommonUtils.getScreenWidth(getActivity()) * 5 / 8;
        bannerParams.height = width;
        banner.setLayoutParams(bannerParams);
        ImageLoader.loadResource(getActivity(), banner, R.mipmap.banner_match_rule);

        GlideHelper
                .with(this)
                .asBitmap()
                .load("http://img.example/saishiguize01.png")
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        // The height is scaled by the bitmap's aspect ratio so the image fills the
                        // width, e.g. a 1080 px screen and a 750x1500 bitmap give 1080*1500/750 =
                        // 2160 px. Multiplying before dividing keeps integer precision.
                        int imgWidth = resource.getWidth();
                        int imgHeight = resource.getHeight();

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ruleImage.getLayoutParams();
                        params.width = CommonUtils.getScreenWidth(getActivity());
                        params.height = CommonUtils.getScreenWidth(getActivity()) * imgHeight / imgWidth;
                        ruleImage.setLayoutParams(params);

                        // The bitmap above only supplies the dimensions; the visible image is
                        // loaded separately, with a placeholder.
                        ImageLoader.loadUrl(getActivity(),
                                ruleImage, "http://img.example/saishiguize01.png", R.mipmap.empty);
                    }
                });


        LinearLayout.LayoutParams ruleParams = (LinearLayout.LayoutParams) ruleViewPager.getLayoutParams();
        // The pager height is 208/360 of the screen width, so a 1080 px screen gives 624 px.
        ruleParams.height = CommonUtils.getScreenWidth(getActivity()) * 208 / 360;
        ruleViewPager.setLayoutParams(ruleParams);

        GetSystemMsgNetWork systemMsgNetWork = new GetSystemMsgNetWork(this, "EVENT");
        systemMsgNetWork.post();
    }

    @Override
    public void initListener() {

        ruleViewPager = (ScrollViewPager) findView(R.id.view_pager);
    }

    @Override
    public void initView() {

        ruleImage = (ImageView) findView(R.id.iv_content);
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            case 4421:

                String string = obj + "";
                // obj + "" turns a null obj into the text "null", hence the check for that string.
                if (!"null".equals(string) && !isEmptyText(string) &&
                        !"".equals(string)) {

                    try {

                        JSONObject root = new JSONObject(string);
                        JSONArray systemMessageList = root.getJSONArray("systemMessageList");

                        List<String> contentList = new ArrayList<>();
                        List<String> activityClasses = new ArrayList<>();

                        // content is required, so one missing key throws JSONException and the
                        // whole list is dropped. activityClass is optional and is padded with an
                        // empty string so both lists stay index-aligned.
                        for (int i = 0; i < systemMessageList.length(); i++) {

                            contentList.add(systemMessageList.getJSONObject(i).getString("content"));
                            if (systemMessageList.getJSONObject(i).has("activityClass")) {

                                activityClasses.add(systemMessageList.getJSONObject(i).getString("activityClass"));
                            } else {

                                activityClasses.add("");
                            }
                        }

                        // The pager is refreshed and started only when at least one message
                        // arrived; otherwise it keeps its earlier state.
                        if (contentList.size() > 0) {
                            ruleViewPager.refresh(contentList, activityClasses);
                            ruleViewPager.start();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
