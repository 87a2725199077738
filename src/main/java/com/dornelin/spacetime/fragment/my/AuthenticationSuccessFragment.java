/*
 * Shows a badge image with the stored user's avatar and nickname. There are no click handlers and
 * no message handling. initData dereferences the user without a check, so a stored user is
 * required before this fragment's data loads.
 */
package com.dornelin.spacetime.fragment.my;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 *认证成功
 */
public class AuthenticationSuccessFragment extends BaseFragment {

    private ImageView badgeView,  avatarView;
    private TextView nicknameView;

    @Override
    public void onMessage(Message msg, int what, Object obj) {

    }

    @Override
    public void initData() {
        ImageLoader.loadResource(getActivity(), badgeView, R.drawable.icon_badge_time);
        User user = PreferenceUtils.getCurrentUser(getActivity());
        // holder_icon is passed to ImageLoader as the avatar placeholder.
        ImageLoader.loadImage(getActivity(), avatarView, user.getHeadUrl(), R.mipmap.holder_icon);
        nicknameView.setText(user.getNickName());
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        avatarView = (ImageView) findView(R.id.iv_avatar);
        nicknameView = (TextView) findView(R.id.tv_nickname);
        badgeView = (ImageView) findView(R.id.iv_badge);
    }

    @Override
    public void onSubClick(View view, int id) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_authentication_success;
    }

}
