/*
 * Runs an ID photo verification as a chain of asynchronous steps. The user picks a photo from the
 * gallery (request 233) or the camera (666), and its path is kept in imagePath and previewed.
 * Submit requests an upload token under a generated key; reply 0 hands that token to
 * buildRequestBody, which uploads the file. A successful upload posts one "IDCARD" entry through
 * AttestationNetWork, and reply 5 broadcasts an image refresh and reloads the cached user. The
 * submitting flag blocks a second submit and clearing while the chain runs, and reply 1 or a
 * failed upload resets it. Result codes other than 233/666 are passed to the current
 * FamousFragment as video picks.
 */
package com.dornelin.spacetime.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.network3.AttestationNetWork;
import com.dornelin.spacetime.fragment.my.FamousFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.TitleLayout;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AttestationLogicActivity extends BaseActivity {

	/**
	 * Read through getLoadingAnimation.
	 */
	private int attestationType;
	/**
	 * cameraPath is created when the camera is opened and read back for result 666; requestId is
	 * generated per submit and is both the upload key prefix and the key handed to the upload
	 * dialog.
	 */
	private String cameraPath, requestId;
	private TitleLayout titleLayout;
	private FrameLayout photoContainer;
	private ImageView previewImage;
	private TextView statusText, submitButton;
	private ImageView clearButton;

	/**
	 * Path of the picked photo; submit needs it non-blank, and clearImage sets it to "".
	 */
	private String imagePath;
	private Fragment currentFragment = null;

	/**
	 * True from a submit tap until reply 1 or a failed upload.
	 */
	private boolean submitting = false;
	/**
	 * Created on the first submit and reused for later ones.
	 */
	private GetUpTokenNetWork uploader;

	@Override
	public int getLayoutId() {
		return R.layout.activity_attestation_logic;
	}

	public int getLoadingAnimation() {
		return attestationType;
	}

	/**
	 * A talent fragment's submission succeeded: the other screens reload the image and the cached
	 * user info is refreshed (as reply 5 does here).
	 */
	public void onAttestationDone() {
		sendBroadcast(new Intent("com.dornelin.spacetime.refreshimg"));
		getApp().refreshUserInfo();
	}

	public void finishAttestation() {
		onAttestationDone();
	}

	/**
	 * The index is passed to showProgressRes, which treats it as a string resource id; the
	 * progress cannot be dismissed by an outside touch.
	 */
	public void selectTab(int index) {
		showProgressRes(index);
		setCancelableOnTouchOutside(false);
	}

	@Override
	public void initData() {
		hideLoadingView();
		titleLayout.setTitle(getString(R.string.attestation_status));
	}

	@Override
	public void initListener() {
		photoContainer.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void initView() {
		titleLayout = (TitleLayout) findView(R.id.titleLayoutAttestation);
		photoContainer = (FrameLayout) findView(R.id.flPhotoContainer);
		previewImage = (ImageView) findView(R.id.ivPreview);
		statusText = (TextView) findView(R.id.tvPreview);
		clearButton = (ImageView) findView(R.id.ivClear);
		submitButton = (TextView) findView(R.id.tvSubmit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logMessage("AttesLogicActivity", "--------requestCode = " + requestCode);
		// 233: picked from gallery, 666: taken with the camera
		if (requestCode == 233 || requestCode == 666) {
			// A gallery pick returns its URI in data. The camera writes to cameraPath, with or
			// without data, so the file's existence is checked instead. An empty path keeps the
			// current image.
			String path = FileUtils.getPickedPhotoPath(this, requestCode, data, getCameraPath());
			if (!isBlank(path)) {
				imagePath = path;
				showImage();
			}
		} else if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				String path = FileUtils.getFilePathFromUri(this, uri);
				((FamousFragment) currentFragment).onVideoPicked(path);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back first closes a showing progress dialog; only when none is showing does it leave the
		// screen.
		if (getProgressDialog() != null && getProgressDialog().isShowing()) {
			getProgressDialog().dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onSubClick(View v, int id) {
		switch (id) {
		case R.id.flPhotoContainer:
			showPhotoDialog();
			break;
		// Clearing is ignored while a submit runs, so the path being uploaded is kept.
		case R.id.ivClear:
			if (!submitting)
				clearImage();
			break;
		case R.id.tvSubmit:
			// The flag guards against a double tap starting a second token request and upload.
			if (submitting)
				return;
			if (!isBlank(imagePath)) {
				showProgressRes(R.string.submiting_attestation);
				setCancelableOnTouchOutside(false);
				canDownload(imagePath);
				submitting = true;
			} else {
				showToastRes(R.string.empty_attestation_tip);
			}
			break;
		}
	}

	@Override
	public void onMessage(Message msg, int code, Object result) {
		switch (code) {
		// Final success: the same broadcast and user refresh as onAttestationDone, plus hiding the
		// progress and a toast.
		case 5:
			Intent intent = new Intent("com.dornelin.spacetime.refreshimg");
			sendBroadcast(intent);
			dismissProgress();
			showToast(getString(R.string.attestation_success));
			getApp().refreshUserInfo();
			break;
		// Reply 0's result is treated as the upload token and starts the file upload.
		case 0:
			buildRequestBody("" + result);
			break;
		// Failure of either request: the flag is reset so the user can submit again.
		case 1:
			dismissProgress();
			showErrorMessage("" + result);
			submitting = false;
			break;
		}
	}

	/**
	 * Uses "" rather than null, so the isBlank check on submit still rejects it.
	 */
	private void clearImage() {
		imagePath = "";
		clearButton.setVisibility(View.GONE);
		previewImage.setVisibility(View.GONE);
	}

	/**
	 * Bottom sheet offering gallery (233), camera (666) or cancel; each camera tap gets a fresh
	 * cameraPath for onActivityResult to read.
	 */
	private void showPhotoDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.windowAnimations = R.style.DownAnimation;
		lp.dimAmount = 0.5f;
		dialog.setContentView(R.layout.upload_pic_dialog);
		dialog.setCanceledOnTouchOutside(true);

		dialog.findViewById(R.id.btn_dialog_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openGallery(AttestationLogicActivity.this, 233);
				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.btn_dialog_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cameraPath = CommonUtils.createCameraPath();
				CommonUtils.openCamera(AttestationLogicActivity.this, 666, cameraPath);
				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	private void showImage() {
		previewImage.setVisibility(View.VISIBLE);
		clearButton.setVisibility(View.VISIBLE);
		ImageLoader.load(this, previewImage, imagePath);
	}

	private String getCameraPath() {
		return cameraPath;
	}

	/**
	 * 提交认证信息
	 */
	private void submitAttestation(List<Map<String, String>> list) {
		BaseNetWork network = new AttestationNetWork(this);
		network.init("0", list);
		network.post();
	}

	/**
	 * The path must contain a '/', because lastIndexOf returns -1 otherwise and substring(-1, ...)
	 * throws.
	 */
	private void canDownload(String path) {
		// Millis plus a random double in [100000, 1000000): with millis 1000 and Math.random()
		// 0.5, 0.5*9+1 = 5.5, times 100000 gives 550000.0, so requestId is "1000550000.0".
		requestId = System.currentTimeMillis() + "" + (100000 * (Math.random() * 9 + 1));
		if (uploader == null)
			uploader = new GetUpTokenNetWork(this);
		// Keeps the last path segment with its leading slash, e.g. "/a.jpg", giving the key
		// "1000550000.0/a.jpg".
		String test = path.substring(path.lastIndexOf("/"), path.length());
		uploader.init(1, requestId + test, requestId);
		logMessage("Famous", "--------size = " + path);
		uploader.get();
	}

	/**
	 * Uploads imagePath under requestId with the token; on success it builds a one-entry list
	 * whose attUrl is a fixed image-host prefix plus the returned key, with attType "IDCARD", and
	 * posts it; on failure it shows a toast, hides the progress and resets submitting.
	 */
	private void buildRequestBody(String token) {
		showCustomDialog(requestId, imagePath, token, new UpCompletionHandler() {
			@Override
			public void complete(String result, ResponseInfo data, JSONObject res) {
				if (data.isOK()) {
					List<Map<String, String>> requestList = new ArrayList<>();
					Map<String, String> requestMap = new HashMap<>();
					requestMap.put("attUrl", "http://image.example/" + result);
					requestMap.put("attType", "IDCARD");
					requestList.add(requestMap);
					submitAttestation(requestList);
				} else {
					showToastRes(R.string.pic_uplode_fail);
					dismissProgress();
					submitting = false;
				}
			}
		});
	}
}
