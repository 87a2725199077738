/*
 * Extends BaseNetWork with empty response, failure and setup handlers and a null URL, so it stores
 * no parameters and sends nothing to any host.
 */
package com.dornelin.spacetime.network.show;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;

import okhttp3.Call;
import okhttp3.Response;

public class MicroShowMusicNetWork extends BaseNetWork {

    public MicroShowMusicNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {

    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {

    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected String getUrl() {
        return null;
    }

}
