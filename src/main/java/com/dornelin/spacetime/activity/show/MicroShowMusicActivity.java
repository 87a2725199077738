/*
 * Lists background music tracks page by page for selection. The first page is requested when
 * initData calls getNetData. Each onLoadMore raises mPage and requests the next page through the
 * same reused network object. handleMessage builds the adapter for page 1, appends later pages,
 * and undoes the page increase when a request fails.
 */
package com.dornelin.spacetime.activity.show;

import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.show.MicroShowMusicAdapter;
import com.dornelin.spacetime.bean.MicroShowMusic;
import com.dornelin.spacetime.network.show.MicroShowBGMNetWork;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.List;

/**
 * <p>
 * desc:选择微视音乐
 */

public class MicroShowMusicActivity extends BaseActivity implements LoadRecyclerView.LoadMoreListener {

    /**
     * Page to request next; it starts at 1 and is stepped back on failure so the same page is
     * asked for again.
     */
    private int mPage = 1;
    private LoadRecyclerView rv_music;
    private Gson mGson;
    private MicroShowBGMNetWork mMicroShowMusicNetWork;

    @Override
    public int getLayoutID() {
        return R.layout.activity_micro_show_music;
    }

    @Override
    public void initView() {
        rv_music = (LoadRecyclerView) findView(R.id.rv_music);
    }

    @Override
    public void initListener() {
        rv_music.setLoadMoreListener(this);
    }

    @Override
    public void initData() {
        hideLoadingView();
        getNetData();
    }

    private void getNetData() {
        // The network object is created once and reused, and init sets the page before each post.
        if (mMicroShowMusicNetWork == null) {
            mMicroShowMusicNetWork = new MicroShowBGMNetWork(this);
        }
        mMicroShowMusicNetWork.init(mPage);
        mMicroShowMusicNetWork.post();
    }

    @Override
    public void onSubClick(View v, int action) {

    }

    @Override
    public void handleMessage(Message msg, int whatNet, Object data) {
        switch (whatNet) {
            case 0:
                String dataStr = data + "";
                // An empty or "null" payload changes nothing, and mPage stays where onLoadMore
                // left it.
                if (!isEmpty(dataStr) && !dataStr.equals("null")) {
                    List<MicroShowMusic.BackgroundFileList> list = getList(dataStr);
                    // Page 1 installs a new layout manager and adapter, replacing any earlier
                    // list; later pages are appended through loadMore.
                    if (mPage == 1) {
                        rv_music.setLayoutManager(new LinearLayoutManager(this));
                        rv_music.setAdapter(new MicroShowMusicAdapter(this, list));
                    } else {
                        ((MicroShowMusicAdapter) rv_music.getAdapter()).loadMore(list);
                        rv_music.getAdapter().notifyDataSetChanged();
                    }
                }
                break;
            case 1:
                // This rolls back the increase from onLoadMore, e.g. a failed page 3 request sets
                // mPage back to 2, so the next load-more asks for page 3 again; page 1 is never
                // decremented.
                if (mPage > 1)
                    mPage--;
                showErrorToast(data + "");
                break;
        }
    }

    private List<MicroShowMusic.BackgroundFileList> getList(String dataStr) {
        if (mGson == null)
            mGson = new Gson();
        return mGson.fromJson(dataStr, MicroShowMusic.class).getBackgroundFileList();
    }

    @Override
    public void onLoadMore() {
        mPage++;
        getNetData();
    }

    public void refreshList() {
        // The adapter is null until the first page succeeds, so the guard skips notifying in that
        // case.
        if (rv_music.getAdapter() != null)
            rv_music.getAdapter().notifyDataSetChanged();
    }
}
