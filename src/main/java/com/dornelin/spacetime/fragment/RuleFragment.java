/*
 * Shows four rule images stacked in a vertical list, each sized from the screen width. A link view
 * below them opens WebActivity on a rule page, passing the page through the TAG extra along with
 * an hbx flag.
 */
package com.dornelin.spacetime.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.WebActivity;
import com.dornelin.spacetime.utils.CommonUtils;

public class RuleFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TextView ruleLink;

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // RuleAdapter holds no data; its rows come from the layout alone.
        recyclerView.setAdapter(new RuleAdapter());
    }

    @Override
    public void initListener() {
        ruleLink.setOnClickListener(this);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.rcv_rule);
        ruleLink = (TextView) findView(R.id.tv_rule_link);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_intergral_rule;
    }

    @Override
    public void onMessage(Message message, int code, Object object) {

    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.tv_rule_link:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The TAG extra carries the page to open, and hbx is set to true; both are passed
                // to WebActivity.
                intent.putExtra("TAG", "http://share.example/activity/hbxCompeteList");
                intent.putExtra("hbx", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Always reports 4 rows. Each row inflates the same image layout and is bound only to resize
     * its image.
     */
    class RuleAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((RuleViewHolder) holder).adjustImageSize(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RuleViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.intergral_rule_image_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return 4;
        }
    }

    class RuleViewHolder extends RecyclerView.ViewHolder {


        public RuleViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Sets the image to the full screen width and twice that height, so a 1080 px wide screen
         * gives 2160 px. The cast requires the image's parent to be a LinearLayout.
         */
        public void adjustImageSize(int position) {
            ImageView imageView = (ImageView) itemView.findViewById(R.id.im_integral_rule);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

            layoutParams.width = CommonUtils.getScreenWidth(getActivity());
            layoutParams.height = CommonUtils.getScreenWidth(getActivity())*2;

            imageView.setLayoutParams(layoutParams);
        }
    }
}
