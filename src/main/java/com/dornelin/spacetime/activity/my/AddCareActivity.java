/*
 * Hosts three tabs: two AddCareFragment lists of types 0 and 1, and a CareFragment for the current
 * user. A fragment calls startCareRequest with a user item, and AddCareNetWork posts to one of two
 * endpoints depending on the item's type. Its callbacks come back to onMessage through
 * sendMessage. Depending on the type or the error text, onMessage may chain a DeleteCareNetWork,
 * whose success (what 8) marks the item as followed in tab 0. careUser is state shared by both
 * network classes and onMessage, and it holds only the most recently started item.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Context;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.AddCare;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.my.AddCareFragment;
import com.dornelin.spacetime.fragment.my.CareFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Description 所有人的关注，推荐关注，已关注的人
 */

public class AddCareActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    /**
     * The item currently being followed. It is set by startCareRequest or by onMessage and read
     * when a request body is built and when a callback arrives.
     */
    private AddCare.UserMessageVoList careUser;
    /**
     * Affects only the tab titles.
     */
    private boolean isSelf;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_care;
    }

    @Override
    public void onSubClick(View view, int id) {

    }

    @Override
    public void initView() {

        tabLayout = (TabLayout) findView(R.id.tl_top);
        viewPager = (ViewPager) findView(R.id.vp_content);
    }

    @Override
    public void initData() {

        isSelf = PreferenceUtils.getCurrentUser(this).getUserId().equals(getIntentTagString());
        fragments = new ArrayList<>();
        // Order matters because onMessage casts index 0 and index 1 to AddCareFragment. The
        // CareFragment must stay at index 2.
        fragments.add(new AddCareFragment(0));
        fragments.add(new AddCareFragment(1));
        fragments.add(new CareFragment(PreferenceUtils.getCurrentUser(this).getUserId(),"1"));

        viewPager.setAdapter(new CarePagerAdapter(getSupportFragmentManager()));
        // With a limit of 3 and three pages, every fragment stays alive, so refreshItem can reach
        // a tab that is off screen.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onMessage(Message msg, int what, Object object) {
        switch (what) {
            case 0:
                // AddCareNetWork sends careUser itself here, so requested and careUser are the
                // same object.
                AddCare.UserMessageVoList requested = (AddCare.UserMessageVoList) object;
                // A type "1" item was sent to the ask-to-follow endpoint. The flow ends here: the
                // item's titles are updated and tab 1 is refreshed.
                if (requested.getType().equals("1")) {
                    dismissLoading();
                    requested.setTitle("已请求");
                    requested.setCommonTitle(requested.getCommonTitle() + " (已请求关注)");
                    ((AddCareFragment) fragments.get(1)).refreshItem(careUser);
                } else {
                    // For other types, the follow succeeded and the related user message is then
                    // deleted by its umId.
                    careUser = requested;
                    new DeleteCareNetWork(this).post();
                }
                break;
            case 5:
                AddCare.UserMessageVoList cared = (AddCare.UserMessageVoList) object;
                // Marks the item as followed and refreshed in tab 0. The suffix is appended to
                // commonTitle, so running this twice would add it twice.
                dismissLoading();
                cared.setTitle("已关注");
                cared.setCommonTitle(cared.getCommonTitle() + "    (已关注并已请求关注)");
                ((AddCareFragment) fragments.get(0)).refreshItem(careUser);
                break;
            // This is DeleteCareNetWork's success. The commonId it carries is not read; careUser
            // is updated instead.
            case 8:
                dismissLoading();
                careUser.setTitle("已关注");
                ((AddCareFragment) fragments.get(0)).refreshAdapter(careUser);
                break;
            case 1:
                // An "already followed" error still goes on to the delete step, so the item ends
                // in the same state as a fresh follow. Any other error hides the loading state and
                // shows the message.
                if (("" + object).equals("已关注过")) {
                    new DeleteCareNetWork(this).post();
                } else {
                    dismissLoading();
                    showErrorMessage("" + object);
                }
                break;
        }
    }

    public void startCareRequest(AddCare.UserMessageVoList items) {

        this.careUser = items;
        // The current tab index becomes careType. For example, a request from tab 0 sends commonId
        // as slaveUserId.
        new AddCareNetWork(this, viewPager.getCurrentItem()).post();
    }

    class DeleteCareNetWork extends BaseNetWork {

        /**
         * Posts the current careUser's umId, AES-encrypted as JSON, together with the session id
         * from preferences.
         */
        public DeleteCareNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... objects) {

        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {

            builder.add("jsonString", buildUmIdJson());
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.deleteUserMessageByUmIdUrl;
        }

        @Override
        protected void onResponse(Call call, String result, String message, Response response_) {

            logI("DeleteCareNetWork", "-----result = " + result);
            // Reports success under what 8, which onMessage treats as the end of the follow flow.
            AddCareActivity.this.sendMessage(8, careUser.getCommonId());
        }

        @Override
        protected void onFailure(Call call, Exception e, String error) {

            logI("DeleteCareNetWork", "-----error = " + getError(e, error));
            AddCareActivity.this.sendMessage(1, getError(e, error));
        }

        private String buildUmIdJson() {
            Map<String, String> map = new HashMap<>();
            map.put("umId", careUser.getUmId());
            logI("Care", "------------umId = " + careUser.getUmId());
            JSONObject json = new JSONObject(map);
            // The JSON map is serialized, encrypted with the shared AES instance and sent as
            // jsonString.
            return AES.getInstance().encrypt(json.toString().getBytes());
        }

    }

    class AddCareNetWork extends BaseNetWork {

        /**
         * The tab index at the time of the request. Only buildRequestJson reads it.
         */
        private int careType;

        public AddCareNetWork(Context context, int careType) {
            super(context);
            this.careType = careType;
        }

        @Override
        protected void initData(Object... objects) {

        }

        @Override
        protected String getUrl() {
            // getUrl and getPostBody test the same type field. Type "0" goes to insertAttention
            // with an encrypted JSON body; any other type goes to plaseUserAttentionMe with a
            // plain userId.
            return careUser.getType().equals("0") ? ApiEndpoints.insertAttentionUrl : ApiEndpoints.plaseUserAttentionMeUrl;
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {

            if (careUser.getType().equals("0")) builder.add("jsonString", buildRequestJson());
            else builder.add("userId", careUser.getUserId());

            logI("AddBlacklistNetWork", "-----userId = " + careUser.getUmId());
            logI("AddBlacklistNetWork", "-----type = " + careUser.getType());


            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected void onResponse(Call call, String result, String message, Response response_) {

            logI("CareNetWork", "-----result = " + result);
            // Sends careUser itself, which onMessage casts back to UserMessageVoList.
            AddCareActivity.this.sendMessage(0, careUser);
        }

        @Override
        protected void onFailure(Call call, Exception e, String error) {

            logI("CareNetWork", "-----error = " + getError(e, error));
            AddCareActivity.this.sendMessage(1, getError(e, error));

        }

        private String buildRequestJson() {

            Map<String, String> map = new HashMap<>();
            // careType 0 uses commonId. Any other tab index uses the item's userId.
            if (careType == 0)
                map.put("slaveUserId", careUser.getCommonId());
            else
                map.put("slaveUserId", careUser.getUserId());

            // The device id is sent under the key "imie".
            map.put("imie", CommonUtils.getDeviceId(mContext));
            JSONObject json = new JSONObject(map);
            logI("CareNetWork", "-------------------jsonString = " + json.toString());
            return AES.getInstance().encrypt(json.toString().getBytes());
        }
    }

    class CarePagerAdapter extends FragmentPagerAdapter {

        public CarePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count equals the list built in initData, which is three pages.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 names the requests list, position 1 the recommended list, and any other
            // position the followed list. Positions 0 and 2 use "me" or "Ta" wording according to
            // isSelf.
            return position == 0 ? isSelf ? "请求我关注的" : "请求Ta关注的" : position == 1 ? "推荐关注" : isSelf ? "我的关注" : "Ta的关注";
        }

    }
}
