/*
 * Loads today's new works from the network and shows them in a three-column grid, with an image
 * shown when there is nothing to list. The first load and every pull-to-refresh both go through
 * getNetData, which turns on the spinner and fires a GET through one reused TodayNewNetWork. The
 * result comes back in handleMessage: code 0 carries a JSON array that getList turns into TodayNew
 * items for ToadyNewAdapter, and code 1 shows the empty image. enterPlayActivity opens one item,
 * choosing the video or music screen by its opusIcon field.
 */
package com.dornelin.spacetime.activity.match;

import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.adapter.match.ToadyNewAdapter;
import com.dornelin.spacetime.bean.TodayNew;
import com.dornelin.spacetime.network.match.TodayNewNetWork;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so the activity itself can be posted to the refresh layout for the first
 * load.
 */
public class TodayNewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
            Runnable {

    private RecyclerView rv_new;
    private SwipeRefreshLayout refresh_new;
    private RelativeLayout rl_new;

    private ImageView iv_search;
    private ImageView iv_cancel;

    /**
     * Cast to ImageView in showNoData, so the layout must declare this view as an ImageView.
     */
    private View v_no_data;

    /**
     * Built on the first load and reused for every refresh.
     */
    private TodayNewNetWork mTodayNewNetWork;

    @Override
    public int getLayoutID() {
        return R.layout.activity_today_new;
    }

    @Override
    public void initView() {

        rl_new = (RelativeLayout) findView(R.id.rl_new);
        iv_search = (ImageView) findView(R.id.iv_search);
        iv_cancel = (ImageView) findView(R.id.iv_cancel);

        rv_new = (RecyclerView) findView(R.id.rv_new);
        v_no_data = findView(R.id.v_no_data);

        refresh_new = (SwipeRefreshLayout) findView(R.id.refresh_new);

    }

    @Override
    public void initListener() {
        iv_cancel.setOnClickListener(this);
        refresh_new.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        iv_search.setVisibility(View.VISIBLE);
        rv_new.setLayoutManager(new GridLayoutManager(this,3));
        refresh_new.setColorSchemeColors(getResources().getColor(R.color.top_bg));
        // Posting defers the first load until the view's message queue runs it, after the layout
        // is attached, so the refresh spinner can appear.
        refresh_new.post(this);
    }

    /**
     * Shows the spinner before the request; handleMessage turns it off on every result code.
     */
    private void getNetData(){
        refresh_new.setRefreshing(true);
        if (mTodayNewNetWork == null) {
            mTodayNewNetWork = new TodayNewNetWork(this);
        }
        mTodayNewNetWork.get();
    }
    @Override
    public void onSubClick(View view,int id) {
        switch (id){
            case R.id.iv_cancel:
                rl_new.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void handleMessage(Message msg, int what, Object obj) {
        refresh_new.setRefreshing(false);
        switch (what){
            case 0:
                // Concatenating with "" turns a null obj into the text "null", which is why that
                // string is tested along with the empty case.
                String o = obj + "";
                logI("TodayNew","-----------data = "+o);
                if (isEmpty(o) || o.equals("null")) {
                    showNoData();
                } else {
                    hideNoData();
                    rv_new.setAdapter(new ToadyNewAdapter(this, getList(o)));
                }
                // Covers a JSON array that parses to zero items: the adapter is set but empty, so
                // the no-data image comes back.
                if (rv_new.getAdapter() != null && rv_new.getAdapter().getItemCount() == 0) {
                    showNoData();
                }
                break;
            // Code 1 only shows the empty image; any adapter set by an earlier load stays in
            // place.
            case 1:
                showNoData();
                break;
        }
    }

    private void hideNoData() {
        v_no_data.setVisibility(View.GONE);
    }

    /**
     * Loads the no-data image into v_no_data before making it visible; the same drawable is passed
     * twice, as the image and as its fallback.
     */
    private void showNoData() {
        GlideUtils.loadImage(this, (ImageView) v_no_data, R.drawable.no_data_image, R.drawable.no_data_image);
        v_no_data.setVisibility(View.VISIBLE);
    }

    /**
     * Each element must have all seven string keys; a missing key throws JSONException, which
     * drops the whole list and returns null. For example "[]" gives an empty list and shows the
     * no-data view.
     */
    private List<TodayNew> getList(String data){
        try {
            JSONArray jsonArray = new JSONArray(data);
            List<TodayNew> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                TodayNew todayNew = new TodayNew();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                todayNew.setId(jsonObject.getString("id"));
                todayNew.setOpusId(jsonObject.getString("opusId"));
                todayNew.setOpusTitle(jsonObject.getString("opusTitle"));
                todayNew.setTypeId(jsonObject.getString("typeId"));
                todayNew.setUserId(jsonObject.getString("userId"));
                todayNew.setHeadUrl(jsonObject.getString("headUrl"));
                todayNew.setOpusIcon(jsonObject.getString("opusIcon"));
                list.add(todayNew);
            }
            // Sets the empty-state view here as well, so a successful parse of zero items shows it
            // straight away.
            v_no_data.setVisibility(list.size()==0?View.VISIBLE:View.GONE);
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Items whose opusIcon is exactly "MV" open VideoActivity and need a login, or go to login
     * instead; every other value opens MusicActivity without a check. Both screens receive only
     * the opusId.
     */
    public void enterPlayActivity(TodayNew todayNew){
        if (todayNew.getOpusIcon().equals("MV")) {
            if (isLogin()) {
                UIControls.goOtherActivityPdata(this,VideoActivity.class,todayNew.getOpusId());
            } else {
                goLogin();
            }
        } else {
            UIControls.goOtherActivityPdata(this,MusicActivity.class,todayNew.getOpusId());
        }
    }

    @Override
    public void onRefresh() {
        getNetData();
    }

    @Override
    public void run() {
        getNetData();
    }
}
