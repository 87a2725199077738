/*
 * Loads one page of a list for a BaseFragment. The caller supplies the page number, the page size
 * is fixed at 30 and the stored session id is sent. The first page is reported as message 2 and
 * later pages as message 3, so the receiver can tell a refresh from an append; failures are
 * reported as message 1.
 */
package com.dornelin.spacetime.api.content;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class GetPagedListNetWork extends BaseNetWork {

    private int pageNo;

    public GetPagedListNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.PAGED_LIST;
    }

    @Override
    protected void initData(Object... params) {
        // The param must be a boxed Integer; null or another type throws when it is unboxed.
        pageNo = (int) params[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", "" + pageNo);
        // The page size is fixed at 30 for every request.
        builder.add("pageSize", "30");
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // The stored session id is sent exactly as read, with no empty-string fallback.
        builder.add("jessionId", jessionId);
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String r, String obj, Response response) {
        ((BaseFragment) mFragment).sendMessage(pageNo == 1 ? 2 : 3, obj);
    }

    @Override
    protected void onFailure(Call call, Exception error, String errorMsg) {
        // The exception's message replaces errorMsg whenever error is non-null, the reverse of the
        // preference used by the validate-code request.
        String errMsg = errorMsg;
        if (error != null)
            errMsg = error.getMessage();
        ((BaseFragment) mFragment).sendMessage(1, errMsg);
    }
}
