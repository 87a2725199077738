/*
 * Binds one comment under a post to a row: avatar, text, time, like count, and up to three reply
 * lines built as TextViews. Clicks route by view id. The avatar opens the commenter's page, and
 * the like count calls admire on the host DynamicTextActivity. The reply block opens
 * CommentReplyActivity with the comment as JSON, and any other click asks the activity to reply to
 * this comment; both of these are skipped for entries flagged isNotComment. A long press reaches
 * the listener from setChildLongClick only when the comment belongs to the signed-in user.
 */
package com.dornelin.spacetime.holder.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.CommentReplyActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.discover.DynamicTextActivity;
import com.dornelin.spacetime.bean.Dynamic;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.internet.DataListener;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 动态评论——Holder
 */
public class DynamicDiscussHolder extends BaseHolder<Dynamic.DynamicVosBean.CommentVoListBean> {

    private TextView tv_name, tv_content, tv_time, tv_zan;
    private ImageView iv_user;
    /**
     * Position saved on bind and passed to the activity for likes and replies.
     */
    private int mPosition;
    private LinearLayout ll_child;
    /**
     * Set through setChildLongClick. It must be set before a long press on the user's own comment
     * is handled.
     */
    DataListener<Object> onClickLongClick;

    public DynamicDiscussHolder(View convertView, Context context, int type) {
        super(convertView, context, type);
    }

    @Override
    protected void initView(int type) {
        iv_user = findView(R.id.iv_user);
        tv_name = findView(R.id.tv_name);
        tv_content = findView(R.id.tv_content);
        tv_time = findView(R.id.tv_time);
        tv_zan = findView(R.id.tv_zan);
        ll_child = findView(R.id.ll_child);
    }

    @Override
    protected void initListener() {
        tv_zan.setOnClickListener(this);
        iv_user.setOnClickListener(this);
        ll_child.setOnClickListener(this);
        mView.setOnClickListener(this);
    }


