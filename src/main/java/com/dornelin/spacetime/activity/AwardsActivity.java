/*
 * Fetches the best winner of a guessing round and shows the winner's avatar, name, bonus, three
 * messages and a banner, then closes itself. initData starts the request, and the reply arrives in
 * onMessage. A missing winner, an empty reply or an index 1 result closes the screen at once.
 * After a reply is handled, a delayed message 291 closes it. Both finish and back use a fade
 * transition.
 */
package com.dornelin.spacetime.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.network.AwardsNetWork;
import com.dornelin.spacetime.utils.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class AwardsActivity extends BaseActivity {

    private TextView messageATextView;
    private TextView messageCTextView;
    private TextView winnerNameText;
    private TextView winnerBonusText;
    private TextView messageDTextView;

    private ImageView winnerAvatarImage;
    private ImageView bannerImage;


    @Override
    public void onSubClick(View v, int resId) {

    }

    @Override
    public void onMessage(Message msg, int index, Object data) {
        switch (index) {
            case 0: {
                String jsonString = "" + data;
                if (!isBlank(jsonString) && !"".equals(jsonString) && !"null".equals(jsonString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // A missing or JSON-null winner object closes the screen instead of
                        // showing partial data.
                        if (jsonObject.has("guessBestWinnerVo") && !jsonObject.isNull("guessBestWinnerVo")) {
                            winnerAvatarImage.setVisibility(View.VISIBLE);
                            ImageLoader.loadWithPlaceholder(AwardsActivity.this, winnerAvatarImage, jsonObject.getJSONObject("guessBestWinnerVo").getString("headUrl"), 2131689571);
                            winnerNameText.setText(jsonObject.getJSONObject("guessBestWinnerVo").getString("nickName"));
                            // The bonus line is the integer bonus, the coin word, then the remark
                            // in parentheses.
                            winnerBonusText.setText(jsonObject.getJSONObject("guessBestWinnerVo").getInt("bonus") + "鲸币(" + jsonObject.getJSONObject("guessBestWinnerVo").getString("remark") + ")");
                            messageATextView.setText(jsonObject.getString("DANMUMSGA"));
                            messageCTextView.setText(jsonObject.getString("DANMUMSGC"));
                            messageDTextView.setText(jsonObject.getString("DANMUMSGD"));
                            ImageLoader.load(AwardsActivity.this, bannerImage, jsonObject.getString("DMBJT"));
                        } else {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a JSONException or the finish above, asking for message 291
                    // after 5000 ms; the 291 case below closes the screen.
                    sendHandlerMessage(291, 5000);
                } else {
                    finish();
                }
            }
            break;
            case 1:
            // 1 is the request's failure result and 291 is the delayed close, so both end the
            // screen.
            case 291:
                finish();
                break;
        }
    }

    /**
     * Every close, including the automatic one, uses the fade animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_awards;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // A white oval behind the avatar frames it once the image loads.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xFFFFFFFF);//颜色
        gradientDrawable.setCornerRadius(100);//圆角半径
        gradientDrawable.setShape(GradientDrawable.OVAL);
        winnerAvatarImage.setBackground(gradientDrawable);

        // The reply returns through onMessage, so the views above must already be bound by
        // initView.
        new AwardsNetWork(AwardsActivity.this).post();
    }

    @Override
    public void initView() {
        messageATextView = (TextView) findView(R.id.messageA);
        messageCTextView = (TextView) findView(R.id.messageC);
        winnerNameText = (TextView) findView(R.id.winner_name);
        winnerBonusText = (TextView) findView(R.id.winner_bonus);
        messageDTextView = (TextView) findView(R.id.messageD);

        winnerAvatarImage = (ImageView) findView(R.id.winner_portrait);
        bannerImage = (ImageView) findView(R.id.bannerImage);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
