/*
 * Fetches one page of one of several ranking lists, and the integer TAG chosen in initData selects
 * which list. TAG decides which extra parameters initData reads, which form fields and page size
 * getPostBody adds, and which endpoint getUrl returns. onResponse sends the data to the hosting
 * fragment as message 2 for page 1 or 3 for later pages. For TAG 0 it also puts the user type in
 * arg1. Any failure becomes message 1 with no text.
 */
package com.dornelin.spacetime.network.match;

import android.os.Message;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 获取各类榜单数据
 */
public class RankNetWork extends BaseNetWork{

    /**
     * Selects the list. It defaults to 0 until initData overwrites it from params[0].
     */
    private int    TAG = 0;
    private int    mPage;
    private String typeId;
    private String userType;

    /**
     * For TAG 2 and 3, this field holds the value passed to initData only until getPostBody
     * replaces it with the city saved in local data.
     */
    private String address;

    public RankNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("RankNetWork"  , "--------------data = " + data);
        Message msg = new Message();
        // For example, mPage 1 gives what 2 and mPage 2 gives what 3.
        msg.what = mPage == 1 ? 2 : 3;
        msg.obj = data;
        // For TAG 0, userType must be a decimal integer string, or Integer.parseInt throws here.
        if(TAG == 0)msg.arg1 = Integer.parseInt(userType);
        ((BaseFragment)mFragment).sendMessage(msg);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseFragment)mFragment).sendMessage(1, null);
    }

    @Override
    protected void initData(Object... params) {
        // params[0] is TAG and params[1] is the page, both as Integer. TAG 0 also needs params[2]
        // typeId and params[3] userType as Strings. TAG 2 and 3 need params[2] as a String.
        TAG = (int) params[0];
        mPage = (int) params[1];

        if (TAG == 0) {
            typeId = (String) params[2];
            userType = (String) params[3];
        }
        else if(TAG == 2 || TAG == 3) {
            address = (String) params[2];
        }
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder formBuilder) {
        logI("RankNetWork"  , "--------------mPage = " + mPage);
        logI("RankNetWork"  , "--------------TAG = " + TAG);

        formBuilder.add("pageNo" ,mPage + "");
        // If anything inside throws, the stack trace is printed and the body is still built from
        // the fields added so far.
        try{
            if(TAG == 0) {
                if(!isEmpty(typeId))
                formBuilder.add("typeId", typeId);
                formBuilder.add("pageSize", "24");
            }
            else if(TAG == 1) {
                formBuilder.add("pageSize","24");
            }
            else if(TAG == 2) {
                address = DataUtils.getStrData(mContext ,"EffectCity");
                formBuilder.add("Address",isEmpty(address)?"ALL":address);
            }
            else if(TAG == 3) {
                formBuilder.add("pageSize", "24");
                address = DataUtils.getStrData(mContext , "BlogCity");
                // TAG 3 sends the lowercase key "address", and only when a BlogCity is saved.
                if(!isEmpty(address))
                formBuilder.add("address",address);
                logI("RankNetWork" , "------address = " + address);
            }
            else if(TAG == 4 || TAG == 5){
                // TAG 5 uses 24 per page and TAG 4 uses 30.
                formBuilder.add("pageSize", TAG == 5?"24":"30");
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        logI("RankNetWork"  , "------getChartsDate() = " + getChartsDate());
        logI("RankNetWork"  , "------mPage = " + mPage);
        return formBuilder.build();
    }

    /**
     * Formats the current time, splits it on the dashes and joins the pieces, giving a
     * 14-character yyyyMMddHHmmss string.
     */
    private String getChartsDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String today = sdf.format(new Date());
        String[] days = today.split("-");
        String day = "";

        for(int i = 0 ; i < (days.length)  ; i++){
            day += days[i];
        }
        return day;
    }

    @Override
    protected String getUrl() {
        logI("RankNetWork" , "------------url = " + (TAG == 0?ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/searchOpusBytypeId"
                :(TAG == 1?ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/searchLuckyTotal":
                (TAG == 2?ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/selectTopInfluenceTotal"
                :ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/selectTopBlogTotal"))));
        // TAG 0 to 3 and 5 each have their own endpoint. TAG 4, and any other value, falls through
        // to searchCharmTotal.
        return TAG == 0?ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/searchOpusBytypeId"
                :(TAG == 1?ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/searchLuckyTotal"
                :(TAG == 2?ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/selectTopInfluenceTotal":
                (TAG == 3?ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/searchBlogRank"
                :(TAG == 5?ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/searchVxiu"
                :ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/searchCharmTotal"))));
    }
}
