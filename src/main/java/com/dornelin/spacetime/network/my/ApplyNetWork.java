/*
 * Posts a friend-request setting type for the current session. On success it sends that same type
 * string, not the server reply, to the fragment as message 8897. Failures produce no message.
 */
package com.dornelin.spacetime.network.my;

import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApplyNetWork extends BaseNetWork {
	private String type;
	/**
	 * Only a Fragment constructor exists, and onResponse casts it to BaseFragment.
	 */
	public ApplyNetWork(Fragment mFragment) {
		super(mFragment);
	}

	@Override
	protected void initData(Object... params) {
		// params[0] must be a String; it is both posted and echoed back on success.
		type= (String) params[0];
	}

	@Override
	protected String getUrl() {
		return  "https://www.api-host.example/api/user/userRest/userInfoService/updateUserAddFriendChecked";
	}

	@Override
	protected void onResponse(Call call, String status, String data, Response response) {
		logI("ApplyNetWork","-------------------------data = "+data);
		((BaseFragment)mFragment).sendMessage(8897,type);
	}

	@Override
	protected void onFailure(Call call, Exception e, String error) {

	}

	@Override
	public RequestBody getPostBody(FormBody.Builder builder) {
		builder.add("type",type);
		builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
		return builder.build();
	}
}
