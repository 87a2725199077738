/*
 * Lets the user pick one area from a server list and submit it. initData posts GetCityNetWork, and
 * the areaList reply under what 996685 is parsed by fetchDownloadCode into an EffectRegionAdapter.
 * A blank reply falls back to the cached spacetime_city preference. canDownload stores the chosen
 * code and refreshes the list, buildRequestBody tells whether a code is the chosen one, and the
 * submit button posts CityNetWork with that code. Case 0 broadcasts a refresh intent, shows a
 * toast and leaves the screen.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.my.EffectRegionAdapter;
import com.dornelin.spacetime.bean.BlogCity;
import com.dornelin.spacetime.network.GetCityNetWork;
import com.dornelin.spacetime.network3.CityNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectRegionActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private TextView submitButton;

    /**
     * Area code of the current choice. It is null until canDownload is first called, and
     * submitting is refused while it is blank.
     */
    private String selectedRegion;


    @Override
    public int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    public void onSubClick(View v, int id) {
        // The title-bar view doubles as the submit button, restyled as plain text in initData.
        if (id == R.id.activity_store_fansF_title) {
            if (!isBlank(selectedRegion)) {
                showProgressRes(R.string.link_server_collection7);
                BaseNetWork mCityNetWork = new CityNetWork(this);
                mCityNetWork.init(selectedRegion);
                mCityNetWork.post();
            } else {
                showToast(getString(R.string.activity_my_effectRegioncity_message0));
            }
        }
    }

    @Override
    public void initData() {
        hideLoadingView();
        submitButton.setText(R.string.activity_my_effectRegion_submit);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setTextColor(getResources().getColor(R.color.login_blue0));
        // Clearing the compound drawables leaves only the submit text on the reused title view.
        submitButton.setCompoundDrawables(null, null, null, null);
        submitButton.setTextSize(16);
        getLoadingAnimation();
    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(this);
    }

    private void getLoadingAnimation() {
        showProgressRes(R.string.loading_data);
        BaseNetWork mNetWork = new GetCityNetWork(this);
        mNetWork.post();
    }

    @Override
    public void initView() {
        recyclerView = findView(R.id.select_city_recycler_view);
        submitButton = findView(R.id.activity_store_fansF_title);
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        // Progress is dismissed for every reply, whether it comes from loading the list or from
        // submitting.
        dismissProgress();
        switch (what) {
            case 0:
                sendBroadcast(new Intent("com.dornelin.spacetime.refreshimg"));
                showToastRes(R.string.activity_my_effectRegion_message1);
                this.onBackPressed();
                break;
            case 1:
                showToast(obj + "");
                break;
            case 996685:
                String result = obj + "";
                // A blank or "null" reply falls back to the cached list. With no cache either,
                // initRecyclerView gives the adapter a null list.
                if (isBlank(result) || result.equals("null")) {
                    result = PreferenceUtils.getString(this, "spacetime_city");
                }
                if (isBlank(result)) {
                    initRecyclerView();
                    break;
                }
                List<BlogCity> blogCities = fetchDownloadCode(result);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(new EffectRegionAdapter(this, blogCities));
                break;
        }
    }

    /**
     * Notifying the adapter rebinds every row after the selection changes; nothing happens before
     * an adapter is set.
     */
    public void canDownload(String code) {
        selectedRegion = code;
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * True only for a non-blank selection equal to cityCode. With nothing selected, every code
     * gets false.
     */
    public boolean buildRequestBody(String cityCode) {
        return !isBlank(selectedRegion) && selectedRegion.equals(cityCode);
    }


    /**
     * A JSONException stops parsing and returns the areas read so far, possibly none.
     */
    private List<BlogCity> fetchDownloadCode(String result) {
        List<BlogCity> blogCities = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(result);
            JSONArray cityList = data.getJSONArray("areaList");
            for (int i = 0; i < cityList.length(); i++) {
                BlogCity city = new BlogCity();
                city.setCity(cityList.getJSONObject(i).getString("areaName"));
                city.setCode(cityList.getJSONObject(i).getString("areaCode"));
                blogCities.add(city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blogCities;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<BlogCity> datas = null;
        recyclerView.setAdapter(new EffectRegionAdapter(this, datas));
    }
}
