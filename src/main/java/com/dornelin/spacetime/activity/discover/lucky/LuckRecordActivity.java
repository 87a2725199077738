/*
 * Shows the current user's lucky record for one period. It sends the user id and the intent's tag
 * value to the record request, and parses the JSON reply with Gson into a LuckRecord. The reply
 * fills the period, open time, ticket value and count, plus the title, rank, type label and cover
 * of the first listed work. The parsed record is kept in luckRecord, so tapping the cover does
 * nothing until a reply has arrived; after that, the tap opens a page chosen by the first work's
 * type.
 */
package com.dornelin.spacetime.activity.discover.lucky;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.activity.discover.CircleBlogActivity;
import com.dornelin.spacetime.activity.show.MicroShowActivity;
import com.dornelin.spacetime.bean.LuckRecord;
import com.dornelin.spacetime.network5.LuckRecordNetWork;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

public class LuckRecordActivity extends BaseActivity {
    //界面布局
    private TextView periodText, openTimeText, typeText, rankText, titleText, numText, ticketValueText;
    private ImageView prizeImage;
    //其它用途
    private String userId;
    //entity
    private LuckRecord luckRecord;

    @Override
    public int getLayoutId() {
        return R.layout.activity_luck_record;
    }

    @Override
    public void initData() {
        // Starts the request as soon as data initialisation runs; the reply comes back through
        // onMessage.
        getLoadingAnimation();
    }

    @Override
    public void initListener() {
        // Relies on initView having already assigned prizeImage; the tap is told apart in
        // onSubClick by its view id.
        prizeImage.setOnClickListener(this);
    }

    @Override
    public void initView() {
        findViewById(R.id.act_luck_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        periodText = (TextView) findView(R.id.luck_package_period_text);
        openTimeText = (TextView) findView(R.id.luck_package_open_time);
        prizeImage = (ImageView) findView(R.id.luck_package_cover_image);
        typeText = (TextView) findView(R.id.luck_package_kind);
        rankText = (TextView) findView(R.id.luck_package_rank);
        titleText = (TextView) findView(R.id.ranking_nick_name);
        numText = (TextView) findView(R.id.luck_package_num);
        ticketValueText = (TextView) findView(R.id.luck_package_ticket_value);
    }

    @Override
    public void onSubClick(View view, int i) {
        if (i == R.id.luck_package_cover_image) {
            // The first entry must be present and have a non-blank type. Type "2" opens the blog
            // page and "3" the show page, each given the entry id; every other type is played as
            // media.
            if (luckRecord != null && luckRecord.getList() != null && luckRecord.getList().get(0) != null && !isBlank(luckRecord.getList().get(0).getType())) {
                if (luckRecord.getList().get(0).getType().equals("2"))
                    IntentUtils.startActivityWithString(this, CircleBlogActivity.class, luckRecord.getList().get(0).getId());
                else if (luckRecord.getList().get(0).getType().equals("3"))
                    IntentUtils.startActivityWithString(this, MicroShowActivity.class, luckRecord.getList().get(0).getId());
                else {
                    // An icon URL containing "HQ" maps to 0 and opens MusicActivity; any other URL
                    // maps to 1 and opens VideoActivity.
                    boolean notHq = !luckRecord.getList().get(0).getOpusIcon().contains("HQ");
                    openMedia(notHq ? 1 : 0);
                }
            }
        }
    }

    /**
     * 请求幸运记录数据
     */
    private void getLoadingAnimation() {
        // The progress shown here is dismissed in onMessage for both success and failure replies.
        showProgressRes(R.string.loading);
        BaseNetWork netWork = new LuckRecordNetWork(this);
        netWork.init(resolveUserId(), getIntentTagString());
        netWork.post();
    }

    private String resolveUserId() {
        // Caches the id, so the preference lookup only runs while userId is still null or blank.
        if (isBlank(userId) || userId == null)
            userId = PreferenceUtils.getCurrentUser(this).getUserId();
        return userId;
    }

    @Override
    public void onMessage(Message msg, int msgType, Object success) {
        dismissProgress();
        // Type 0 carries the JSON body and type 1 an error text; any other type only dismisses the
        // progress.
        switch (msgType) {
            case 0:
                canDownload(success + "");
                break;
            case 1:
                showErrorMessage(success + "");
                break;
        }
    }

    /**
     * Maps types "0" to "3" to their display labels; a blank or unknown type gives an empty
     * string, which leaves typeText empty.
     */
    private String getTypeName(LuckRecord.ListBean bean) {
        String name = "";
        if (!isBlank(bean.getType())) {
            //获取作品类型
            if (bean.getType().equals("0"))
                name = "歌曲";
            else if (bean.getType().equals("1"))
                name = "综艺";
            else if (bean.getType().equals("2"))
                name = "微文";
            else if (bean.getType().equals("3"))
                name = "微秀";
        }
        return name;
    }

    private void openMedia(int type) {
        ArrayList<String> idList = new ArrayList<>();
        idList.add(luckRecord.getList().get(0).getId());
        // 0 selects MusicActivity and any other value VideoActivity; both receive a one-item id
        // list, start position 0 and the same id as TAG.
        Intent intent = new Intent(this, type == 0 ? MusicActivity.class
                : VideoActivity.class);
        intent.putStringArrayListExtra("idList", idList);
        intent.putExtra("position", 0);
        intent.putExtra("TAG", idList.get(0));
        startActivity(intent);
    }

    private void canDownload(String success) {
        // Replaces any earlier record, so later cover taps act on this reply.
        luckRecord = new Gson().fromJson(success, LuckRecord.class);

        ticketValueText.setText("贡献价值：" + luckRecord.getLuckyTicketVal() + "鲸币");
        // Takes the last four characters of openDate as hours and minutes, so openDate must be at
        // least four characters long; a value ending in "2130" is shown as 21:30.
        String time = luckRecord.getOpenDate().substring(luckRecord.getOpenDate().length() - 4, luckRecord.getOpenDate().length());
        openTimeText.setText("开奖时间：" + time.substring(0, 2) + ":" + time.substring(2, time.length()));
        periodText.setText(luckRecord.getChartsDate() + "期");
        numText.setText(luckRecord.getNum() + "");
        // Title, rank, type and cover are only set when the list has a non-null first entry;
        // otherwise those views keep their layout values.
        if (luckRecord.getList() != null && !luckRecord.getList().isEmpty() && luckRecord.getList().get(0) != null) {
            titleText.setText(luckRecord.getList().get(0).getTitile());
            rankText.setText("当前第" + luckRecord.getList().get(0).getIndex() + "名");
            typeText.setText(getTypeName(luckRecord.getList().get(0)));

            com.dornelin.spacetime.utils.ImageLoader.load(this, prizeImage, luckRecord.getList().get(0).getImgUrl());
        }

    }

}
