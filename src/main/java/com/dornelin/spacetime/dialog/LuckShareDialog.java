/*
 * Bottom-sheet dialog that shares a web link to WeChat chat, WeChat Moments, QQ or Weibo through
 * the share SDK. Each platform button builds a UMWeb from getUrl, a random title and description,
 * and a thumbnail, then starts a ShareAction on the context, which must be an Activity. Any click
 * closes the dialog. When the context is a LuckyActivity, an extra image is shown, and a
 * successful share calls back into that activity.
 */
package com.dornelin.spacetime.dialog;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.lucky.LuckyActivity;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.Utils;
import com.dornelin.spacetime.utils.glide.GlideUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LuckShareDialog extends BaseDialog {

    private TextView tv_wechat;
    private TextView tv_wechat_friends;
    private TextView tv_qq;
    private TextView tv_blog;
    private List<String> desList;
    private List<String> tilList;
    /**
     * Created on the first click and reused for every later share from this dialog.
     */
    private LuckShareUMShareListener mLuckShareUMShareListener;

    /**
     * Optional link; when it is null or empty, getUrl builds a default link from the current
     * user's id.
     */
    private String shareUrl;

    public LuckShareDialog(Context context) {
        super(context);
    }

    public LuckShareDialog(Context context, String shareUrl) {
        super(context);
        this.shareUrl = shareUrl;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams layoutParams) {
        showByBottom(window, layoutParams, 0);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_luck_share;
    }

    @Override
    public void initView() {
        tv_wechat = (TextView) findView(R.id.tv_wechat);
        tv_wechat_friends = (TextView) findView(R.id.tv_wechat_friends);
        tv_qq = (TextView) findView(R.id.tv_qq);
        tv_blog = (TextView) findView(R.id.tv_blog);
    }

    @Override
    public void initListener() {
        tv_wechat.setOnClickListener(this);
        tv_wechat_friends.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_blog.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The exact class comparison means a subclass of LuckyActivity does not match and gets no
        // image.
        if (mContext.getClass() == LuckyActivity.class) {
            ImageView iv_luck = (ImageView) findView(R.id.iv_luck);
            iv_luck.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(mContext, iv_luck, R.mipmap.share_luck_msg);
        }
    }

    @Override
    public void onSubClick(View v, int viewId) {

        // The listener is created before the switch so every share path can pass it; the cancel
        // button falls to default and only dismisses.
        if (mLuckShareUMShareListener == null)
            mLuckShareUMShareListener = new LuckShareUMShareListener();

        switch (viewId) {
            case R.id.tv_wechat:
                shareToWechat(0);
                break;
            case R.id.tv_wechat_friends:
                shareToWechat(1);
                break;
            case R.id.tv_qq:
                shareToQQ(0);
                break;
            case R.id.tv_blog:
                shareToBlog();
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * 分享到微信或朋友圈
     *
     * @param weixinOrweixinCircle 分享选项：0-微信好友，1-微信朋友圈
     */
    private void shareToWechat(int weixinOrweixinCircle) {
        String url = getUrl();
        UMWeb webQ = new UMWeb(url);
        webQ.setTitle(getTitle());//标题
        // Uses the user's head image URL as the thumbnail, or the bundled drawable when that URL
        // is empty.
        String userImg = DataUtils.getUser(mContext).getHeadUrl();
        if (!isEmpty(userImg)) {
            webQ.setThumb(new UMImage(mContext, userImg));  //缩略图
        } else {
            webQ.setThumb(new UMImage(mContext, R.drawable.yaoqingh));  //缩略图
        }
        webQ.setDescription(getDescription());//描述
        // The cast throws ClassCastException when the dialog was built with a context that is not
        // an Activity.
        new ShareAction((Activity) mContext)
                .withMedia(webQ)
                .setPlatform(weixinOrweixinCircle == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(mLuckShareUMShareListener)//回调监听器
                .share();
    }

    /**
     * Builds the same media as shareToWechat and sends it to Weibo, the SINA platform.
     */
    private void shareToBlog() {
        String url = getUrl();
        UMWeb webQ = new UMWeb(url);
        webQ.setTitle(getTitle());//标题
        String userImg = DataUtils.getUser(mContext).getHeadUrl();
        if (!isEmpty(userImg)) {
            webQ.setThumb(new UMImage(mContext, userImg));  //缩略图
        } else {
            webQ.setThumb(new UMImage(mContext, R.drawable.yaoqingh));  //缩略图
        }
        webQ.setDescription(getDescription());//描述
        new ShareAction((Activity) mContext).withMedia(webQ)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(mLuckShareUMShareListener)
                .share();
    }

    @NonNull
    private String getUrl() {
        // An explicit shareUrl wins; otherwise the default link carries the current user's id as
        // its userId value.
        return isEmpty(shareUrl) ? "http://share.example:3322/html/activity/shareStartLuckyGod.html?userId=" + DataUtils.getUser(mContext).getUserId() : shareUrl;
    }

    /**
     * A value of 0 selects QQ and any other value selects QZONE; onSubClick passes 0.
     */
    private void shareToQQ(int QQOrQZONE) {
        String url = getUrl();
        UMWeb webQ = new UMWeb(url);
        webQ.setTitle(getTitle());//标题
        String userImg = DataUtils.getUser(mContext).getHeadUrl();
        if (!isEmpty(userImg)) {
            webQ.setThumb(new UMImage(mContext, userImg));  //缩略图
        } else {
            webQ.setThumb(new UMImage(mContext, R.drawable.yaoqingh));  //缩略图
        }
        webQ.setDescription(getDescription());//描述
        new ShareAction((Activity) mContext).withMedia(webQ)
                .setPlatform(QQOrQZONE == 0 ? SHARE_MEDIA.QQ : SHARE_MEDIA.QZONE)
                .setCallback(mLuckShareUMShareListener)
                .share();
    }

    /**
     * Builds the twelve-entry list once and returns a random entry on each call; for example,
     * nextInt(12) yields an index from 0 to 11.
     */
    private String getDescription() {
        if (desList == null) {
            desList = new ArrayList<>();

            desList.add("卧槽，屎胖子身板超宽，想插队门都没有哦。");
            desList.add("哇！几秒拍出几十万粉丝，真不是一般人了，是牛！");
            desList.add("哇靠，中了100倍，钱花不完怎么办？急死我了。");
            desList.add("天呀，不得了！原来手机可以这样划时代玩文章。");
            desList.add("说连微文和微秀都不知道，骂Low了，我还能怎么的？");
            desList.add("哇！才艺可以如此直接变钱，不靠，不靠。");
            desList.add("不自量力！别以为漂亮，就可以配得上我的丑。");
            desList.add("双击投票，就是爽，肿么了！肿么了！");
            desList.add("我正创几秒精彩，作千里传奇，你当然可在旁边围观。");
            desList.add("不得了了！好玩好赚，又不用杀人放火。");
            desList.add("别谈恋爱了，来吧，这里更好。");
            desList.add("她群里的人一个比一个凶，快来救命！");
        }

        //实例化一个Random对象
        Random rand = new Random();
        //nextInt()：该方法的作用是生成一个随机的int值，该值介于[0,list.size)的区间，也就是0到list.size之间的随机int值，包含0而不包含list.size。
        int k = rand.nextInt(desList.size());
        return desList.get(k);
    }

    /**
     * Follows the same pattern with eleven titles. Title and description are drawn independently,
     * so a share may pair any title with any description.
     */
    private String getTitle() {

        if (tilList == null) {
            tilList = new ArrayList<>();
            tilList.add("哈哈，你也来吧！");
            tilList.add("哎哟喂，太low了。");
            tilList.add("哇靠，中了100倍，钱花不完怎么办？急死我了。");
            tilList.add("是的，超爽哦！");
            tilList.add("哈哈哈，笑死我了。");
            tilList.add("笑到我牙齿满地掉。");
            tilList.add("一般人不告诉他。");
            tilList.add("惊讶！太精彩了。");
            tilList.add("哈哈哈，你别笑。");
            tilList.add("不来你当然out了！");
            tilList.add("不来你当然不知后悔哦。");
        }

        //实例化一个Random对象
        Random rand = new Random();
        //nextInt()：该方法的作用是生成一个随机的int值，该值介于[0,list.size)的区间，也就是0到list.size之间的随机int值，包含0而不包含list.size。
        int k = rand.nextInt(tilList.size());
        return tilList.get(k);
    }

    /**
     * Logs each share event; a result reaches the app only through these callbacks.
     */
    class LuckShareUMShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            logI("LuckShareUMShareListener", "-----------------onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

            logI("LuckShareUMShareListener", "-----------------onResult");
            logI("LuckShareUMShareListener", "-----------------onResult + " + (mContext.getClass() == LuckyActivity.class));
            // Only a context whose exact class is LuckyActivity is told of a successful share.
            if (mContext.getClass() == LuckyActivity.class) {
                ((LuckyActivity) mContext).onShareSuccess();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Shows a toast only when the error message contains the SDK's app-not-installed text;
            // other errors are just logged.
            if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("没有安装应用"))
                Utils.showToast(mContext, "亲，没有安装应用！");

            logI("LuckShareUMShareListener", "-----------------onError");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            logI("LuckShareUMShareListener", "-----------------onCancel");
        }
    }

}
