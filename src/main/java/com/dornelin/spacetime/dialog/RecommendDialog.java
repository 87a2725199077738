/*
 * Bottom sheet that lets the current user invite others by sharing a per-user download page to
 * WeChat, WeChat Moments, QQ, QQ Zone or Weibo through the Umeng share SDK, or by copying the site
 * address to the clipboard. A click on a share option goes through onSubClick to one share
 * builder. That builder reads the user from DataUtils, builds a UMWeb with a random title and
 * description taken from two lazily filled lists, and picks a thumbnail. The dialog is dismissed
 * after every click. The share calls cast mContext to Activity, so the dialog must be built with
 * an Activity context.
 */
package com.dornelin.spacetime.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 描述：推荐弹窗
 */

public class RecommendDialog extends BaseDialog {

    /**
     * Option views bound in initView; initListener dereferences them, so initView must have run
     * before it.
     */
    private TextView tv_wechat, tv_wechat_friends, tv_copy, tv_qq, tv_qq_zone, tv_blog;
    /**
     * Only checked for null before the two WeChat options; when it is null those clicks share
     * nothing but still close the dialog.
     */
    private IWXAPI wechatApi;

    /**
     * Description and title pools, built on first use by getDescription and getTitle and then kept
     * for the dialog's lifetime.
     */
    private List<String> desList;
    private List<String> tilList;

