/*
 * Shows a comment panel that slides vertically inside its parent and loads comments page by page
 * into a LoadRecyclerView. Its top coordinate is the state: height (its own measured height) means
 * hidden, minHeight (60% of it) is the shown resting place, and move relays out the whole view at
 * a given top. show and hide step 50 px per handler message until they snap to their end point,
 * and the send button can also be dragged. getDiscussNetData passes mHandler to NewDiscussNetWork;
 * the Handler's 88667 case takes a NewDiscuss or null, builds the adapter on page 1 and appends on
 * the later pages requested by onLoadMore.
 */
package com.dornelin.spacetime.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.CircleBlogActivity;
import com.dornelin.spacetime.adapter.NewDiscussAdapter;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.network.NewDiscussNetWork;
import com.dornelin.spacetime.utils.CommonUtils;

public class NewDiscussView extends FrameLayout implements View.OnTouchListener,
        View.OnClickListener, LoadRecyclerView.LoadMoreListener {
    private int height;
    private int minHeight;
    private int startY;
    /**
     * Resting top recorded after each drag or animation; drags are applied relative to it.
     */
    private int y;
    private final int SHOW = 4434;
    private final int HIDE = 4435;
    private LoadRecyclerView rv_discuss;
    private LinearLayout ll_move;
    private ProgressBar pb_discuss;
    private String id, userId, mType;
    private NewDiscussNetWork newDiscussNetWork;
    private int mTag;

    public NewDiscussView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate
                (R.layout.layout_discuss, this, false);
        addView(view);
        ll_move = (LinearLayout) view.findViewById(R.id.ll_move);
        TextView bt_send = (TextView) view.findViewById(R.id.bt_new_discuss_send);
        rv_discuss = (LoadRecyclerView) view.findViewById(R.id.rv_new_discuss);
        pb_discuss = (ProgressBar) view.findViewById(R.id.pb_discuss);
        view.findViewById(R.id.bt_comment_cancel).setOnClickListener(this);
        bt_send.setOnTouchListener(this);
        bt_send.setOnClickListener(this);
        rv_discuss.setLoadMoreListener(this);
    }

    /**
     * Moves this whole view, not ll_move, keeping its height: top y and bottom height + y, with
     * ll_move's left and right as horizontal bounds.
     */
    private void move(int y) {
        layout(ll_move.getLeft(), y, ll_move.getRight(), height + y);
    }

    /**
     * Cleared by ACTION_MOVE and restored on ACTION_UP, so a touch counts as a tap only when no
     * move event arrived.
     */
    private boolean noMove = true;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) event.getRawY();
                CommonUtils.log("NewDis", "----------------startY_s = " + startY);
                break;
            case MotionEvent.ACTION_UP:
                if (noMove)
                    showSendDiscuss();
                y = getTop();
                noMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) event.getRawY();
                int dY = moveY - startY;
                // New top is the resting top plus the finger's travel, clamped to 0..minHeight;
                // with minHeight 600, y 600 and a 100 px downward drag, 700 is clamped to 600.
                int scrollY = y + dY;
                if (scrollY < 0)
                    scrollY = 0;
                else if (scrollY > minHeight)
                    scrollY = minHeight;
                move(scrollY);
                noMove = false;
                break;
        }
        // Consuming every event keeps the button's own click handling from running on touches, so
        // a tap reaches showSendDiscuss through ACTION_UP instead.
        return true;
    }

    private void showSendDiscuss() {
        // Only tag 2 acts, and then the context must be a CircleBlogActivity or the cast throws.
        if (mTag == 2)
            ((CircleBlogActivity)getContext()).showRewardDialog();
    }

    private boolean parked;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // On the first focus, parks the panel at its hidden position, with its top at height.
        if (!parked) {
            layout(getLeft(), height, getRight(), height + height);
            parked = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both limits are zero until the first size change, so show, hide, isShow and the drag
        // clamp depend on it.
        height = getMeasuredHeight();
        minHeight = (int) (height * 0.6);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_comment_cancel)
            hide();
        else if (v.getId() == R.id.bt_new_discuss_send)
            showSendDiscuss();
    }

    public void show() {
        // Cancels a pending hide step so the panel does not move both ways at once.
        mHandler.removeMessages(HIDE);
        if (getTop() > minHeight) {
            // Steps 50 px up per message; when the next step would reach minHeight it snaps there
            // instead. With height 1000 and minHeight 600, a hidden panel passes 950, 900 ... 650,
            // then lands on 600.
            int mY = getTop() - 50;
            if (mY > minHeight)
                mHandler.sendEmptyMessageDelayed(SHOW, 1);
            else {
                move(minHeight);
                // Records the resting top so a later drag starts from here.
                y = getTop();
            }
        }
    }

    public void hide() {
        // Mirrors show: steps down 50 px until the next step would reach height, then snaps to the
        // hidden position.
        if (getTop() < height) {
            int mY = getTop() + 50;
            if (mY < height)
                mHandler.sendEmptyMessageDelayed(HIDE, 1);
            else {
                move(height);
                y = getTop();
            }
        }
    }

    public boolean isGet() {
        // True once a result or error message has hidden the progress bar.
        return pb_discuss.getVisibility() == GONE;
    }

    public boolean isShow() {
        return getTop() < height;
    }

    public void addChildView(View view) {
        ll_move.addView(view);
    }

    private int mPage = 1;

    public void initData(String userId, int tag) {
        this.userId = userId;
        mTag = tag;
    }

    public void getDiscussNetData(String id, String type) {
        this.id = id;
        mType = type;
        // Created once with mHandler and reused; each call re-inits it with the current id, type
        // and mPage before posting.
        if (newDiscussNetWork == null)
            newDiscussNetWork = new NewDiscussNetWork(getContext(), mHandler);
        newDiscussNetWork.init(id, type, mPage);
        newDiscussNetWork.post();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW:
                    removeMessages(HIDE);
                    // Moves one step, then calls show again to decide whether to queue the next
                    // one.
                    move(getTop() - 50);
                    show();
                    break;
                case HIDE:
                    removeMessages(SHOW);
                    move(getTop() + 50);
                    hide();
                    break;
                case 88667:
                    // A null payload gives an empty adapter on the first page, or marks the end of
                    // the list on later pages.
                    if (msg.obj == null) {
                        if (mPage == 1) {
                            rv_discuss.setLayoutManager(new LinearLayoutManager(getContext()));
                            rv_discuss.setAdapter(new NewDiscussAdapter(getContext(), null));
                        } else {
                            rv_discuss.noMore();
                            CommonUtils.log("NewDiscuss", "-------------------nomore");
                        }
                        CommonUtils.log("NewDiscuss", "-------------------null");
                    } else if (mPage == 1) {
                        rv_discuss.setLayoutManager(new LinearLayoutManager(getContext()));
                        rv_discuss.setAdapter(new NewDiscussAdapter(getContext(), ((NewDiscuss) msg.obj).getCommentVoList()));
                    } else {
                        ((NewDiscussAdapter) rv_discuss.getAdapter()).appendComments(((NewDiscuss) msg.obj).getCommentVoList());
                        rv_discuss.hideLoad();
                        // A page of fewer than 15 comments is taken as the last one.
                        if (((NewDiscuss) msg.obj).getCommentVoList().size() < 15)
                            rv_discuss.noMore();
                    }
                    pb_discuss.setVisibility(GONE);
                    break;
                case 1:
                    CommonUtils.showToast(getContext(), msg.obj + "");
                    pb_discuss.setVisibility(GONE);
                    break;
            }
        }
    };

    public void addChildDiscuss(NewDiscuss.CommentVoList.ReplyVosBean replyVosBeen, int p) {
        ((NewDiscussAdapter) rv_discuss.getAdapter()).getComments().get(p).getReplyVos().add(replyVosBeen);
        rv_discuss.getAdapter().notifyItemChanged(p);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request, so the first load-more asks for page 2 with the id
        // and type of the last request.
        mPage++;
        getDiscussNetData(id, mType);
    }
}
