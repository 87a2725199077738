/*
 * Grid-based picker for champion guesses, with two tabs that switch between a famous list and a
 * professional list of ranked entries. Both grids start with placeholder entries, and
 * handleMessage replaces one of them when it gets parsed rank data. Each cell asks the hosting
 * ChampionRecord2Activity whether its key can still be saved and marks the cells that cannot;
 * tapping a savable cell hands its entry to the activity. A broadcast receiver, registered in
 * initData and removed in onDestroy, redraws both grids so these marks follow changes made
 * elsewhere.
 */
package com.dornelin.spacetime.fragment.match;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.match.ChampionRecord2Activity;
import com.dornelin.spacetime.bean.Rank;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.network.match.RankNetWork;
import com.dornelin.spacetime.utils.Utils;
import com.dornelin.spacetime.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预测冠军
 */

public class GuessSelectFragment extends BaseFragment {
    private TextView tv_famous, tv_professional;
    private GridView gv_famous, gv_professional;
    /**
     * Set through setMatchType; it starts every cell key and is sent with rank requests.
     */
    private String matchType;
    /**
     * Page sent with rank requests; it starts at 1 and this class never changes it.
     */
    private int mPage = 1;
    private BroadcastReceiver reselectReceiver;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_guess_select;
    }

    @Override
    public void initView() {
        tv_famous = (TextView) findView(R.id.tv_famous);
        tv_professional = (TextView) findView(R.id.tv_professional);
        gv_famous = (GridView) findView(R.id.gv_famous);
        gv_professional = (GridView) findView(R.id.gv_professional);

    }

    @Override
    public void initListener() {
        tv_famous.setOnClickListener(this);
        tv_professional.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Adapter tag 1 marks the famous grid and tag 2 the professional grid; the tag becomes
        // part of each cell key.
        gv_famous.setAdapter(new MyAdapter(getList(),1));
        gv_professional.setAdapter(new MyAdapter(getList(),2));
        // The famous tab is shown first.
        showGuess(true);
        registerReselectBroadcast();

    }

    private void registerReselectBroadcast(){
        reselectReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only redraws the existing adapters, which asks the activity again for each
                // cell's save state.
                if (gv_famous.getAdapter()!=null){
                    ((MyAdapter)gv_famous.getAdapter()).notifyDataSetChanged();
                }
                if (gv_professional.getAdapter()!=null){
                    ((MyAdapter)gv_professional.getAdapter()).notifyDataSetChanged();
                }
            }
        };

        getActivity().registerReceiver(reselectReceiver,new IntentFilter("com.dornelin.spacetime.fragment.match.GuessSeelctFragment"));
    }

    /**
     * Placeholder data: 25 entries indexed 0 to 24, all with the same opus id and no title or
     * image URL, so their cell keys differ only by position.
     */
    private List<Rank> getList() {
        List<Rank> list = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            Rank rank = new Rank();
            rank.setIndex(i);
            rank.setOpusId("151541");
            list.add(rank);
        }
        return list;
    }
    /**
     * Requests one list type for the current page and match type, passing the type as a string.
     */
    private void getNetData(int type){
        RankNetWork mRankNetWork=new RankNetWork(this);
        mRankNetWork.init(0,mPage,matchType,""+type);
        mRankNetWork.post();

    }

    /**
     * Parses a JSON array of rank objects in which every listed field is required. Bad input
     * throws JSONException, which is printed and ends parsing, so the list keeps only the entries
     * read before the failure. For example, if the third object lacks headUrl, two ranks come
     * back; content that is not an array gives an empty list.
     */
    private List<Rank> getList(String content){
        List<Rank> list = new ArrayList<>();
        try {
        JSONArray array=new JSONArray(content);
        for (int i = 0; i <array.length() ; i++) {
            JSONObject object=array.getJSONObject(i);
            Rank rank=new Rank();
            rank.setTotalId(object.getString("totalId"));
            rank.setOpusId(object.getString("opusId"));
            rank.setOpusTitle(object.getString("opusTitle"));
            rank.setIndex(object.getInt("index"));
            rank.setUpIndex(object.getInt("upIndex"));
            rank.setTypeId(object.getString("typeId"));
            rank.setUserId(object.getString("userId"));
            rank.setHeadUrl(object.getString("headUrl"));
            rank.setCreateTime(object.getLong("createTime"));
            list.add(rank);

        }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.tv_famous:
                showGuess(true);
                break;
            case R.id.tv_professional:
                showGuess(false);
                break;
        }

    }

    /**
     * true shows the famous grid and selects its tab, false does the reverse, so exactly one grid
     * is visible.
     */
    private void showGuess(boolean isCeleb) {
        gv_famous.setVisibility(isCeleb ? View.VISIBLE : View.GONE);
        gv_professional.setVisibility(isCeleb ? View.GONE : View.VISIBLE);
        tv_famous.setSelected(isCeleb);
        tv_professional.setSelected(!isCeleb);
    }

    @Override
    public void handleMessage(Message msg, int what, Object object) {
        // Only message 2 carries rank data; arg1 1 sends it to the famous grid and any other value
        // to the professional grid.
        if(what==2){
            // Concatenation turns a null object into the text null, which the next check rejects,
            // so a null or empty payload leaves both grids as they are.
            String content=""+object;
            if(!isEmpty(content)&&!content.equals("null")){
                if(msg.arg1==1){
                    gv_famous.setAdapter(new MyAdapter(getList(content),1));

                }else {
                    gv_professional.setAdapter(new MyAdapter(getList(content),2));
                }
            }

        }

    }
    public void setMatchType(String type) {
        this.matchType = type;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initData.
        getActivity().unregisterReceiver(reselectReceiver);
        super.onDestroy();
    }

    class MyAdapter extends BaseAdapter {
        private List<Rank> mList;
        private int mTag;

        public MyAdapter(List<Rank> list,int tag) {
            mList = list;
            mTag=tag;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Rank getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the holder stored on a recycled view, then sets text, image and selection state
         * again for this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyHolder mHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_guess_select, parent, false);
                mHolder = new MyHolder();
                mHolder.iv_user = (ImageView) convertView.findViewById(R.id.iv_user);
                mHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(mHolder);
            } else {
                mHolder = (MyHolder) convertView.getTag();
            }
            final Rank rank = getItem(position);
            // Cell key made of matchType, the adapter tag, the Utils.getCut value, the opus id and
            // the position joined together; for example matchType m, tag 1, opus id 151541 and
            // position 3 give m1, then the cut value, then 1515413.
            final String tag=matchType+ mTag + Utils.getCut() + getItem(position).getOpusId()+position;

            // Needs the host activity to be ChampionRecord2Activity.
            final boolean canSave=((ChampionRecord2Activity)getActivity()).canSave(tag);


            mHolder.tv_name.setText(rank.getOpusTitle());
            GlideUtils.loadImage(getActivity(), mHolder.iv_user, rank.getHeadUrl(), R.mipmap.abc_dianxuan_d);
            mHolder.tv_num.setText("" + rank.getIndex());
            // The number is shown as selected when the activity will not save this key.
            mHolder.tv_num.setSelected(!canSave);

            // canSave is read when the cell is bound; notifyDataSetChanged after adding binds the
            // cells again so the new state is read.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canSave){
                        ((ChampionRecord2Activity)getActivity()).addGuess(getItem(position),tag);
                        notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        class MyHolder {
            ImageView iv_user;
            TextView tv_name, tv_num;
        }
    }
}
