/*
 * Shows one of two paged lists, chosen by careType at construction. With 0 it reads
 * userMessageVoList entries; with 1 it reads userInfoVoList entries and also shows a search area
 * that opens SearchActivity. parseCareList maps both kinds into AddCare.UserMessageVoList items.
 * Requests go through one reused AddCareNetWork carrying the type and page, and onMessage handles
 * the replies: type 2 replaces the list, type 3 appends, type 8 removes an item by its commonId,
 * and type 1 only stops the spinner.
 */
package com.dornelin.spacetime.fragment.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.SearchActivity;
import com.dornelin.spacetime.adapter.my.AddCareAdapter;
import com.dornelin.spacetime.network3.AddCareNetWork;
import com.dornelin.spacetime.bean.AddCare;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needed because of the int constructor. When Android recreates the fragment it uses the empty
 * constructor, and careType then stays 0.
 */
@SuppressLint("ValidFragment")
public class AddCareFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, LoadRecyclerView.LoadMoreListener {

    private int page = 1;        // 页数

    private int careType;        // 列表类型 0 或 1，1 时显示搜索区域

    private AddCareAdapter adapter;

    private List<AddCare.UserMessageVoList> careList;

    private LoadRecyclerView listView;  // 列表

    private SwipeRefreshLayout refreshLayout;

    private AddCareNetWork careRequest;  // 请求关注

    private LinearLayout searchLayout;   // 搜索区域

    @Override public int getLayoutId() {
        return R.layout.fragment_add_care;
    }

    public AddCareFragment() {
    }

    public AddCareFragment(int type) {
        this.careType = type;
    }

    /**
     * Type 1 fields are stored in the type 0 slots: headUrl goes in commonContent, nickName in
     * commonTitle and aloneSign in content, while umId and commonId are set only for type 0. Every
     * item gets the fixed title and careType as its type string.
     */
    private List<AddCare.UserMessageVoList> parseCareList(String jsonList) {
        List<AddCare.UserMessageVoList> careList = new ArrayList<>();
        AddCare.UserMessageVoList addCare;
        try {
            JSONObject object = new JSONObject(jsonList);
            JSONArray array = object.getJSONArray(careType == 0 ? "userMessageVoList" : "userInfoVoList");
            JSONObject item;
            for (int i = 0; i < array.length(); i++) {
                addCare = new AddCare.UserMessageVoList();
                item = array.getJSONObject(i);
                if (careType == 0) {
                    addCare.setUmId(item.getString("umId"));
                    addCare.setCommonId(item.getString("commonId"));
                }
                addCare.setUserId(item.getString("userId"));
                addCare.setCommonContent(item.getString(careType == 0 ? "commonContent" : "headUrl"));
                addCare.setCommonTitle(item.getString(careType == 0 ? "commonTitle" : "nickName"));
                addCare.setContent(item.getString(careType == 0 ? "content" : "aloneSign"));
                addCare.setCreateTime(item.getLong("createTime"));
                addCare.setTitle("求关注");
                addCare.setType(careType + "");
                careList.add(addCare);
            }
            // Fewer than 15 items, for example 12, counts as the last page and tells the list
            // there is nothing more to load. A JSONException skips this check and returns whatever
            // was parsed so far.
            if (careList.size() < 15) {
                listView.noMore();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return careList;
    }

    /**
     * 请求关注列表
     */
    private void requestCares() {
        if (careRequest == null) {
            careRequest = new AddCareNetWork(this);
        }
        // One request object is reused; init sets the type and current page before post sends it.
        careRequest.init(careType, page);
        careRequest.post();
    }

    /**
     * 显示 空关注列表
     */
    private void showEmptyView() {
        contentView.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.ll_search_care:
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                searchIntent.putExtra("addCare", true);
                startActivity(searchIntent);
                break;
        }
    }

    /**
     * 返回 param
     *
     * @param message 来源
     * @param type    2: 第一页 3: 加载更多 8: 移除项目
     * @param data    返回数据
     */
    @Override public void onMessage(Message message, int type, Object data) {
        // Stops the spinner for every reply type.
        refreshLayout.setRefreshing(false);
        switch (type) {
            case 8:
                if (careType == 0) {
                    // data carries the commonId of the item to remove. Only the first match is
                    // removed, and only type 0 items hold a commonId. The edited careList is then
                    // handed to the adapter with replaceItems.
                    String commendId = data+"";
                    for (int i = 0; i < careList.size(); i++) {
                        if (commendId.equals(careList.get(i).getCommonId())) {
                            careList.remove(i);
                            break;
                        }
                    }
                    adapter.replaceItems(careList);
                }
                break;
            case 2:
                refreshLayout.setRefreshing(false);
                String result = data + "";
                if (!isEmptyText(result) && !result.equals("null")) {
                    // With data the background image and tv_empty are hidden. With none,
                    // showEmptyView shows tv_empty instead.
                    contentView.findViewById(R.id.iv_empty_bg).setVisibility(View.GONE);
                    contentView.findViewById(R.id.tv_empty).setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // Each parseCareList call builds a fresh list, so careList and the adapter's
                    // items are separate lists with the same contents.
                    careList = parseCareList(data+"");
                    if (adapter == null) {
                        adapter = new AddCareAdapter(getActivity(), parseCareList(data + ""),
                                careType);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.replaceItems(parseCareList(data + ""));
                    }
                } else {
                    showEmptyView();
                }
                break;
            case 3:
                String more = data + "";
                if (!isEmptyText(more) && !more.equals("null")) {
                    // New items go to both the adapter and careList, so a later removal by
                    // commonId can find them.
                    List<AddCare.UserMessageVoList> moreList = parseCareList(data + "");
                    adapter.addItems(moreList);
                    careList.addAll(moreList);
                    listView.hideLoad();
                } else {
                    listView.noMore();
                }
                break;
            case 1:
                refreshLayout.setRefreshing(false);
                break;
        }
    }

    /**
     * 刷新列表
     */
    public void refreshAdapter(AddCare.UserMessageVoList commonItem) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新单个列表项目
     *
     * @param commonItem 项目
     */
    public void refreshItem(AddCare.UserMessageVoList commonItem) {
        if (adapter != null) {
            // The item's stored position must match its current row, or a different row is
            // redrawn.
            adapter.notifyItemChanged(commonItem.getPosition());
        }
    }

    @Override public void initData() {
        // Deferred to the refresh layout's queue so the spinner and the first request start after
        // setup finishes.
        refreshLayout.post(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(true);
                requestCares();
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchLayout.setVisibility(careType == 1 ? View.VISIBLE : View.GONE);
    }

    @Override public void initListener() {
        refreshLayout.setOnRefreshListener(this);
        listView.setLoadMoreListener(this);
        searchLayout.setOnClickListener(this);
    }

    @Override public void initView() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_addCare);
        listView = (LoadRecyclerView) findView(R.id.rv_addCare);
        searchLayout = (LinearLayout) findView(R.id.ll_search_care);
    }

    @Override public void onLoadMore() {
        // The page is raised before the request so it asks for the next page.
        page++;
        requestCares();
    }

    @Override public void onRefresh() {
        listView.refresh();
        // Reset to 1 before requesting so a pull-down always reloads the first page.
        page = 1;
        requestCares();
    }
}
