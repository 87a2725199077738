/*
 * Shows one user's works as a paged list and keeps the ids and types of the loaded entries so they
 * can be opened in MediaActivity. loadData sends the userId and pageIndex through UserOpusNetWork,
 * and the reply arrives in onMessage. A successful reply is parsed from the commonVos JSON array:
 * page 1 replaces the adapter, while later pages are handed to the existing one. idList and
 * typeList are rebuilt or extended with every change to the adapter's items, and selectedPosition
 * is cleared whenever the list changes. onResume and reload both start again from page 1.
 */
package com.dornelin.spacetime.fragment.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.adapter.my.NewMyAdapter;
import com.dornelin.spacetime.bean.HomePageMatch;
import com.dornelin.spacetime.network3.UserOpusNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：新个人页面
 */

@SuppressLint("ValidFragment")
public class NewMyOpusFragment extends BaseFragment {

    private LoadRecyclerView opusList;
    private UserOpusNetWork requestTask;
    private String userId;

    /**
     * Number of the page being requested, starting at 1; it is raised before a load-more request
     * and lowered again if that request fails.
     */
    private int pageIndex = 1;

    /**
     * Parallel lists in adapter order: entry i holds the commonId and commonIcon of item i, and
     * both are passed to MediaActivity as the sequence to browse.
     */
    private ArrayList<String> idList, typeList;

    /**
     * -1 means no item is selected; every change to the list's contents resets it to -1.
     */
    private int selectedPosition = -1;

    /**
     * The host passes the profile owner's id here; with the no-argument constructor userId stays
     * null.
     */
    public NewMyOpusFragment(String userId) {
        this.userId = userId;
    }

    public NewMyOpusFragment() {
    }


    @Override
    public int getLayoutId() {
        return R.layout.no_refresh_recycle_view;
    }

    @Override
    public void initData() {
        notifyUserActivity();
    }

