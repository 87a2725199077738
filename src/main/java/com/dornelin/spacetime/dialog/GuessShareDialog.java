/*
 * Shows a bottom sheet that shares a link to six targets or copies it to the clipboard. Each tap
 * goes through onSubClick to one share method, then reportShare logs an analytics event and the
 * dialog dismisses. The share methods build a UMWeb from getShareUrl, randomTitle and
 * randomContent, add the logged-in user's avatar or a bundled image as the thumbnail, and pass it
 * to ShareAction with a callback that only reacts to success. Stored URL, title and content
 * override the generated defaults, which come from fixed text or from lazily built random lists.
 */
package com.dornelin.spacetime.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 竞猜分享
 */

public class GuessShareDialog extends BaseDialog {

    private TextView weixinButton;
    private TextView weixinCircleButton;
    private TextView copyButton;
    private TextView qqButton;
    private TextView qzoneButton;
    private TextView sinaButton;

    private IWXAPI wxApi;
    private String shareUrl;
    private String shareContent;
    private String shareTitle;
    private List<String> contentMessages;
    private List<String> titleMessages;

    /**
     * Leaves shareUrl, shareTitle and shareContent null. Shares then use the per-user download
     * link from getShareUrl, and the title and text are picked at random.
     */
    public GuessShareDialog(Context context, IWXAPI wxApi) {
        super(context);
        this.wxApi = wxApi;
    }

