/*
 * Shows a paged list of users for one user id and list type, with pull-to-refresh and load-more.
 * refreshFromStart puts page back to 1 and sends a request through CareNetWork. LoadMoreTrigger
 * raises page and sets loadingMore before it requests. The reply reaches onMessage, where
 * loadingMore decides whether the parsed users replace the adapter or are added to it, and a
 * type-1 reply undoes the page step. parseUserList reads the payload field by field or with Gson,
 * depending on listType.
 */
package com.dornelin.spacetime.fragment.my;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.my.CareAdapter;
import com.dornelin.spacetime.bean.BlackList;
import com.dornelin.spacetime.network3.CareNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的描述：关注的人
 */
@SuppressLint("ValidFragment")
public class CareFragment extends BaseFragment implements Runnable, SwipeRefreshLayout.OnRefreshListener {

    /**
     * 网络请求
     */
    private CareNetWork careRequest;
    /**
     * json 解析
     */
    private Gson jsonParser;

    //列表
    private LoadRecyclerView recyclerView;
    //刷新
    private SwipeRefreshLayout refreshLayout;

    //数据资源
    private List<BlackList.UserInfoVoListData> careList;

    //列表显示的类型
    private String listType;

    //用户唯一标识
    private String userId;

    //列表分页
    private int page = 1;

    //上啦加载
    private boolean loadingMore = false;

    public CareFragment() {
        super();
    }

    /**
     * Both values reach CareNetWork on every request. listType also picks the parser in
     * parseUserList.
     */
    public CareFragment(String userId, String listType) {

        this.userId = userId;
        this.listType = listType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_care_fans;
    }

    @Override
    public void initData() {

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.local_text_color));
        // Posting this Runnable runs run() later on the UI thread, after initView has bound both
        // views, so the first load starts with the spinner visible.
        refreshLayout.post(this);

        //创建线性布局管理器并给列表设置
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void initListener() {

        //列表加载更多
        recyclerView.setLoadMoreListener(new LoadMoreTrigger());
        //刷新
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initView() {

        //绑定
        recyclerView = findView(R.id.care_recycler_view);
        refreshLayout = findView(R.id.srl_care);
    }

    /**
     * @param view     执行点击的控件
     * @param position 执行点击的点
     */
    @Override
    public void onSubClick(View view, int position) {

    }

    @Override
    public void onRefresh() {

        // Pull-to-refresh and the posted start-up run both go through refreshFromStart, so both
        // restart paging at page 1.
        refreshFromStart();
    }

    /**
     * 由刷新控件 post 后执行
     */
    @Override
    public void run() {

        //开始自动刷新
        refreshFromStart();
    }

    /**
     * @param handle   当前消息
     * @param type     消息类型
     * @param msgBody  消息内容
     */
    @Override
    public void onMessage(Message handle, int type, Object msgBody) {

        // Type 3 carries the list JSON and type 1 carries an error text; any other type is
        // ignored.
        switch (type) {

            case 3:

                // msgBody is turned into a string first, so a null body becomes "null" and is
                // handled as having no data.
                if (!("" + msgBody).equals("null")) {

                    // loadingMore set by LoadMoreTrigger means the parsed users are added to the
                    // current adapter rather than replacing it.
                    if (loadingMore) {

                        loadingMore = false;
                        List<BlackList.UserInfoVoListData> list = parseUserList("" + msgBody);
                        ((CareAdapter) recyclerView.getAdapter()).addItems(list);
                        // A batch shorter than 15 users is taken as the last one. For example, 15
                        // users keep load-more open, while 9 users call noMore.
                        if (list.size() < 15) {

                            recyclerView.noMore();
                        }
                        recyclerView.hideLoad();
                    } else {

                        // A first-page reply builds a new adapter, which drops anything added by
                        // earlier load-mores.
                        careList = parseUserList("" + msgBody);
                        recyclerView.setAdapter(new CareAdapter(getActivity(), careList));
                        refreshLayout.setRefreshing(false);
                        if (careList.size() == 0) {
                            showEmpty();
                        } else {
                            showContent();
                        }
                    }
                } else {

                    // With no data on a first-page request the empty view is shown; during
                    // load-more the current list is kept as it is.
                    if (!loadingMore) {

                        showEmpty();
                    }
                    loadingMore = false;
                }
                refreshLayout.setRefreshing(false);
                break;
            case 1:
                // The spinner is stopped and the empty view shown only for a first-page request;
                // the error text is shown either way.
                if (!loadingMore) {

                    refreshLayout.setRefreshing(false);
                }
                showError("" + msgBody);
                if (!loadingMore) {

                    showEmpty();
                } else {

                    // Undoes the step made in onLoadMore, so the next load-more asks for the same
                    // page again. For example, a failed page 3 puts page back to 2.
                    page--;
                }
                loadingMore = false;
                break;
        }
    }

    /**
     * 列表上拉加载监听事件
     */
    class LoadMoreTrigger implements LoadRecyclerView.LoadMoreListener {

        @Override
        public void onLoadMore() {

            // The flag must be set before the request so that onMessage appends instead of
            // replacing. page is raised first, for example from 1 to 2, and requestData reads it.
            loadingMore = true;
            page++;
            requestData();
        }
    }

    /**
     * 网络请求
     */
    private void requestData() {

        // One CareNetWork is created on first use and re-initialised with the current page, userId
        // and listType before each post.
        if (careRequest == null) {
            careRequest = new CareNetWork(this);
        }
        careRequest.init(page, userId, listType);
        careRequest.post();
    }

    /**
     * json 解析
     * @param json 要解析的json
     */
    private List<BlackList.UserInfoVoListData> parseUserList(String json) {

        // Type "0" reads "whoLoveMeVoList" field by field; other types go through Gson into
        // BlackList.
        if (listType.equals("0")) {

            // For type "0" every entry must carry all six fields. A missing field or bad JSON
            // throws; the exception is printed and the users parsed so far are returned, which may
            // be an empty list.
            List<BlackList.UserInfoVoListData> userLists = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(json);
                JSONArray array = object.getJSONArray("whoLoveMeVoList");
                for (int i = 0; i < array.length(); i++){
                    JSONObject object1 = array.getJSONObject(i);
                    BlackList.UserInfoVoListData userInfoVoListData = new BlackList.UserInfoVoListData();
                    userInfoVoListData.setUserId(object1.getString("userId"));
                    userInfoVoListData.setUserName(object1.getString("userName"));
                    userInfoVoListData.setNickName(object1.getString("nickName"));
                    userInfoVoListData.setHeadUrl(object1.getString("headUrl"));
                    userInfoVoListData.setCreateTime(object1.getLong("createTime"));
                    userInfoVoListData.setGiftGold(object1.getString("giftGold"));
                    userLists.add(userInfoVoListData);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return userLists;
        } else {

            // The Gson instance is created on first use and reused for later replies.
            if (jsonParser == null) {
                jsonParser = new Gson();
            }
            return jsonParser.fromJson(json, BlackList.class).getUserInfoVoList();
        }
    }

    /**
     * 从头开始请求数据
     */
    private void refreshFromStart() {

        // page must be reset before requestData reads it, so a refresh always asks for page 1.
        page = 1;
        refreshLayout.setRefreshing(true);
        requestData();
        recyclerView.refresh();
    }

    private void showContent() {

        // Hides the state layout and shows the list; showEmpty does the reverse with the empty
        // layout.
        contentView.findViewById(R.id.stateLayout).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {

        contentView.findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

}
