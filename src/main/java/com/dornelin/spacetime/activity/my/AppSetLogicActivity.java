/*
 * Hosts a settings sub-screen picked by the int "TAG" extra, and is the host through which
 * blacklist removal and complaints run. The extra sets the title, and only value 0 also adds a
 * BlackListFragment into flLogicContent. showConfirmDialog opens the removal dialog. Network reply
 * 22233 then closes it, removes the user from the chat SDK's blacklist and refreshes the fragment.
 * Complaints come from a free-text dialog or a bottom sheet of preset reasons, and both end in
 * sendComplaint, which posts a "COMPLAINT" message and waits for reply 10010 or error 1.
 * titleLayout is assigned in initView, so that must have run before initData sets the title.
 */
package com.dornelin.spacetime.activity.my;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.dialog.DeleteBlacklistDialog;
import com.dornelin.spacetime.dialog.InputDialogBuilder;
import com.dornelin.spacetime.network.AddMsgNetWork;
import com.dornelin.spacetime.fragment.my.BlackListFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.TitleLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

public class AppSetLogicActivity extends BaseActivity {

	/**
	 * Which sub-screen is shown, read from the "TAG" extra; its string form is also the fragment
	 * tag, e.g. 0 gives "0".
	 */
	private int tabType;
	private TitleLayout titleLayout;
	private Fragment currentFragment;
	/**
	 * Set by showConfirmDialog and cancelled when reply 22233 arrives.
	 */
	private DeleteBlacklistDialog confirmDialog;

	@Override
	public int getLayoutId() {
		return R.layout.activity_app_set_logic;
	}

	@Override
	public void initData() {
		// A missing extra falls back to 0, the blacklist screen.
		tabType = getIntent().getIntExtra("TAG", 0);
		getLoadingAnimation();
		setTransparentStatusBar();
	}

	/**
	 * Only case 0 adds a fragment, and addFragment is the only place the transaction is committed;
	 * cases 1 to 3 set just the title, and any other value changes neither.
	 */
	private void getLoadingAnimation() {
		FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
		switch (tabType) {
		case 0:
			titleLayout.setTitle(getString(R.string.blacklist_management));
			addFragment(fm, new BlackListFragment());
			break;
		case 1:
			titleLayout.setTitle(getString(R.string.using_assistance));
			break;
		case 2:
			titleLayout.setTitle(getString(R.string.user_agreement));
			break;
		case 3:
			titleLayout.setTitle(getString(R.string.outlet_list));
			break;
		}
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initView() {
		titleLayout = (TitleLayout) findView(R.id.titleLayout);
	}

	@Override
	public void onMessage(Message msg, int code, Object result) {
		switch (code) {
		// Reply 22233 carries the removed user's id in result; the chat SDK's local blacklist is
		// updated after the server reply, a failure there is only logged, and the list is
		// refreshed either way.
		case 22233:
			showToast("移出成功");
			confirmDialog.cancel();
			try {
				EMClient.getInstance().contactManager().removeUserFromBlackList("" + result);// 把用户移出黑名单
			} catch (HyphenateException e) {
				logMessage("AppSet", "-------------error = " + e.getMessage());
				e.printStackTrace();
			}
			((BlackListFragment) currentFragment).refreshList();
			break;
		// Error reply; it ends the progress shown by sendComplaint and shows the server text.
		case 1:
			dismissProgress();
			showErrorMessage("" + result);
			break;
		// Complaint accepted: the progress ends and a confirmation toast is shown.
		case 10010:
			dismissProgress();
			showToast(getString(R.string.feedback_submit_hint));
			break;
		}
	}

	/**
	 * Shows a free-text complaint dialog capped at 30 characters; blank input is silently dropped,
	 * anything else is sent as the complaint content for userId.
	 */
	private void buildRequestBody(final String userId) {
		InputDialogBuilder dialogBuilder = new InputDialogBuilder(this, getString(R.string.complaint));
		dialogBuilder.setHint(getString(R.string.trust_me));
		dialogBuilder.setMaxLength(30);
		dialogBuilder.setCallback(new InputDialogBuilder.OnInputConfirmListener() {
			@Override
			public void onConfirm(String content) {
				if (!isBlank(content))
					sendComplaint(content, userId);
			}
		});
		dialogBuilder.show();
	}

	/** BlackListDialog's name for the complaint dialog. */
	public void showComplainDialog(String userId) {
		buildRequestBody(userId);
	}

	/**
	 * The message goes to userId with a title made of the current user's nickname plus a fixed
	 * complaint suffix; the progress stays up until reply 10010 or 1 dismisses it.
	 */
	public void sendComplaint(String content, String userId) {
		showProgress(getString(R.string.submit_ing));
		BaseNetWork net = new AddMsgNetWork(this);
		net.init(userId, PreferenceUtils.getCurrentUser(this).getNickName() + "投诉你", content, "COMPLAINT");
		net.post();
	}

	/**
	 * The reference is kept so reply 22233 can cancel this dialog; a second call replaces it.
	 */
	public void showConfirmDialog(String targetName, String targetId) {
		confirmDialog = new DeleteBlacklistDialog(this, targetName, targetId);
		confirmDialog.show();
	}

	@Override
	public void onSubClick(View v, int id) {
	}

	/**
	 * Bottom sheet with four buttons: two send a preset reason straight as the complaint text, the
	 * third opens the free-text dialog, and cancel only closes; each button dismisses the sheet.
	 */
	public void canDownload(final String id) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		// lp is the window's own attribute object, edited before show: bottom gravity, the slide
		// animation and half-strength dimming of the screen behind.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.windowAnimations = R.style.DownAnimation;
		lp.dimAmount = 0.5f;

		View view = LayoutInflater.from(this).inflate(R.layout.user_working_dialog, null, false);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		((Button) view.findViewById(R.id.btn_dialog_last)).setText(getString(R.string.is_working));
		((Button) view.findViewById(R.id.btn_dialog_item)).setText(getString(R.string.is_married));
		((Button) view.findViewById(R.id.btn_dialog_next)).setText(getString(R.string.other_edit));

		view.findViewById(R.id.btn_dialog_last).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's preset label string becomes the complaint content.
				sendComplaint(getString(R.string.is_working), id);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btn_dialog_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComplaint(getString(R.string.is_married), id);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btn_dialog_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildRequestBody(id);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Commits the transaction and records the fragment as currentFragment, which reply 22233 casts
	 * back to BlackListFragment to refresh.
	 */
	private void addFragment(FragmentTransaction fm, Fragment fragment) {
		fm.add(R.id.flLogicContent, fragment, tabType + "").commit();
		currentFragment = fragment;
	}
}
