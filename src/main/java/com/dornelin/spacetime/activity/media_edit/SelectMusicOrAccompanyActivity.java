/*
 * Menu screen offering two choices plus back. The one-step layout opens EditMusicActivity with the
 * string "1", and the two-step layout opens EditAccompanyActivity through IntentUtils. initData
 * fills the two avatar images from fixed resource ids. There is no view setup, and incoming
 * messages are ignored.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class SelectMusicOrAccompanyActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_music_or_accompany;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.video_one_step_layout).setOnClickListener(this);
        findViewById(R.id.video_two_step_layout).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
    }

    /**
     * Clicks arrive here through the listeners set in initListener; any other id does nothing.
     */
    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.title_back:
                finish();
                break;
            case R.id.video_one_step_layout:
                // "1" is passed as the string extra to EditMusicActivity, while the accompaniment
                // screen opens without extras.
                IntentUtils.startActivityWithString(this, EditMusicActivity.class, "1");
                break;
            case R.id.video_two_step_layout:
                IntentUtils.startActivity(this, EditAccompanyActivity.class);
                break;
        }
    }

    @Override
    public void initData() {
        // Both images are loaded from raw numeric resource ids instead of R constants.
        ImageLoader.loadResource(this, (ImageView) findViewById(R.id.my_music_avatar_iv), 2131689672);
        ImageLoader.loadResource(this, (ImageView) findViewById(R.id.my_accompy_avatar_iv), 2131689708);
    }

    @Override
    public void onMessage(Message msg, int key, Object value) {

    }
}
