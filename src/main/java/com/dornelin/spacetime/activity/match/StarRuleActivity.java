/*
 * Shows a rules page made of full-width pictures in one of two vertical lists, chosen by the
 * intent tag string. initView hides the title bar's right, advice and title parts and both lists.
 * initData attaches the two adapters and then calls canDownload, which makes at most one list
 * visible. The tall list sizes its four items at twice the screen width in height. The wide list
 * sizes its four items at a 1080:1000 aspect ratio.
 */
package com.dornelin.spacetime.activity.match;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.CommonUtils;

/**
 * 规则
 */

public class StarRuleActivity extends BaseActivity {

    /**
     * typeOneList holds the tall pictures and typeTwoList the wide ones; both start hidden.
     */
    private RecyclerView typeOneList, typeTwoList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_star_rule;
    }

    @Override
    public void initView() {
        findViewById(R.id.base_title_bar_right).setVisibility(View.GONE);
        findViewById(R.id.base_title_bar_advice).setVisibility(View.GONE);
        findViewById(R.id.type_one_list).setVisibility(View.GONE);
        findViewById(R.id.type_two_list).setVisibility(View.GONE);
        findViewById(R.id.base_title_bar_title_text).setVisibility(View.GONE);

        // Looked up after being hidden; both stay GONE unless canDownload reveals one.
        typeOneList = (RecyclerView) findViewById(R.id.type_one_list);
        typeTwoList = (RecyclerView) findViewById(R.id.type_two_list);
    }

    @Override
    public void initListener() {
        findViewById(R.id.base_title_bar_back).setOnClickListener(this);
    }


    @Override
    public void initData() {
        typeOneList.setLayoutManager(new LinearLayoutManager(this));
        typeTwoList.setLayoutManager(new LinearLayoutManager(this));
        typeOneList.setAdapter(new TallImageAdapter());
        typeTwoList.setAdapter(new WideImageAdapter());
        // The intent tag decides which list appears; a blank tag leaves both lists hidden.
        canDownload(getIntentTagString());
    }

    /**
     * 根据填入的参数, 绘制页面
     */
    private void canDownload(String type) {
        // Maps the tag in two steps: "3" becomes "0", which shows nothing; "1" shows the tall
        // list; any other non-blank value shows the wide list. For example, "5" maps to "2" and
        // reveals typeTwoList.
        if (!isBlank(type)) {
            switch (type) {
                case "3":
                    type = "0";
                    break;

                case "1":
                    type = "1";
                    break;

                default:
                    type = "2";
                    break;
            }

            switch (type) {
                // Leaves both lists in the GONE state set by initView.
                case "0":
                    break;

                case "1":
                    typeOneList.setVisibility(View.VISIBLE);
                    typeTwoList.setVisibility(View.GONE);
                    break;

                default:
                    typeOneList.setVisibility(View.GONE);
                    typeTwoList.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.base_title_bar_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
    }

    class TallImageAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TallImageHolder(LayoutInflater.from(StarRuleActivity.this).inflate(R.layout.item_rule_picture, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TallImageHolder tallHolder = (TallImageHolder) holder;
            tallHolder.bindItem(position);
        }

        @Override
        public int getItemCount() {
            // Fixed count; every row binds the same item layout and only its size is set here.
            return 4;
        }
    }

    class TallImageHolder extends RecyclerView.ViewHolder {

        public TallImageHolder(View itemView) {
            super(itemView);
        }

        public void bindItem(int position) {
            ImageView image = (ImageView) itemView.findViewById(R.id.rule_picture);
            // The cast requires the rule_picture view's parent in item_rule_picture to be a
            // LinearLayout; any other parent throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = CommonUtils.getScreenWidth(StarRuleActivity.this);
            // Tall pictures are twice as high as they are wide; on a 1080-pixel-wide screen that
            // is 1080 by 2160.
            layoutParams.height = CommonUtils.getScreenWidth(StarRuleActivity.this) * 2;
            image.setLayoutParams(layoutParams);
        }
    }

    class WideImageAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WideImageHolder(LayoutInflater.from(StarRuleActivity.this).inflate(R.layout.item_rule_picture, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WideImageHolder wideHolder = (WideImageHolder) holder;
            wideHolder.bindItem(position);
        }

        @Override
        public int getItemCount() {
            return 4;
        }
    }

    class WideImageHolder extends RecyclerView.ViewHolder {

        public WideImageHolder(View itemView) {
            super(itemView);
        }

        public void bindItem(int position) {
            ImageView image = (ImageView) itemView.findViewById(R.id.rule_picture);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = CommonUtils.getScreenWidth(StarRuleActivity.this);
            // Multiplying before dividing keeps integer precision: a width of 1080 gives 1000, and
            // a width of 720 gives 720000 / 1080 = 666.
            layoutParams.height = CommonUtils.getScreenWidth(StarRuleActivity.this) * 1000 / 1080;
            image.setLayoutParams(layoutParams);
        }
    }
}
