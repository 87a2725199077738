/*
 * Binds one comment and its replies into a list row, in two layouts: type 0 only restyles an
 * empty-state label, while any other type fills name, time, avatar and text and builds reply rows
 * into ll_discuss. Replies start collapsed to three with a trailing count link. Tapping that link
 * expands them to twenty in place, and once twenty are shown it opens DiscussActivity instead;
 * showAll on the data keeps the expanded state across rebinds. Tapping the row asks the host
 * activity to target a reply, and long presses open a delete popup when the host allows it.
 * Host-specific calls pick a branch by comparing the exact class of mContext, which must be an
 * Activity.
 */
package com.dornelin.spacetime.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.DiscussActivity;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.MindMediaActivity;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.activity.discover.CircleBlogActivity;
import com.dornelin.spacetime.activity.show.MicroShowActivity;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.popupwindow.CommentDeletePopup;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.melink.bqmmsdk.widget.BQMMMessageText;

import org.json.JSONArray;

public class NewDiscussHolder extends BaseHolder<NewDiscuss.CommentVoList> {

    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_content;
    private ImageView iv_user;
    /**
     * Holds the rendered reply rows, optionally followed by one "see more" link as the last child;
     * onSubClick depends on that link being last.
     */
    private LinearLayout ll_discuss;
    private BQMMMessageText bqtv_content;
    private TextView tv_no_data;
    /**
     * Adapter position saved at bind time and handed to the delete popup, the host's reply-target
     * call and the expand logic.
     */
    private int mPosition;

    public NewDiscussHolder(View view, Context context, int tag) {
        super(view, context, tag);
    }

    /**
     * Only two views route clicks here: the row root (mView) and the "see more" link built in
     * addChildDiscuss, so any v other than mView is that link.
     */
    @Override
    protected void onSubClick(View v, int id) {
        if (mData == null) return;
        if (v != mView) {
            // Twenty or more children means the expanded state is already shown. For example, 25
            // replies expand to 20 rows plus a link (21 children), so the next tap opens the full
            // discussion screen.
            if (ll_discuss.getChildCount() >= 20) {
                enterChildDiscuss(mData.getCommentId(), mData.getCommentGiveUserId());
            } else {
                // Expansion target is min(size, 20); with 10 replies this is 10, so the link
                // disappears after expanding.
                int childCount = mData.getReplyVos().size() <= 20 ? mData.getReplyVos().size() : 20;
                // Drops the trailing link before appending, so the new rows and any new link
                // follow the three collapsed replies in order.
                ll_discuss.removeView(ll_discuss.getChildAt(ll_discuss.getChildCount() - 1));
                // Starts at index 3 because the collapsed bind already drew replies 0 to 2; a link
                // only exists when there were more than three replies.
                addChildDiscuss(3, childCount);
                // Persisted on the bean so a later rebind of this position renders up to 20
                // replies straight away.
                mData.setShowAll(true);
            }
        } else {
            showEdit();
        }
    }

