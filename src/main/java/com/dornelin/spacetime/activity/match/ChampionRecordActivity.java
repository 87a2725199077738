/*
 * Shows two switchable champion-record lists and a drop-down menu anchored to the title. initView
 * binds the views, initListener sends taps on tv_one, tv_two and the title to this activity, and
 * initData sets up the toolbar and gives each RecyclerView a vertical layout and its own
 * ChampionRecordAdapter before showing the first list. onSubClick then routes a tap on tv_one or
 * tv_two to showRecord, which flips which list is visible, and a tap on the title to
 * showGuessList, which opens or closes the menu.
 */
package com.dornelin.spacetime.activity.match;

import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.match.ChampionRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChampionRecordActivity  extends BaseActivity {

    private RecyclerView rv_record1;
    private RecyclerView rv_record2;

    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_top_title;

    /**
     * Null until the first title tap, then kept, so later taps toggle the same window instead of
     * building a new one.
     */
    private GuessListPopupWindow mGuessListPopupWindow;

    @Override
    public int getLayoutID() {
        return R.layout.activity_champion_record;
    }

    @Override
    public void initView() {

        rv_record1 = (RecyclerView) findView(R.id.rv_record1);
        rv_record2 = (RecyclerView) findView(R.id.rv_record2);

        tv_one = (TextView) findView(R.id.tv_one);
        tv_two = (TextView) findView(R.id.tv_two);
        tv_top_title = (TextView) findView(R.id.tv_top_title);

    }

    @Override
    public void initListener() {
        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_top_title.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initToolbar();
        rv_record1.setLayoutManager(new LinearLayoutManager(this));
        rv_record1.setAdapter(new ChampionRecordAdapter(this,getList()));
        rv_record2.setLayoutManager(new LinearLayoutManager(this));
        rv_record2.setAdapter(new ChampionRecordAdapter(this,getList()));
        // Starts on the first list so the screen opens with a single list visible, whatever
        // visibility the layout declares.
        showRecord(true);
    }

    /**
     * Blanks the toolbar title, installs it as the support action bar and shows the up arrow,
     * which acts like the back key here.
     */
    private void initToolbar(){
        Toolbar tb_record = (Toolbar) findView(R.id.tb_record);
        tb_record.setTitle("");
        setSupportActionBar(tb_record);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tb_record.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Exactly one list is shown at a time: true shows rv_record1 and sets rv_record2 to GONE, so
     * the hidden list also gives up its space; false does the reverse.
     */
    private void showRecord(boolean isOne){
        rv_record1.setVisibility(isOne?View.VISIBLE:View.GONE);
        rv_record2.setVisibility(!isOne?View.VISIBLE:View.GONE);
    }

    /**
     * Returns the five strings "0" to "4", one per row; each call builds a fresh list, so the two
     * adapters never share one.
     */
    private List getList(){
        List<String> mList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            mList.add(""+i);
        }
        return mList;
    }

    @Override
    public void onSubClick(View view,int id) {
        switch (id){
            case R.id.tv_one:
                showRecord(true);
                break;
            case R.id.tv_two:
                showRecord(false);
                break;
            case R.id.tv_top_title:
                showGuessList();
                break;
        }
    }

    @Override
    public void handleMessage(Message msg, int what, Object obj) {

    }

    /**
     * Toggles the menu: a tap while it is showing closes it, otherwise it drops down under
     * tv_top_title.
     */
    private void showGuessList(){
        if (mGuessListPopupWindow == null) {
            mGuessListPopupWindow = new GuessListPopupWindow();
        }
        if (mGuessListPopupWindow.isShowing()) {
            mGuessListPopupWindow.dismiss();
        } else {
            mGuessListPopupWindow.showAsDropDown(tv_top_title);
        }
    }

    /**
     * Drop-down menu for the title. It is focusable and outside-touchable with a transparent
     * ColorDrawable background, so a touch outside it or the back key closes it, and its four rows
     * report clicks to the activity's shared listener.
     */
    class GuessListPopupWindow extends PopupWindow{

        public GuessListPopupWindow() {
            View view = LayoutInflater.from(ChampionRecordActivity.this).inflate(R.layout.pounp_window_chat_more, null, false);
            setContentView(view);
            // getDimension turns the dimen resource into pixels, and the cast truncates any
            // fraction.
            setWidth((int) getResources().getDimension(R.dimen.dimen_130dp));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0);
            setBackgroundDrawable(dw);
            setOutsideTouchable(true);

            view.findViewById(R.id.fl_chat_group).setOnClickListener(ChampionRecordActivity.this);
            view.findViewById(R.id.fl_add_friend).setOnClickListener(ChampionRecordActivity.this);
            view.findViewById(R.id.fl_er_code).setOnClickListener(ChampionRecordActivity.this);
            view.findViewById(R.id.fl_chat_target).setOnClickListener(ChampionRecordActivity.this);
        }
    }

}
