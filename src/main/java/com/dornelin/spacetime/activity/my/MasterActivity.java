/*
 * Shows either a user's tutors or their pupils, chosen by the integer "TAG" extra (0 for tutors,
 * any other value for pupils), for the user id given in the "userId" extra. The first load and
 * each pull-to-refresh both go through getNetData, which turns the spinner on and sends a
 * MasterNetWork request. handleMessage then stops the spinner and parses the JSON into the list
 * adapter. It falls back to a no-data image when the result is empty or the request fails.
 */
package com.dornelin.spacetime.activity.my;

import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.my.MasterAdapter;
import com.dornelin.spacetime.bean.BlackList;
import com.dornelin.spacetime.network.my.MasterNetWork;
import com.dornelin.spacetime.utils.glide.GlideUtils;

import java.util.List;

/**
 * <p>
 * desc:我的导师或学徒列表
 */

public class MasterActivity extends BaseActivity implements Runnable, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv_master;
    private TextView tv_title;
    private SwipeRefreshLayout refresh_master;

    @Override
    public int getLayoutID() {
        return R.layout.activity_master;
    }

    @Override
    public void initView() {
        rv_master = (RecyclerView) findView(R.id.rv_master);
        tv_title = (TextView) findView(R.id.tv_title);
        refresh_master = (SwipeRefreshLayout) findView(R.id.refresh_master);
    }

    @Override
    public void initListener() {
        refresh_master.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        refresh_master.setColorSchemeColors(getResources().getColor(R.color.top_bg));
        // Posting this Runnable defers the first request to run(), which calls getNetData, the
        // same path a pull gesture takes through onRefresh.
        refresh_master.post(this);
        tv_title.setText(getString((getIntent().getIntExtra("TAG", 0) == 0) ? R.string.my_tutor : R.string.my_pupil));
        rv_master.setLayoutManager(new LinearLayoutManager(this));
    }

    private void getNetData() {
        refresh_master.setRefreshing(true);
        MasterNetWork masterNetWork = new MasterNetWork(this);
        masterNetWork.init(getIntent().getIntExtra("TAG", 0), getIntent().getStringExtra("userId"));
        masterNetWork.post();
    }

    @Override
    public void onSubClick(View v, int action) {

    }

    @Override
    public void handleMessage(Message msg, int whatNet, Object data) {
        // The spinner is stopped for every message, success or failure, before deciding what to
        // display.
        refresh_master.setRefreshing(false);
        switch (whatNet) {
            case 0:
                // Concatenating with "" turns a null payload into the text "null", which is why
                // the check below rejects that string as well as an empty one.
                String dataStr = data + "";
                if (!isEmpty(dataStr) && !dataStr.equals("null")) {
                    try {
                        rv_master.setAdapter(new MasterAdapter(this, getList(dataStr)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // hideNoData runs even when parsing threw; the check below brings the
                    // placeholder back whenever no adapter is set or the adapter holds zero items.
                    hideNoData();
                } else {
                    showNoData();
                }
                if (rv_master.getAdapter() == null || rv_master.getAdapter().getItemCount() == 0) {
                    showNoData();
                }
                break;
            case 1:
                // Case 1 shows the payload as an error toast along with the empty-state image.
                showErrorToast(data + "");
                showNoData();
                break;
        }
    }

    private void hideNoData() {
        findViewById(R.id.v_no_data).setVisibility(View.GONE);
    }

    private void showNoData() {
        ImageView v_no_data = (ImageView) findView(R.id.v_no_data);
        v_no_data.setVisibility(View.VISIBLE);
        int errorImg;
        // The image follows the same TAG rule as the title: 0 picks the tutor image and any other
        // value the pupil image, passed as both the image and its fallback.
        if (getIntent().getIntExtra("TAG", 0) == 0) {
            errorImg = R.drawable.no_data_image_master;
        } else {
            errorImg = R.drawable.no_data_image_student;
        }
        GlideUtils.loadImage(this, v_no_data, errorImg, errorImg);
    }

    private List<BlackList.UserInfoVoListData> getList(String dataStr) {
        Gson mGson = new Gson();
        // The whole response is parsed as a BlackList and only its user-info list is kept;
        // malformed JSON throws, which the caller catches.
        return mGson.fromJson(dataStr, BlackList.class).getUserInfoVoList();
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