    @Override
    public void initListener() {
        // Each scroll-to-end request asks for the next page; onMessage undoes the increment if the
        // request fails.
        opusList.setLoadMoreListener(new LoadRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageIndex++;
                loadData();
            }
        });
    }

    @Override
    public void initView() {

        opusList = (LoadRecyclerView) findView(R.id.recycle_list);
    }

    @Override
    public void onSubClick(View v, int i) {

    }

    /**
     * Only a UserActivity host is told, through isSelfProfile; a MainActivity or any other host is
     * left alone.
     */
    private void notifyUserActivity() {
        if (getActivity().getClass() != MainActivity.class) {
            if (getActivity().getClass() == UserActivity.class) {
                UserActivity user = (UserActivity) getActivity();
                user.isSelfProfile();
            }
        }
    }

    /**
     * 删除这个item
     *
     * @param position
     */
    public void removeItem(int position, int fromType) {
        // The item is removed from the adapter's own list, then idList and typeList are rebuilt
        // from that whole list so that index i matches in all three; a position outside the list
        // makes List.remove throw.
        if (opusList != null && opusList.getAdapter() != null) {
            selectedPosition = -1;
            ((NewMyAdapter) opusList.getAdapter()).getItems().remove(position);
            updateIdLists(true, ((NewMyAdapter) opusList.getAdapter()).getItems());
            opusList.getAdapter().notifyDataSetChanged();
        }
    }
    /**
     * 选中指定item
     *
     * @param position 位置
     */
    public void selectPosition(int position){
        // Stores the selection and redraws every row so the adapter can read it back through
        // getCurrentPosition.
        if (opusList.getAdapter() != null ){
            setCurrentPosition(position);
            opusList.getAdapter().notifyDataSetChanged();
        }
    }


    /**
     * 解析作品列表
     *
     * @param jsonData 数据
     * @return
     */
    private List<HomePageMatch.RandomPlayerVosBean> parseOpusList(String jsonData) {
        // Builds one bean per element of commonVos. The four count fields are set only when
        // present and non-null, and isApprentice defaults to N when absent. Any other missing key
        // throws JSONException, which makes the whole page return null.
        logMessage("NewMyOPus", "------------------------------data = " + jsonData);
        JSONArray array;
        HomePageMatch.RandomPlayerVosBean vosBean;
        JSONObject object;
        try {
            object = new JSONObject(jsonData);
            array = object.getJSONArray("commonVos");
            List<HomePageMatch.RandomPlayerVosBean> commonList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                vosBean = new HomePageMatch.RandomPlayerVosBean();
                object = array.getJSONObject(i);
                vosBean.setHeadUrl(object.getString("commonCover"));
                vosBean.setUserId(object.getString("commonUserId"));
                vosBean.setCommonId(object.getString("commonId"));
                vosBean.setCommonTitle(object.getString("commonTitle"));
                vosBean.setCommonContent(object.getString("commonContent"));
                vosBean.setCommonIcon(object.getString("commonIcon"));
                vosBean.setType(object.getString("commonIcon"));
                vosBean.setCommonLabel(object.getString("commonLabel"));
                if (!object.isNull("admireCount"))
                    vosBean.setAdmireCount(object.getInt("admireCount"));
                if (!object.isNull("shareCount"))
                    vosBean.setShareCount(object.getInt("shareCount"));
                if (!object.isNull("commentCount"))
                    vosBean.setCommentCount(object.getInt("commentCount"));
                if (!object.isNull("visitCount"))
                    vosBean.setVisitCount(object.getInt("visitCount"));
                if (!object.isNull("giftCount"))
                    vosBean.setGiftCount(object.getInt("giftCount"));
                vosBean.setCommonCover(object.getString("commonCover"));
                vosBean.setStatus(object.getString("status"));
                vosBean.setCommonUrl(object.getString("commonUrl"));
                if(object.has("isApprentice")){
                    vosBean.setIsApprentice(object.getString("isApprentice"));
                }
                else{
                    vosBean.setIsApprentice("N");
                }
                commonList.add(vosBean);
            }
            // A page with fewer than 20 entries is taken as the last one, so load-more is switched
            // off; for example, 13 entries on page 2 stop further paging.
            if (commonList.size() < 20) {
                opusList.noMore();
            }
            return commonList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    private void showOpusList(String data) {
        selectedPosition = -1;
        // An empty reply or the literal text null counts as no data, and so does a reply that
        // fails to parse.
        boolean isNull = isEmptyText(data) || "null".equals(data);
        List<HomePageMatch.RandomPlayerVosBean> commonList = isNull ? null : parseOpusList(data);
        if (isNull || commonList == null || commonList.size() <= 0) {
            // An empty later page only switches off load-more; an empty first page installs a
            // single-column layout with an adapter given null items.
            if (pageIndex != 1) {
                if (opusList != null && opusList.getAdapter() != null) {
                    opusList.noMore();
                }
            } else {
                opusList.setLayoutManager(new LinearLayoutManager(getActivity()));
                opusList.setAdapter(new NewMyAdapter(this, getActivity(), null));
            }
        } else {
            // Page 1 starts a fresh four-column grid adapter, and later pages pass their entries
            // to the existing adapter; the id lists are cleared only for page 1 and appended to
            // otherwise.
            if (pageIndex == 1) {
                opusList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                opusList.setAdapter(new NewMyAdapter(this, getActivity(), commonList));
            } else {
                ((NewMyAdapter) opusList.getAdapter()).setItems(commonList);
            }
            updateIdLists(pageIndex == 1, commonList);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on every later call, so initView runs only once
        // per fragment instance and the list keeps its adapter when the view is recreated.
        if (contentView != null) {
            return contentView;
        }
        contentView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return contentView;
    }

    /**
     * 当前选中的角标
     *
     * @return
     */
    public int getCurrentPosition() {
        return selectedPosition;
    }

    private void setCurrentPosition(int currentPosition) {
        this.selectedPosition = currentPosition;
    }

    public void loadData() {
        // Both branches send the same request, so a request goes out whenever userId is non-empty,
        // whether or not a current user is stored; the UserOpusNetWork is created once and reused
        // with the new userId and pageIndex.
        if (getActivity() != null && PreferenceUtils.getCurrentUser(getActivity()) != null && !isEmptyText(getUserId())) {
            if (requestTask == null) {
                requestTask = new UserOpusNetWork(this);
            }
            requestTask.init(getUserId(), pageIndex);
            requestTask.post();
        } else {
            if (!isEmptyText(getUserId())) {
                if (requestTask == null) {
                    requestTask = new UserOpusNetWork(this);
                }
                requestTask.init(getUserId(), pageIndex);
                requestTask.post();
            }
        }
        logMessage("User", "---------------data");
    }

    /**
     * Going back to page 1 means the reply replaces the adapter rather than extending it.
     */
    public void reload() {
        pageIndex = 1;
        if (opusList != null) {
            opusList.refresh();
        }

        loadData();
    }

    @Override
    public void onResume() {
        // Every return to the foreground fetches page 1 again, which rebuilds the adapter and
        // clears the selection.
        pageIndex = 1;
        loadData();
        super.onResume();
    }

    @Override
    public void onMessage(Message msg, int what, Object result) {
        // The loading animation is hidden for both success and failure.
        View loading = contentView.findViewById(R.id.loadAnimation);
        loading.setVisibility(View.GONE);
        switch (what) {
            case 1:
                // On failure the page counter steps back, so the next load-more retries the same
                // page; page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                showError(result + "");
                break;
            case 0:
                // A reply that arrives after the fragment has lost its activity is dropped.
                if (getActivity() != null) {
                    showOpusList((String) result);
                }
                break;
        }
    }

    private String getUserId() {
        return userId;
    }

    /**
     * 更新ids
     *
     * @param refresh
     */
    private void updateIdLists(boolean refresh, List<HomePageMatch.RandomPlayerVosBean> list) {
        // With refresh true the lists are cleared and refilled from list; otherwise list is
        // appended. A null list leaves them empty after a refresh, or unchanged otherwise.
        if (idList == null) {
            idList = new ArrayList<>();
        }
        if (typeList == null) {
            typeList = new ArrayList<>();
        }
        if (refresh) {
            idList.clear();
            typeList.clear();
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                idList.add(list.get(i).getCommonId());
                typeList.add(list.get(i).getCommonIcon());
            }
        }
    }


    /**
     * 打开视频和图片
     *
     * @param position 开始打开的位置
     * @param v        view
     */
    public void openMedia(int position, View v, String TAG) {
        // Starts MediaActivity at position within idList and typeList, animating view v as the
        // shared element named cover; position must index into whatever was last loaded or
        // rebuilt.
        Intent intent = new Intent(getActivity(), MediaActivity.class);
        intent.putStringArrayListExtra("idList", idList);
        intent.putStringArrayListExtra("typeList", typeList);
        intent.putExtra("position", position);
        intent.putExtra("TAG", TAG);
        //共享动画
        ActivityOptionsCompat option = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), Pair.create(v, "cover"));
        getActivity().startActivity(intent, option.toBundle());
    }

    /**
     * 设置位置为当前的已匹配
     * @param position
     */
    public void setItemMatched(int position){
        // A negative position, such as the -1 no-selection value, is ignored; otherwise that
        // item's status becomes MATCH and all rows redraw.
        if(opusList != null && opusList.getAdapter()!=null && position > -1) {
            ((NewMyAdapter) opusList.getAdapter()).getItems().get(position).setStatus("MATCH");
            opusList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 通用上移置顶
     */
    public void moveItemToTop(int position) {
        // Takes the item out and reinserts it at index 0, moving the items before it down by one:
        // items A, B, C with position 2 become C, A, B. The id lists are then rebuilt to match.
        if (opusList != null
                && ((NewMyAdapter) opusList.getAdapter()).getItems().size() > 0) {
            selectedPosition = -1;
            HomePageMatch.RandomPlayerVosBean bean = ((NewMyAdapter) opusList.getAdapter()).getItems().get(position);
            ((NewMyAdapter) opusList.getAdapter()).getItems().remove(position);
            ((NewMyAdapter) opusList.getAdapter()).getItems().add(0, bean);
            updateIdLists(true, ((NewMyAdapter) opusList.getAdapter()).getItems());
            opusList.getAdapter().notifyDataSetChanged();
        }
    }
}
