/*
 * Shows a paged, pull-to-refresh list of dynamics with per-item like and unlike, plus an offline
 * panel (fLayout) with guest head image, login links and an animated hint. The page number lives
 * in page: onRefresh and onResume reset it to 1, onLoadMore increments it, and loadDynamics posts
 * one reused DynamicSearchNetWork for that page. Replies come back through onMessage, where the
 * list reply either builds the adapter or replaces or appends its data depending on page, and like
 * or unlike replies patch one item by position. isNetworkConnected decides whether the offline
 * panel shows and whether several entries open or pulse the hint button instead.
 */
package com.dornelin.spacetime.fragment.discover;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.WebActivity;
import com.dornelin.spacetime.activity.discover.EditDynamicActivity;
import com.dornelin.spacetime.activity.discover.SearchDynamicActivity;
import com.dornelin.spacetime.activity.login.AgreementActivity;
import com.dornelin.spacetime.activity.login.newlogin.PhoneLoginActivity;
import com.dornelin.spacetime.adapter.discover.DynamicAdapter;
import com.dornelin.spacetime.network5.DynamicSearchNetWork;
import com.dornelin.spacetime.network5.DynamicUnreadCountNetWork;
import com.dornelin.spacetime.network5.RemoveDynamicZanNetWork;
import com.dornelin.spacetime.network5.ZanDynamicNetWork;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.Dynamic;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.data.vm.UiState;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.internet.KtToolsKt;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.List;

