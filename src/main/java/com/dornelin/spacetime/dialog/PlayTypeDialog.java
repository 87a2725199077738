/*
 * Offers three playback qualities, indexed 0 fluency, 1 high definition and 2 without prejudice,
 * each as a check box inside a clickable frame, and starts with the box matching the constructor's
 * tag. Choosing a new quality looks up the matching URL on the Play object and sends it, with the
 * choice's label, to the MusicFragment host when built from a fragment, or else to the
 * MusicActivity context. Boxes and frames reach onSubClick with their own ids and are handled
 * differently. Every click ends with dismiss, whether or not the choice changed.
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

public class PlayTypeDialog extends BaseDialog {

    /**
     * Current quality index; initData reads it to pre-check a box, so a value outside 0 to 2
     * leaves all three boxes unchecked.
     */
    private int tag;
    private Play mPlay;
    private FrameLayout fl_fluency,fl_high_definition,fl_without_prejudice;
    private CheckBox cb_fluency,cb_high_definition,cb_without_prejudice;
    /**
     * Set only by the fragment constructor; when non-null, changes go to it cast to MusicFragment,
     * otherwise mContext is cast to MusicActivity.
     */
    private BaseFragment mFragment;

    /**
     * With this constructor the context itself must be a MusicActivity, since quality changes cast
     * mContext to it.
     */
    public PlayTypeDialog(Context mContext, Play play, int tag) {
        super(mContext);
        mPlay = play;
        this.tag = tag;
    }

    /**
     * The dialog is built on the fragment's activity, so the fragment must be attached when this
     * runs.
     */
    public PlayTypeDialog(BaseFragment fragment, Play play, int tag) {
        super(fragment.getActivity());
        mFragment = fragment;
        mPlay = play;
        this.tag = tag;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams p) {
        showByBottom(window, p, 0.0F);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_play_type;
    }

    @Override
    public void initView() {

        fl_fluency = (FrameLayout)findView(R.id.fl_fluency);
        fl_high_definition = (FrameLayout)findView(R.id.fl_high_definition);
        fl_without_prejudice = (FrameLayout)findView(R.id.fl_without_prejudice);


        cb_fluency = (CheckBox)findView(R.id.cb_fluency);
        cb_high_definition = (CheckBox)findView(R.id.cb_high_definition);
        cb_without_prejudice = (CheckBox)findView(R.id.cb_without_prejudice);


    }

    @Override
    public void initListener() {

        fl_fluency.setOnClickListener(this);
        fl_high_definition.setOnClickListener(this);
        fl_without_prejudice.setOnClickListener(this);

        // A tap on the box itself arrives with the box's id, and a tap beside it arrives with the
        // frame's id.
        cb_fluency.setOnClickListener(this);
        cb_high_definition.setOnClickListener(this);
        cb_without_prejudice.setOnClickListener(this);

    }

    @Override
    public void initData() {


        cb_fluency.setChecked(tag == 0);
        cb_high_definition.setChecked(tag == 1);
        cb_without_prejudice.setChecked(tag == 2);

    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            // The check box has already toggled itself when its click arrives
            case R.id.cb_fluency:
                // Only a tap that checked the box sends a change; tapping the already checked box
                // unchecks it and skips the change, but changCheck(0) below re-checks it, so one
                // choice stays selected.
                if (cb_fluency.isChecked()) {
                    tag = 0;
                    if (mFragment != null)
                        ((MusicFragment)mFragment).changeMusic(getReMusicUrl(0), getString(R.string.fluency));
                    else
                        ((MusicActivity)mContext).changePlaybackUrl(getReMusicUrl(0), getString(R.string.fluency));
                }
                changCheck(0);
                break;
            case R.id.cb_high_definition:
                if (cb_high_definition.isChecked()) {
                    tag = 1;
                    if (mFragment != null)
                        ((MusicFragment)mFragment).changeMusic(getReMusicUrl(1), getString(R.string.high_definition));
                    else
                        ((MusicActivity)mContext).changePlaybackUrl(getReMusicUrl(1), getString(R.string.high_definition));
                }
                changCheck(1);
                break;
            case R.id.cb_without_prejudice:
                if (cb_without_prejudice.isChecked()) {
                    tag = 2;
                    if (mFragment != null)
                        ((MusicFragment)mFragment).changeMusic(getReMusicUrl(2), getString(R.string.without_prejudice));
                    else
                        ((MusicActivity)mContext).changePlaybackUrl(getReMusicUrl(2), getString(R.string.without_prejudice));
                }
                changCheck(2);
                break;
            // A frame tap does not toggle the box, so an unchecked box here means a new choice;
            // tapping the frame of the current choice changes nothing.
            case R.id.fl_fluency:
                if (!cb_fluency.isChecked()) {
                    changCheck(0);
                    tag = 0;
                    if (mFragment != null)
                        ((MusicFragment)mFragment).changeMusic(getReMusicUrl(0), getString(R.string.fluency));
                    else
                        ((MusicActivity)mContext).changePlaybackUrl(getReMusicUrl(0), getString(R.string.fluency));

                }
                break;
            case R.id.fl_high_definition:
                if (!cb_high_definition.isChecked()) {
                    changCheck(1);
                    tag = 1;
                    if (mFragment != null)
                        ((MusicFragment)mFragment).changeMusic(getReMusicUrl(1), getString(R.string.high_definition));
                    else
                        ((MusicActivity)mContext).changePlaybackUrl(getReMusicUrl(1), getString(R.string.high_definition));
                }
                break;
            case R.id.fl_without_prejudice:
                if (!cb_without_prejudice.isChecked()) {
                    changCheck(2);
                    tag = 2;
                    if (mFragment != null)
                        ((MusicFragment)mFragment).changeMusic(getReMusicUrl(2), getString(R.string.without_prejudice));
                    else
                        ((MusicActivity)mContext).changePlaybackUrl(getReMusicUrl(2), getString(R.string.without_prejudice));
                }
                break;
        }
        // Runs after every click, so even re-selecting the current quality closes the dialog.
        dismiss();
    }

    /**
     * Keeps the boxes mutually exclusive by checking only the one at index no; any other value
     * unchecks all three.
     */
    private void changCheck(int no) {
        cb_fluency.setChecked(no == 0);
        cb_high_definition.setChecked(no == 1);
        cb_without_prejudice.setChecked(no == 2);

    }

    /**
     * Maps type 0 to getMinMusicUrl, 1 to getNormalMusicUrl and any other value to getMusicUrl.
     * Only getMusicUrl is tested, so when isEmpty reports it empty every type returns "", for
     * example type 0 yields "" even if a min URL exists.
     */
    private String getReMusicUrl(int type) {

        String url = mPlay.getMusicUrl();
        if (!isEmpty(url)) {
            if (type == 0)
                url = mPlay.getMinMusicUrl();
            else if (type == 1)
                url = mPlay.getNormalMusicUrl();
            else
                url = mPlay.getMusicUrl();
        } else {
            url = "";
        }

        return url;
    }
}