    @Override
    protected void onSubClick(View v, int id) {
        if (id == R.id.iv_user) {
            IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getCommentGiveUserId());
        } else if (id == R.id.tv_zan) {
            zan();
        } else if (id == R.id.ll_child) {
            if (!mData.isNotComment()) {
                enterReply();
            }
        } else {
            if (!mData.isNotComment()) {
                ((DynamicTextActivity) mContext).replyTo(mData, mPosition);
            }
        }
    }

    @Override
    public void initSubData(int position, int type) {
        mPosition = position;

        String url = mData.getCommentHeadUrl();
        // One specific default avatar address (compared after trimming) is swapped for another
        // image before loading. Every other address passes through unchanged.
        if ("http://image.app.example/deault.jpg".equals(url.trim())) {
            url = "http://image.app.example/TXsquare.png";
        }
        ImageLoader.loadAvatar(mContext, iv_user, url, R.mipmap.loading_avart);
        tv_name.setText(mData.getCommentNickName());

        tv_content.setText(mData.getCommentText());
        tv_time.setText(getTime(mData.getCommentCreateTime()));
        tv_zan.setText(mData.getCommentAdmire() + "");
        // isNotComment entries hide the text, the like count and the reply block. All other
        // entries rebuild their reply lines.
        ll_child.setVisibility(mData.isNotComment() ? View.GONE : View.VISIBLE);
        if (mData.isNotComment()) {
            tv_content.setVisibility(View.GONE);
            tv_zan.setVisibility(View.GONE);
            ll_child.setVisibility(View.GONE);
        } else {
            addDiscussChild();
        }

        // The long-click listener is attached only when a user is stored. The owner check runs on
        // each press, using the user and data current at that time.
        if (PreferenceUtils.getUser(mContext) != null) {
            itemView.setOnLongClickListener(v -> {
                if (mData.getCommentGiveUserId().equals(PreferenceUtils.getUser(mContext).getUserId())) {
                    onClickLongClick.result(mData);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }

    //添加留言板回复
    private void addDiscussChild() {
        // Clears old lines first because rows are recycled. Without this, reply lines from an
        // earlier comment would pile up.
        ll_child.removeAllViews();
        boolean more, one;

        // More than 3 replies gives two reply lines plus a total-count link. Otherwise, a comment
        // over 76 characters with 2 or 3 replies gives the link only, and anything else lists
        // every reply. For example, 5 replies show 2 lines and "共5条回复 >", 2 replies on a
        // 100-character comment show only the link, and 3 replies on a short comment show 3 lines.
        if (mData.getReplyVos() != null && mData.getReplyVos().size() > 0) {
            if (mData.getReplyVos().size() > 3) {
                //大于3条
                more = true;

                one = false;
            } else if (mData.getCommentText().length() > 76 && mData.getReplyVos().size() > 1) {
                more = false;
                one = true;
            } else {
                //不超过3条
                more = false;
                one = false;
            }
            //加载的条数
            int length = one ? 1 : (more ? 3 : mData.getReplyVos().size());
            for (int i = 0; i < length; i++) {
                TextView textView = new TextView(mContext);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                Dynamic.DynamicVosBean.CommentVoListBean.ReplyVosBean item = mData.getReplyVos().get(i);
                if (more) {//大于3条
                    if (i < 2) {
                        textView.setTextColor(Color.parseColor("#222222"));
                        //设置显示的留言板内容
                        SpannableString spannableString = new SpannableString(item.getReplyNickName() + ":" + item.getReplyCommentText());
                        // Colours the nickname plus its colon (length + 1) blue, and the rest
                        // keeps #222222.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4080BF")), 0, item.getReplyNickName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spannableString);

                    } else {
                        textView.setTextColor(Color.parseColor("#4080BF"));
                        textView.setText("共" + mData.getReplyVos().size() + "条回复 >");
                    }
                } else if (one) {
                    textView.setTextColor(Color.parseColor("#4080BF"));
                    textView.setText("共" + mData.getReplyVos().size() + "条回复 >");
                } else {
                    textView.setTextColor(Color.parseColor("#222222"));
                    //设置显示的留言板内容
                    SpannableString spannableString = new SpannableString(item.getReplyNickName() + ":" + item.getReplyCommentText());
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4080BF")), 0, item.getReplyNickName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannableString);
                }
                ll_child.addView(textView);
            }
        } else {//无返回信息
            // No replies hides the block, overriding the VISIBLE state initSubData set just
            // before.
            ll_child.setVisibility(View.GONE);
        }
    }

    private void enterReply() {
        Intent intent = new Intent(mContext, CommentReplyActivity.class);
        // The whole comment is serialised with Gson under "TAG" and sent with isDynamic set to
        // true.
        intent.putExtra("TAG", new Gson().toJson(mData));
        intent.putExtra("isDynamic", true);
        mContext.startActivity(intent);
    }

    private String getTime(long time) {
        // Expects "date time" text from timestampToDate and keeps month-day and hour:minute. For
        // example, "yyyy-03-05 14:07:22" becomes "03-05 14:07".
        String date = CommonUtils.timestampToDate(time);
        String datePart = date.split(" ")[0];
        String timePart = date.split(" ")[1];
        String sr = datePart.split("-")[1] + "-" +
                datePart.split("-")[2] + " " + timePart.split(":")[0] + ":" + timePart.split(":")[1];
        return sr;
    }

    /**
     * 处理时间戳
     */
    private String timedate(long newStr) {

        //把时间戳转换成时间
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        // Date takes milliseconds since the epoch, and the formatter uses the default locale and
        // time zone.
        Date date = new Date(newStr);
        //格式化为所需的时间样式
        return sdf.format(date);
    }

    /**
     * Sends the comment id, an empty string and the row position to the activity's admire method.
     */
    private void zan() {
        ((DynamicTextActivity) mContext).admire(mData.getCommentId(), "", mPosition);
    }

    public void setChildLongClick(DataListener<Object> onClickLongClick) {
        this.onClickLongClick = onClickLongClick;
    }
}
