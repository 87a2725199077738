/*
 * Lets the user pick one of three music qualities in a bottom dialog, with a check box inside each
 * row: 0 is original, 1 is standard and 2 is smooth. The chosen quality's URL is taken from the
 * Play. It goes to a MusicFragment when the dialog was built with a fragment, and to the
 * MusicActivity context otherwise. Every click ends with the dialog dismissed. The check states
 * are reset so that at most one box is ticked.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.MusicFragment;

public class MusicQualityDialog extends BaseDialog{

	private FrameLayout originalLayout, standardLayout, smoothLayout;
	private CheckBox originalCheck, standardCheck, smoothCheck;
	
	private Play play;
	private int quality;

	/**
	 * Non-null only through the fragment constructor; it then routes changes to changeMusic
	 * instead of the activity, and must be a MusicFragment.
	 */
	private BaseFragment fragment;
	
	public MusicQualityDialog(BaseFragment fragment, Play play, int quality) {
		super(fragment.getActivity());
		this.fragment = fragment;
		this.play = play;
		this.quality = quality;
	}
	
	public MusicQualityDialog(Context context, Play play, int quality) {
		super(context);
		this.play = play;
		this.quality = quality;
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_music_quality;
	}

	@Override
	public void initView() {
		originalLayout = (FrameLayout) findViewById(R.id.music_quality_dialog_original_layout);
		standardLayout = (FrameLayout) findViewById(R.id.music_quality_dialog_standard_layout);
		smoothLayout = (FrameLayout) findViewById(R.id.music_quality_dialog_smooth_layout);
		
		originalCheck = (CheckBox) findViewById(R.id.music_quality_dialog_original_check);
		standardCheck = (CheckBox) findViewById(R.id.music_quality_dialog_standard_check);
		smoothCheck = (CheckBox) findViewById(R.id.music_quality_dialog_smooth_check);
	}

	@Override
	public void initListener() {
		originalLayout.setOnClickListener(this);
		standardLayout.setOnClickListener(this);
		smoothLayout.setOnClickListener(this);
		
		originalCheck.setOnClickListener(this);
		standardCheck.setOnClickListener(this);
		smoothCheck.setOnClickListener(this);
	}

	/**
	 * Ticks the box matching the quality passed in; a value outside 0 to 2 leaves all three
	 * unticked.
	 */
	@Override
	public void initData() {
		originalCheck.setChecked(quality == 0);
		standardCheck.setChecked(quality == 1);
		smoothCheck.setChecked(quality == 2);
	}

	@Override
	public void onSubClick(View w, int id) {
		switch (id) {
		// A check box toggles itself before this runs, so isChecked true means the box was just
		// ticked and the change is sent. Tapping an already ticked box unticks it and sends
		// nothing; updateCheckStates then ticks it again.
		case R.id.music_quality_dialog_original_check:
			// 复选框点击后已切换为选中状态
			if (originalCheck.isChecked()) {
				quality = 0;
				if (fragment != null) {
					((MusicFragment) fragment).changeMusic(getMusicUrlForQuality(0), getString(R.string.music_original_quality));
				} else {
					((MusicActivity) context).changePlaybackUrl(getMusicUrlForQuality(0), getString(R.string.music_original_quality));
				}
			}
			updateCheckStates(0);
			break;
		case R.id.music_quality_dialog_standard_check:
			if (standardCheck.isChecked()) {
				quality = 1;
				if (fragment != null) {
					((MusicFragment) fragment).changeMusic(getMusicUrlForQuality(1), getString(R.string.music_standard_quality));
				} else {
					((MusicActivity) context).changePlaybackUrl(getMusicUrlForQuality(1), getString(R.string.music_standard_quality));
				}
			}
			updateCheckStates(1);
			break;
		case R.id.music_quality_dialog_smooth_check:
			if (smoothCheck.isChecked()) {
				quality = 2;
				if (fragment != null) {
					((MusicFragment) fragment).changeMusic(getMusicUrlForQuality(2), getString(R.string.music_smooth_quality));
				} else {
					((MusicActivity) context).changePlaybackUrl(getMusicUrlForQuality(2), getString(R.string.music_smooth_quality));
				}
			}
			updateCheckStates(2);
			break;
		// Row taps act only when that row's box is not yet ticked, so reselecting the current
		// quality just closes the dialog.
		case R.id.music_quality_dialog_original_layout:
			if (!originalCheck.isChecked()) {
				updateCheckStates(0);
				quality = 0;
				if (fragment != null) {
					((MusicFragment) fragment).changeMusic(getMusicUrlForQuality(0), getString(R.string.music_original_quality));
				} else {
					((MusicActivity) context).changePlaybackUrl(getMusicUrlForQuality(0), getString(R.string.music_original_quality));
				}
			}
			break;
		case R.id.music_quality_dialog_standard_layout:
			if (!standardCheck.isChecked()) {
				updateCheckStates(1);
				quality = 1;
				if (fragment != null) {
					((MusicFragment) fragment).changeMusic(getMusicUrlForQuality(1), getString(R.string.music_standard_quality));
				} else {
					((MusicActivity) context).changePlaybackUrl(getMusicUrlForQuality(1), getString(R.string.music_standard_quality));
				}
			}
			break;
		case R.id.music_quality_dialog_smooth_layout:
			if (!smoothCheck.isChecked()) {
				updateCheckStates(2);
				quality = 2;
				if (fragment != null) {
					((MusicFragment) fragment).changeMusic(getMusicUrlForQuality(2), getString(R.string.music_smooth_quality));
				} else {
					((MusicActivity) context).changePlaybackUrl(getMusicUrlForQuality(2), getString(R.string.music_smooth_quality));
				}
			}
			break;
		}
		// Reached after every case, including ids not listed above.
		dismiss();
	}

	@Override
	protected void configureWindow(Window window, WindowManager.LayoutParams lp) {
		configureBottomWindow(window, lp, 0);
	}
	
	private void updateCheckStates(int quality) {
		originalCheck.setChecked(quality == 0);
		standardCheck.setChecked(quality == 1);
		smoothCheck.setChecked(quality == 2);
	}
	
	/**
	 * Returns an empty string for every index when the Play's music URL is blank. Otherwise index
	 * 0 gives the min URL, 1 the normal URL, and any other value the music URL itself; for example
	 * quality 2 returns getMusicUrl().
	 */
	private String getMusicUrlForQuality(int index) {
		if (!isBlank(play.getMusicUrl())) {
			if (index == 0)
				return play.getMinMusicUrl();
			else if (index == 1)
				return play.getNormalMusicUrl();
			else
				return play.getMusicUrl();
		}
		return "";
	}

}