    @Override
    public void initSubData(int position, int type) {
        mPosition = position;
        // Type 0 is the empty-state layout; initView only looked up tv_no_data for it, so the
        // other fields are null here.
        if (type == 0) {
            tv_no_data.setTextColor(mContext.getResources().getColor(R.color.black));
            // A zero shadow radius removes any shadow layer from the label.
            tv_no_data.setShadowLayer(0, 0, 0, 2131099710);
        } else {
            tv_name.setText(mData.getCommentNickName());
            String status = mData.getCommentType();
            // A missing, "0", literal "null" or empty comment type means plain text. Any other
            // type treats the text as a JSON array for the BQMM emoji view; if parsing fails, the
            // error is only logged and the emoji view stays visible without new content.
            if (status == null || status.equals("0") || status.equals("null") || isEmpty(status)) {
                tv_content.setText(mData.getCommentText());
                bqtv_content.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
            } else {
                tv_content.setVisibility(View.GONE);
                bqtv_content.setVisibility(View.VISIBLE);
                try {
                    JSONArray jsonArray = new JSONArray(mData.getCommentText());
                    bqtv_content.showMessage("", "facetype", jsonArray);
                } catch (Exception e) {
                    logI("CmdHolder", "--------error = " + e.getMessage());
                    e.printStackTrace();
                }
            }
            tv_time.setText(CommonUtils.formatTime(mData.getCommentCreateTime()));
            ImageLoader.loadImage(mContext, iv_user, mData.getCommentHeadUrl(), 2131689571);
            if (mData.getReplyVos() != null && mData.getReplyVos().size() != 0) {
                ll_discuss.setVisibility(View.VISIBLE);
                int childCount;
                // Collapsed rows show at most 3 replies and expanded rows at most 20. For example,
                // 7 replies collapsed gives childCount 3, and addChildDiscuss then adds a link for
                // the 4 remaining.
                if (mData.isShowAll()) {
                    childCount = mData.getReplyVos().size() > 20 ? 20 : mData.getReplyVos().size();
                } else {
                    childCount = mData.getReplyVos().size() > 3 ? 3 : mData.getReplyVos().size();
                }
                // Rows are recycled, so reply views from a previous bind must be cleared before
                // adding new ones.
                ll_discuss.removeAllViews();
                addChildDiscuss(0, childCount);
            } else {
                ll_discuss.setVisibility(View.GONE);
            }
            // Reset on every bind so the listener works on the current mData. When the delete
            // popup shows, returning true consumes the long press so the row click does not also
            // fire.
            mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteDiscuss(mView, 0, false);
                    return canDelete(false, mData.getCommentGiveUserId(), "");
                }
            });
        }
    }

    @Override
    protected void initView(int type) {
        if (type == 0) {
            tv_no_data = findView(R.id.tv_discuss_no_data);
        } else {
            tv_name = findView(R.id.tv_name_my_discuss);
            tv_time = findView(R.id.tv_time_my_discuss);
            tv_content = findView(R.id.tv_content_my_discuss);
            iv_user = findView(R.id.img_user_my_discuss);
            ll_discuss = findView(R.id.ll_discuss_my_discuss);
            bqtv_content = findView(R.id.bqtv_content_my_discuss);
        }
    }

    /**
     * Renders replies with indices start to end-1 into ll_discuss. The loop runs one step past
     * them (i == end) to append the count link when replies remain beyond end.
     */
    private void addChildDiscuss(int start, int end) {
        // Inclusive bound: the extra iteration at i == end adds no reply row, only the optional
        // link.
        for (int i = start; i < end + 1; i++) {
            // Copied into a per-iteration variable so each long-click listener keeps its own reply
            // index.
            int position = i;
            if (i < end) {
                // Reply type "1" holds emoji JSON and gets a horizontal row of nickname plus BQMM
                // view; every other type is plain text in an inflated TextView.
                if (mData.getReplyVos().get(i).getReplyType().equals("1")) {
                    LinearLayout linearLayout = new LinearLayout(mContext);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.TOP);
                    TextView name = new TextView(mContext);
                    name.setTextSize(13);
                    name.setTextColor(Color.parseColor("#5299E0"));
                    // Nickname, a colon and a tab, shown in blue ahead of the emoji content.
                    name.setText(mData.getReplyVos().get(i).getReplyNickName() + ":" + '\t');
                    linearLayout.addView(name);

                    BQMMMessageText bqmmMessageText = new BQMMMessageText(mContext);

                    try {
                        JSONArray jsonArray = new JSONArray(mData.getReplyVos().get(i).getReplyCommentText());
                        bqmmMessageText.showMessage("", "facetype", jsonArray);
                    } catch (Exception e) {
                        logI("NewDiscussHolder", "--------error = " + e.getMessage());
                        e.printStackTrace();
                    }
                    linearLayout.addView(bqmmMessageText);
                    ll_discuss.addView(linearLayout);
                    // Layout params are read after addView, when the parent has assigned
                    // LinearLayout params; before that the cast would have nothing to work on.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                    layoutParams.topMargin = 12;
                    linearLayout.setLayoutParams(layoutParams);
                    linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            deleteDiscuss(v, position, true);
                            // Returning false leaves the long press unconsumed, whether or not a
                            // popup was shown.
                            return false;
                        }
                    });
                } else {
                    TextView childName = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_new_discuss_child, ll_discuss, false);
                    SpannableString spannableString = new SpannableString(mData.getReplyVos().get(i).getReplyNickName() + ":" + '\t' + mData.getReplyVos().get(i).getReplyCommentText());
                    // The span starts one character past the nickname, just after the colon, so
                    // the tab and reply text turn black while nickname and colon keep the layout's
                    // color.
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)),
                            mData.getReplyVos().get(i).getReplyNickName().length() + 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    childName.setText(spannableString);
                    ll_discuss.addView(childName);
                    childName.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            deleteDiscuss(v, position, true);
                            return false;
                        }
                    });
                }
            } else {
                // The link counts only the replies not yet shown: size 25 with end 20 reads 5
                // replies.
                if (mData.getReplyVos().size() - end > 0) {
                    TextView seeMore = new TextView(mContext);
                    seeMore.setTextSize(12);
                    seeMore.setTextColor(Color.parseColor("#5299E0"));
                    seeMore.setText("共" + (mData.getReplyVos().size() - end) + "条回复");
                    seeMore.setOnClickListener(this);
                    ll_discuss.addView(seeMore);
                    LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) seeMore.getLayoutParams();
                    linearLayout.topMargin = 12;
                    seeMore.setLayoutParams(linearLayout);
                }
            }
        }
    }

    /**
     * Shows the delete popup only when the host activity's rule allows it. For a reply, the reply
     * author's id is passed alongside the comment author's id; for the main comment, an empty id
     * is passed.
     */
    private void deleteDiscuss(View v, int index, boolean isChild) {
        String ownId = "";
        if (isChild) {
            ownId = mData.getReplyVos().get(index).getReplyGiveUserId();
        }
        if (canDelete(isChild, mData.getCommentGiveUserId(), ownId)) {
            // The popup receives the row position, whether a reply is targeted, the reply index
            // and the bean, and is anchored on the pressed view.
            new CommentDeletePopup(mContext, mPosition, isChild, index, mData).toggleAt(v);
        }
    }

    /**
     * Row tap: forwards position, comment author id, nickname and comment id to the host so it can
     * prepare a reply. MediaActivity uses updateChildUser, and hosts not listed do nothing.
     */
    private void showEdit() {
        if (mData != null && mContext != null) {
            // Exact class comparison, so a subclass of any listed activity matches no branch.
            if (((Activity) mContext).getClass() == MusicActivity.class) {
                ((MusicActivity) mContext).setReplyTarget(mPosition, mData.getCommentGiveUserId(), mData.getCommentNickName(), mData.getCommentId());
            } else if (((Activity) mContext).getClass() == CircleBlogActivity.class) {
                ((CircleBlogActivity) mContext).setReplyTarget(mPosition, mData.getCommentGiveUserId(), mData.getCommentNickName(), mData.getCommentId());
            } else if (((Activity) mContext).getClass() == VideoActivity.class) {
                ((VideoActivity) mContext).setReplyTarget(mPosition, mData.getCommentGiveUserId(), mData.getCommentNickName(), mData.getCommentId());
            } else if (((Activity) mContext).getClass() == MicroShowActivity.class) {
                ((MicroShowActivity) mContext).setReplyTarget(mPosition, mData.getCommentGiveUserId(), mData.getCommentNickName(), mData.getCommentId());
            } else if (((Activity) mContext).getClass() == MediaActivity.class) {
                ((MediaActivity) mContext).updateChildUser(mPosition, mData.getCommentGiveUserId(), mData.getCommentNickName(), mData.getCommentId());
            }
        }
    }

    /**
     * Numeric code for the host screen, joined into the DiscussActivity tag: Music 0, Video 1,
     * CircleBlog 2, and every other host 3.
     */
    public int getTag() {
        if (((Activity) mContext).getClass() == MusicActivity.class) {
            return 0;
        } else if (((Activity) mContext).getClass() == VideoActivity.class) {
            return 1;
        } else if (((Activity) mContext).getClass() == CircleBlogActivity.class) {
            return 2;
        } else {
            return 3;
        }
    }


    /**
     * Delete permission is decided by the host activity; any host not listed here denies deletion.
     */
    private boolean canDelete(boolean isChild, String parentDiscussUserId, String childDiscussUserId) {
        if (((Activity) mContext).getClass() == MusicActivity.class) {
            return ((MusicActivity) mContext).canDeleteDiscuss(isChild, parentDiscussUserId, childDiscussUserId);
        } else if (((Activity) mContext).getClass() == VideoActivity.class) {
            return ((VideoActivity) mContext).canDeleteDiscuss(isChild, parentDiscussUserId, childDiscussUserId);
        } else if (((Activity) mContext).getClass() == CircleBlogActivity.class) {
            return ((CircleBlogActivity) mContext).canDeleteDiscuss(isChild, parentDiscussUserId, childDiscussUserId);
        } else if (((Activity) mContext).getClass() == MicroShowActivity.class) {
            return ((MicroShowActivity) mContext).canDeleteDiscuss(isChild, parentDiscussUserId, childDiscussUserId);
        } else if (((Activity) mContext).getClass() == MediaActivity.class) {
            return ((MediaActivity) mContext).canDeleteDiscuss(isChild, parentDiscussUserId, childDiscussUserId);
        }
        return false;
    }


    @Override
    protected void initListener() {
        // Only the root gets the listener here; each "see more" link is wired as it is created.
        mView.setOnClickListener(this);
    }

    /**
     * Opens the full reply thread for one comment when the inline list is already at its limit.
     */
    public void enterChildDiscuss(String id, String userId) {
        // Tag layout is comment id, user id and host code, joined with CommonUtils.getSeparator(),
        // so DiscussActivity can split them apart again.
        String tag = id + CommonUtils.getSeparator() + userId + CommonUtils.getSeparator() + getTag();
        Intent intent = new Intent(mContext, DiscussActivity.class);
        intent.putExtra("TAG", tag);
        intent.putExtra("title", getTitle());
        // isAuthor is true when the comment's author is the logged-in user stored in preferences.
        intent.putExtra("isAuthor", mData.getCommentGiveUserId().equals(PreferenceUtils.getUser(mContext).getUserId()));
        intent.putExtra("isParentDiscuss", false);
        mContext.startActivity(intent);
    }

    /**
     * Title text for the thread screen, taken from the host. Media and MindMedia hosts supply
     * their opus title; the others use getLoadingAnimation().
     */
    private String getTitle() {
        if (((Activity) mContext).getClass() == MusicActivity.class) {
            return ((MusicActivity) mContext).getLoadingAnimation();
        } else if (((Activity) mContext).getClass() == VideoActivity.class) {
            return ((VideoActivity) mContext).getLoadingAnimation();
        } else if (((Activity) mContext).getClass() == CircleBlogActivity.class) {
            return ((CircleBlogActivity) mContext).getLoadingAnimation();
        } else if (((Activity) mContext).getClass() == MediaActivity.class) {
            return ((MediaActivity) mContext).getHostOpusTitle();
        } else if (((Activity) mContext).getClass() == MindMediaActivity.class) {
            return ((MindMediaActivity) mContext).getHostOpusTitle();
        } else {
            // The last branch assumes that any remaining host is a MicroShowActivity.
            return ((MicroShowActivity) mContext).getLoadingAnimation();
        }
    }


}
