/*
 * Entry screen for verification that shows a placeholder photo and opens AttestationLogicActivity
 * from each of its five rows: the four category rows pass int extras 0 to 3, and the photo-upload
 * row passes none.
 */
package com.dornelin.spacetime.activity.my;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class AttestationActivity extends BaseActivity {

	private ImageView photoView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_attestation;
	}

	@Override
	public void initData() {
		// The placeholder goes into photoView, which initView has to have found first.
		ImageLoader.load(this, photoView, R.drawable.no_sure_photo);
		hideLoadingView();
	}

	@Override
	public void initListener() {
		findViewById(R.id.tvArtMusic).setOnClickListener(this);
		findViewById(R.id.tvEntertainment).setOnClickListener(this);
		findViewById(R.id.tvNetVip).setOnClickListener(this);
		findViewById(R.id.tvOther).setOnClickListener(this);
		findViewById(R.id.rlPhotoUpload).setOnClickListener(this);
	}

	@Override
	public void initView() {
		photoView = (ImageView) findView(R.id.ivPhoto);
	}

	@Override
	public void onMessage(Message msg, int code, Object result) {
	}

	/**
	 * Fixed mapping: art/music 0, entertainment 1, net VIP 2, other 3.
	 */
	@Override
	public void onSubClick(View v, int id) {
		switch (id) {
		case R.id.tvArtMusic:
			IntentUtils.startActivityWithIntExtra(this, AttestationLogicActivity.class, 0);
			break;
		case R.id.tvEntertainment:
			IntentUtils.startActivityWithIntExtra(this, AttestationLogicActivity.class, 1);
			break;
		case R.id.tvNetVip:
			IntentUtils.startActivityWithIntExtra(this, AttestationLogicActivity.class, 2);
			break;
		case R.id.tvOther:
			IntentUtils.startActivityWithIntExtra(this, AttestationLogicActivity.class, 3);
			break;
		case R.id.rlPhotoUpload:
			// Unlike the category rows, this start carries no int extra.
			IntentUtils.startActivity(this, AttestationLogicActivity.class);
			break;
		}
	}
}