    /**
     * Any of the three strings may be blank. A blank value falls back exactly as if the short
     * constructor had been used.
     */
    public GuessShareDialog(Context context, IWXAPI wxApi,
                            String url, String title, String content) {
        super(context);
        this.wxApi = wxApi;
        shareUrl = url;
        shareTitle = title;
        shareContent = content;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        configureBottomWindow(window, params, 0.5f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_recommend;
    }

    /**
     * Read at click time, so it changes later shares and copies. A non-blank URL also swaps the
     * random title and text lists for one fixed title and one fixed text.
     */
    public void setShareUrl(String url) {
        this.shareUrl = url;
    }

    /**
     * Nothing to fill in advance, because the share text is computed on each click.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        weixinButton.setOnClickListener(this);
        weixinCircleButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        weixinButton = (TextView) findView(R.id.guess_share_weixin);
        weixinCircleButton = (TextView) findView(R.id.guess_share_weixin_circle);
        copyButton = (TextView) findView(R.id.guess_share_copy);
        qqButton = (TextView) findView(R.id.guess_share_qq);
        qzoneButton = (TextView) findView(R.id.guess_share_qzone);
        sinaButton = (TextView) findView(R.id.guess_share_sina);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.guess_share_weixin:
                // 0 selects SHARE_MEDIA.WEIXIN and 1 selects WEIXIN_CIRCLE. With a null wxApi
                // these taps share nothing, but they still report and dismiss below.
                if (wxApi != null) shareToWeixin(0);
                break;
            case R.id.guess_share_weixin_circle:
                if (wxApi != null) shareToWeixin(1);
                break;
            case R.id.guess_share_copy:
                copyLink();
                break;
            case R.id.guess_share_qq:
                shareToQq(0);
                break;
            case R.id.guess_share_qzone:
                shareToQq(1);
                break;
            case R.id.guess_share_sina:
                shareToWeibo();
                break;
            default:
                break;
        }
        // Runs for every id, including unknown ones. The dialog closes as soon as share() has been
        // called, not when the share callback reports back.
        reportShare(id);
        dismiss();
    }

    private void reportShare(int id) {
        // Only shares whose title equals this string resource are logged. Any other title,
        // including null, returns before any event is built.
        if (!getContext().getResources().getString(2131886681).equals(shareTitle)) return;

        // An unknown id puts no platform key, so the event carries only Channel.
        HashMap<String, String> map = new HashMap<>();
        switch (id) {
            case R.id.guess_share_weixin:
                map.put("platform", "WEIXIN");
                break;
            case R.id.guess_share_weixin_circle:
                map.put("platform", "WEIXIN_CIRCLE");
                break;
            case R.id.guess_share_copy:
                map.put("platform", "COPY");
                break;
            case R.id.guess_share_qq:
                map.put("platform", "QQ");
                break;
            case R.id.guess_share_qzone:
                map.put("platform", "QZONE");
                break;
            case R.id.guess_share_sina:
                map.put("platform", "SINA");
                break;
            default:
                break;
        }
        // The channel is read from the installed package through WalleChannelReader and sent with
        // the event under GUESS_SHARE.
        map.put("Channel", WalleChannelReader.getChannel(getContext().getApplicationContext()));
        MobclickAgent.onEvent(getContext().getApplicationContext(), "GUESS_SHARE", map);
    }

    //分享到QQ
    private void shareToQq(int index) {
        // index 0 shares to SHARE_MEDIA.QQ and any other value shares to QZONE.
        String url = getShareUrl();
        UMWeb web = new UMWeb(url);
        web.setTitle(randomTitle());
        String icon = "";
        // The avatar is looked up only for a logged-in user. A logged-out user, or an empty or
        // blank head URL, gets the bundled image resource instead.
        if (CommonUtils.isLoggedIn(context))
            icon = PreferenceUtils.getCurrentUser(context).getHeadUrl();
        if (isBlank(icon)) {
            web.setThumb(new UMImage(context, 2131690063));
        }else {
            web.setThumb(new UMImage(context, icon));
        }
        web.setDescription(randomContent());
        // Casting context to Activity means this dialog must be constructed with an Activity
        // context, or the cast throws ClassCastException.
        new ShareAction((Activity) context).withMedia(web)
                .setPlatform(index == 0 ? SHARE_MEDIA.QQ : SHARE_MEDIA.QZONE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        CommonUtils.showToast(context, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).share();
    }

    //分享到微信
    private void shareToWeixin(int i) {
        // Follows the same steps as shareToQq but uses a different bundled fallback thumbnail. i
        // == 0 selects WEIXIN and any other value selects WEIXIN_CIRCLE.
        String url = getShareUrl();
        final UMWeb web = new UMWeb(url);
        web.setTitle(randomTitle());
        String icon = "";
        if (CommonUtils.isLoggedIn(context))
            icon = PreferenceUtils.getCurrentUser(context).getHeadUrl();
        if (isBlank(icon)) {
            web.setThumb(new UMImage(context, 2131232578));
        }else {
            web.setThumb(new UMImage(context, icon));
        }
        web.setDescription(randomContent());
        new ShareAction((Activity) context).withMedia(web)
                .setPlatform(i == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        CommonUtils.showToast(context, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).withMedia(web)
                .setPlatform(i == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .share();
    }

    //分享到微博
    private void shareToWeibo() {
        String url = getShareUrl();
        UMWeb web = new UMWeb(url);
        // On this target the roles are reversed: the link title takes randomContent and the
        // description takes randomTitle.
        web.setTitle(randomContent());
        String icon = "";
        if (CommonUtils.isLoggedIn(context))
            icon = PreferenceUtils.getCurrentUser(context).getHeadUrl();
        if (isBlank(icon)) {
            web.setThumb(new UMImage(context, 2131690063));
        }else {
            web.setThumb(new UMImage(context, icon));
        }
        web.setDescription(randomTitle());
        new ShareAction((Activity) context).withMedia(web)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        CommonUtils.showToast(context, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).share();
    }

    private void copyLink() {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A blank shareUrl falls back to a fixed site link rather than to getShareUrl's per-user
        // link, so copying never reads the current user.
        cmb.setPrimaryClip(ClipData.newPlainText("Label", isBlank(shareUrl) ? "http://www.share-site.example" : shareUrl));
        CommonUtils.showToast(context, "链接已复制");
    }

    private String randomTitle() {
        if (!isBlank(shareTitle)) return shareTitle;
        if (!isBlank(shareUrl)) {
            return "@所有人";
        }
        // The list is built on the first random pick and reused afterward. nextInt(11) returns 0
        // through 10, which covers every index.
        if (titleMessages == null) {
            titleMessages = new ArrayList<>();
            titleMessages.add("哈哈，你也来吧！");
            titleMessages.add("哎哟喂，太low了。");
            titleMessages.add("哇靠，中了100倍，钱花不完怎么办？急死我了。");
            titleMessages.add("是的，超爽哦！");
            titleMessages.add("哈哈哈，笑死我了。");
            titleMessages.add("笑到我牙齿满地掉。");
            titleMessages.add("一般人不告诉他。");
            titleMessages.add("惊讶！太精彩了。");
            titleMessages.add("哈哈哈，你别笑。");
            titleMessages.add("不来你当然out了！");
            titleMessages.add("不来你当然不知后悔哦。");
        }
        int randomIndex = new Random().nextInt(titleMessages.size());
        return titleMessages.get(randomIndex);
    }

    /**
     * Uses the same priority as randomTitle: stored content first, then fixed promotional text
     * when a URL is stored, otherwise a random line from the twelve below, with nextInt(12) giving
     * 0 through 11.
     */
    private String randomContent() {
        if (!isBlank(shareContent)) return shareContent;
        if (!isBlank(shareUrl)) {
            return "这里有24小时不间断中国好百星比赛，精彩！还有24小时抽奖，刺激！好玩！";
        }
        if (contentMessages == null) {
            contentMessages = new ArrayList<>();
            contentMessages.add("卧槽，屎胖子身板超宽，想插队门都没有哦。");
            contentMessages.add("哇！几秒拍出几十万粉丝，真不是一般人了，是牛！");
            contentMessages.add("哇靠，中了100倍，钱花不完怎么办？急死我了。");
            contentMessages.add("天呀，不得了！原来手机可以这样划时代玩文章。");
            contentMessages.add("说连微文和微秀都不知道，骂Low了，我还能怎么的？");
            contentMessages.add("哇！才艺可以如此直接变钱，不靠，不靠。");
            contentMessages.add("不自量力！别以为漂亮，就可以配得上我的丑。");
            contentMessages.add("双击投票，就是爽，肿么了！肿么了！");
            contentMessages.add("我正创几秒精彩，作千里传奇，你当然可在旁边围观。");
            contentMessages.add("不得了了！好玩好赚，又不用杀人放火。");
            contentMessages.add("别谈恋爱了，来吧，这里更好。");
            contentMessages.add("她群里的人一个比一个凶，快来救命！");
        }
        int randomIndex = new Random().nextInt(contentMessages.size());
        return contentMessages.get(randomIndex);
    }

    /**
     * A blank stored URL builds the download page link with the current user's id appended as the
     * userId query value, so a current user must be available.
     */
    private String getShareUrl() {
        return isBlank(shareUrl) ? "http://www.share-site.example/views/app/download.html?userId="
                + PreferenceUtils.getCurrentUser(context).getUserId() : shareUrl;
    }

}
