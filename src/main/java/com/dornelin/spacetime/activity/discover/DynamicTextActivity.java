/*
 * Shows the detail page of one posted item: the author, the time, the text, up to six media
 * thumbnails and a three-page pager of forwards, comments and likes. Each onResume posts a detail
 * request keyed by the intent's tag string. The response comes back to onMessage as message 1624,
 * where Gson parses it into the dynamic field, which then drives the header, the media grid and
 * the tab counts. Likes, unlikes, comments and replies go out through request objects created on
 * first use, and their results also arrive in onMessage to update the shared dynamic and the
 * comment page at pager index 1. The isRequesting flag allows one like or unlike request in flight
 * at a time, and replyTarget decides whether the next send is a comment or a reply.
 */
package com.dornelin.spacetime.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.ChatObjectActivity;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.Dynamic;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.data.vm.DynamicViewModel;
import com.dornelin.spacetime.fragment.discover.DynamicTextFragment;
import com.dornelin.spacetime.network.ReplyNetWork;
import com.dornelin.spacetime.network.dynamic.CancelAdmireNetWork;
import com.dornelin.spacetime.network.dynamic.DynamicAdmireNetWork;
import com.dornelin.spacetime.network.dynamic.DynamicCommentNetWork;
import com.dornelin.spacetime.network.dynamic.DynamicDetailNetWork;
import com.dornelin.spacetime.network.dynamic.DynamicReadNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说说详情页面
 */

public class DynamicTextActivity extends BaseActivity {

