/*
 * Shows a list of grade items that GradeRequest loads page by page. initData reads the "TAG" and
 * "id" extras and posts page 1. Replies arrive in onMessage: kind 2 replaces the list and kind 3
 * appends to it. onLoadMore raises page and posts again with the same request object. showGrades
 * turns the reply text into GradeItem objects and feeds one shared list to a single adapter.
 * initView must run before initData and initListener, because both use recyclerView.
 */
package com.dornelin.spacetime.activity;

import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.GradeAdapter;
import com.dornelin.spacetime.bean.GradeItem;
import com.dornelin.spacetime.network.GradeRequest;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GradeActivity extends BaseActivity implements LoadRecyclerView.LoadMoreListener {

    private LoadRecyclerView recyclerView;
    private GradeRequest gradeRequest;
    private View loadingView2;
    private int tag, page = 1;
    private List<GradeItem> gradeItems;
    private String targetId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_grade;
    }

    @Override
    public void onSubClick(View v, int requestCode) {}

    @Override
    public void onMessage(Message msg, int tag, Object obj) {
        // The tag parameter shadows the field of the same name: here it is the message kind, not
        // the request type read from the intent.
        switch (tag) {
            case 1:
                loadingView2.setVisibility(View.VISIBLE); break;
            case 2:
                showGrades(obj, true); break;
            case 3:
                showGrades(obj, false); break;
        }
    }

    @Override
    public void initData() {
        tag = getIntent().getIntExtra("TAG", 0);
        targetId = getIntent().getStringExtra("id");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        hideLoadingView();
        getLoadingAnimation();
    }

    private void getLoadingAnimation() {
        if (gradeRequest == null)
            gradeRequest = new GradeRequest(this);
        // The single request object is re-initialised with the current page before each post, so
        // load-more reuses it.
        gradeRequest.init(tag, targetId, page);
        gradeRequest.post();
    }

    @Override
    public void initListener() {
        recyclerView.setLoadMoreListener(this);
        loadingView2 = findView(R.id.loading_view_2);
    }

    @Override
    public void initView() {
        recyclerView = (LoadRecyclerView) findView(R.id.grade_recycler_view);
    }

    @Override
    public void onLoadMore() {
        page ++;
        getLoadingAnimation();
    }

    private void showGrades(Object obj, boolean isRefresh) {
        // Concatenation turns a null payload into the text "null", which the next check rejects.
        String data = obj + "";
        if (isBlank(data) || data.equals("null"))
            return;

        if (gradeItems == null)
            gradeItems = new ArrayList<>();

        // A kind 2 reply clears the list first and a kind 3 reply keeps it. With 10 items held, a
        // kind 3 batch of 5 shows 15, while a kind 2 batch of 5 shows 5.
        if (isRefresh)
            gradeItems.clear();

        gradeItems.addAll(canDownload(data));
        // The adapter is built once over gradeItems; later batches change that same list and only
        // notify.
        if (recyclerView.getAdapter() == null)
            recyclerView.setAdapter(new GradeAdapter(this, gradeItems));
        else
            recyclerView.getAdapter().notifyDataSetChanged();

        // A blank payload returns early above and leaves this view as it was.
        loadingView2.setVisibility(View.GONE);
    }

    /**
     * A payload that is not a JSON array gives an empty list, because the outer catch handles the
     * exception. The Gson instance is created only if the array has at least one element.
     */
    private List<GradeItem> canDownload(String data) {

        List<GradeItem> list = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(data);
            Gson parser = null;

            for (int i = 0; i < array.length(); i ++) {
                if (parser == null)
                    parser = new Gson();

                GradeItem item = null;

                try {
                    // A bad element loses only itself: a non-object entry or a Gson parse error
                    // leaves item null, and the loop goes on.
                    item = parser.fromJson(array.getJSONObject(i).toString(), GradeItem.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (item != null)
                    list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
