/*
 * Lists the user's collected works, or in download mode the downloaded works read from local data
 * files, with search filtering, pull-to-refresh and paged loading. refreshAll starts one of two
 * paths. It either sends a paged request through CollDownNetWork, or it scans the download folders
 * and then asks the server for up-to-date counts. Replies reach onMessage, which replaces or adds
 * to items and rebuilds CollDownAdapter. items holds the unfiltered list: search builds a filtered
 * copy for the adapter, and type-5 messages remove deleted entries from it. page and loadingMore
 * track paging and are reset on refresh or stepped back on failure.
 */
package com.dornelin.spacetime.fragment.my;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.Editable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.adapter.my.CollDownAdapter;
import com.dornelin.spacetime.bean.Collect;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.network3.CollDownNetWork;
import com.dornelin.spacetime.network3.CancelCollectNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.widget.IosStyleSearch;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的描述：我的收藏及下载
 */
@SuppressLint("ValidFragment")
public class CollDownFragment extends BaseFragment implements LoadRecyclerView.LoadMoreListener, Runnable, SwipeRefreshLayout.OnRefreshListener, IosStyleSearch.OnSearchCancelListener {

    //列表
    private LoadRecyclerView listView;
    //搜索
    private IosStyleSearch searchView;
    //获取列表失败时，显示的界面
    private View emptyView;
    //刷新
    private SwipeRefreshLayout refreshLayout;
    //列表的内容
    private List items;
    //用户的唯一标识
    private String userId;
    //广播，用来更新下载数据
    private BroadcastReceiver refreshReceiver;

    //传给适配器的标记
    private boolean editable;

    //列表分页
    private int page = 1;

    //上拉加载
    private boolean loadingMore = false;
    /**
     * 列表请求
     */
    private CollDownNetWork listRequest;

    /**
     * Sends the per-item request from requestAction. It is created on first use and reused.
     */
    private CancelCollectNetWork actionRequest;
    /**
     * json解析
     */
    private Gson jsonParser;

    public CollDownFragment() {

        super();
    }

    /**
     * @param editable 传给适配器的标记
     * @param userId   用户唯一标识
     */
    public CollDownFragment(boolean editable, String userId) {

        // editable is passed unchanged to every CollDownAdapter this fragment builds.
        this.editable = editable;
        this.userId = userId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_coll_down;
    }

    @Override
    public void initListener() {

        //设置加载更多数据
        listView.setLoadMoreListener(this);
        // Search and pull-to-refresh are coupled. The watcher turns refresh off while the text
        // changes, and onCancel turns it back on.
        searchView.setTextWatcher(new SearchTextWatcher());
        searchView.setOnSearchCancelListener(this);
        //刷新
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {

        searchView.setSearchText(getString(R.string.search));

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.local_text_color));
        // Posting this Runnable runs run(), and so refreshAll, after the views are bound, so the
        // first load starts with the spinner showing.
        refreshLayout.post(this);

        //创建一个线型的管理
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initView() {

        //列表
        listView = findView(R.id.recycler_view);
        searchView = findView(R.id.search_view);
        //搜索失败的界面
        emptyView = findView(R.id.stateLayout);
        //刷新
        refreshLayout = findView(R.id.srl_colldown);

    }

    /**
     * @param view     执行点击的控件
     * @param position 执行点击的点
     */
    @Override
    public void onSubClick(View view, int position) {

    }

    /**
     * 取消搜索
     */
    @Override
    public void onCancel() {

        // Gives pull-to-refresh back once the search is cancelled, after the watcher turned it
        // off.
        refreshLayout.setEnabled(true);
    }

