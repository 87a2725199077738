/*
 * Lets the user set up a random team match by checking one of the served time slots, picking two
 * different works through the two player fields, and submitting. initData fires SceneRequest for
 * the slots and MatchListRequest for a 50-per-page list of works. Both responses go through
 * messageHandler, which builds one CheckBox per slot and fills or pages the picker list.
 * decisionMode, playerOne and playerTwo are shared by the list rows, selectPlayer and the confirm
 * step. show() clears the picks and reloads once the list exists.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.network4.AddMatchNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamMatchDialog extends BaseDialog implements LoadRecyclerView.LoadMoreListener {

    private RelativeLayout pickerPanel;

    private LoadRecyclerView recyclerView;

    private LinearLayout panelLayout, timeSlotContainer;

    private CheckBox randomModeCheck, secondModeCheck, thirdModeCheck;

    private TextView selectedTimeText, confirmButton, finalText, playerOneText, playerTwoText;

    /**
     * Reused by onLoadMore and reload. requestData replaces it with a new instance each time it
     * runs.
     */
    private MatchListRequest matchTimesTask;

    /**
     * Created on the first confirm. cancel() is called on it before each reuse.
     */
    private AddMatchNetWork matchRequest;

    /**
     * playerOne holds the pick made while decisionMode is true and is shown in playerTwoText.
     * playerTwo holds the other pick and is shown in playerOneText.
     */
    private PlayerItem playerOne, playerTwo;

    /**
     * Start times from the slot response, in the same order as the CheckBox children of
     * timeSlotContainer. Those children's ids are their indices, so a checked box at index i maps
     * back to timeSlots.get(i).
     */
    private List<String> timeSlots;

    /**
     * selectedTime is the start time sent on confirm and defaults to the first slot.
     * totalTimeRange is the text shown once the decision-mode pick is made, and it is derived from
     * the last slot.
     */
    private String selectedTime = "", totalTimeRange;

    /**
     * Decides which pick the list shows as checked and which one a row tap changes. The
     * tv_player_two field sets it to true.
     */
    private boolean decisionMode;
    /**
     * MatchListRequest reads this while building its body, so it must be set before post(). The
     * list handler replaces the list on page 1 and appends on later pages.
     */
    private int pageNo = 1;


    public TeamMatchDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_team_match;
    }

    @Override
    public void initData() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(8);
        panelLayout.setBackgroundDrawable(drawable);

        // Loads the slots and page 1 of works. show() repeats this only after the list adapter has
        // been created.
        requestData();
        CommonUtils.log("Team", "------------------------data");
    }

    @Override
    public void initListener() {

        randomModeCheck.setOnClickListener(this);
        secondModeCheck.setOnClickListener(this);
        thirdModeCheck.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        playerOneText.setOnClickListener(this);
        playerTwoText.setOnClickListener(this);
        findViewById(R.id.bt_close).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void initView() {
        randomModeCheck = findViewById(R.id.cb_random_choose);
        secondModeCheck = findViewById(R.id.cb_second_choose);
        thirdModeCheck = findViewById(R.id.cb_third_choose);

        confirmButton = findViewById(R.id.tv_confirm);

        panelLayout = findViewById(R.id.rv_item);
        timeSlotContainer = findViewById(R.id.ll_holder);

        playerOneText = findViewById(R.id.tv_player_one);
        playerTwoText = findViewById(R.id.tv_player_two);

        recyclerView = findViewById(R.id.rv_item_data);
        pickerPanel = findViewById(R.id.rl_spinners);

        selectedTimeText = findViewById(R.id.tv_choose);
        finalText = findViewById(R.id.tv_final);

    }

    @Override
    public void onLoadMore() {
        // Advances the page before posting, because the body reads pageNo, and the response is
        // then appended rather than replacing the list.
        pageNo++;
        if (matchTimesTask == null) matchTimesTask = new MatchListRequest(context);
        matchTimesTask.post();
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {

            // bt_close only hides the picker panel and keeps the dialog open.
            case R.id.bt_close:
                pickerPanel.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_player_one:
                // The rows are redrawn so that their check icons follow the pick belonging to the
                // field just tapped.
                decisionMode = false;
                if (recyclerView.getAdapter() != null)
                    recyclerView.getAdapter().notifyDataSetChanged();

                pickerPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_player_two:
                decisionMode = true;
                if (recyclerView.getAdapter() != null)
                    recyclerView.getAdapter().notifyDataSetChanged();
                pickerPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_confirm:

                // A slot must be checked before the player checks run. With no slots loaded this
                // stays false and the no-time toast is shown.
                boolean isSelectTime = false;
                if (timeSlotContainer != null && timeSlotContainer.getChildCount() > 0) {
                    for (int i = 0; i < timeSlotContainer.getChildCount(); i++) {
                        if (((CheckBox) timeSlotContainer.getChildAt(i)).isChecked()) {
                            isSelectTime = true;
                            break;
                        }
                    }
                }

                if (isSelectTime) {

                    if (playerOne == null) {
                        CommonUtils.showToast(context, getString(R.string.tip_no_choose_first_player));
                        return;
                    }

                    if (playerTwo == null) {
                        CommonUtils.showToast(context, getString(R.string.tip_no_choose_second_player));
                        return;
                    }

                    if (matchRequest == null) matchRequest = new AddMatchNetWork(context);
                    matchRequest.cancel();
                    // Ids and types are each joined with a comma in the same order, playerTwo
                    // first, so the two lists line up by position.
                    matchRequest.init(selectedTime, getMatchType(), playerTwo.getCommonId() + "," + playerOne.getCommonId()
                            , playerTwo.getType() + "," + playerOne.getType());
                    matchRequest.post();
                    // Closes right after posting, without waiting for the response.
                    dismiss();
                } else {
                    CommonUtils.showToast(context, getString(R.string.tip_no_choose_match_time));
                }
                break;
            case R.id.cb_random_choose:
                // Whichever mode box is tapped, selectMode leaves only the random box checked.
                selectMode(0);
                break;
            case R.id.cb_second_choose:
                selectMode(1);
                break;
            case R.id.cb_third_choose:
                selectMode(2);
                break;
            default:
                // Any other id is a time-slot CheckBox, whose id is its index. Each box is set to
                // whether it is the tapped one, so the slots act as a single choice. Example:
                // tapping id 2 checks only child 2 and sets selectedTime to timeSlots.get(2).
                if (timeSlotContainer != null && timeSlotContainer.getChildCount() > 0) {
                    for (int i = 0; i < timeSlotContainer.getChildCount(); i++) {
                        View childView = timeSlotContainer.getChildAt(i);
                        CheckBox checkBox = (CheckBox) childView;
                        checkBox.setChecked(id == childView.getId());
                        if (checkBox.isChecked())
                            selectedTime = timeSlots.get(i);
                    }
                }
                updateSelectedText();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // With no adapter yet, the first load started by initData has not yet produced a list, so
        // there are no picks or pages to reset.
        if (recyclerView.getAdapter() == null) return;

        secondModeCheck.setChecked(false);
        thirdModeCheck.setChecked(false);
        randomModeCheck.setChecked(false);

        playerOne = null;
        playerTwo = null;

        playerTwoText.setText("");
        playerOneText.setText("");

        // The slot boxes are rebuilt by the time response that requestData below triggers.
        timeSlotContainer.removeAllViews();

        // Back to page 1, so the response replaces the list and load-more works again.
        pageNo = 1;
        recyclerView.refresh();
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // The two responses arrive separately through messageHandler, in whatever order they
        // complete.
        new SceneRequest(context).post();
        matchTimesTask = new MatchListRequest(context);
        matchTimesTask.post();
    }

    private void updateSelectedText() {
        // Uses the text of the first checked box, which is its start-end range, after a fixed
        // prefix. With no box checked only the prefix is shown.
        String selectedTimeText = "";
        for (int i = 0; i < timeSlotContainer.getChildCount(); i++) {
            if (!(timeSlotContainer.getChildAt(i) instanceof CheckBox)) continue;
            if (((CheckBox) timeSlotContainer.getChildAt(i)).isChecked()) {
                selectedTimeText = ((CheckBox) timeSlotContainer.getChildAt(i)).getText().toString().trim();
                break;
            }
        }
        this.selectedTimeText.setText("淘汰赛 " + selectedTimeText);
    }

    /**
     * Refetches page 1 of works only, not the time slots, so the handler replaces the list.
     */
    public void reload() {
        pageNo = 1;
        if (matchTimesTask == null) matchTimesTask = new MatchListRequest(context);
        matchTimesTask.post();
    }

    /**
     * Only mode 0 takes effect: the random box is always the one left checked, and modes 1 and 2
     * also show a message.
     */
    private void selectMode(int mode) {
        randomModeCheck.setChecked(true);
        secondModeCheck.setChecked(false);
        thirdModeCheck.setChecked(false);
        if (mode != 0) CommonUtils.showMessage(context, "组队方式暂时只提供随机匹配的方式");
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams lp) {
        configureBottomWindow(window, lp, 1f);
    }

    /**
     * Handles both responses on the looper of the thread that created the dialog, keyed by the
     * codes their onResponse methods set.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 35153: //获取时间
                    String body = msg.obj + "";
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // Each entry has the form start,duration,duration and so on, where start
                        // is H:MM and each duration is a number of minutes.
                        JSONArray timeArray = jsonObject.getJSONArray("matchTimes");

                        if (timeSlots == null) timeSlots = new ArrayList<>();
                        else timeSlots.clear();
                        timeSlotContainer.removeAllViews();
                        for (int i = 0; i < timeArray.length(); i++) {
                            storeValue("SelectMatchDialog", "------------time = " + timeArray.getString(i));
                            // Example: "19:30,20,25" gives minute 30+20+25=75, which carries to
                            // 20:15, so the box reads 19:30-20:15.
                            String[] times = timeArray.getString(i).split(",");
                            timeSlots.add(times[0]);
                            String hourStr = times[0].split(":")[0];
                            String minuteStr = times[0].split(":")[1];

                            int hour = Integer.parseInt(hourStr);

                            int minute = Integer.parseInt(minuteStr);

                            for (int j = 1; j < times.length; j++) {
                                minute += Integer.parseInt(times[j]);
                            }
                            // Carries every whole hour. The hour is not wrapped at 24.
                            if (minute >= 60) {
                                hour += minute / 60;
                                minute = minute % 60;
                            }

                            String timeRange = times[0].split(":")[0] + ":" + times[0].split(":")[1] + "-"
                                    + hour + ":" + (minute < 10 ? ("0" + minute) : minute);

                            // The box is added before its params are read, so that getLayoutParams
                            // returns the LinearLayout params the container generated.
                            CheckBox checkBox = new CheckBox(context);
                            timeSlotContainer.addView(checkBox);

                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
                            params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_15);

                            checkBox.setTextColor(Color.BLACK);
                            checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.selector_checkbox_background));
                            // getTextSize is in pixels while setTextSize(float) takes sp, and the
                            // pixel value is divided by a fixed 3.
                            checkBox.setTextSize(thirdModeCheck.getTextSize() / 3);
                            checkBox.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp_10), 0, 0, 0);

                            checkBox.setText(timeRange);
                            checkBox.setOnClickListener(TeamMatchDialog.this);
                            // The index doubles as the view id, which the default branch of
                            // onSubClick uses to find the tapped slot.
                            checkBox.setId(i);
                            // The first slot starts checked and supplies the default selectedTime.
                            checkBox.setChecked(i == 0);
                            if (i == 0) {
                                selectedTime = timeSlots.get(0);
                            }

                            // For the last slot, the final's range starts at that slot's end and
                            // adds the same durations again. Example: a last entry "21:00,30" ends
                            // at 21:30, so totalTimeRange is 21:30-22:00.
                            if (i == timeArray.length() - 1) {
                                int totalMinute = minute;
                                for (int j = 1; j < times.length; j++) {
                                    totalMinute += Integer.parseInt(times[j]);
                                }
                                int totalHour = hour;
                                if (totalMinute >= 60) {
                                    totalHour += totalMinute / 60;
                                    totalMinute = totalMinute % 60;
                                }
                                totalTimeRange = hour + ":" + ((minute < 10 ? ("0" + minute) : minute)) + "-"
                                        + totalHour + ":" + ((totalMinute < 10 ? ("0" + totalMinute) : totalMinute));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 222529:

                    // Gives the picker panel the main panel's current height.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pickerPanel.getLayoutParams();
                    layoutParams.height = panelLayout.getHeight();
                    pickerPanel.setLayoutParams(layoutParams);

                    String data = msg.obj + "";
                    // An empty body or the literal text null leaves the list unchanged.
                    if (isBlank(data) || "".equals(data) || "null".equals(data))
                        break;

                    try {
                        List<PlayerItem> playerItems = new ArrayList<>();

                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("randomPlayerVos");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PlayerItem playerItem = new PlayerItem();
                            playerItem.setCommonId(jsonArray.getJSONObject(i).getString("commonId"));
                            playerItem.setCommonTitle(jsonArray.getJSONObject(i).getString("commonTitle"));
                            playerItem.setType(jsonArray.getJSONObject(i).getString("type"));
                            playerItems.add(playerItem);
                        }

                        // A page shorter than the requested 50 is treated as the last one.
                        if (playerItems.size() < 50) recyclerView.noMore();


                        // The first response creates the layout manager and adapter. show() tests
                        // for this adapter to tell whether a load has already happened.
                        if (recyclerView.getAdapter() == null) {
                            recyclerView.setLayoutManager(new LinearLayoutManager(context));
                            recyclerView.setAdapter(new PlayerAdapter(context, playerItems));
                        } else {
                            if (pageNo == 1)
                                ((PlayerAdapter) recyclerView.getAdapter()).replaceItems(playerItems);
                            else
                                ((PlayerAdapter) recyclerView.getAdapter()).appendItems(playerItems);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    /**
     * 请求比赛时间
     */
    class SceneRequest extends BaseNetWork {

        /**
         * Posts the form builder with no fields added.
         */
        public SceneRequest(Context context) {
            super(context);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.MATCH_TIME_URL;
        }

        @Override
        protected void initData(Object... params) {
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder params) {
            CommonUtils.log("Team", "---------------------------scence");
            return params.build();
        }

        @Override
        protected void onResponse(Call call, String tag, String data, Response response) {
            CommonUtils.log("Team", "-------------------data = " + data);
            // The body is not parsed here but handed to messageHandler, so the view changes run on
            // the handler's looper.
            Message message = messageHandler.obtainMessage();
            message.what = 35153;
            message.obj = data;
            messageHandler.sendMessage(message);
        }

        @Override
        protected void onFailure(Call call, Exception e, String tag) {
            CommonUtils.log("Team", "-------------------error = " + getError(e, tag));
        }

    }

    /**
     * Fetches one page of candidate works. Because the page number is read from pageNo when the
     * body is built, one instance serves every page.
     */
    class MatchListRequest extends BaseNetWork {


        public MatchListRequest(Context context) {
            super(context);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.RANDOM_PLAYER_URL;
        }

        @Override
        protected void initData(Object... params) {

        }

        @Override
        public RequestBody getPostBody(FormBody.Builder params) {
            // This page size must agree with the short-page check in the list handler.
            params.add("pageSize", "50");
            params.add("pageNo", pageNo + "");
            params.add("status", "MATCH");
            params.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return params.build();
        }

        @Override
        protected void onResponse(Call call, String tag, String data, Response response) {
            logI("Team", "-----------------sss_data = " + data);


            Message message = messageHandler.obtainMessage();
            message.what = 222529;
            message.obj = data;
            messageHandler.sendMessage(message);
        }

        @Override
        protected void onFailure(Call call, Exception e, String tag) {

        }


    }

    /**
     * Rows use item_choose_match_player and are bound by PlayerHolder. replaceItems and
     * appendItems refill the existing list in place when there is one, and otherwise adopt the
     * list passed in.
     */
    class PlayerAdapter extends BaseAdapter {

        public PlayerAdapter(Context context, List items) {
            super(context, items);
        }

        @Override
        protected int getLayoutId(int type) {
            return R.layout.item_choose_match_player;
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int type) {
            return new PlayerHolder(view, context, type);
        }

        public void replaceItems(List<PlayerItem> items) {
            if (this.items != null) {
                this.items.clear();
                this.items.addAll(items);
            } else {
                this.items = items;
            }
            notifyDataSetChanged();
        }

        public void appendItems(List<PlayerItem> items) {
            if (this.items != null) {
                this.items.addAll(items);
            } else {
                this.items = items;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Binds one work row. Tapping either the row or its icon passes the bound item to
     * selectPlayer.
     */
    class PlayerHolder extends BaseHolder<PlayerItem> {


        private TextView titleText;
        private ImageView checkIcon;

        public PlayerHolder(View view, Context context, int type) {
            super(view, context, type);
        }

        @Override
        protected void initView(int type) {
            titleText = findView(R.id.tv_item_title);
            checkIcon = findView(R.id.iv_item_check_icon);
        }

        @Override
        protected void initListener() {
            checkIcon.setOnClickListener(this);
            mView.setOnClickListener(this);

        }

        @Override
        protected void onSubClick(View v, int id) {
            selectPlayer(mData);
        }

        /**
         * The icon is checked when this row's id equals the current mode's pick: playerOne in
         * decision mode, playerTwo otherwise. With no pick, the id is compared with an empty
         * string.
         */
        @Override
        public void initSubData(int position, int type) {
            titleText.setText(mData.getCommonTitle());
            checkIcon.setImageResource(mData.getCommonId().equals(decisionMode ? (playerOne == null ? "" : playerOne.getCommonId())
                    : (playerTwo == null ? "" : playerTwo.getCommonId())) ? R.mipmap.select : R.mipmap.un_select);
        }

    }

    /**
     * One candidate work parsed from randomPlayerVos. Its commonId and type are sent on confirm,
     * and commonTitle is shown in the row and in the player field.
     */
    class PlayerItem {
        private String commonId;
        private String type;
        private String commonTitle;

        public String getCommonId() {
            return commonId;
        }

        public String getCommonTitle() {
            return commonTitle;
        }

        public String getType() {
            return type;
        }

        public void setCommonId(String commonId) {
            this.commonId = commonId;
        }

        public void setCommonTitle(String commonTitle) {
            this.commonTitle = commonTitle;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Toggles the current mode's pick: tapping the already picked item clears it, and tapping
     * another replaces it. The other mode's pick is compared by reference, so the same item object
     * cannot fill both fields, and a toast blocks that attempt. The list is redrawn at the end so
     * the icons follow the change.
     */
    private void selectPlayer(PlayerItem item) {
        if (decisionMode) {
            if (playerTwo != null && item == playerTwo) {
                CommonUtils.showToast(context, "淘汰赛和决赛不能用同一个作品");
                return;
            }

            if (playerOne != item) {
                playerOne = item;
                playerTwoText.setText(item.getCommonTitle());
                // The final label shows the range computed from the last time slot.
                finalText.setText("总决赛 " + totalTimeRange);
            } else {
                playerOne = null;
                playerTwoText.setText("");
                finalText.setText(R.string.match_decision);
            }

        } else {
            if (playerOne != null && item == playerOne) {
                CommonUtils.showToast(context, "淘汰赛和决赛不能用同一个作品");
                return;
            }

            if (playerTwo != item) {
                playerTwo = item;
                playerOneText.setText(item.getCommonTitle());
                // Shows the checked slot's range again in selectedTimeText.
                updateSelectedText();
            } else {
                playerTwo = null;
                playerOneText.setText("");
                selectedTimeText.setText(R.string.match_knockout);
            }
        }

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The type is always random, which matches selectMode leaving only the random box checked.
     */
    private String getMatchType() {
        return "RANDOM";
    }
}