public class DynamicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadRecyclerView.LoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView rvDynamics;

    /**
     * One-based; onMessage reads it when a list reply arrives to choose between replacing and
     * appending, so it must still hold the requested page then.
     */
    private int page = 1;

    /**
     * Visible only while offline; onResume and onHiddenChanged set it from isNetworkConnected.
     */
    private FrameLayout fLayout;
    private ImageView ivHead, ivGuestHead;


    /**
     * The position is stored on the request so the success message can carry it back and onMessage
     * can patch that item.
     */
    private void unlikeDynamic(Dynamic.DynamicVosBean bean, int position) {
        ((BaseActivity) getActivity()).showProgress("正在移除点赞，请稍后...");
        if (unlikeRequest == null)
            unlikeRequest = new RemoveDynamicZanNetWork(this);
        unlikeRequest.init(bean.getDynamicId(), position);
        unlikeRequest.post();
    }

    // 点赞
    private void likeDynamic(Dynamic.DynamicVosBean bean, int position) {
        ((BaseActivity) getActivity()).showProgress("正在点赞，请稍后...");
        // Built once and reused; init resets its parameters before each post, passing the current
        // user's id, the author's id and the position.
        if (likeRequest == null)
            likeRequest = new ZanDynamicNetWork(this);
        likeRequest.init(bean.getDynamicId(), PreferenceUtils.getCurrentUser(getActivity()).getUserId(),
                bean.getUserId(), position, true);
        likeRequest.post();
    }

    /**
     * The three request objects are created on first use and reused, each re-initialised before
     * every post.
     */
    private ZanDynamicNetWork likeRequest;
    private RemoveDynamicZanNetWork unlikeRequest;
    private DynamicSearchNetWork dynamicListRequest;

    // 加载动态列表
    private void loadDynamics() {
        // Sends the page currently in page; the caller sets page first.
        if (dynamicListRequest == null)
            dynamicListRequest = new DynamicSearchNetWork(this);
        dynamicListRequest.init(page);
        dynamicListRequest.post();
    }

    private void showEnterAnimation() {

        // Fades from 0 to 1 while scaling from nothing to full size around the view centre, over
        // 500 ms; fill-after keeps the final state once it ends.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);

        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animationSet.addAnimation(alpha);
        animationSet.addAnimation(scale);

        animationSet.setDuration(500);
        animationSet.setFillAfter(true);
        contentView.findViewById(R.id.iv_login_hint).startAnimation(animationSet);
    }

    /**
     * Removes the adapter item whose id equals query; it does nothing before the first list reply
     * has created the adapter.
     */
    public void selectPage(String query) {
        if (rvDynamics != null && rvDynamics.getAdapter() != null) {
            ((DynamicAdapter) rvDynamics.getAdapter()).removeById(query);
        }
    }

    /**
     * 初始化内容
     */
    @Override
    public void initData() {
        rvDynamics.setLoadText("加好友，查看更多动态哟！");
        // Offline the hint image is animated in straight away; online the list is loaded by
        // onResume instead.
        if (!isNetworkConnected()) {
            showEnterAnimation();
        }
        // The stored "isConceal" preference picks which entry shows: 1 shows tvCertification and
        // hides tvConcealAddFriend, any other value does the reverse, so exactly one of them is
        // visible.
        contentView.findViewById(PreferenceUtils.getInt(getActivity(), "isConceal") == 1 ? R.id.tvCertification : R.id.tvConcealAddFriend).setVisibility(View.VISIBLE);
        contentView.findViewById(PreferenceUtils.getInt(getActivity(), "isConceal") == 1 ? R.id.tvConcealAddFriend : R.id.tvCertification).setVisibility(View.GONE);
    }

    /**
     * 初始化点击监听
     */
    @Override
    public void initListener() {
        // Each listener is this fragment; clicks are routed to onSubClick by view id.
        contentView.findViewById(R.id.rlSearch).setOnClickListener(this);
        contentView.findViewById(R.id.llSend).setOnClickListener(this);
        // 刷新加载监听
        refreshLayout.setOnRefreshListener(this);
        rvDynamics.setLoadMoreListener(this);
        contentView.findViewById(R.id.tvCertification).setOnClickListener(this);
        contentView.findViewById(R.id.button_hint).setOnClickListener(this);
        contentView.findViewById(R.id.tvAgreement).setOnClickListener(this);
        contentView.findViewById(R.id.tvPrivate).setOnClickListener(this);
        contentView.findViewById(R.id.tvConcealAddFriend).setOnClickListener(this);
        contentView.findViewById(R.id.tv_chat).setOnClickListener(this);
        // fLayout is registered but has no case in onSubClick, so a tap on it does nothing.
        fLayout.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        ivGuestHead.setOnClickListener(this);
        ImageLoader.loadWithPlaceholder(getActivity(), (ImageView) contentView.findViewById(R.id.leader_board_image), R.mipmap.leader_board, R.mipmap.leader_board);
    }

    /**
     * 初始化界面控件
     */
    @Override
    public void initView() {
        rvDynamics = findView(R.id.rvDynamics);
        refreshLayout = findView(R.id.refreshLayout);
        fLayout = findView(R.id.fLayout);
        ivGuestHead = findView(R.id.ivGuestHead);
        ivHead = findView(R.id.ivHead);
        KtToolsKt.cutoutMargin(findView(R.id.iv_back), false, false);
        ImageLoader.loadWithPlaceholder(getActivity(), (ImageView) contentView.findViewById(R.id.leader_board_image), R.mipmap.leader_board, R.mipmap.leader_board);
        View linearLayout = findView(R.id.ll_storage);
        // The observer is tied to this fragment's lifecycle; the storage row shows only when muted
        // and connected, and it is re-evaluated when the mute state changes, not when connectivity
        // changes.
        UiState.isMuted.observe(this, isMuted -> {
            if (linearLayout == null) return;
            linearLayout.setVisibility(isMuted && isNetworkConnected() ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * 获取布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fLayout.setVisibility(isNetworkConnected() ? View.GONE : View.VISIBLE);

        if (fLayout.getVisibility() == View.VISIBLE) {
            showEnterAnimation();
        }
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the reply sees page above 1 and appends.
        page = page + 1;
        loadDynamics();
    }

    @Override
    public void onRefresh() {
        // Refresh can fire after the view or host is gone; returning early avoids touching
        // released views.
        if (contentView == null || getActivity() == null)
            return;
        refreshLayout.setRefreshing(true);
        rvDynamics.refresh();
        page = 1;
        loadDynamics();
        // Also refreshes the unread count, with a new request object every time.
        new DynamicUnreadCountNetWork(getActivity()).post();
    }

    /**
     * 子控件监听事件
     */
    @Override
    public void onSubClick(View v, int vId) {
        switch (vId) {
            // Both login entries lead to the same phone login screen.
            case R.id.tvCertification:
            case R.id.tvConcealAddFriend:
                IntentUtils.startActivity(getActivity(), PhoneLoginActivity.class);
                break;
            case R.id.tvPrivate:
                IntentUtils.startActivityWithString(getActivity(), WebActivity.class, "http://file.app.example/2018_10_26private_text.html");
                break;
            case R.id.tvAgreement:
                IntentUtils.startActivity(getActivity(), AgreementActivity.class);
                break;
            case R.id.llSend:
                // Offline, the tap pulses button_hint instead of opening the editor.
                if (isNetworkConnected())
                    IntentUtils.startActivityForResult(getActivity(), EditDynamicActivity.class, 1052);
                else
                    animateLikeButton();
                break;
            case R.id.rlSearch:
                if (isNetworkConnected())
                    IntentUtils.startActivity(getActivity(), SearchDynamicActivity.class);
                else
                    animateLikeButton();
                break;
            case R.id.ivHead:
            case R.id.ivGuestHead:
                if (isNetworkConnected()) {
                    User currentUser = PreferenceUtils.getCurrentUser(getActivity());
                    // Nothing opens when no user is stored.
                    if (currentUser != null)
                        IntentUtils.startActivityWithString(getActivity(), UserActivity.class, currentUser.getUserId());
                } else
                    animateLikeButton();
                break;
            case R.id.button_hint:
                ((MainActivity) getActivity()).refreshBindHelper();
                break;
            case R.id.tv_chat:
                // Offline, this tap does nothing at all.
                if (isNetworkConnected())
                    ((MainActivity) getActivity()).openChatWithTab(3);
                break;
            default:
                break;
        }
    }

    public void animateLikeButton() {
        // Thirteen keyframes drop to 0.9, hold, then climb back to 1 in steps of 0.01; the same
        // values drive alpha and both scales over 200 ms.
        PropertyValuesHolder propertyValuesAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, .9f, .9f, .91f, .92f, .93f, .94f, .95f, .96f, .97f, .98f, .99f, 1f);
        PropertyValuesHolder propertyValuesScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, .9f, .9f, .91f, .92f, .93f, .94f, .95f, .96f, .97f, .98f, .99f, 1f);
        PropertyValuesHolder propertyValuesScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, .9f, .9f, .91f, .92f, .93f, .94f, .95f, .96f, .97f, .98f, .99f, 1f);
        ObjectAnimator.ofPropertyValuesHolder(contentView.findViewById(R.id.button_hint), propertyValuesAlpha, propertyValuesScaleX, propertyValuesScaleY).setDuration(200).start();

    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        String result;
        switch (what) {
            // Only stops the refresh spinner.
            case 1:
                refreshLayout.setRefreshing(false);
                break;
            // 动态列表
            case 1415:
                refreshLayout.setRefreshing(false);
                // A null obj becomes the text "null" and counts as empty, which ends paging.
                result = obj + "";
                if (isEmptyText(result) || "null".equals(result) || "".equals(result)) {
                    rvDynamics.noMore();
                } else {
                    // The first reply creates the layout manager and adapter; later replies reuse
                    // the adapter.
                    Dynamic dynamic = new com.google.gson.Gson().fromJson(result, Dynamic.class);
                    if (rvDynamics.getAdapter() == null) {
                        rvDynamics.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvDynamics.setAdapter(new DynamicAdapter(getActivity(), dynamic.getDynamicVos()));
                    } else {
                        // Page 1 replaces the list, higher pages append to it.
                        if (page == 1)
                            ((DynamicAdapter) rvDynamics.getAdapter()).setData(dynamic.getDynamicVos());
                        else
                            ((DynamicAdapter) rvDynamics.getAdapter()).appendData(dynamic.getDynamicVos());
                        rvDynamics.getAdapter().notifyDataSetChanged();
                    }
                    // Fewer than 15 items means the last page, e.g. 14 items stops further loading
                    // while exactly 15 lets load-more fire again.
                    if (dynamic.getDynamicVos().size() < 15) {
                        rvDynamics.noMore();
                    }
                }
                // Runs for empty and non-empty replies alike, so the load footer is always hidden
                // after a list reply.
                rvDynamics.hideLoad();
                onPauseCleanup();
                break;
            // 点赞 / 取消点赞成功
            case 2436:
            // 2436 marks a like as done and 33879 an unlike; obj is the item position sent with
            // the request.
            case 33879:
                ((BaseActivity) getActivity()).dismissProgress();
                int pos = (int) obj;
                List<Dynamic.DynamicVosBean> dynamicVosBeans = ((DynamicAdapter) rvDynamics.getAdapter()).getData();
                // Skips a position no longer in the list, e.g. position 20 after a reload left 15
                // items.
                if (dynamicVosBeans != null && dynamicVosBeans.size() > pos) {
                    dynamicVosBeans.get(pos).setIsAdmire(what == 2436 ? "Y" : "N");
                    // The count is adjusted locally by one rather than refetched, so it can drift
                    // from the server.
                    dynamicVosBeans.get(pos).setAdmireCount(dynamicVosBeans.get(pos).getAdmireCount() + (what == 2436 ? 1 : -1));
                    rvDynamics.getAdapter().notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so the reply replaces the list.
        if (isNetworkConnected()) {
            page = 1;
            rvDynamics.refresh();
            loadDynamics();
        }
        // Re-checks connectivity on every resume, even when no load was started.
        fLayout.setVisibility(isNetworkConnected() ? View.GONE : View.VISIBLE);
        if (isNetworkConnected()) {
            User user = PreferenceUtils.getCurrentUser(requireContext());
            if (user != null) {
                // Online the user's avatar goes into ivHead and the guest image is cleared;
                // offline the reverse happens.
                GlideHelper.with(ivHead).load(user.getHeadUrl()).placeholder(R.mipmap.head).into(ivHead);
                ivGuestHead.setImageResource(0);
            }
        } else {
            ivHead.setImageResource(0);
            ivGuestHead.setImageResource(R.drawable.head_temp4);
        }
    }

    /**
     * "Y" means the item is already liked, so it is unliked; any other value, including null,
     * sends a like.
     */
    public void onLikeClick(Dynamic.DynamicVosBean bean, int position) {
        if ("Y".equals(bean.getIsAdmire()))
            unlikeDynamic(bean, position);
        else
            likeDynamic(bean, position);
    }
}