    public RecommendDialog(Context context, IWXAPI wechatApi) {
        super(context);
        this.wechatApi=wechatApi;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams lp) {
        // Hands 0.5f to showByBottom to place this sheet; SelectDownType uses the same call and
        // value.
        showByBottom(window, lp, 0.5f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_recommend;
    }

    @Override
    public void initView() {
        tv_wechat = findView(R.id.tv_wechat);
        tv_wechat_friends = findView(R.id.tv_wechat_friends);
        tv_copy = findView(R.id.tv_copy);
        tv_qq = findView(R.id.tv_qq);
        tv_qq_zone = findView(R.id.tv_qq_zone);
        tv_blog = findView(R.id.tv_blog);
    }

    @Override
    public void initListener() {
        tv_wechat.setOnClickListener(this);
        tv_wechat_friends.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_qq_zone.setOnClickListener(this);
        tv_blog.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSubClick(View v, int id) {
        // Integer codes select the target: 0 picks a WeChat chat or QQ, 1 picks Moments or QQ
        // Zone; ids outside these cases do nothing here.
        switch (id) {
            case R.id.tv_wechat:
                if (wechatApi != null) {
                    shareWebToWechat(0);
                }
                break;
            case R.id.tv_wechat_friends:
                if (wechatApi != null) {
                    shareWebToWechat(1);
                }
                break;
            case R.id.tv_copy:
                copy();
                break;
            case R.id.tv_qq:
                shareToQQOrZone(0);
                break;
            case R.id.tv_qq_zone:
                shareToQQOrZone(1);
                break;
            case R.id.tv_blog:
                shareToBlog();
                break;
        }
        // Runs for every id, including the WeChat cases skipped for a null wechatApi, so the sheet
        // closes whether or not a share was started.
        dismiss();
    }

    /**
     * QQ/QQ空间平台分享
     * @param QQOrQZONE 0：QQ 1：QZONE
     */
    private void shareToQQOrZone(int QQOrQZONE) {
        // The link carries the current user's ID as a query parameter, so shares from different
        // users point to different pages; if getUser returns null this line throws.
        String url = "http://www.app.example/views/app/download.html?userId="+DataUtils.getUser(mContext).getUserId();
        UMWeb webQ = new UMWeb(url);
        webQ.setTitle(getTitle());
        String cover=DataUtils.getUser(mContext).getHeadUrl();
        // A user without a head image URL gets the bundled logo as thumbnail; otherwise the remote
        // head image is used.
        if (isEmpty(cover)) {
            webQ.setThumb(new UMImage(mContext, R.mipmap.logo));
        } else {
            webQ.setThumb(new UMImage(mContext, cover));
        }
        webQ.setDescription(getDescription());
        // QQOrQZONE equal to 0 selects QQ, and any other value, not only 1, selects QZONE; the
        // Activity cast throws ClassCastException for a non-Activity context.
        new ShareAction((Activity) mContext).withMedia(webQ).setPlatform(QQOrQZONE == 0 ? SHARE_MEDIA.QQ : SHARE_MEDIA.QZONE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Only success gives feedback; the start, error and cancel callbacks are
                        // empty, so a failed or cancelled share shows nothing.
                        Utils.showToast(mContext, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
    }

    /**
     * 微博平台分享
     */
    private void shareToBlog(){
        // Same link, title, description and thumbnail rules as shareToQQOrZone, with Weibo (SINA)
        // as the only platform.
        String url = "http://www.app.example/views/app/download.html?userId="+DataUtils.getUser(mContext).getUserId();
        UMWeb webQ = new UMWeb(url);
        webQ.setTitle(getTitle());
        String cover=DataUtils.getUser(mContext).getHeadUrl();
        if (isEmpty(cover)) {
            webQ.setThumb(new UMImage(mContext, R.mipmap.logo));
        } else {
            webQ.setThumb(new UMImage(mContext, cover));
        }
        webQ.setDescription(getDescription());
        new ShareAction((Activity) mContext).withMedia(webQ).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Utils.showToast(mContext, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
    }

    /**
     * Encodes the bitmap as PNG into an in-memory buffer and returns its bytes; bm must be
     * non-null.
     */
    public static byte[] bitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 微信平台分享
     *
     * @param tag 0 好友 1 朋友圈
     */
    private void shareWebToWechat(int tag) {
        String url = "http://www.app.example/views/app/download.html?userId="+DataUtils.getUser(mContext).getUserId();
        UMWeb
                webQ = new UMWeb(url);
        webQ.setTitle(getTitle());
        String userImg=DataUtils.getUser(mContext).getHeadUrl();
        // Unlike the QQ and Weibo paths, the fallback thumbnail for an empty head URL is
        // R.drawable.yaoqingh rather than the logo.
        if (!isEmpty(userImg)) {
            webQ.setThumb(new UMImage(mContext, userImg));
        } else {
            webQ.setThumb(new UMImage(mContext, R.drawable.yaoqingh));
        }
        webQ.setDescription(getDescription());
        // tag 0 sends to a WeChat chat and any other value to Moments; onSubClick passes only 0
        // and 1.
        new ShareAction((Activity) mContext).withMedia(webQ)
                .setPlatform(tag == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Utils.showToast(mContext, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).withMedia(webQ).setPlatform(tag == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE).share();

    }

    /**
     * Returns one of the twelve fixed descriptions, picked uniformly at random on each call, so
     * repeated shares can differ.
     */
    private String getDescription(){
        if (desList==null){
            desList=new ArrayList<>();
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
        Random rand=new Random();
        // nextInt(12) yields 0 to 11, always a valid index into the twelve entries; a fresh Random
        // is created on every call.
        int i=rand.nextInt(desList.size());
        return desList.get(i);
    }

    /**
     * Same scheme as getDescription over eleven titles: nextInt(11) gives an index from 0 to 10.
     * One title text also appears among the descriptions, so a share's title and description can
     * be the same sentence.
     */
    private String getTitle(){
        if (tilList==null){
            tilList=new ArrayList<>();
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
        Random rand=new Random();
        int i=rand.nextInt(tilList.size());
        return tilList.get(i);
    }

    /**
     * 复制链接
     */
    private void copy() {
        // Copies the bare site address, not the per-user download link that the share options
        // send, then confirms with a toast.
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", "http://www.app.example");
        cm.setPrimaryClip(mClipData);
        Utils.showToast(mContext, "链接已复制");
    }

}
