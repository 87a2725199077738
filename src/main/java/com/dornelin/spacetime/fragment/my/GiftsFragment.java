/*
 * Shows gifts in a three-column grid that pages through GiftsNetWork, with pull-to-refresh and
 * load-more. page and isLoadMore are shared state. refreshGifts resets them to 1 and false, and
 * onLoadMore increments page and sets isLoadMore to true. onMessage uses isLoadMore to decide
 * whether to replace the list or append to it. initData posts the fragment itself as a Runnable on
 * refreshLayout, so the first refresh runs from the message queue.
 */
package com.dornelin.spacetime.fragment.my;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.my.GiftsAdapter;
import com.dornelin.spacetime.bean.Gifts;
import com.dornelin.spacetime.network3.GiftsNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.util.List;

/**
 * 我的礼物
 */
@SuppressLint("ValidFragment")
public class GiftsFragment extends BaseFragment
        implements LoadRecyclerView.LoadMoreListener, Runnable, SwipeRefreshLayout.OnRefreshListener {

    private List<Gifts.GiftVoListData> gifts;
    private LoadRecyclerView giftList;
    private int page = 1;
    private boolean isLoadMore = false;
    private GiftsNetWork giftRequest;
    private SwipeRefreshLayout refreshLayout;
    private String searchKey;
    private Gson gson;

    /**
     * 解析礼物数据
     *
     * @param result 网络请求结果
     */
    private List<Gifts.GiftVoListData> parseGifts(String result) {
        // The Gson instance is created on first use and reused for later pages.
        if (gson == null) {
            gson = new Gson();
        }
        Gifts gifts = gson.fromJson(result, Gifts.class);
        return gifts.getGiftVoList();
    }

    private void requestGifts() {
        if (giftRequest == null) {
            giftRequest = new GiftsNetWork(this);
        }
        giftRequest.init(page, searchKey);
        giftRequest.post();
    }

    private void refreshGifts() {
        page = 1;
        isLoadMore = false;
        refreshLayout.setRefreshing(true);
        requestGifts();
        giftList.refresh();
    }

    private void hideEmptyView(){
        contentView.findViewById(R.id.audio_empty_show).setVisibility(View.GONE);
    }

    private void showEmptyView() {
        ImageView imgEmpty = (ImageView) findView(R.id.audio_empty_show);
        imgEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessage(Message msg, int requestCode, Object o) {
        // The spinner stops for every message, whether it reports success or failure.
        refreshLayout.setRefreshing(false);
        switch (requestCode) {
            case 3:
                // An empty or "null" body shows the empty view for a first page. For a later page
                // the method just returns, keeping the loaded items and the incremented page.
                if (("" + o).equals("null") || isEmptyText("" + o)) {
                    if (!isLoadMore) {
                        showEmptyView();
                    }
                    return;
                }
                if (isLoadMore) {
                    gifts.addAll(parseGifts("" + o));
                    ((GiftsAdapter) giftList.getAdapter()).addItems(parseGifts("" + o));
                } else {
                    gifts = parseGifts("" + o);
                    giftList.setAdapter(new GiftsAdapter(getActivity(), gifts));
                    if (gifts.size() == 0) {
                        showEmptyView();
                    }else{
                        hideEmptyView();
                    }
                }
                break;
            case 1:
                showError("" + o);
                if (!isLoadMore) {
                    showEmptyView();
                } else {
                    // A failed later page rolls page back, so the next load-more asks for the same
                    // page again. For example, if page 3 fails, page returns to 2 and the next
                    // onLoadMore requests 3 again.
                    page--;
                }
                break;
        }
    }

    @Override
    public void initData() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bg));
        refreshLayout.post(this);
        giftList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
        giftList.setLoadMoreListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gifts;
    }

    @Override
    public void initView() {
        giftList = (LoadRecyclerView) findView(R.id.ryGift);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
    }

    @Override
    public void onSubClick(View v, int vId) {
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        page++;
        requestGifts();
    }

    @Override
    public void onRefresh() {
        refreshGifts();
    }

    @Override
    public void run() {
        refreshGifts();
    }
}
