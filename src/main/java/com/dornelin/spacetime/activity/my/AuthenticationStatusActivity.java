/*
 * Shows one verification status fragment in flAuthentication, chosen by the intent tag string:
 * "SUCCESS", "FAILED" or "CHECKING". The fail and waiting fragments receive the long "time" extra,
 * which defaults to 0; any other tag adds nothing.
 */
package com.dornelin.spacetime.activity.my;

import android.os.Message;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.my.AuthenticationFailFragment;
import com.dornelin.spacetime.fragment.my.AuthenticationSuccessFragment;
import com.dornelin.spacetime.fragment.my.AuthenticationWaitFragment;

public class AuthenticationStatusActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_authentication_status;
	}

	@Override
	public void initData() {
		// A switch on a String throws NullPointerException for null, so the tag has to be non-null
		// here.
		String tag = getIntentTagString();
		// Each branch also tags the fragment with the status string itself.
		switch (tag) {
			case "SUCCESS":
				getSupportFragmentManager().beginTransaction()
						.add(R.id.flAuthentication, new AuthenticationSuccessFragment(),
								tag)
						.commit();
				break;
			case "FAILED":
				getSupportFragmentManager().beginTransaction().add(
						R.id.flAuthentication, new AuthenticationFailFragment(getIntent().getLongExtra("time", 0))
						, tag).commit();
				break;
			case "CHECKING":
				getSupportFragmentManager().beginTransaction().add(
						R.id.flAuthentication, new AuthenticationWaitFragment(getIntent().getLongExtra("time", 0)),
						tag).commit();
				break;
		}
	}

	@Override
	public void initView() {

	}

	@Override
	public void initListener() {
	}

	@Override
	public void onSubClick(View v, int id) {
	}

	@Override
	public void onMessage(Message msg, int code, Object result) {

	}
}
