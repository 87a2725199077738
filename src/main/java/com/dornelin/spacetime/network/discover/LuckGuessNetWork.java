/*
 * Loads one page of 30 entries from one of three fixed endpoints chosen by a type. The raw
 * response goes to the fragment as message 0, and the error text as message 1. initData sets the
 * type and then the page, and both getUrl and getPostBody branch on the type.
 */
package com.dornelin.spacetime.network.discover;

import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LuckGuessNetWork extends BaseNetWork {

    private int mType;
    private int mPage;

    public LuckGuessNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("LuckGuessNetWork", "------------data = " + data);
        ((BaseFragment)mFragment).sendMessage(0, data);

    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseFragment)mFragment).sendMessage(1, getError(e, error));
    }

    @Override
    protected void initData(Object... objects) {
        mType = (int) objects[0];
        mPage = (int) objects[1];
    }

    @Override
    protected String getUrl() {
        // Types 0 and 1 share searchOpusByTypeId2 and differ only by the typeId sent in the body.
        // Type 2 selects searchBlogRank, and any other value, such as 3, selects searchVxiu.
        return mType == 0 || mType == 1 ?
                        "http://www.server.example/api/competition/competitionRest/competitionService/searchOpusByTypeId2" :
                        mType == 2 ?
                        "http://www.server.example/api/competition/competitionRest/competitionService/searchBlogRank" :
                        "http://www.server.example/api/competition/competitionRest/competitionService/searchVxiu" ;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        builder.add("pageNo", "" + mPage);
        // typeId is sent only for types 0 and 1; the other endpoints get just pageNo and pageSize.
        if (mType == 0 || mType == 1){
            builder.add("typeId", mType == 0 ? "DR1435Y4E1R3YER1" : "QWKL62H29HJHG8G88");
        }
        builder.add("pageSize", "30");

        return builder.build();
    }
}