    /**
     * Set while a like or unlike request is pending so that further taps are ignored; the failure,
     * liked and unliked messages clear it.
     */
    private boolean isRequesting = false;
    /**
     * Null until the first detail response is parsed; the click handlers that need it return early
     * while it is null.
     */
    private Dynamic.DynamicVosBean dynamic;
    private ImageView avatar;
    private TextView nickName, createTime, content, commentCountView,
            admireCountView, commentTab, admireTab, forwardTab;
    private LinearLayout row1Layout, row2Layout, commentBar;
    private View firstDivider, secondDivider;
    private FrameLayout mediaContainer;
    private EditText commentInput;
    private TextView sendButton;
    private ImageView firstMediaView;
    private ImageView playIcon;
    private ViewPager viewPager;
    /**
     * Pager pages in order are forwards, comments and likes. The list is built once on the first
     * detail response and reused on later reloads, so index 1 is always the comment page and index
     * 2 the like page.
     */
    private List<DynamicTextFragment> fragments;
    private DynamicCommentNetWork commentRequest;
    private DynamicAdmireNetWork admireRequest;
    private ReplyNetWork replyRequest;
    private CancelAdmireNetWork cancelAdmireRequest;
    /**
     * When non-null, the next send becomes a reply to this comment rather than a new comment;
     * replyTo sets it and it is cleared after a reply is posted.
     */
    private Dynamic.DynamicVosBean.CommentVoListBean replyTarget;
    /**
     * Position passed to the reply request together with replyTarget; reset to -1 after use.
     */
    private int replyPosition;
    DynamicViewModel viewModel;
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setStatusBarColor(Color.parseColor("#FBFBFB"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the detail again on every resume, so counts and comments refresh after returning
        // from another screen; later loads reuse the existing fragments.
        getLoadingAnimation();
    }

    private void getLoadingAnimation() {
        DynamicDetailNetWork detailReq = new DynamicDetailNetWork(this);
        // The item id comes from the intent's tag string, and the response is delivered to
        // onMessage as message 1624.
        detailReq.init(getIntentTagString());
        detailReq.post();
    }

    private void registerWeChat() {
        String wxAppId = "YOUR_WECHAT_APP_ID";
        // Creates the IWXAPI client, keeps it in wxApi and registers the app id with it.
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, false);
        wxApi.registerApp(wxAppId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_text;
    }

    @Override
    public void onMessage(Message msg, int msgId, Object obj) {
        switch (msgId) {
            // comment sent
            case 38996:
                dismissProgress();
                if (fragments != null) {
                    // The sent comment is appended to the comment page, and the tab label is then
                    // read back from that fragment so the count matches what the list holds.
                    fragments.get(1).addComment((Dynamic.DynamicVosBean.CommentVoListBean) obj);
                }
                if (fragments != null) {
                    commentTab.setText("评论" + " (" + fragments.get(1).getCommentCount() + ")");
                }
                return;

            // request failed
            case 1:
                if (isRequesting) {
                    isRequesting = false;
                }
                dismissProgress();
                // obj + "" turns a null payload into the text "null" rather than throwing.
                showToast(obj + "");
                return;

            // admired; -1 means the dynamic itself, otherwise a comment position
            case 2436:
                dismissProgress();
                // The payload must be an Integer for this cast; only -1 changes the item's own
                // like count and icon.
                int commentPosition = (Integer) obj;
                isRequesting = false;
                if (commentPosition == -1) {
                    updateAdmireState(true);
                } else if (fragments != null) {
                    fragments.get(1).admireComment(commentPosition);
                }
                return;

            // admire removed
            case 33879:
                dismissProgress();
                isRequesting = false;
                // An unlike only ever applies to the item itself, so the count drops without a
                // position check.
                updateAdmireState(false);
                return;

            // reply sent
            case 0:
                dismissProgress();
                if (fragments != null) {
                    // msg.arg1 is passed to the comment page as the position of the comment the
                    // reply belongs to.
                    fragments.get(1).addReply((NewDiscuss.CommentVoList.ReplyVosBean) obj, msg.arg1);
                }
                return;

            // dynamic detail loaded
            case 1624:
                String json = obj + "";
                // An empty payload leaves the page as it is.
                if (isBlank(json)) {
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // Only the dynamicVo object of the response is mapped to the bean; if that key
                    // is missing, the JSONException is caught below and the screen stays
                    // unchanged.
                    dynamic = new Gson().fromJson(jsonObj.getJSONObject("dynamicVo").toString(),
                            Dynamic.DynamicVosBean.class);
                    if (dynamic == null) {
                        return;
                    }
                    // A read request is posted only on a mobile network and only when the
                    // signed-in user is the item's author.
                    boolean autoUpload = isMobileNetwork() &&
                            PreferenceUtils.getCurrentUser(this).getUserId().equals(dynamic.getUserId());
                    if (autoUpload) {
                        new DynamicReadNetWork(this, dynamic.getDynamicId()).post();
                    }
                    // One fixed default avatar address is swapped for another image address before
                    // loading; any other head URL is used as given.
                    String headUrl = "http://image.example/deault.jpg".equals(dynamic.getHeadUrl().trim()) ?
                            "http://image.example/TXsquare.png" : dynamic.getHeadUrl();
                    ImageLoader.loadImageWithPlaceholder(this, avatar, headUrl, 2131689571);

                    nickName.setText(dynamic.getNickName());
                    createTime.setText(CommonUtils.formatTime(dynamic.getCreateTime()));
                    content.setText(dynamic.getDynamicContent());
                    // Turns the media count into the index of the last thumbnail: 1 item gives 0,
                    // 4 give 3 and 6 give 5, while anything above 6 is capped at 5, so at most six
                    // thumbnails are laid out.
                    int size = dynamic.getDynamicMediaVos().size();
                    if (size > 6) {
                        size = 5;
                    } else {
                        size--;
                    }
                    layoutMediaGrid(size, dynamic);

                    // The first load builds the three pages; later loads only hand the fresh
                    // comment list to the existing comment page.
                    if (fragments == null) {
                        fragments = new ArrayList<>();
                        fragments.add(new DynamicTextFragment(dynamic.getDynamicId(), 1));
                        fragments.add(new DynamicTextFragment(dynamic.getCommentVoList(), 0));
                        fragments.add(new DynamicTextFragment(dynamic.getDynamicId(), 2));
                    } else {
                        fragments.get(1).updateComments(dynamic.getCommentVoList());
                    }
                    // A new adapter is set on every load, and the pager moves back to the comment
                    // page each time.
                    viewPager.setAdapter(new DynamicPagerAdapter(getSupportFragmentManager()));
                    viewPager.setCurrentItem(1);
                    commentTab.setText("评论" + " (" + dynamic.getCommentVoList().size() + ")");
                    admireTab.setText("点赞" + "  (" + dynamic.getAdmireCount() + ")");
                    // Removing ".0" makes a label such as (3.0) show as (3).
                    forwardTab.setText(("转发" + "  (" + dynamic.getShareCount() + ")")
                            .replace(".0", ""));

                    commentCountView.setText(dynamic.getCommentVoList().size() + "");
                    admireCountView.setText(dynamic.getAdmireCount() + "");
                    ((TextView) findViewById(R.id.tv_share)).setText(dynamic.getShareCount() + "");
                    // The like icon follows the server flag, where only "Y" counts as liked.
                    updateAdmireIcon("Y".equals(dynamic.getIsAdmire()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
        }
    }

    @Override
    public void onSubClick(View v, int action) {
        switch (action) {
            // The comment buttons open the input bar with the keyboard but leave replyTarget as it
            // is, so a pending reply target still applies to the next send.
            case R.id.fl_discuss:
            case R.id.tv_discuss:
                if (dynamic == null) {
                    return;
                }
                commentInput.setHint("这里输入内容...");
                commentBar.setVisibility(View.VISIBLE);
                commentInput.requestFocus();
                InputMethodManager commentImm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                commentImm.showSoftInput(commentInput, 0);
                break;
            case R.id.fl_share:
            case R.id.tv_share:
                if (dynamic == null) {
                    return;
                }
                shareToChat();
                break;
            case R.id.fl_zan:
            case R.id.tv_zan:
                if (dynamic == null) {
                    return;
                }
                // A blank or "N" flag means not yet liked, so the tap likes the item with position
                // -1; any other value is taken as liked, and the tap removes the like.
                if ("N".equals(dynamic.getIsAdmire()) || isBlank(dynamic.getIsAdmire())) {
                    admire(PreferenceUtils.getCurrentUser(this).getUserId(),
                            dynamic.getUserId(), -1);
                } else {
                    cancelAdmire();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            // The tab labels map to pager pages: forwards 0, comments 1, likes 2.
            case R.id.tv_zan_num:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_forward:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_discuss_num:
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_user:
                if (dynamic == null) {
                    return;
                }
                IntentUtils.startActivityWithString(this, UserActivity.class, dynamic.getUserId());
                break;
            case R.id.tv_send:
                // Blank input only shows a toast and keeps the bar open; otherwise progress is
                // shown, the text is sent, and the bar and keyboard are hidden, and the result or
                // failure message dismisses the progress.
                if (isBlank(getInputText(commentInput))) {
                    showToast("请输入评论内容");
                } else {
                    showProgress("正在发送评论，请稍后...");
                    sendComment();
                    commentBar.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                }
                break;
        }
    }

    private void cancelAdmire() {
        // Ignored while another like or unlike is pending; message 33879 or 1 clears the flag.
        if (!isRequesting) {
            isRequesting = true;
            showProgress("正在移除点赞，请稍后...");
            // The request object is created once and initialised again for each call.
            if (cancelAdmireRequest == null) {
                cancelAdmireRequest = new CancelAdmireNetWork(this);
            }
            cancelAdmireRequest.init(dynamic.getDynamicId());
            cancelAdmireRequest.post();
        }
    }

    private void sendComment() {
        // The input is read before it is cleared, then goes out as a new comment when replyTarget
        // is null and as a reply otherwise.
        String comment = getInputText(commentInput);
        commentInput.setText("");
        if (replyTarget == null) {
            if (commentRequest == null) {
                commentRequest = new DynamicCommentNetWork(this);
            }
            commentRequest.init(dynamic.getDynamicId(),
                    PreferenceUtils.getCurrentUser(this).getUserId(),
                    dynamic.getUserId(), comment);
            commentRequest.post();
        } else {
            if (replyRequest == null) {
                replyRequest = new ReplyNetWork(this);
            }
            // The reply is addressed to the comment's receiving user; target and position are
            // cleared after posting so that the next send is a plain comment again.
            replyRequest.init(0,
                    replyTarget.getCommentId(),
                    replyTarget.getCommentReceiveUserId(),
                    comment,
                    "0",
                    false,
                    replyPosition);
            replyRequest.post();
            replyTarget = null;
            replyPosition = -1;
        }
    }

    /**
     * 分享给好友
     */
    private void shareToChat() {
        // With no media item the share image is left empty. The cover is preferred over the
        // media URL as the share image.
        Map<String, Object> map = new HashMap<>();
        // The map becomes the JSON string in the "share" extra, carrying type "20" with the item's
        // id, author, image, text and nickname.
        map.put("type", "20");
        map.put("id", dynamic.getDynamicId());
        map.put("userId", dynamic.getUserId());
        map.put("url_image", dynamic.getDynamicMediaVos().isEmpty() ? ""
                : !isBlank(dynamic.getDynamicMediaVos().get(0).getMediaCover())
                ? dynamic.getDynamicMediaVos().get(0).getMediaCover()
                : dynamic.getDynamicMediaVos().get(0).getMediaUrl());
        map.put("title", dynamic.getDynamicContent());
        map.put("nickName", dynamic.getNickName());

        Intent intent = new Intent(this, ChatObjectActivity.class);
        intent.putExtra("share", new JSONObject(map).toString());
        intent.putExtra("isShare", true);
        // ChatObjectActivity receives the serialized map together with an isShare flag set to
        // true.
        startActivity(intent);
    }

    @Override
    public void initData() {
        // Comment deletions are reported through the view model; the label then shows the current
        // list size minus one, floored at zero, so a list holding 3 shows 2.
        viewModel = new ViewModelProvider(this).get(DynamicViewModel.class);
        viewModel.getCommentDeleted().observe(this, s -> {
            int count = dynamic.getCommentVoList().size() - 1;
            if (count < 0) {
                count = 0;
            }
            commentTab.setText("评论" + " (" + count + ")");
            commentCountView.setText(count + "");
        });
        // Rounded backgrounds for the input and the send button are built in code;
        // GradientDrawable takes the 5 radius in pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#EEEEEE"));
        drawable.setCornerRadius(5);
        commentInput.setBackgroundDrawable(drawable);
        drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#05B305"));
        drawable.setCornerRadius(5);
        sendButton.setBackgroundDrawable(drawable);
        registerWeChat();
        LinearLayout mediaRow = findView(R.id.ll_image);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mediaRow.getLayoutParams();
        // Keeps the media row at a 375:234 proportion of the screen width; with integer maths a
        // 1080 px wide screen gives 1080 * 234 / 375 = 673 px.
        params.height = CommonUtils.getScreenWidth(this) * 234 / 375;
        mediaRow.setLayoutParams(params);
    }

    @Override
    public void initListener() {
        // The activity is the listener for these views, and onSubClick switches on the same view
        // ids.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_content).setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        admireCountView.setOnClickListener(this);
        findViewById(R.id.fl_discuss).setOnClickListener(this);
        findViewById(R.id.fl_share).setOnClickListener(this);
        findViewById(R.id.fl_zan).setOnClickListener(this);
        // Only page selection matters here: the selected tab gets the solid colour and the other
        // two the translucent one, with pages 0, 1 and 2 matching forwards, comments and likes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                forwardTab.setTextColor(Color.parseColor(position == 0 ? "#030303" : "#99030303"));
                commentTab.setTextColor(Color.parseColor(position == 1 ? "#030303" : "#99030303"));
                admireTab.setTextColor(Color.parseColor(position == 2 ? "#030303" : "#99030303"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        forwardTab.setOnClickListener(this);
        commentTab.setOnClickListener(this);
        admireTab.setOnClickListener(this);
        avatar.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // initData and initListener dereference these fields, so they depend on this having run
        // first.
        avatar = findView(R.id.iv_user);
        nickName = findView(R.id.tv_name);
        createTime = findView(R.id.tv_time);
        content = findView(R.id.tv_content);
        firstMediaView = findView(R.id.iv_content);
        firstDivider = findView(R.id.v_cut1);
        row1Layout = findView(R.id.ll_image1);
        secondDivider = findView(R.id.v_cut2);
        row2Layout = findView(R.id.ll_image2);
        commentBar = findView(R.id.ll_discuss);
        commentInput = findView(R.id.et_discuss);
        sendButton = findView(R.id.tv_send);
        commentCountView = findView(R.id.tv_discuss);
        commentTab = findView(R.id.tv_discuss_num);
        admireTab = findView(R.id.tv_zan_num);
        mediaContainer = findView(R.id.fl_content);
        playIcon = findView(R.id.iv_video);
        viewPager = findView(R.id.vp_dynamic);
        forwardTab = findView(R.id.tv_forward);
        admireCountView = findViewById(R.id.tv_zan);
    }

    private boolean isValidCover(Dynamic.DynamicVosBean.DynamicMediaVosBean item) {
        // A cover counts only if it is non-blank and not the literal text "null"; items that pass
        // get the play overlay.
        return !isBlank(item.getMediaCover()) &&
                !"null".equals(item.getMediaCover()) &&
                !"".equals(item.getMediaCover());
    }

    private void updateAdmireState(boolean admired) {
        // The count changes locally by one instead of reloading the detail, and isAdmire is
        // flipped so that the next tap picks the opposite request; the like page is told to reload
        // its list.
        int likeCount = dynamic.getAdmireCount();
        if (admired) {
            likeCount++;
        } else {
            likeCount--;
        }
        dynamic.setAdmireCount(likeCount);
        admireTab.setText("点赞" + "  (" + likeCount + ")");
        if (fragments != null) {
            fragments.get(2).loadComments();
        }
        dynamic.setIsAdmire(admired ? "Y" : "N");
        admireCountView.setText(likeCount + "");
        updateAdmireIcon(admired);
    }

    private void updateAdmireIcon(boolean admired) {
        // Chooses one of two drawable resources for the liked and not-liked states and places it
        // to the left of the count.
        Drawable drawable = getResources().getDrawable(
                admired ? 2131689563 : 2131689562);
        admireCountView.setCompoundDrawablesWithIntrinsicBounds(
                drawable, null, null, null);
    }

    /**
     * Public so it can be called with a comment position as well as with -1 for the item itself;
     * message 2436 carries the position back.
     */
    public void admire(String sendUserId, String receiveUserId, int position) {
        if (!isRequesting) {
            isRequesting = true;
            showProgress("正在点赞，请稍后...");
            if (admireRequest == null) {
                admireRequest = new DynamicAdmireNetWork(this);
            }
            // The like is always filed against this item's id with type "DYNAMIC", whatever the
            // position.
            admireRequest.init(dynamic.getDynamicId(), sendUserId,
                    receiveUserId, position, false, "DYNAMIC");
            admireRequest.post();
        }
    }

    // count is the index of the last media item shown (0..5)
    private void layoutMediaGrid(int count, Dynamic.DynamicVosBean dynamic) {
        // The first divider and row 1 show for count 1 and above; row 2 and the second divider
        // show only for 4 and 5.
        firstDivider.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        secondDivider.setVisibility(count < 4 ? View.GONE : View.VISIBLE);
        row1Layout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        row2Layout.setVisibility(count < 4 ? View.GONE : View.VISIBLE);

        // Weights: with one extra thumbnail the main image and row 1 share equally; with two or
        // three the split is 220 to 145; otherwise it is 220 to 68, with row 2 also at 68.
        if (count == 1) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) row1Layout.getLayoutParams();
            lp.weight = 1;
            row1Layout.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) mediaContainer.getLayoutParams();
            lp.weight = 1;
            mediaContainer.setLayoutParams(lp);
        } else if (count == 2 || count == 3) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mediaContainer.getLayoutParams();
            lp.weight = 220;
            mediaContainer.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) row1Layout.getLayoutParams();
            lp.weight = 145;
            row1Layout.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mediaContainer.getLayoutParams();
            lp.weight = 220;
            mediaContainer.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) row1Layout.getLayoutParams();
            lp.weight = 68;
            row1Layout.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) row2Layout.getLayoutParams();
            lp.weight = 68;
            row2Layout.setLayoutParams(lp);
        }

        // The rows are emptied first because this runs on every detail load and the cells are
        // created anew.
        row1Layout.removeAllViews();
        row2Layout.removeAllViews();
        // Trace for four media items (count 3): i = 0 loads item 0 into the main view, i = 1 and 2
        // match nothing, and i = 3 fills row 1 with items 1, 2 and 3. For six items (count 5), i =
        // 4 fills row 1 with items 1 and 2, and i = 5 fills row 2 with items 3, 4 and 5.
        for (int i = 0; i <= count; i++) {
            if (i == 0) {
                // The main image load is skipped while the activity is finishing; when ready, the
                // bitmap is set directly on firstMediaView.
                if (!isFinishing()) {
                    GlideHelper.with(this)
                            .asBitmap()
                            .load(getDisplayUrl(dynamic.getDynamicMediaVos().get(0)))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap imgBmp, Transition<? super Bitmap> transition) {
                                    DynamicTextActivity.this.firstMediaView.setImageBitmap(imgBmp);
                                }
                            });
                }
                playIcon.setVisibility(isValidCover(dynamic.getDynamicMediaVos().get(0)) ?
                        View.VISIBLE : View.GONE);
                setMediaClickListener(mediaContainer, 0);
                continue;
            }
            // Row 1 is filled exactly once: at i equal to count for counts 1 to 3, or at i = 4 for
            // counts 4 and 5.
            if ((i == 1 && count == 1) || (i == 2 && count == 2) ||
                    (i == 3 && count == 3) || i == 4) {
                // At i = 4 row 1 holds only two cells, because items 3 and up go to row 2.
                int max = i < 4 ? i : 2;
                for (int j = 1; j <= max; j++) {
                    FrameLayout mediaItem = addMediaCell(row1Layout, j != 1);
                    if (j == 1) {
                        loadMediaItem((ImageView) mediaItem.getChildAt(0),
                                (ImageView) mediaItem.getChildAt(1),
                                dynamic.getDynamicMediaVos().get(1));
                    } else if (j == 2 || j == 4) {
                        loadMediaItem((ImageView) mediaItem.getChildAt(0),
                                (ImageView) mediaItem.getChildAt(1),
                                dynamic.getDynamicMediaVos().get(2));
                    } else if (j == 3) {
                        loadMediaItem((ImageView) mediaItem.getChildAt(0),
                                (ImageView) mediaItem.getChildAt(1),
                                dynamic.getDynamicMediaVos().get(3));
                    }
                    // The viewer position passed matches the media index loaded into the cell.
                    setMediaClickListener(mediaItem, j == 1 ? 1 : (j == 2 || j == 4 ? 2 : 3));
                }
            }
            // Row 2 is filled exactly once: at i = 4 when count is 4, giving items 3 and 4, or at
            // i = 5, giving items 3 to 5.
            if ((i == 4 && count == 4) || i == 5) {
                for (int j = 3; j <= count; j++) {
                    // Only the first cell of each row goes without a top margin.
                    FrameLayout mediaItem = addMediaCell(row2Layout, j != 3);
                    if (j == 3) {
                        loadMediaItem((ImageView) mediaItem.getChildAt(0),
                                (ImageView) mediaItem.getChildAt(1),
                                dynamic.getDynamicMediaVos().get(3));
                    } else if (j == 4) {
                        loadMediaItem((ImageView) mediaItem.getChildAt(0),
                                (ImageView) mediaItem.getChildAt(1),
                                dynamic.getDynamicMediaVos().get(4));
                    } else {
                        loadMediaItem((ImageView) mediaItem.getChildAt(0),
                                (ImageView) mediaItem.getChildAt(1),
                                dynamic.getDynamicMediaVos().get(5));
                    }
                    setMediaClickListener(mediaItem, j == 3 ? 3 : (j == 4 ? 4 : 5));
                }
            }
        }
    }

    private void setMediaClickListener(FrameLayout mediaItem, int position) {
        mediaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer receives every media item, not only those shown as thumbnails, and
                // opens at the tapped position.
                Intent intent = new Intent(DynamicTextActivity.this, DynamicMediaActivity.class);
                // each entry is "url&_&flag", flag 0 for media with a cover, 1 otherwise
                ArrayList<String> urls = new ArrayList<>();
                for (int k = 0; k < dynamic.getDynamicMediaVos().size(); k++) {
                    urls.add(dynamic.getDynamicMediaVos().get(k).getMediaUrl() + "&_&" +
                            (isValidCover(dynamic.getDynamicMediaVos().get(k)) ? "0" : "1"));
                }
                intent.putExtra("pathList", urls);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    private void loadMediaItem(ImageView imageView, ImageView ivPlay,
                               Dynamic.DynamicVosBean.DynamicMediaVosBean item) {
        // Loads the cover or the URL chosen by getDisplayUrl and shows the play icon only for
        // items with a valid cover.
        ImageLoader.loadImage(this, imageView, getDisplayUrl(item));
        ivPlay.setVisibility(isValidCover(item) ? View.VISIBLE : View.GONE);
    }

    private String getDisplayUrl(Dynamic.DynamicVosBean.DynamicMediaVosBean item) {
        // Applies the same test as isValidCover: the cover when it passes, the media URL
        // otherwise.
        return !isBlank(item.getMediaCover()) &&
                !"null".equals(item.getMediaCover()) &&
                !"".equals(item.getMediaCover()) ?
                item.getMediaCover() : item.getMediaUrl();
    }

    private FrameLayout addMediaCell(LinearLayout container, boolean addMargin) {
        // The cell holds the image at child 0 and the play icon at child 1, and loadMediaItem
        // relies on that order.
        FrameLayout mediaItem = new FrameLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageView ivPlay = new ImageView(this);
        ivPlay.setImageResource(2131689476);
        mediaItem.addView(imageView);
        mediaItem.addView(ivPlay);
        FrameLayout.LayoutParams itemParams;
        // The casts succeed because addView has already given each child FrameLayout params; -1 is
        // MATCH_PARENT.
        itemParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        itemParams.width = -1;
        itemParams.height = -1;
        imageView.setLayoutParams(itemParams);
        itemParams = (FrameLayout.LayoutParams) ivPlay.getLayoutParams();
        itemParams.gravity = Gravity.CENTER;
        itemParams.width = getResources().getDimensionPixelOffset(2131165406);
        itemParams.height = getResources().getDimensionPixelOffset(2131165406);
        ivPlay.setLayoutParams(itemParams);
        // The cell is added before its params are read, so they come back as the row's
        // LinearLayout params; each cell then gets weight 1 and zero height.
        container.addView(mediaItem);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mediaItem.getLayoutParams();
        lp.weight = 1;
        lp.width = -1;
        lp.height = 0;
        if (addMargin) {
            lp.topMargin = getResources().getDimensionPixelOffset(2131165341);
        }
        mediaItem.setLayoutParams(lp);
        return mediaItem;
    }

    public void replyTo(Dynamic.DynamicVosBean.CommentVoListBean comment, int position) {
        // Does nothing until the detail has loaded; otherwise it opens the input bar and arms
        // replyTarget and replyPosition so that the next send posts a reply.
        if (dynamic == null) {
            return;
        }
        commentBar.setVisibility(View.VISIBLE);
        commentInput.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(commentInput, 0);
        commentInput.setHint("这里输入内容...");
        replyTarget = comment;
        replyPosition = position;
    }

    /**
     * Pages come straight from the fragments list, so the adapter is set only after that list
     * exists.
     */
    class DynamicPagerAdapter extends FragmentPagerAdapter {
        public DynamicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
