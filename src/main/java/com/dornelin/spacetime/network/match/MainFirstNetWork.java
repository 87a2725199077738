/*
 * Requests the first work for the home page and hands the raw reply to the hosting fragment as
 * message 0. It takes no parameters and adds no form fields of its own. A failure is ignored, so
 * the fragment receives no message in that case.
 */
package com.dornelin.spacetime.network.match;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.Call;
import okhttp3.Response;

// 获取首页第一个作品
public class MainFirstNetWork extends BaseNetWork{

    public MainFirstNetWork(Fragment mFragment) {
        super(mFragment);
    }

    /**
     * This request needs no parameters, so anything passed in is ignored.
     */
    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("MainFirstNetWork" , "------data = " + data);
        ((BaseFragment)mFragment).sendMessage(0 , data);
    }

    /**
     * Left empty, so a failed request produces no callback to the fragment.
     */
    @Override
    protected void onFailure(Call call, Exception e, String error) {

    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/selectIndexPageTheFristOpus";
    }
}
