/*
 * Shows a pull-to-refresh, paged list of works and opens a detail screen for a tapped item.
 * loadData starts a request and posts message 4660, and every result comes back into onMessage
 * under a numeric code. Text payloads go through parseMatch, which reads one of three JSON shapes
 * chosen by mode, while codes 222601 and 12884 deliver ready-made bean lists. Each result creates
 * the adapter on first use, replaces its items while pageNumber is 1 and appends them otherwise,
 * and updateLists then mirrors the shown items into idList and typeList for openDetail. onRefresh
 * resets pageNumber and onLoadMore raises it, so the page must be set before the response it
 * shapes arrives.
 */
package com.dornelin.spacetime.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.MindMediaActivity;
import com.dornelin.spacetime.adapter.MainAdapterAdapter;
import com.dornelin.spacetime.bean.HomePageMatch;
import com.dornelin.spacetime.api.content.GetMatchTypeNetWork;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MainAdapterFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, LoadRecyclerView.LoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    /**
     * 1 means the first page: results that arrive while it is 1 replace the list and the id/type
     * lists, and larger values append to them.
     */
    private int pageNumber = 1;
    private int mode;// selects the response format and paging behaviour
    /**
     * Filled with the remark image when a mode 0 response comes back empty.
     */
    private ImageView coverView;
    /**
     * Image address taken from competitionAttr.remark in message 8521 and read only by
     * showDefaultCover.
     */
    private String remark;

    /**
     * Parallel lists: index i in both holds the commonId and commonIcon of the i-th shown item, in
     * adapter order, and both are handed whole to the detail screen.
     */
    private ArrayList<String> idList, typeList;

    /**
     * Turns response text into a HomePageMatch. Mode 1 reads the randomPlayerVos array of an
     * object, mode 0 reads a bare array, and any other mode reads the
     * attentionAndFriendOpusArticleVoList of an object. Fields are read with throwing getters, so
     * one missing key aborts the parse: mode 1 then returns null, while the other modes return the
     * HomePageMatch without its list having been set.
     */
    private HomePageMatch parseMatch(String s) {
        if (mode == 1) {
            log("MainAdapter", "------------------------data = " + s);
            try {
                JSONObject object = new JSONObject(s);
                JSONArray array = object.getJSONArray("randomPlayerVos");
                HomePageMatch match = new HomePageMatch();
                List<HomePageMatch.RandomPlayerVosBean> randomPlayerVosBeans = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObject = array.getJSONObject(i);
                    HomePageMatch.RandomPlayerVosBean bean = new HomePageMatch. RandomPlayerVosBean();
                    // Every key in this block is required; getInt, getString and getLong throw
                    // JSONException when a key is absent or has the wrong type, which sends
                    // control to the catch and a null result.
                    bean.setAdmireCount(itemObject.getInt("admireCount"));
                    bean.setShareCount(itemObject.getInt("shareCount"));
                    bean.setVisitCount(itemObject.getInt("visitCount"));
                    bean.setVoteCount(itemObject.getInt("voteCount"));
                    bean.setGiftCount(itemObject.getInt("giftCount"));
                    bean.setCommonTitle(itemObject.getString("commonTitle"));
                    bean.setUserId(itemObject.getString("userId"));
                    bean.setUserName(itemObject.getString("userName"));
                    bean.setNickName(itemObject.getString("nickName"));
                    bean.setHeadUrl(itemObject.getString("headUrl"));
                    bean.setCommonId(itemObject.getString("commonId"));
                    bean.setCommonContent(itemObject.getString("commonContent"));
                    bean.setCommonIcon(itemObject.getString("commonIcon"));
                    bean.setCommonLabel(itemObject.getString("commonLabel"));
                    bean.setCreateTime(itemObject.getLong("createTime"));
                    bean.setCommonCover(itemObject.getString("commonCover"));
                    bean.setType(itemObject.getString("type"));
                    bean.setCommentCount(itemObject.getInt("commentCount"));
                    bean.setTagId(itemObject.getString("tagId"));
                    // Only the cover URL in commonCover is known at parse time, so each bean
                    // starts with no bitmap.
                    bean.setCoverBitmap(null);

                    randomPlayerVosBeans.add(bean);
                }
                match.setRandomPlayerVos(randomPlayerVosBeans);
                return match;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        } else if (mode == 0) {
            HomePageMatch match = new HomePageMatch();
            List<HomePageMatch.RandomPlayerVosBean> randomPlayerVosBeans = new ArrayList<>();
            try {
                // Mode 0 items use opus-prefixed keys and take their index from upIndex.
                JSONArray array = new JSONArray(s);
                int length;
                if (mode == 1) {
                    if (array.length() > 24) {
                        length = 24;
                    } else {
                        length = array.length();
                    }
                } else {
                    length = array.length();
                }

                for (int i = 0; i < length; i++) {
                    JSONObject object = array.getJSONObject(i);
                    HomePageMatch.RandomPlayerVosBean bean = new HomePageMatch.RandomPlayerVosBean();
                    bean.setCreateTime(object.getLong("createTime"));
                    bean.setHeadUrl(object.getString("headUrl"));
                    bean.setIndexNo(object.getInt("upIndex"));
                    bean.setCommonId(object.getString("opusId"));
                    bean.setUserId(object.getString("userId"));
                    // opusIcon is kept raw as the icon, while the type folds any icon containing
                    // HQ or MV into OPUS. For example, "MV" gives icon MV and type OPUS, and
                    // "VXIU" keeps VXIU for both.
                    String type = object.getString("opusIcon");
                    bean.setCommonIcon(type);
                    if (type.contains("HQ") || type.contains("MV")) {
                        type = "OPUS";
                    }
                    bean.setType(type);
                    bean.setCommonTitle(object.getString("opusTitle"));
                    randomPlayerVosBeans.add(bean);
                }
                match.setRandomPlayerVos(randomPlayerVosBeans);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return match;
        } else {
            HomePageMatch match = new HomePageMatch();
            List<HomePageMatch.RandomPlayerVosBean> randomPlayerVosBeans = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(s);
                // A missing list key is not treated as an error: the match is returned with no
                // list set.
                if (object.has("attentionAndFriendOpusArticleVoList")) {
                    JSONArray array = object.getJSONArray("attentionAndFriendOpusArticleVoList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObject = array.getJSONObject(i);
                        HomePageMatch.RandomPlayerVosBean bean = new HomePageMatch.RandomPlayerVosBean();
                        bean.setCreateTime(itemObject.getLong("createTime"));
                        bean.setHeadUrl(itemObject.getString("commonUserHeadUrl"));
                        bean.setIndexNo(itemObject.getInt("indexNo"));
                        bean.setCommonId(itemObject.getString("commonId"));
                        bean.setUserId(itemObject.getString("commonUserId"));
                        // cover is optional here, unlike the required keys around it.
                        if (itemObject.has("cover")) {
                            bean.setCommonCover(itemObject.getString("cover"));
                        }
                        // 0 图文 1 HQ 2 VXIU 3 MV
                        String type = itemObject.getString("type");
                        // One raw code sets two values: the icon keeps HQ and MV apart, and the
                        // type merges both into OPUS. Traced: "0" gives ARTICLE/ARTICLE, "2" gives
                        // VXIU/VXIU, "3" gives MV/OPUS, and "1" or any other code gives HQ/OPUS.
                        String t = "HQ";
                        if (type.equals("0")) {
                            t = "ARTICLE";
                        } else if (type.equals("2")) {
                            t = "VXIU";
                        } else if (type.equals("3")) {
                            t = "MV";
                        }
                        bean.setCommonIcon(t);
                        if (type.equals("0")) {
                            type = "ARTICLE";
                        } else if (!type.equals("2")) {
                            type = "OPUS";
                        } else {
                            type = "VXIU";
                        }
                        bean.setType(type);
                        bean.setCommonTitle(itemObject.getString("title"));
                        randomPlayerVosBeans.add(bean);
                    }
                    match.setRandomPlayerVos(randomPlayerVosBeans);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return match;
        }
    }

    /**
     * Maps an icon value from typeList to the type tag the detail screen receives. VXIU and
     * ARTICLE pass through unchanged, and anything else, such as HQ, MV or null, becomes OPUS.
     */
    private String toTypeTag(String type) {
        if ("VXIU".equals(type)) {
            return "VXIU";
        }
        if ("ARTICLE".equals(type)) {
            return "ARTICLE";
        }
        return "OPUS";
    }

    /**
     * Returns early once the fragment is detached. Otherwise it shows the spinner, posts the
     * match-type request in mode 0, and then posts message 4660. When 4660 is handled while the
     * list is still empty, loadData runs again, so the cycle repeats until items appear or the
     * fragment detaches.
     */
    private void loadData() {
        if (getActivity() == null) {
            return;
        }
        refreshLayout.setRefreshing(true);
        if (mode == 0) {
            // 获取赛类型
            new GetMatchTypeNetWork(this).post();
        }
        sendMessageInt(4660, 10000);
    }

    @Override
    public void onMessage(Message msg, int what, Object o) {
        switch (what) {
            case 4660:
                // Retries only while nothing is shown; a non-empty list ends the 4660 cycle
                // started by loadData.
                if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
                    loadData();
                }
                break;
            case 1:
                // On the error path the payload is shown as text and the spinner stops; in mode 0
                // the load-more footer is also hidden.
                showError("" + o);
                refreshLayout.setRefreshing(false);
                if (mode == 0) {
                    recyclerView.hideLoad();
                }
                break;
            case 222601:
                // This payload arrives already as a bean list, so parseMatch is skipped.
                List<HomePageMatch.RandomPlayerVosBean> allLinkCover = (List) o;
                boolean isAllNull = true;
                for (int i = 0; i < allLinkCover.size(); i++) {
                    if (allLinkCover.get(i).getCoverBitmap() == null) {
                        isAllNull = false;
                        break;
                    }
                }
                if (isAllNull) {
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(new MainAdapterAdapter(
                                this, getActivity(), allLinkCover));
                    } else {
                        if (pageNumber == 1) {
                            ((MainAdapterAdapter) recyclerView.getAdapter()).setItems(allLinkCover, false);
                        } else {
                            ((MainAdapterAdapter) recyclerView.getAdapter())
                                    .addItems(allLinkCover);
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    // 30 is the full page size tested here. A shorter page, such as 12 items,
                    // marks the end of the list through noMore.
                    if (allLinkCover.size() < 30) {
                        recyclerView.noMore();
                    }

                    // Keeps idList and typeList aligned with the adapter: page 1 replaces them and
                    // later pages append, matching setItems and addItems above.
                    updateLists(pageNumber == 1, allLinkCover);

                    if (mode == 1 && recyclerView != null) {
                        recyclerView.setLoadTextAndHideLoad("\u9009\u62e9\u4e00\u4e2a\u8282\u76ee\u8fdb\u5165\uff0c\u6ed1\u52a8\u6b23\u8d4f\u66f4\u591a\u7cbe\u5f69");
                    }
                }
                break;
            case 12884:
                // Uses the same replace-or-append update without the page-size check, and this
                // path also stops the spinner.
                List<HomePageMatch.RandomPlayerVosBean> coverArr = (List) o;

                if (recyclerView.getAdapter() == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter(new MainAdapterAdapter(
                            this, getActivity(), coverArr));
                } else {
                    if (pageNumber == 1) {
                        ((MainAdapterAdapter) recyclerView.getAdapter()).setItems(coverArr, false);
                    } else {
                        ((MainAdapterAdapter) recyclerView.getAdapter())
                                .addItems(coverArr);
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

                updateLists(pageNumber == 1, coverArr);
                refreshLayout.setRefreshing(false);

                break;
            case 2:
            case 1402:
                // o + "" turns a null payload into the text "null", which the check below treats
                // as empty.
                String data = o + "";
                if (mode == 0) {
                    recyclerView.hideLoad();
                }
                HomePageMatch match;

                // On an empty response the spinner stops and the list is marked ended; in mode 0
                // the remark image is shown instead.
                if ("null".equals(data) || "".equals(data) || isEmptyText(data)) {
                    refreshLayout.setRefreshing(false);
                    recyclerView.noMore();
                    if (mode == 0) {
                        showDefaultCover();
                    }
                } else {
                    match = parseMatch(data);

                    if (match != null) {
                        if (recyclerView.getAdapter() == null) {
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setAdapter(new MainAdapterAdapter(
                                    this, getActivity(), match.getRandomPlayerVos()));
                        } else {
                            if (pageNumber == 1) {
                                ((MainAdapterAdapter) recyclerView.getAdapter()).setItems(
                                        match.getRandomPlayerVos(), true);
                            } else {
                                ((MainAdapterAdapter) recyclerView.getAdapter())
                                        .addItems(match.getRandomPlayerVos());
                            }
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }

                        // Same 30-item rule: a page of 30 leaves loading open, and a page of 29
                        // ends it.
                        if (match.getRandomPlayerVos().size() < 30) {
                            recyclerView.noMore();
                        }

                        updateLists(pageNumber == 1, match.getRandomPlayerVos());

                        sendMessage(12888, match.getRandomPlayerVos());
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setRefreshing(false);
                        recyclerView.noMore();
                        if (mode == 0) {
                            showDefaultCover();
                        }
                    }
                }

                // Mode 1 does not page, so the footer text is reset after every response.
                if (mode == 1 && recyclerView != null) {
                    recyclerView.setLoadTextAndHideLoad("\u9009\u62e9\u4e00\u4e2a\u8282\u76ee\u8fdb\u5165\uff0c\u6ed1\u52a8\u6b23\u8d4f\u66f4\u591a\u7cbe\u5f69");
                }

                break;
            case 8521:
                // A null payload becomes "null", fails to parse and is caught; a body without
                // competitionAttr.remark is also caught. In both cases remark keeps its previous
                // value.
                String jsonStr = "" + o;
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        JSONObject object = new JSONObject(jsonStr);
                        remark = object.getJSONObject("competitionAttr")
                                .getString("remark");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1403:
                // Restarts loading with the current pageNumber.
                loadData();
                break;
        }
    }

    /**
     * Loads nothing until message 8521 has stored a remark with text.
     */
    private void showDefaultCover() {
        if (!isEmptyText(remark)) {
            ImageLoader.loadImage(getActivity(), coverView, remark);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_adapter;
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.sl_refresh);
        recyclerView = (LoadRecyclerView) findView(R.id.rv_data);
        coverView = (ImageView) findView(R.id.iv_cover);
    }

    @Override
    public void initData() {
        refreshLayout.setRefreshing(true);

        // post defers onRefresh to a later turn of the UI thread queue instead of running it
        // during initData.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });

        // Mode 1 shows one unpaged list, so pull-to-refresh is disabled and the footer shows fixed
        // text.
        if (mode == 1) {
            refreshLayout.setEnabled(false);
            recyclerView.setLoadTextAndHideLoad("\u9009\u62e9\u4e00\u4e2a\u8282\u76ee\u8fdb\u5165\uff0c\u6ed1\u52a8\u6b23\u8d4f\u66f4\u591a\u7cbe\u5f69");
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void onSubClick(View view, int id) {

    }

    @Override
    public void onLoadMore() {
        // Only mode 0 pages. pageNumber rises before loadData, so the next response is appended
        // rather than replacing the list.
        if (mode == 0) {
            pageNumber++;
            loadData();
        } else {
            recyclerView.setLoadTextAndHideLoad("\u9009\u62e9\u4e00\u4e2a\u8282\u76ee\u8fdb\u5165\uff0c\u6ed1\u52a8\u6b23\u8d4f\u66f4\u591a\u7cbe\u5f69");
        }
    }

    @Override
    public void onRefresh() {
        // Skips the reload when the fragment is detached or its view has not been created.
        if (getActivity() == null || contentView == null) {
            return;
        }
        refreshLayout.setRefreshing(true);
        // Resetting to 1 makes the next response replace the adapter's items and clear idList and
        // typeList.
        pageNumber = 1;
        loadData();
        if (mode == 0) {
            recyclerView.refresh();
        }
    }

    /**
     * Creates both lists on first use. isClear empties them before appending, and a null resList
     * still clears but adds nothing. Each bean adds its commonId and commonIcon at the same index
     * in the two lists.
     */
    private void updateLists(boolean isClear, List<HomePageMatch.RandomPlayerVosBean> resList) {
        if (idList == null) {
            idList = new ArrayList<>();
        }
        if (typeList == null) {
            typeList = new ArrayList<>();
        }
        if (isClear) {
            idList.clear();
            typeList.clear();
        }
        if (resList == null) {
            return;
        }
        for (int i = 0; i < resList.size(); i++) {
            idList.add(resList.get(i).getCommonId());
            typeList.add(resList.get(i).getCommonIcon());
        }
    }

    /**
     * When no cover view is given and nothing has loaded, it opens MindMediaActivity with no
     * extras. Otherwise it opens MindMediaActivity in mode 1 and MediaActivity in other modes,
     * passing the whole idList and typeList plus the tapped position, which must be a valid index
     * of typeList. The type extra comes from the item's icon; for example, icon HQ gives OPUS.
     */
    public void openDetail(int position, ImageView coverView, String tag, String tagId) {
        if (coverView == null) {
            if ((idList == null || idList.size() <= 0) && (typeList == null || typeList.size() <= 0)) {
                IntentUtils.startActivity(getActivity(), MindMediaActivity.class);
                return;
            }
        }

        Intent intent = new Intent(getActivity(),
                mode == 1 ? MindMediaActivity.class : MediaActivity.class);
        intent.putStringArrayListExtra("idList", idList);
        intent.putStringArrayListExtra("typeList", typeList);
        intent.putExtra("tagId", tagId);
        intent.putExtra("type", toTypeTag(typeList.get(position)));
        intent.putExtra("position", position);
        intent.putExtra("TAG", tag);
        getActivity().startActivity(intent);
    }

}
