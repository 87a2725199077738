/*
 * Runs a bottom share sheet for one Play item, with two ViewPager pages: social, forward, chat and
 * author buttons on the first, and copy link on the second. Every button routes to onSubClick,
 * which records a shareType code, starts the action and dismisses the dialog. Social shares build
 * a UMWeb from getShareUrl and send it through ShareAction. When the SDK reports a result,
 * shareListener calls onShareComplete, which reads the stored shareType and reports the share to
 * the server through submitShare or the lucky-god request. The type and source values passed to
 * the constructors decide the URL, which buttons show and whether a report is sent.
 */
package com.dornelin.spacetime.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.ForwardActivity;
import com.dornelin.spacetime.activity.chat.ChatObjectActivity;
import com.dornelin.spacetime.activity.chat.ChatUserDetailActivity;
import com.dornelin.spacetime.activity.discover.blog.SendBlogSuccessActivity;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.network.AddShareNetWork;
import com.dornelin.spacetime.network.LuckyChartNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.MicroShowFragment;
import com.dornelin.spacetime.internet.RxJavaNet;
import com.dornelin.spacetime.data.vm.UiState;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareDialog2 extends BaseDialog {

    /**
     * The activity that the ShareAction calls and the user-detail launch use. The share helpers
     * cast it to Activity.
     */
    private Context hostContext;
    private Play play;
    /**
     * Selects the share URL, the thumbnail fallback, the visible buttons, the chat payload shape
     * and whether submitShare reports.
     */
    private int type;
    /**
     * Written by onSubClick before a share starts and read later in onShareComplete when the SDK
     * callback arrives. The codes are 1 WeChat, 2 Moments, 3 Weibo, 4 QQ, 5 Qzone, 6 report or
     * forward, and 0 chat.
     */
    private int shareType;
    /**
     * 1, 2 and 0 choose distinct URLs in getShareUrl. A value of 1 also adds achievement fields to
     * the chat payload and stops submitShare from reporting.
     */
    private int source;
    private BaseFragment fragment;
    /**
     * When true, shareToChat adds the typeZDBS entry to the chat payload.
     */
    private boolean zdbs;

    /**
     * The dialog's context is cast to Activity, so it must be an Activity; the share calls cast
     * hostContext the same way.
     */
    public ShareDialog2(Context context, Play play, int type) {
        super(context);
        hostContext = context;
        this.play = play;
        this.type = type;
        // Hands this dialog to the App application object; the cast needs the context to be an
        // Activity.
        App app = (App) ((Activity) this.context).getApplication();
        app.setDialog(this);
    }

    public ShareDialog2(Context context, Play play, int type, int source) {
        this(context, play, type);
        this.source = source;
    }

    /**
     * Here both hostContext and context are the fragment's activity. The fragment is kept so
     * refreshMicroShow and submitShare can use it.
     */
    public ShareDialog2(BaseFragment fragment, Play play, int type, int source, boolean zdbs) {
        this(fragment.getActivity(), play, type);
        this.source = source;
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.zdbs = zdbs;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        configureBottomWindow(window, params, 0.5f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share2;
    }




    /**
     * Ids not in the switch, such as the close button, fall through to dismiss. Every path closes
     * the dialog after starting its action.
     */
    @Override
    public void onSubClick(View view, int id) {
        storeValue("ShareDialog", "----------------cover = " + play.getOpusCover());
        switch (id) {
            // For QQ, type 2 and other types use helpers that build the same payload. The argument
            // 1 picks QZONE and 0 picks QQ.
            case R.id.tv_share_qq_circle://QQ空间
                shareType = 5;
                if (type == 2) {
                    shareQqZone(1);
                } else {
                    shareQqWeb(1);
                }
                break;
            case R.id.tv_share_qq://QQ
                shareType = 4;
                if (type == 2) {
                    shareQqZone(0);
                } else {
                    shareQqWeb(0);
                }
                break;
            case R.id.tv_share_weibo://新浪
                // For type 2, Weibo goes through shareWebToSina, which has no type-20 thumbnail
                // branch. Other types use shareSinaWeb.
                shareType = 3;
                if (type == 2) {
                    shareWebToSina();
                } else {
                    shareSinaWeb();
                }
                break;
            case R.id.tv_share_we_circle://朋友圈
                shareType = 2;
                if (type == 2) {
                    shareWeChatWeb(1);
                } else {
                    shareWeChatFallback(1);
                }
                break;
            case R.id.tv_share_we_chat://微信
                shareType = 1;
                if (type == 2) {
                    shareWeChatWeb(0);
                } else {
                    shareWeChatFallback(0);
                }
                break;
            case R.id.tv_share_copy:
                copyLink();
                break;
            // Reports straight to the server with code 6; no platform share is involved.
            case R.id.tv_share_report:
                shareType = 6;
                submitShare(6);
                break;
            // The tag "0" or "1" reaches ForwardActivity under the bundle key "tag".
            case R.id.tv_share_forward_normal:
                openForwardActivity(ForwardActivity.class, "0");
                break;
            case R.id.tv_share_forward_single:
                openForwardActivity(ForwardActivity.class, "1");
                break;
            case R.id.tv_share_send_to_friend:
                // Login is checked here and again inside shareToChat.
                if (CommonUtils.isLoggedIn(context)) {
                    shareType = 0;
                    shareToChat();
                } else {
                    CommonUtils.goLogin(context);
                }
                break;
            case R.id.tv_chat_user_detail:
                // Opens the Play author's detail page with the art_report flag set.
                Intent detailIntent = new Intent(hostContext, ChatUserDetailActivity.class);
                detailIntent.putExtra("userId", play.getUserId());
                detailIntent.putExtra("username", play.getUserName());
                detailIntent.putExtra("art_report", true);
                hostContext.startActivity(detailIntent);
                break;
        }
        dismiss();
    }

    @Override
    public void initView() {
        pager = (ViewPager) findViewById(R.id.vpg_share);
        firstTab = findViewById(R.id.view_tab_first);
        secondTab = findViewById(R.id.view_tab_second);
    }

    @Override
    public void initData() {
        pager.setAdapter(new SharePagerAdapter());
        // The first tab starts selected because the pager shows page 0 first.
        firstTab.setSelected(true);
        // Type 12 swaps the sheet title for the share-reward text.
        if (type == 12) {
            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText("分享后奖金到账");
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_share_close).setOnClickListener(this);
        // Keeps the two tab indicators in step with the page. Any index other than 0 marks the
        // second tab.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    firstTab.setSelected(true);
                    secondTab.setSelected(false);
                } else {
                    firstTab.setSelected(false);
                    secondTab.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    private ViewPager pager;
    private View firstTab;
    private View secondTab;

    /**
     * Serves two fixed pages and inflates a new view on each instantiateItem. The view itself is
     * the page key, so isViewFromObject compares identity and destroyItem removes that view.
     */
    class SharePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int id;
            if (position == 0) {
                id = R.layout.dialog_share_first;
            } else {
                id = R.layout.dialog_share_second;
            }

            View view = LayoutInflater.from(context).inflate(id, container, false);
            if (position == 0) {
                // Every button routes back to the dialog's onSubClick.
                view.findViewById(R.id.tv_share_send_to_friend).setOnClickListener(ShareDialog2.this);
                view.findViewById(R.id.tv_share_we_chat).setOnClickListener(ShareDialog2.this);
                view.findViewById(R.id.tv_share_we_circle).setOnClickListener(ShareDialog2.this);
                view.findViewById(R.id.tv_share_weibo).setOnClickListener(ShareDialog2.this);
                view.findViewById(R.id.tv_share_qq).setOnClickListener(ShareDialog2.this);
                view.findViewById(R.id.tv_share_qq_circle).setOnClickListener(ShareDialog2.this);
                view.findViewById(R.id.tv_share_forward_single).setOnClickListener(ShareDialog2.this);
                view.findViewById(R.id.tv_share_forward_normal).setOnClickListener(ShareDialog2.this);
                view.findViewById(R.id.tv_share_forward_normal).setOnClickListener(ShareDialog2.this);
                view.findViewById(R.id.tv_chat_user_detail).setOnClickListener(ShareDialog2.this);
                // Type 9 removes the single forward and chat buttons. The normal forward button is
                // only hidden, so it still takes up its space.
                if (type == 9) {
                    view.findViewById(R.id.tv_share_forward_single).setVisibility(View.GONE);
                    view.findViewById(R.id.tv_share_forward_normal).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.tv_share_send_to_friend).setVisibility(View.GONE);
                }
                // The author-detail button shows for types 0, 1 and 3 unless the viewer wrote the
                // Play. For example, type 1 with play.getUserId() equal to the current user's id
                // hides it with GONE. Type 20 keeps its slot empty and every other type removes
                // it.
                if (type == 0 || type == 1 || type == 3) {
                    view.findViewById(R.id.tv_chat_user_detail).setVisibility(View.VISIBLE);
                    if (PreferenceUtils.getCurrentUser(context) != null && play != null
                            && play.getUserId() != null
                            && play.getUserId().equals(PreferenceUtils.getCurrentUser(context).getUserId())) {
                        view.findViewById(R.id.tv_chat_user_detail).setVisibility(View.GONE);
                    }
                } else if (type == 20) {
                    view.findViewById(R.id.tv_chat_user_detail).setVisibility(View.INVISIBLE);
                } else {
                    view.findViewById(R.id.tv_chat_user_detail).setVisibility(View.GONE);
                }
            } else {
                // The second page holds only the copy-link button.
                view.findViewById(R.id.tv_share_copy).setOnClickListener(ShareDialog2.this);
            }

            container.addView(view);
            return view;
        }
    }

    /**
     * Copies the same URL the platforms would receive. No report is sent and shareType is left
     * unchanged.
     */
    private void copyLink() {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", getShareUrl());
        cm.setPrimaryClip(mClipData);
        CommonUtils.showToast(context, "链接已复制");
    }

    /**
     * Only onResult leads to a server report. Cancel and error do not report, and error shows a
     * toast only when the message says the target app is not installed.
     */
    private final UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            storeValue("ShareDialog", "---------------------------onStart");
            refreshMicroShow();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            storeValue("ShareDialog", "---------------------------onResult");
            onShareComplete();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (throwable.getMessage() != null && throwable.getMessage().contains("没有安装应用")) {
                CommonUtils.showToast(hostContext, "亲，没有安装应用！");
            }
            storeValue("ShareDialog", "----------------error = " + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            storeValue("ShareDialog", "---------------------------onCancel");
        }
    };

    private void refreshMicroShow() {
        // Compares exact classes, so a subclass of MicroShowFragment does not match.
        if (fragment != null && fragment.getClass() == MicroShowFragment.class) {
            ((MicroShowFragment) fragment).showPauseOverlay();
        }
    }

    /**
     * Checked in order: type 20, then type 12, then source 1, 2 and 0, and any other source falls
     * to the last branch. For example, type 0, source 0, opusId "A7" and userId "U1" give
     * PLAYER_URL + "A7&userId=U1&opusIcon=HQ", and any non-zero type sets opusIcon to MV.
     */
    public String getShareUrl() {
        if (type == 20) {
            return "http://www.app.example/views/app/download.html";
        }
        if (type == 12) {
            return play.getOpusUrl();
        } else if (source == 1) {
            return play.getOpusUrl();
        } else if (source == 2) {
            return "http://share.app.example/shareOpus/shareVxiu?vxiuId=" + play.getOpusId();
        } else if (source == 0) {
            return ApiEndpoints.PLAYER_URL + play.getOpusId() + "&userId=" + play.getUserId() + "&opusIcon=" + (type == 0 ? "HQ" : "MV");
        } else {
            return ApiEndpoints.SHARE_WEIWEN_URL + play.getOpusId();
        }
    }


    /**
     * The cover becomes the thumbnail only if it is non-blank and on the app's image host.
     * Otherwise type 20 uses share_02 and every other type uses the app icon. A param of 0 targets
     * WeChat and any other value targets Moments.
     */
    private void shareWeChatWeb(int param) {
        String url = getShareUrl();
        UMWeb web = new UMWeb(url);
        web.setTitle(play.getOpusTitle());
        if (!isBlank(play.getOpusCover()) && play.getOpusCover().contains("http://image.app.example/")) {
            web.setThumb(new UMImage(hostContext, play.getOpusCover()));
        } else if(type == 20){
            web.setThumb(new UMImage(hostContext, R.drawable.share_02));
        } else {
            web.setThumb(new UMImage(hostContext, R.mipmap.app_icon));
        }
        web.setDescription(play.getShareContent());
        new ShareAction((Activity) hostContext).withMedia(web).setPlatform(param == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).share();
        // Runs right after share() returns, and shareListener.onStart runs it too.
        refreshMicroShow();
    }

    /**
     * Swaps title and description compared with the other helpers: the share content is the title
     * and the opus title is the description.
     */
    private void shareWebToSina() {
        String url = getShareUrl();
        UMWeb web = new UMWeb(url);
        web.setTitle(play.getShareContent());
        if (!isBlank(play.getOpusCover()) && play.getOpusCover().contains("http://image.app.example/")) {
            web.setThumb(new UMImage(hostContext, play.getOpusCover()));
        } else {
            web.setThumb(new UMImage(hostContext, R.mipmap.app_icon));
        }
        web.setDescription(play.getOpusTitle());
        new ShareAction((Activity) hostContext).withMedia(web).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(shareListener).share();
        refreshMicroShow();
    }

    /**
     * A param of 0 targets QQ and any other value targets QZONE.
     */
    private void shareQqWeb(int param) {
        String url = getShareUrl();
        UMWeb web = new UMWeb(url);
        web.setTitle(play.getOpusTitle());
        if (!isBlank(play.getOpusCover()) && play.getOpusCover().contains("http://image.app.example/")) {
            web.setThumb(new UMImage(hostContext, play.getOpusCover()));
        } else if(type == 20){
            web.setThumb(new UMImage(hostContext, R.drawable.share_02));
        } else {
            web.setThumb(new UMImage(hostContext, R.mipmap.app_icon));
        }
        web.setDescription(play.getShareContent());
        new ShareAction((Activity) hostContext).withMedia(web).setPlatform(param == 0 ? SHARE_MEDIA.QQ : SHARE_MEDIA.QZONE)
                .setCallback(shareListener).share();
        refreshMicroShow();
    }

    /**
     * Uses the same title and description order as shareWebToSina, but adds the type-20 thumbnail.
     * Only the listener's onStart calls refreshMicroShow here.
     */
    private void shareSinaWeb() {
        String url = getShareUrl();
        UMWeb web = new UMWeb(url);
        web.setTitle(play.getShareContent());
        if (!isBlank(play.getOpusCover()) && play.getOpusCover().contains("http://image.app.example/")) {
            web.setThumb(new UMImage(hostContext, play.getOpusCover()));
        } else if(type == 20){
            web.setThumb(new UMImage(hostContext, R.drawable.share_02));
        } else {
            web.setThumb(new UMImage(hostContext, R.mipmap.app_icon));
        }
        web.setDescription(play.getOpusTitle());
        new ShareAction((Activity) hostContext).withMedia(web).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(shareListener).share();
    }

    /**
     * Builds the same payload and platform choice as shareQqWeb.
     */
    private void shareQqZone(int param) {
        String url = getShareUrl();
        UMWeb web = new UMWeb(url);
        web.setTitle(play.getOpusTitle());
        if (!isBlank(play.getOpusCover()) && play.getOpusCover().contains("http://image.app.example/")) {
            web.setThumb(new UMImage(hostContext, play.getOpusCover()));
        } else if(type == 20){
            web.setThumb(new UMImage(hostContext, R.drawable.share_02));
        } else {
            web.setThumb(new UMImage(hostContext, R.mipmap.app_icon));
        }

        web.setDescription(play.getShareContent());
        new ShareAction((Activity) hostContext).withMedia(web).setPlatform(param == 0 ? SHARE_MEDIA.QQ : SHARE_MEDIA.QZONE)
                .setCallback(shareListener).share();
        refreshMicroShow();
    }

    /**
     * Builds the same payload and platform choice as shareWeChatWeb; onSubClick uses it when type
     * is not 2.
     */
    private void shareWeChatFallback(int param) {
        String shareUrl = getShareUrl();
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(play.getOpusTitle());
        if (!isBlank(play.getOpusCover()) && play.getOpusCover().contains("http://image.app.example/")) {
            web.setThumb(new UMImage(hostContext, play.getOpusCover()));
        } else if(type == 20){
            web.setThumb(new UMImage(hostContext, R.drawable.share_02));
        } else {
            web.setThumb(new UMImage(hostContext, R.mipmap.app_icon));
        }
        web.setDescription(play.getShareContent());
        new ShareAction((Activity) hostContext).withMedia(web).setPlatform(param == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
        refreshMicroShow();
    }

    /**
     * Packs the Play into a map, turns it into a JSON string and opens the chat picker with it
     * under the "share" extra.
     */
    private void shareToChat() {
        if (!CommonUtils.isLoggedIn(context)) {
            CommonUtils.goLogin(context);
        } else {
            Map<String, Object> map = new HashMap<>();
            // Type 20 sends the Play's own type, and nickName carries the share content. No id or
            // cover is sent.
            if (type == 20) {
                map.put("type", play.getType());
                map.put("title", play.getOpusTitle());
                map.put("nickName", play.getShareContent());
            } else {
                map.put("type", type + "");
                map.put("id", play.getOpusId());
                map.put("userId", play.getUserId());
                map.put("url_image", play.getOpusCover());
                map.put("title", play.getOpusTitle());
                // Only type 12 sends the share content; every other type sends the fixed support
                // text.
                map.put("nickName", type == 12 ? play.getShareContent() : "请点赞支持！");
                if (zdbs) {
                    map.put("typeZDBS", "ZDBS");
                }
                // Achievement shares reuse Play getters under different keys, for example actTitle
                // from getMinVideoUrl. The receiver must read them under these keys.
                if (source == 1) {
                    map.put("isAch", "isAch");
                    map.put("opusId", play.getOpusId());
                    map.put("actTitle", play.getMinVideoUrl());
                    map.put("content", play.getIsTop());
                    map.put("commonContent", play.getLocalPath());
                    map.put("indexNo", play.getId() + "");
                    map.put("areaCode", play.getLrcUrl());
                    map.put("time", play.getVideoUrl());
                }
                if (!TextUtils.isEmpty(play.getVxiuType())) {
                    map.put("TOPTEN", play.getVxiuType());
                }
                // Exact class match, as in refreshMicroShow.
                if (context.getClass() == SendBlogSuccessActivity.class) {
                    map.put("isBlogSuccess", "true");
                }
            }

            Intent intent = new Intent(context, ChatObjectActivity.class);
            intent.putExtra("share", new JSONObject(map).toString());
            intent.putExtra("isShare", true);
            // The shareTag extra is sent only for type 20.
            if (type == 20) {
                intent.putExtra("shareTag", 5);
            }
            context.startActivity(intent);
        }
    }

    public void onShareComplete() {
        storeValue("Share", "----------------share");
        // Type 9 with the lucky-god share URL posts to LuckyChartNetWork. Every other case reports
        // the stored shareType through submitShare.
        if (type == 9 && play.getOpusUrl().contains("http://share.example/shareAchieve/sharePrizeLuckyGod?userId=")) {
            postLuckyGodShare();
        } else {
            submitShare(shareType);
        }
        // After reporting, the blog-success screen is told to run its loading animation.
        if (context.getClass() == SendBlogSuccessActivity.class) {
            ((SendBlogSuccessActivity) context).getLoadingAnimation();
        }

    }

    private void postLuckyGodShare() {
        // init must come before post, so the request carries the opus and user ids.
        BaseNetWork net = new LuckyChartNetWork(context);
        net.init(play.getOpusId(), play.getUserId());
        net.post();
    }


    /**
     * Sets shareType to 6 and passes the Play's id, author, cover, title and nickname, plus the
     * tag.
     */
    private void openForwardActivity(Class cls, String param) {
        shareType = 6;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("id", play.getOpusId());
        bundle.putString("userId", play.getUserId());
        bundle.putString("img", play.getOpusCover());
        bundle.putString("title", play.getOpusTitle());
        bundle.putString("name", play.getNickName());
        if (context.getClass() == SendBlogSuccessActivity.class) {
            bundle.putBoolean("isBlogSuccess", true);
        }
        bundle.putString("tag", param);
        IntentUtils.startActivityWithBundle(context, cls, bundle);
    }

    /**
     * For example, type 3, source 0 and shareType 4 set isRefreshing to true, then send
     * AddShareNetWork.init(3, opusId, userId, 4). Type 12 returns without reporting, and so does
     * source 1.
     */
    private void submitShare(int shareType) {
        // The refresh flag is set before the request is sent, and type 20 sets it too.
        if (type == 0 || type == 1 || type == 3 || type == 4 || type == 20) {
            UiState.isRefreshing.setValue(true);
        }
        if (type == 20) {
            RxJavaNet.callBase(RxJavaNet.Api.shareFortune(
                    PreferenceUtils.getSessionId(App.getAppContext())),
                    () -> timber.log.Timber.d("share: 财富分享成功"));
        } else if (type == 12) {
            return;
        } else if (source != 1) {
            // The fragment constructor uses the fragment as the request host. The other
            // constructors use the context.
            if (fragment != null) {
                BaseNetWork net = new AddShareNetWork(fragment);
                net.init(type, play.getOpusId(), play.getUserId(), shareType);
                net.post();
            } else {
                BaseNetWork net = new AddShareNetWork(context);
                net.init(type, play.getOpusId(), play.getUserId(), shareType);
                net.post();
            }
        }
    }
}
