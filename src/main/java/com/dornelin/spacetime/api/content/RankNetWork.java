/*
 * Fetches one page of one of several ranking lists, chosen by an integer rank type, and posts the
 * result to the hosting fragment. initData reads the type, the page and any values specific to
 * that type. getUrl and getPostBody then branch on the same type to pick the endpoint and the form
 * fields. The first page comes back as message 2 and later pages as message 3, so the fragment can
 * tell a fresh list from an added page.
 */
package com.dornelin.spacetime.api.content;

import android.os.Message;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 榜单
 */

public class RankNetWork extends BaseNetWork {

    private int page;
    private int rankType;
    private String typeId, rankId;
    private String address;

    public RankNetWork(Fragment activity) {
        super(activity);
    }

    /**
     * Formats local time with hyphens between the parts, then splits on them and joins the pieces,
     * giving a 14-digit yyyyMMddHHmmss string; here it only feeds a log line.
     */
    private String timestamp() {
        String str = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        String[] ss = str.split("-");
        String result = "";
        for (int i = 0; i < ss.length; i++)
            result = result + ss[i];
        return result;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        logI("RankNetWork", "--------------mPage = " + page);
        logI("RankNetWork", "--------------TAG = " + rankType);
        builder.add("pageNo", "" + page);
        try {
            // Each rank type adds its own fields: type 2 sends no page size, and a type above 5
            // sends only the page number.
            if (rankType == 0) {//作品排行榜
                if (!isEmpty(typeId))
                    builder.add("typeId", typeId);
                builder.add("pageSize", "24");
            } else if (rankType == 1) {//幸运榜
                builder.add("pageSize", "24");
            } else if (rankType == 2) {//影响力榜
                // The value comes from the saved "EffectCity" preference, not from initData, and
                // is assigned into the address field; an empty preference sends "ALL" instead.
                builder.add("Address", isEmpty(address = PreferenceUtils.getString(mContext, "EffectCity")) ? "ALL" : address);
            } else if (rankType == 3) {//BLOG榜
                builder.add("pageSize", "24");
                // The lowercase address key is added only when the "BlogCity" preference is
                // non-empty, and the assignment replaces the address that initData stored.
                if (!isEmpty(address = PreferenceUtils.getString(mContext, "BlogCity")))
                    builder.add("address", address);
                logI("RankNetWork", "------address = " + address);
            } else if (rankType == 4 || rankType == 5) {//魅力榜 //vx秀榜
                // Type 5 asks for 24 rows per page and type 4 for 30.
                builder.add("pageSize", rankType == 5 ? "24" : "30");
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        logI("RankNetWork", "------getChartsDate() = " + timestamp());
        logI("RankNetWork", "------mPage = " + page);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        logI("RankNetWork", "------------url = " + (rankType == 0 ? ApiEndpoints.searchOpusByTypeUrl : rankType == 1 ? ApiEndpoints.searchLuckyTotalUrl : rankType == 2 ? ApiEndpoints.selectTopInfluenceTotalUrl : ApiEndpoints.selectTopBlogTotalUrl));
        // Types 0 to 3 and 5 each map to their own endpoint; type 4, or any other value, falls
        // through to the charm ranking URL.
        return rankType == 0 ? ApiEndpoints.searchOpusByTypeUrl : rankType == 1 ? ApiEndpoints.searchLuckyTotalUrl : rankType == 2 ? ApiEndpoints.selectTopInfluenceTotalUrl : rankType == 3 ? ApiEndpoints.searchBlogRankUrl : rankType == 5 ? ApiEndpoints.searchVxiuUrl : ApiEndpoints.searchCharmTotalUrl;
    }

    @Override
    protected void initData(Object... params) {
        // params[0] is the rank type and params[1] the page, both boxed ints. Type 0 also needs
        // typeId and rankId strings at indexes 2 and 3, and types 2 and 3 need an address at index
        // 2.
        this.rankType = (Integer) params[0];
        this.page = (int) params[1];
        if (rankType == 0) {
            this.typeId = (String) params[2];
            this.rankId = (String) params[3];
        } else if (rankType == 2 || rankType == 3) {
            this.address = (String) params[2];
        }
    }

    /**
     * A failure sends message 1 with a null payload, so the fragment gets no error text.
     */
    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseFragment) mFragment).sendMessage(1, null);
    }

    @Override
    protected void onResponse(Call call, String resultBody, String data, Response response) {
        logI("RankNetWork", "--------------data = " + data);
        Message msg = new Message();
        // Page 1 is reported as message 2 and every later page as message 3. For type 0, arg1
        // carries rankId, which must parse as an integer or parseInt throws.
        msg.what = page == 1 ? 2 : 3;
        msg.obj = data;
        if (rankType == 0) {
            msg.arg1 = Integer.parseInt(rankId);
        }
        ((BaseFragment) mFragment).postMessage(msg);
    }

}
