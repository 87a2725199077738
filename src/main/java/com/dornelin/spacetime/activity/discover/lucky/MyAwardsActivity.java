/*
 * Shows the current user's awards as a paged list that loads more as the user scrolls. initData
 * sends the first page request, and each response comes back through onMessage with arg0 0 for a
 * JSON body or 1 for an error. Page 1 installs the adapter and later pages append to it. pageIndex
 * is shared by the request, the load-more callback and the error path, which rolls it back so a
 * failed page can be requested again.
 */
package com.dornelin.spacetime.activity.discover.lucky;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.discover.luck.MyAwardsAdapter;
import com.dornelin.spacetime.bean.MyAwards;
import com.dornelin.spacetime.dialog.ShareDialog;
import com.dornelin.spacetime.network.luck.UserListNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

//我的中奖
public class MyAwardsActivity extends BaseActivity implements LoadRecyclerView.LoadMoreListener {

    /**
     * 分页器
     */
    private int pageIndex = 1;
    /**
     * 控件
     */
    private LoadRecyclerView awardList;
    /**
     * 解析器
     */
    private Gson jsonParser;
    /**
     * 网络请求
     */
    private UserListNetWork awardsRequest;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_awards;
    }

    /**
     * Creates the request object once and reuses it; each call re-inits it with the current
     * pageIndex as a string and the current user's id before posting, so the result always arrives
     * through onMessage.
     */
    private void getLoadingAnimation() {
        if(awardsRequest == null){
            awardsRequest = new UserListNetWork(this);
        }
        awardsRequest.init(pageIndex + "", PreferenceUtils.getCurrentUser(this).getUserId());
        awardsRequest.post();
    }

    /**
     * Converts each element of the JSON array into MyAwards with Gson. On a JSONException the
     * partly built list is dropped and null is returned.
     */
    private List<MyAwards> canDownload(String json) {
        List<MyAwards> list = null;
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
            if (jsonParser == null) {
                jsonParser = new Gson();
            }
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonParser.fromJson(jsonArray.getJSONObject(i).toString(), MyAwards.class));
            }
            // A page with fewer than 30 items is taken as the last page; for example, 12 items on
            // page 3 stops further load-more calls.
            if (list.size() < 30) {
                awardList.noMore();
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onMessage(Message msg, int arg0, Object data) {
        switch (arg0) {
            case 0:
                // Concatenating with "" turns a null payload into the text "null", which is why
                // the check below also compares against "null".
                String s = "" + data;

                if (isBlank(s) || s.equals("null")) {// 判断是否为空
                    // An empty first page still gets an adapter with no data so the list is set
                    // up; an empty later page only means the end of the data.
                    if (pageIndex == 1) {
                        if(awardList.getAdapter() == null){
                            awardList
                                    .setLayoutManager(new LinearLayoutManager(this));
                            awardList.setAdapter(new MyAwardsAdapter(this, null));
                        }
                    } else {
                        awardList.noMore();
                    }
                    return;
                }
                List<MyAwards> listBeans = canDownload(s);

                if (pageIndex == 1) {// 第一次加载
                    // The adapter is created only if absent, so a repeated page-1 response does
                    // not replace data already shown.
                    if(awardList.getAdapter() == null){
                        awardList
                                .setLayoutManager(new LinearLayoutManager(this));
                        awardList.setAdapter(new MyAwardsAdapter(this, listBeans));
                    }
                } else {// 不是第一次加载
                    if(awardList.getAdapter() != null){
                        ((MyAwardsAdapter) awardList.getAdapter()).addData(listBeans);
                    }
                }
                break;
            case 1:
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; page 1 is never taken below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                showErrorMessage("" + data);
                break;
        }
    }

    @Override
    public void initData() {
        getLoadingAnimation();

        GradientDrawable drawable = new GradientDrawable();
        // Rounded background with a fixed fill for the cash-out item, built in code rather than
        // from a drawable resource.
        drawable.setCornerRadius(getResources().getDimensionPixelOffset(2131165420));
        drawable.setColor(Color.parseColor("#FFFF2E1F"));
        findViewById(R.id.itemCashOut).setBackgroundDrawable(drawable);
    }

    @Override
    public void initListener() {
        findViewById(R.id.itemCashOut).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        awardList.setLoadMoreListener(this);
    }

    @Override
    public void initView() {
        awardList = (LoadRecyclerView) findView(R.id.listAwards);
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before requesting it; a failed response rolls this back in
        // onMessage.
        pageIndex++;
        getLoadingAnimation();
    }

    @Override
    public void onSubClick(View view, int viewId) {
        switch (viewId) {
            case R.id.btnBack:
                finish();
                break;
            // The cash-out item only opens a share dialog here.
            case R.id.itemCashOut:
                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.show();
                break;
        }
    }
}
