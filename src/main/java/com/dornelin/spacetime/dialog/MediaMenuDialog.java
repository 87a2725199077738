/*
 * A side menu for a media item that forwards each choice to the fragment that opened it. The menu
 * shows the creator's circular avatar on a cyan ring. Income, discuss, gift and share are
 * dispatched to MicroShowFragment, MusicFragment, VideoFragment or CircleBlogFragment by comparing
 * the fragment's exact class. The zhuan item reaches only MicroShowFragment, and tapping the
 * avatar opens UserActivity for the stored userId. Every click, matched or not, closes the dialog.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.fragment.CircleBlogFragment;
import com.dornelin.spacetime.fragment.MicroShowFragment;
import com.dornelin.spacetime.fragment.MusicFragment;
import com.dornelin.spacetime.fragment.VideoFragment;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.glide.GlideUtils;

public class MediaMenuDialog extends BaseDialog {

    private ImageView iv_user;
    private FrameLayout fl_user;
    private ImageView iv_bg;
    private String userImageUrl;
    private String userId;
    /**
     * Assigned only by the three-argument constructor; every menu case except the avatar calls
     * getClass on it.
     */
    private Fragment mFragment;

    public MediaMenuDialog(Context context) {
        super(context);
    }

    public MediaMenuDialog(Fragment fragment, String imageUrl, String userId) {
        super(fragment.getContext());
        this.mFragment = fragment;
        this.userImageUrl = imageUrl;
        this.userId = userId;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams lp) {
        // Placement is delegated to BaseDialog's showByLeft, passing 1f as its third argument.
        showByLeft(window, lp, 1f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_media_menu;
    }

    @Override
    public void initView() {
        iv_user = (ImageView) findView(R.id.iv_user);
        fl_user = (FrameLayout) findView(R.id.fl_user);
        iv_bg = (ImageView) findView(R.id.iv_bg);
    }

    @Override
    public void initListener() {
        findViewById(R.id.v_income).setOnClickListener(this);
        findViewById(R.id.v_discuss).setOnClickListener(this);
        findViewById(R.id.v_gift).setOnClickListener(this);
        findViewById(R.id.v_zhuan).setOnClickListener(this);
        findViewById(R.id.v_share).setOnClickListener(this);
        // rl_all matches no case in onSubClick, so tapping it only reaches the final dismiss.
        findViewById(R.id.rl_all).setOnClickListener(this);
        iv_user.setOnClickListener(this);
    }

    @Override
    public void initData() {
        GlideUtils.loadCircleImage(mContext,iv_user, userImageUrl,R.mipmap.abc_morentouxiang_d);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#00FFFF"));
        // The oval shape drawn behind the avatar forms the cyan ring.
        shape.setShape(GradientDrawable.OVAL);
        fl_user.setBackground(shape);
        GlideUtils.loadImage(mContext, iv_bg, R.drawable.btn_candan_v2_n);
    }

    @Override
    public void onSubClick(View v, int id) {
        // The checks use == on getClass, so a subclass of any listed fragment matches none of them
        // and the click only dismisses.
        switch (id) {
            case R.id.v_income:
                if (mFragment.getClass() == MicroShowFragment.class)
                    ((MicroShowFragment) mFragment).enterGold();
                else if (mFragment.getClass() == MusicFragment.class)
                    ((MusicFragment) mFragment).enterGold();
                else if (mFragment.getClass() == VideoFragment.class)
                    ((VideoFragment) mFragment).enterGold();
                else if (mFragment.getClass() == CircleBlogFragment.class)
                    ((CircleBlogFragment) mFragment).enterGold();
                break;
            case R.id.v_discuss:
                if (mFragment.getClass() == MicroShowFragment.class)
                    ((MicroShowFragment) mFragment).discuss();
                else if (mFragment.getClass() == MusicFragment.class)
                    ((MusicFragment) mFragment).discuss();
                else if (mFragment.getClass() == VideoFragment.class)
                    ((VideoFragment) mFragment).discuss();
                else if (mFragment.getClass() == CircleBlogFragment.class)
                    ((CircleBlogFragment) mFragment).discuss();
                break;
            case R.id.v_gift:
                if (mFragment.getClass() == MicroShowFragment.class)
                    ((MicroShowFragment) mFragment).sendGift();
                else if (mFragment.getClass() == MusicFragment.class)
                    ((MusicFragment) mFragment).sendGift();
                else if (mFragment.getClass() == VideoFragment.class)
                    ((VideoFragment) mFragment).sendGift();
                else if (mFragment.getClass() == CircleBlogFragment.class)
                    ((CircleBlogFragment) mFragment).sendGift();
                break;
            case R.id.v_zhuan:
                // The zhuan action exists only on MicroShowFragment; with any other fragment this
                // case does nothing.
                if (mFragment.getClass() == MicroShowFragment.class)
                    ((MicroShowFragment)mFragment).turn();
                break;
            case R.id.v_share:
                if (mFragment.getClass() == MicroShowFragment.class)
                    ((MicroShowFragment) mFragment).share();
                else if (mFragment.getClass() == MusicFragment.class)
                    ((MusicFragment) mFragment).share();
                else if (mFragment.getClass() == VideoFragment.class)
                    ((VideoFragment) mFragment).share();
                else if (mFragment.getClass() == CircleBlogFragment.class)
                    ((CircleBlogFragment) mFragment).share();
                break;
            case R.id.iv_user:
                // userId is passed as given; the single-argument constructor leaves it null.
                UIControls.goOtherActivityPdata(mContext, UserActivity.class, userId);
                break;
        }
        // Reached after every handled or unhandled id, so each click closes the menu.
        dismiss();
    }
}
