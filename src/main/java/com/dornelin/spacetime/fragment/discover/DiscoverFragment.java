/*
 * Builds the discover tab: a banner pager sized from the screen width, a set of entries that open
 * other screens or dialogs, and a service entry whose visibility comes from the server. initData
 * sends two asynchronous requests, a system-message fetch and the nested TrialCenterRequest, and
 * their replies come back through onMessage, which refills and starts the banner or shows or hides
 * llService. initData uses bannerPager, which is only assigned in initView. Clicks land in
 * onSubClick: four entries work with or without a connection, and the rest run only when
 * isNetworkConnected is true.
 */
package com.dornelin.spacetime.fragment.discover;

import android.Manifest;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.CaptureActivity;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.SearchActivity;
import com.dornelin.spacetime.activity.discover.GuideActivity;
import com.dornelin.spacetime.activity.discover.HelpActivity;
import com.dornelin.spacetime.activity.discover.SSPGameActivity;
import com.dornelin.spacetime.activity.discover.UpAndRuleActivity;
import com.dornelin.spacetime.activity.discover.lucky.LuckyActivity;
import com.dornelin.spacetime.activity.media_edit.EditMusicActivity;
import com.dornelin.spacetime.activity.my.PrivacyLogicActivity;
import com.dornelin.spacetime.activity.my.QrCodeActivity;
import com.dornelin.spacetime.activity.new_.MatchRuleActivity;
import com.dornelin.spacetime.api.content.GetSystemMsgNetWork;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.dialog.GuessShareDialog;
import com.dornelin.spacetime.dialog.NovicePoolDialog;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.ScrollViewPager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends BaseFragment {
    /**
     * Created on the first rlStore click and reused afterwards, so its texts and wxApi are fixed
     * at that first creation.
     */
    private GuessShareDialog shareDialog;
    /**
     * Set by registerWeChat during initData and handed to the share dialog, so the dialog must not
     * be built before initData has run.
     */
    private IWXAPI wxApi;

    /**
     * Checks storage read, storage write and camera together; openSspGame asks for exactly these
     * three when the check fails.
     */
    private boolean hasPermissions() {
        return CommonUtils.hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /**
     * Without all three permissions this only asks for them with request code 233 and does not
     * open the game, so a second tap is needed unless the permission result is acted on.
     */
    private void openSspGame() {
        if (hasPermissions())
            IntentUtils.startActivity(getActivity(), SSPGameActivity.class);
        else
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, 233);
    }

    private void registerWeChat() {
        // The third argument of createWXAPI turns signature checking off; the same app id is then
        // registered so later calls through wxApi use it.
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            case 4421:
                // Appending "" turns a null obj into the text "null", which the next check rejects
                // along with empty text.
                String result = obj + "";
                if ("null".equals(result) || isEmptyText(result) || "".equals(result))
                    return;
                try {
                    JSONObject ja = new JSONObject(result);
                    JSONArray jaArray = ja.getJSONArray("systemMessageList");
                    List<String> urls = new ArrayList<>();
                    List<String> tags = new ArrayList<>();
                    // Every entry needs a "content" string or getString throws and the whole
                    // banner update is skipped; "activityClass" is optional, so tags can be
                    // shorter than urls. For entries A (with class a), B (none), C (with class c),
                    // urls is [A, B, C] and tags is [a, c].
                    for (int i = 0; i < jaArray.length(); i++) {
                        urls.add(jaArray.getJSONObject(i).getString("content"));
                        if (jaArray.getJSONObject(i).has("activityClass"))
                            tags.add(jaArray.getJSONObject(i).getString("activityClass"));
                    }
                    // An empty list leaves the banner as it was and does not start it.
                    if (urls.size() > 0) {
                        bannerPager.refresh(urls, tags);
                        bannerPager.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 8519:
                // The value comes from TrialCenterRequest as a boxed int; 1 shows the service
                // entry, any other value hides it.
                contentView.findViewById(R.id.llService).setVisibility((int) obj == 1 ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化内容
     */
    @Override
    public void initData() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerPager.getLayoutParams();
        // Height is five eighths of the screen width with integer division, e.g. a 1080 px wide
        // screen gives 1080 * 5 / 8 = 675 px.
        layoutParams.height = CommonUtils.getScreenWidth(getActivity()) * 5 / 8;
        bannerPager.setLayoutParams(layoutParams);
        // Both requests here are asynchronous; the banner and the service entry change only later,
        // when their replies reach onMessage.
        new GetSystemMsgNetWork(this, "FOUND").post();
        ImageView iv = findView(R.id.ivPlane);
        ImageLoader.load(getContext(), iv, R.drawable.migu);
        // Must run before any rlStore click, because the share dialog is built with wxApi.
        registerWeChat();
        new TrialCenterRequest(this).post();
    }

    /**
     * 初始化点击监听
     */
    @Override
    public void initListener() {
        // Every entry uses this fragment as its listener, and the base class routes the click to
        // onSubClick with the view id.
        contentView.findViewById(R.id.rlPoints).setOnClickListener(this);
        contentView.findViewById(R.id.rlSearch).setOnClickListener(this);
        contentView.findViewById(R.id.rlTest).setOnClickListener(this);
        contentView.findViewById(R.id.rlBlind).setOnClickListener(this);
        contentView.findViewById(R.id.rlHelp).setOnClickListener(this);
        contentView.findViewById(R.id.rlScanding).setOnClickListener(this);
        contentView.findViewById(R.id.rlStore).setOnClickListener(this);
        contentView.findViewById(R.id.llAdmin).setOnClickListener(this);
        contentView.findViewById(R.id.rlAdmin).setOnClickListener(this);
        contentView.findViewById(R.id.rlMate).setOnClickListener(this);
        contentView.findViewById(R.id.rlNewer).setOnClickListener(this);
        contentView.findViewById(R.id.rlWorks).setOnClickListener(this);
        contentView.findViewById(R.id.llService).setOnClickListener(this);
    }

    /**
     * 初始化界面控件
     */

    private ScrollViewPager bannerPager;

    @Override
    public void initView() {
        bannerPager = findView(R.id.bannerPager);
    }

    /**
     * 获取布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover;
    }

    /**
     * 子控件监听事件
     */
    @Override
    public void onSubClick(View v, int vId) {
        logMessage("Discover", "---------------onSubClick");
        // Switches the host to its fragment 0 with no network check; the cast assumes the host is
        // MainActivity.
        if (vId == R.id.llAdmin) {
            ((MainActivity) getActivity()).switchFragment(0);
            return;
        }
        // These three entries also open while offline; rlMate opens only when the host class is
        // exactly MainActivity, passing its match state as the string extra.
        if (vId == R.id.rlMate || vId == R.id.rlNewer || vId == R.id.rlAdmin) {
            if (vId == R.id.rlMate) {
                if (getActivity().getClass() == MainActivity.class)
                    IntentUtils.startActivityWithString(getActivity(), MatchRuleActivity.class, ((MainActivity) getActivity()).getMatchState());
            } else if (vId == R.id.rlNewer) {
                IntentUtils.startActivityWithString(getActivity(), UpAndRuleActivity.class, "1");
            } else if (vId == R.id.rlAdmin)
                IntentUtils.startActivity(getActivity(), GuideActivity.class);
            return;
        }
        // The remaining entries need a connection; offline, a tap on them only hides the keyboard.
        if (isNetworkConnected()) {
            switch (vId) {
                case R.id.llService:
                    openSspGame();
                    break;
                case R.id.rlBind:
                    ((MainActivity) getActivity()).navigateToTab(4);
                    break;
                case R.id.rlScanding:
                    IntentUtils.startActivity(getActivity(), CaptureActivity.class);
                    break;
                case R.id.rlStore:
                    ((App) getActivity().getApplication()).clearDialog();
                    if (shareDialog == null)
                        shareDialog = new GuessShareDialog(getContext(), wxApi,
                                "http://www.app.example/views/app/download.html",
                                "想和你一起玩！",
                                "这里有中国好百星创意与才艺短视频大赛，精彩！还有全民天天猜中巨奖，刺激！");
                    shareDialog.show();
                    break;
                case R.id.rlSearch:
                    IntentUtils.startActivity(getActivity(), SearchActivity.class);
                    break;
                case R.id.rlBlind:
                    IntentUtils.startActivityWithIntExtra(getActivity(), PrivacyLogicActivity.class, 6);
                    break;
                case R.id.rlPoints:
                    // Built once on first use and shown again on later clicks.
                    if (novicePoolDialog == null) {
                        novicePoolDialog = new NovicePoolDialog(getActivity());
                    }
                    novicePoolDialog.show();
                    break;
                case R.id.rlShare:
                    IntentUtils.startActivity(getActivity(), LuckyActivity.class);
                    break;
                case R.id.rlWorks:
                    IntentUtils.startActivityWithString(getActivity(), EditMusicActivity.class, "1");
                    break;
                case R.id.rlHelp:
                    IntentUtils.startActivity(getActivity(), HelpActivity.class);
                    break;
                case R.id.rlTest:
                    // Copies id, head image, nickname and user name of the stored user into the
                    // extras that QrCodeActivity reads.
                    User user = PreferenceUtils.getCurrentUser(getActivity());
                    Intent intent = new Intent(getActivity(), QrCodeActivity.class);
                    intent.putExtra("id", user.getUserId());
                    intent.putExtra("image", user.getHeadUrl());
                    intent.putExtra("name", user.getNickName());
                    intent.putExtra("userName", user.getUserName());
                    startActivity(intent);
                    break;
            }
        } else {
            hideKeyboard();
        }
    }

    /**
     * Lazily created by the rlPoints click and reused.
     */
    private NovicePoolDialog novicePoolDialog;

    /**
     * 获取体验中心信息，根据 isConceal 控制入口显示
     */
    class TrialCenterRequest extends BaseNetWork {

        /**
         * The fragment passed in is where sendMessage delivers the reply, so it reaches this
         * fragment's onMessage.
         */
        public TrialCenterRequest(Fragment fragment) {
            super(fragment);
        }

        /**
         * Failures are ignored, so llService keeps whatever visibility it already had.
         */
        @Override
        protected void onFailure(Call call, Exception e, String id) {

        }

        /**
         * Reads the int "isConceal" from the reply and posts it as message 8519; a reply that is
         * not JSON or lacks the key throws, is caught, and posts nothing.
         */
        @Override
        protected void onResponse(Call call, String id, String result, Response response) {
            try {
                JSONObject object = new JSONObject(result);
                sendMessage(8519, object.getInt("isConceal"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // The request carries an empty form body.
            return builder.build();
        }

        @Override
        protected String getUrl() {
            // The path is appended to ApiEndpoints.serverUrl, so it depends on that base ending in
            // a slash.
            return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/getTrialCenter";
        }

        @Override
        protected void initData(Object... params) {

        }
    }
}
