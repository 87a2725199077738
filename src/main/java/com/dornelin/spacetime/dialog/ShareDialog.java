/*
 * Presents a bottom sheet of share targets and sends a web link card to QQ, QZone, WeChat, WeChat
 * Moments or Sina through the Umeng share library. Each target builds the same card from the given
 * share URL or a per-user fallback link. The title and description are picked at random from fixed
 * lists, and the thumbnail is the user's avatar or the launcher icon. A single result listener,
 * created on the first tap, reports each share stage and tells LuckyActivity about a successful
 * share when that activity hosts the dialog.
 */
package com.dornelin.spacetime.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.lucky.LuckyActivity;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShareDialog extends BaseDialog {

    /**
     * Null when built with the one-argument constructor, in which case buildShareUrl falls back to
     * a link carrying the current user's id.
     */
    private String shareUrl;
    private ShareResultListener shareListener;
    private List<String> descriptions, titles;
    private TextView wechatButton, circleButton, qqButton, sinaButton;

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, String shareUrl) {
        super(context);
        this.shareUrl = shareUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    public void initData() {
        // Exact class comparison, so only a LuckyActivity itself, not a subclass, gets the extra
        // header image.
        if (context.getClass() == LuckyActivity.class) {
            ImageView header = findView(R.id.iv_dia_header);
            header.setVisibility(View.VISIBLE);
            ImageLoader.display(context, header, R.mipmap.icon_123);
        }
    }

    @Override
    public void initListener() {
        wechatButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        findViewById(R.id.tv_cancel_dl).setOnClickListener(this);
    }

    @Override
    public void initView() {
        wechatButton = findView(R.id.tv_share_wechat);
        circleButton = findView(R.id.tv_share_friend_group);
        qqButton = findView(R.id.tv_share_qq);
        sinaButton = findView(R.id.tv_share_sina);
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        configureBottomWindow(window, params, 0);
    }

    @Override
    public void onSubClick(View v, int id) {
        // The listener is created lazily and then reused by every share started from this dialog.
        if (shareListener == null) {
            shareListener = new ShareResultListener();
        }
        switch (id) {
            case R.id.tv_share_qq:
                // The int argument picks the platform within each method: 0 gives QQ or WeChat
                // chat, 1 gives QZone or Moments; the Moments button passes 1.
                shareToQq(0);
                break;
            case R.id.tv_share_friend_group:
                shareToWeixin(1);
                break;
            case R.id.tv_share_wechat:
                shareToWeixin(0);
                break;
            case R.id.tv_share_sina:
                shareToSina();
                break;
        }
        dismiss();
    }

    /**
     * 分享到QQ或空间
     * @param type QQ-0 QZone-1
     */
    private void shareToQq(int type) {
        String url = buildShareUrl();
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(randomTitle());
        String headUrl = PreferenceUtils.getCurrentUser(context).getHeadUrl();
        // A blank avatar URL falls back to the bundled round launcher icon, so the card always has
        // a thumbnail.
        if (!isBlank(headUrl)) {
            umWeb.setThumb(new UMImage(context, headUrl));
        } else {
            umWeb.setThumb(new UMImage(context, R.drawable.ic_launcher_round));
        }
        umWeb.setDescription(randomDescription());
        // The context is cast to Activity, so the dialog must be created from an activity for
        // sharing to start.
        new ShareAction((Activity) context)
                .withMedia(umWeb)
                .setPlatform(type == 0 ? SHARE_MEDIA.QQ : SHARE_MEDIA.QZONE)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 分享到微信或朋友圈
     * @param type 微信-0 朋友圈-1
     */
    private void shareToWeixin(int type) {
        String url = buildShareUrl();
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(randomTitle());
        String headUrl = PreferenceUtils.getCurrentUser(context).getHeadUrl();
        if (!isBlank(headUrl)) {
            umWeb.setThumb(new UMImage(context, headUrl));
        } else {
            umWeb.setThumb(new UMImage(context, R.drawable.ic_launcher_round));
        }
        umWeb.setDescription(randomDescription());
        new ShareAction((Activity) context)
                .withMedia(umWeb)
                .setPlatform(type == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 分享到新浪微博
     */
    private void shareToSina() {
        String url = buildShareUrl();
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(randomTitle());
        String headUrl = PreferenceUtils.getCurrentUser(context).getHeadUrl();
        if (!isBlank(headUrl)) {
            umWeb.setThumb(new UMImage(context, headUrl));
        } else {
            umWeb.setThumb(new UMImage(context, R.drawable.ic_launcher_round));
        }
        umWeb.setDescription(randomDescription());
        new ShareAction((Activity) context)
                .withMedia(umWeb)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(shareListener)
                .share();
    }

    @NonNull
    private String buildShareUrl() {
        // A non-blank URL given to the constructor wins; otherwise the fixed page address gets the
        // current user's id appended as the userId query value.
        return !isBlank(shareUrl) ? shareUrl :
                "http://share.app.example:3322/html/activity/shareStartLuckyGod.html?userId="
                        + PreferenceUtils.getCurrentUser(context).getUserId();
    }

    private String randomTitle() {
        // The list is filled once, on first use, with 11 titles; later calls reuse it.
        if (titles == null) {
            titles = new ArrayList<>();
            titles.add("哈哈，你也来吧！");
            titles.add("哎哟喂，太low了。");
            titles.add("哇靠，中了100倍，钱花不完怎么办？急死我了。");
            titles.add("是的，超爽哦！");
            titles.add("哈哈哈，笑死我了。");
            titles.add("笑到我牙齿满地掉。");
            titles.add("一般人不告诉他。");
            titles.add("惊讶！太精彩了。");
            titles.add("哈哈哈，你别笑。");
            titles.add("不来你当然out了！");
            titles.add("不来你当然不知后悔哦。");
        }
        // nextInt(size) returns an index from 0 to size minus one, so with 11 titles each one can
        // be picked with equal chance.
        Random random = new Random();
        int index = random.nextInt(titles.size());
        return titles.get(index);
    }

    private String randomDescription() {
        // Built lazily like the titles, with 12 entries; a fresh Random picks one uniformly on
        // each call.
        if (descriptions == null) {
            descriptions = new ArrayList<>();
            descriptions.add("卧槽，屎胖子身板超宽，想插队门都没有哦。");
            descriptions.add("哇！几秒拍出几十万粉丝，真不是一般人了，是牛！");
            descriptions.add("哇靠，中了100倍，钱花不完怎么办？急死我了。");
            descriptions.add("天呀，不得了！原来手机可以这样划时代玩文章。");
            descriptions.add("说连微文和微秀都不知道，骂Low了，我还能怎么的？");
            descriptions.add("哇！才艺可以如此直接变钱，不靠，不靠。");
            descriptions.add("不自量力！别以为漂亮，就可以配得上我的丑。");
            descriptions.add("双击投票，就是爽，肿么了！肿么了！");
            descriptions.add("我正创几秒精彩，作千里传奇，你当然可在旁边围观。");
            descriptions.add("不得了了！好玩好赚，又不用杀人放火。");
            descriptions.add("别谈恋爱了，来吧，这里更好。");
            descriptions.add("她群里的人一个比一个凶，快来救命！");
        }
        Random random = new Random();
        int index = random.nextInt(descriptions.size());
        return descriptions.get(index);
    }

    class ShareResultListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            storeValue("LuckShareUMShareListener", "-----------------onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            storeValue("LuckShareUMShareListener", "-----------------onResult");
            storeValue("LuckShareUMShareListener", "-----------------onResult + " + (context.getClass() == LuckyActivity.class));
            // onShareSuccess runs only when the host's class is exactly LuckyActivity; other hosts
            // get only the storeValue calls.
            if (context.getClass() == LuckyActivity.class) {
                ((LuckyActivity) context).onShareSuccess();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Only the not-installed error text produces a toast; other errors reach only the
            // storeValue call below.
            if (throwable.getMessage().contains("没有安装应用")) {
                CommonUtils.showToast(context, "亲，没有安装应用！");
            }
            storeValue("LuckShareUMShareListener", "-----------------onError");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            storeValue("LuckShareUMShareListener", "-----------------onCancel");
        }
    }
}