    /**
     * 注销更新下载的广播
     */
    @Override
    public void onDestroy() {

        // The receiver exists only after registerRefreshReceiver has run, so it may still be null.
        // It is unregistered through the activity, as it was registered.
        if (refreshReceiver != null) {

            getActivity().unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    /**
     * 上拉加载更多数据
     */
    @Override
    public void onLoadMore() {

        // Only collect mode pages. The download list is loaded whole, and showOpusList ends it
        // with noMore.
        if (isCollectMode()) {

            loadingMore = true;
            page++;
            requestList();
        }
    }

    /**
     * 搜索栏中
     * 各种功能实现
     */
    class SearchTextWatcher implements IosStyleSearch.TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Refresh stays off during every phase of a text change, so a pull cannot replace
            // items while a filter is shown.
            refreshLayout.setEnabled(false);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            refreshLayout.setEnabled(false);
            // Concatenating with "" turns the text into a String, including when s is null.
            String searchValue = "" + s;
            // There is nothing to filter before the first list has arrived.
            if (items == null || items.size() <= 0) {

                return;
            }
            // The filter is a case-sensitive substring match on the title. For example, searching
            // "ove" keeps "Love" but not "OVER". items itself is never changed, so clearing the
            // text restores the full list.
            if (!isEmptyText(searchValue)) {
                //按标题过滤列表
                List list = new ArrayList();
                for (int i = 0; i < items.size(); i++) {

                    // The element type in items depends on the mode, so the cast and the title
                    // getter are chosen by isCollectMode.
                    String name = isCollectMode() ? ((Collect.CollectVoList) items.get(i)).getTitle() : ((User.OpusVoList) items.get(i)).getOpusTitle();
                    if (name.contains(searchValue)) {
                        list.add(items.get(i));
                    }
                }
                listView.setAdapter(new CollDownAdapter(getActivity(), list, editable));
            } else {

                listView.setAdapter(new CollDownAdapter(getActivity(), items, editable));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            refreshLayout.setEnabled(false);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {

        refreshAll();
    }

    /**
     * 由刷新控件 post 后执行
     */
    @Override
    public void run() {

        //开始自动刷新
        refreshAll();
    }

    /***
     * 消息接受
     * @param msg     收到消息
     * @param type    消息类型
     * @param msgBody 消息类型所对应的内容
     */
    @Override
    public void onMessage(Message msg, int type, Object msgBody) {

        switch (type) {

            case 1://请求失败
                // In download mode the locally read works are still shown when the request for
                // their counts fails.
                if (!isCollectMode()) {

                    listView.setAdapter(new CollDownAdapter(getActivity(), items, editable));
                }
                if (items == null || items.size() == 0) {

                    setEmptyVisibility(View.VISIBLE);
                }
                // A failed extra page is asked for again by the next load-more.
                if (loadingMore) {
                    page--;
                    loadingMore = false;
                }
                refreshLayout.setRefreshing(false);
                showError(msgBody + "");
                break;
            case 2://解析json数据
                logMessage("CollDownFragment", "----------obj = " + msgBody);
                // A null body becomes the string "null" and is handled as having no data.
                if (!("" + msgBody).equals("null")) {

                    if (isCollectMode()) {

                        if (loadingMore) {
                            // Appending needs items from an earlier first-page result; a failure
                            // or a refresh clears the flag too.
                            items.addAll(parseCollectList(msgBody + ""));
                            loadingMore = false;
                        } else {

                            // A first page replaces items, and the empty view follows its size;
                            // for example, 0 entries shows it.
                            items = parseCollectList(msgBody + "");
                            setEmptyVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                        // The adapter is rebuilt from the full items after both a first page and
                        // an added page.
                        listView.setAdapter(new CollDownAdapter(getActivity(), items, editable));
                    } else {

                        // In download mode the reply only updates the counts of works already in
                        // items; it adds none.
                        showOpusList(parseOpusList("" + msgBody));
                    }
                } else {

                    // A null reply during load-more means there are no further pages. On a first
                    // page it means the list is empty.
                    if (!loadingMore) {
                        setEmptyVisibility(View.VISIBLE);
                    } else {
                        listView.noMore();
                    }
                }
                refreshLayout.setRefreshing(false);
                break;
            case 5://删除数据
                showToast("已删除");
                // msgBody carries the id of the removed entry. Only the first match is removed,
                // and the loop stops right after the remove, so the shifted index is never used.
                if (isCollectMode()) {
                    for (int i = 0; i < items.size(); i++) {
                        Collect.CollectVoList object = (Collect.CollectVoList) items.get(i);
                        if (object.getCollectId().equals("" + msgBody)) {
                            items.remove(object);
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        User.OpusVoList object = (User.OpusVoList) items.get(i);
                        if (object.getOpusId().equals("" + msgBody)) {
                            items.remove(object);
                            break;
                        }
                    }
                }
                listView.setAdapter(new CollDownAdapter(getActivity(), items, editable));
                break;
        }
    }

    /**
     * 根据模式处理：type=1收藏列表处理，type=0下载文件处理
     */
    public void requestAction(User.OpusVoList object) {

        // One CancelCollectNetWork is created on first use and re-initialised for each item.
        if (actionRequest == null) {

            actionRequest = new CancelCollectNetWork(this);
        }
        // The first argument is 1 in collect mode and 0 otherwise, matching the mode rule in the
        // javadoc.
        actionRequest.init(isCollectMode() ? 1 : 0, object);
        actionRequest.post();
    }

    /**
     * 加载数据成功后， 显示个人数据
     */
    private void showOpusList(List<User.OpusVoList> list) {

        // Works are matched by opusId. Each stored work takes the counts and indexNo of the first
        // reply entry with the same id, and then its data file is rewritten. Works with no match
        // keep their old values. The work done grows as items times reply entries.
        for (int i = 0; i < items.size(); i++) {

            for (User.OpusVoList item : list) {

                if (item.getOpusId().equals(((User.OpusVoList) items.get(i)).getOpusId())) {
                    User.OpusVoList opusVoList = (User.OpusVoList) items.get(i);
                    opusVoList.setVisitCount(item.getVisitCount());
                    opusVoList.setCommentCount(item.getCommentCount());
                    opusVoList.setGiftCount(item.getGiftCount());
                    opusVoList.setShareCount(item.getShareCount());
                    opusVoList.setAdmireCount(item.getAdmireCount());
                    opusVoList.setIndexNo(item.getIndexNo());
                    // Music and video are told apart by whether the stored local path contains
                    // download/music/.
                    boolean isMusic = ((User.OpusVoList) items.get(i)).getLocalPath().contains("download/music/");
                    saveOpusFile(opusVoList, item, CommonUtils.getDownloadPath() + (isMusic ? "/music" : "/video") + "/data");
                    break;
                }
            }
        }
        listView.setAdapter(new CollDownAdapter(getActivity(), items, editable));
        // The empty view follows the adapter's item count. noMore ends paging because this list is
        // loaded whole.
        setEmptyVisibility(listView.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
        listView.noMore();
    }

    /**
     * 保存数据的文件
     *
     * @param item      要保存的作品
     * @param helpItem  提供统计数据的作品
     * @param localPath 本地路径
     */
    private void saveOpusFile(User.OpusVoList item, User.OpusVoList helpItem, String localPath) {

        // Builds the JSON kept in the data file. Identity fields come from item and counts from
        // helpItem, and downTag is written as "1", which isDownloadValid reads back as complete.
        Map<String, Object> opusMap = new HashMap<>();
        opusMap.put("opusId", item.getOpusId());
        opusMap.put("userId", item.getUserId());
        opusMap.put("typeId", item.getTypeId());
        opusMap.put("opusTitle", item.getOpusTitle());
        opusMap.put("opusContext", item.getOpusContext());
        opusMap.put("opusUrl", item.getOpusUrl());
        opusMap.put("copyright", item.getCopyright());
        opusMap.put("isTop", item.getIsTop());
        opusMap.put("visitCount", helpItem.getVisitCount());
        opusMap.put("giftCount", helpItem.getGiftCount());
        opusMap.put("commentCount", helpItem.getCommentCount());
        opusMap.put("shareCount", helpItem.getShareCount());
        opusMap.put("admireCount", helpItem.getAdmireCount());
        opusMap.put("admireCount", helpItem.getAdmireCount());
        opusMap.put("indexNo", "" + item.getIndexNo());
        opusMap.put("videoUrl", item.getVideoUrl());
        opusMap.put("downTag", "1");//已下载完成
        opusMap.put("localPath", item.getLocalPath());
        FileUtils.writeStringToFile(new File(localPath), new JSONObject(opusMap).toString());
    }

    /**
     * 打开数据
     */
    public void openOpus(User.OpusVoList item, int position) {

        // Collected works open online by opus id, and typeId picks VideoActivity or MusicActivity.
        if (isCollectMode()) {

            boolean isVideo = CommonUtils.isVideoType(item.getTypeId());
            IntentUtils.startActivityWithString(getActivity(), isVideo ? VideoActivity.class : MusicActivity.class, item.getOpusId());
        } else {

            boolean isMusic = item.getLocalPath().contains("download/music/");
            // The data file path is the download path, then music or video, then the opusId
            // folder, then data. For example, music work 42 gives .../music/42/data.
            File file = new File(CommonUtils.getDownloadPath() + (isMusic ? "/music/" : "/video/") + item.getOpusId(), "data");
            logMessage("CollDown", "-isMusic = " + isMusic);
            if (isDownloadValid(file)) {

                Intent intent = new Intent(getActivity(), isMusic ? MusicActivity.class : VideoActivity.class);
                // The whole stored item goes in the download_local extra, so the player gets the
                // local path and URLs kept in it.
                intent.putExtra("download_local", item);
                logMessage("CollDown", "-video = " + item.getVideoUrl());
                getActivity().startActivity(intent);
            } else {

                showToast(getString(R.string.invalid_down));
            }
        }
    }

    /**
     * 已下载的数据是否有效
     */
    private boolean isDownloadValid(File file) {

        // Any downTag other than "0" counts as complete. Unparsable JSON or a missing downTag
        // throws JSONException and gives false.
        String data = FileUtils.readFileToString(file);
        try {
            return !new JSONObject(data).getString("downTag").equals("0");//如果=0是未下载完成
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @return 当前显示的模式是收藏？
     */
    private boolean isCollectMode() {

        return true;
    }

    /**
     * 解析收藏列表
     */
    private List<Collect.CollectVoList> parseCollectList(String json) {

        // The Gson instance is shared with parseOpusList and created by whichever runs first.
        if (jsonParser == null) {
            jsonParser = new Gson();
        }
        return jsonParser.fromJson(json, Collect.class).getCollectVoList();
    }

    /**
     * 设置空界面的显示状态
     */
    private void setEmptyVisibility(int visibility) {
        // Only the empty layout is toggled here; the list's own visibility is left as it is.
        contentView.findViewById(R.id.layout_empty).setVisibility(visibility);
    }

    /**
     * 加载本地数据
     */
    private void loadLocalData() {
        logMessage("CollDown", "----------getLocalData");
        // Each subfolder of music and of video is expected to hold a data file with one work's
        // JSON. Their texts are gathered first and parsed below.
        String currentPath = CommonUtils.getDownloadPath();
        List<String> list = new ArrayList<>();
        //音乐路径
        File musicPath = new File(currentPath + "/music");
        //视频路径
        File videoPath = new File(currentPath + "/video");
        //遍历所有的视频 音乐数据 ，在添加到list数组中
        if (musicPath.exists()) {
            File[] files = musicPath.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    //data导入要处理的数据
                    String data = FileUtils.readFileToString(files[i].getAbsolutePath() + "/data");
                    list.add(data);
                }
            }
        }
        if (videoPath.exists()) {
            File[] files = videoPath.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    //添加到list
                    String data = FileUtils.readFileToString(files[i].getAbsolutePath() + "/data");
                    list.add(data);
                }
            }
        }
        //集合
        Map<String, Object> map = new HashMap<>();
        map.put("opusVoList", list);
        // Wrapping the strings in a JSONObject lets them be read back as a JSONArray, whose
        // entries are then parsed one by one.
        JSONObject jsonObject = new JSONObject(map);
        try {
            JSONArray object =  jsonObject.getJSONArray("opusVoList");
            // items may still be null on the first local load, so it is created here before any
            // entry is added.
            if (items == null) {
                items = new ArrayList();
            }
            //添加数据
            for (int i = 0; i < object.length(); i++){
                // Each entry has its own try, so a file that fails to parse is logged and skipped
                // and the rest still load.
                try {
                    User.OpusVoList item = new User.OpusVoList();
                    JSONObject object1 = new JSONObject(object.getString(i));
                    item.setOpusId(object1.getString("opusId"));
                    item.setUserId(object1.getString("userId"));
                    item.setTypeId(object1.getString("typeId"));
                    item.setOpusTitle(object1.getString("opusTitle"));
                    item.setOpusContext(object1.getString("opusContext"));
                    item.setOpusUrl(object1.getString("opusUrl"));
                    item.setCopyright(object1.getString("copyright"));
                    item.setMusicUrl(object1.getString("musicUrl"));
                    item.setVideoUrl(object1.getString("videoUrl"));
                    item.setLocalPath(object1.getString("localPath"));
                    item.setNickName(object1.getString("nickName"));
                    // Optional fields are read only when their name appears in the entry's JSON
                    // text; otherwise the item keeps its default.
                    if (object1.toString().contains("visitCount")){
                        item.setVisitCount(object1.getString("visitCount"));
                    }
                    if (object1.toString().contains("giftCount")){
                        item.setGiftCount(object1.getString("giftCount"));
                    }
                    if (object1.toString().contains("commentCount")){
                        item.setCommentCount(object1.getString("commentCount"));
                    }
                    if (object1.toString().contains("shareCount")){
                        item.setShareCount(object1.getString("shareCount"));
                    }
                    if (object1.toString().contains("admireCount")){
                        item.setAdmireCount(object1.getString("admireCount"));
                    }
                    if (object1.toString().contains("indexNo")){
                        item.setIndexNo(object1.getInt("indexNo"));
                    }
                    if (object1.toString().contains("musicBgList")){
                        JSONArray array = object1.getJSONArray("musicBgList");
                        List<String> maias = new ArrayList<>();
                        for (int j = 0; j < array.length(); j++){
                            maias.add(array.getString(j));
                        }
                        item.setMusicBgList(maias);
                    }
                    List<String> strings = new ArrayList<>();
                    // headUrl is required; a file without it is skipped with a JSONException.
                    strings.add(object1.getString("headUrl"));
                    // An entry without its own musicBgList gets a one-element list holding its
                    // headUrl.
                    if (!object1.toString().contains("musicBgList")){
                        item.setMusicBgList(strings);
                    }
                    items.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                    logMessage("CollDown", "-error = " + e.getMessage());
                }
            }

            // Once the local list is built, the server is asked for this user's list, and
            // showOpusList merges the counts from that reply.
            requestList();
        } catch (JSONException e) {
            e.printStackTrace();
            logMessage("CollDown", "-error = " + e.getMessage());
        } finally {
            // The temporary list of file texts is cleared whether parsing succeeded or not.
            list.clear();
        }
    }

    /**
     * 网络请求
     */
    private void requestList() {
        // One CollDownNetWork is created on first use and re-initialised with the mode, page and
        // userId before each post.
        if (listRequest == null) {
            listRequest = new CollDownNetWork(this);
        }
        //将参数传递到listRequest
        listRequest.init(isCollectMode()?1:0, page, userId);
        listRequest.post();
    }

    /**
     * 从头开始刷新所有的数据
     */
    private void refreshAll() {

        // The spinner is turned off in onMessage when a type 1 or type 2 reply arrives.
        refreshLayout.setRefreshing(true);
        if (isCollectMode()) {

            // Collect mode restarts at page 1 and clears loadingMore, so the next reply replaces
            // items instead of being added.
            page = 1;
            loadingMore = false;
            requestList();
            listView.refresh();
        } else {

            // Download mode registers the broadcast receiver once, then rebuilds items from the
            // files on disk.
            registerRefreshReceiver();
            if (items != null) {
                items.clear();
            }
            loadLocalData();
        }
    }

    /**
     * 注册更新下载的广播
     */
    private void registerRefreshReceiver() {

        // The guard keeps repeated refreshes from registering a second receiver.
        if (refreshReceiver != null) {
            return;
        }
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Each broadcast reloads the downloaded works from disk, the same way a refresh
                // does.
                if (items != null) {
                    items.clear();
                }
                loadLocalData();
            }
        };
        // Any broadcast with this action, sent to the activity, triggers a reload.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("com.dornelin.spacetime.fragment.my.ColldownFragment"));
    }

    /**
     * 解析用户数据
     */
    private List<User.OpusVoList> parseOpusList(String json) {

        if (jsonParser == null) {
            jsonParser = new Gson();
        }
        // The reply is parsed into User, and only its opus list is returned for showOpusList to
        // merge.
        return jsonParser.fromJson(json, User.class).getOpusVoList();
    }

}
