/*
 * Menu page for the logged-in user's settings. Seven buttons each open another screen, most of
 * them PrivacyLogicActivity with an int that picks the page it builds. Four more buttons show a
 * visibility state: initData sets their text and selected state from the user's role, and no click
 * listener is set on them here.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.RechargeActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

public class PrivacyActivity extends BaseActivity {
    /**
     * The first seven are navigation entries wired in initListener; the last four only display
     * state.
     */
    private Button walletButton, rechargeButton, giftsButton,
            careButton, collDownButton, goldButton, appSetButton,
            visitRecordButton, friendsVisibleButton, locationButton, chatButton;

    @Override
    public void initData() {
        User user = PreferenceUtils.getCurrentUser(this);
        // With no stored user, the four state buttons keep their layout text.
        if (user != null) {
            // Any non-zero role gets the "visible" set of labels with all four buttons selected;
            // role 0 gets the hidden set with none selected.
            if (user.getRole() != 0) {
                visitRecordButton.setText(getString(R.string.visibleVisitRecord));
                friendsVisibleButton.setText(getString(R.string.FollowersVisible));
                locationButton.setText(getString(R.string.locationVisible));
                chatButton.setText(getString(R.string.chatCommentList));
                visitRecordButton.setSelected(true);
                friendsVisibleButton.setSelected(true);
                locationButton.setSelected(true);
                chatButton.setSelected(true);
            } else {
                visitRecordButton.setText(getString(R.string.invisibleVisitRecord));
                friendsVisibleButton.setText(getString(R.string.invisibleFollowers));
                locationButton.setText(getString(R.string.nearMirrorHide));
                chatButton.setText(getString(R.string.privateChat));
                visitRecordButton.setSelected(false);
                friendsVisibleButton.setSelected(false);
                locationButton.setSelected(false);
                chatButton.setSelected(false);
            }
        }
    }

    @Override
    public void initListener() {
        walletButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        giftsButton.setOnClickListener(this);
        careButton.setOnClickListener(this);
        collDownButton.setOnClickListener(this);
        goldButton.setOnClickListener(this);
        appSetButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        walletButton = (Button) findView(R.id.privacyActivity_walletButton);
        rechargeButton = (Button) findView(R.id.privacyActivity_rechargeButton);
        giftsButton = (Button) findView(R.id.privacyActivity_giftsButton);
        careButton = (Button) findView(R.id.privacyActivity_careButton);
        collDownButton = (Button) findView(R.id.privacyActivity_collDownButton);
        goldButton = (Button) findView(R.id.privacyActivity_goldButton);
        appSetButton = (Button) findView(R.id.privacyActivity_appSetButton);

        visitRecordButton = (Button) findView(R.id.privacyActivity_visitRecordButton);
        friendsVisibleButton = (Button) findView(R.id.privacyActivity_friendsVisibleButton);
        locationButton = (Button) findView(R.id.privacyActivity_locationButton);
        chatButton = (Button) findView(R.id.privacyActivity_chatButton);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void onMessage(Message msg, int errorCode, Object object) {

    }

    @Override
    public void onSubClick(View v, int id) {
        // The ints match the cases in PrivacyLogicActivity.initFragment: 0 wallet, 2 gifts, 3
        // care, 4 collection, 5 gold, 6 settings.
        switch (id) {
            case R.id.privacyActivity_walletButton:
                // 钱包界面
                IntentUtils.startActivityWithIntExtra(PrivacyActivity.this, PrivacyLogicActivity.class, 0);
                break;
            // Recharge is the one entry that opens its own activity instead of a
            // PrivacyLogicActivity page.
            case R.id.privacyActivity_rechargeButton:
                // 充值界面
                IntentUtils.startActivity(PrivacyActivity.this, RechargeActivity.class);
                break;
            case R.id.privacyActivity_giftsButton:
                // 礼物界面
                IntentUtils.startActivityWithIntExtra(PrivacyActivity.this, PrivacyLogicActivity.class, 2);
                break;
            // The care page also reads careType and id, so this intent is built by hand. careType
            // "0" with the own id makes PrivacyLogicActivity choose the own-care title.
            case R.id.privacyActivity_careButton:
                // 关注界面
                startActivity(new Intent(PrivacyActivity.this, PrivacyLogicActivity.class).putExtra("TAG", 3)
                        .putExtra("careType", "0").putExtra("id", PreferenceUtils.getCurrentUser(this).getUserId()));
                break;
            case R.id.privacyActivity_collDownButton:
                // 收藏下载界面
                IntentUtils.startActivityWithIntExtra(PrivacyActivity.this, PrivacyLogicActivity.class, 4);
                break;
            case R.id.privacyActivity_goldButton:
                // Page 5 builds a CollDownFragment for the own id with downloads off, under the
                // gold title.
                IntentUtils.startActivityWithIntExtra(PrivacyActivity.this, PrivacyLogicActivity.class, 5);
                break;
            case R.id.privacyActivity_appSetButton:
                // APP设置界面
                IntentUtils.startActivityWithIntExtra(PrivacyActivity.this, PrivacyLogicActivity.class, 6);
                break;
        }
    }
}
