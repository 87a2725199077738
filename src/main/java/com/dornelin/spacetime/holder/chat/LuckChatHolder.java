/*
 * Renders a promotional chat card with a fixed image and a title and description drawn at random
 * from fixed lists. A tap on the card opens LuckyActivity. Because the picks happen during
 * binding, the same message can show different text after scrolling or rebinding.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.lucky.LuckyActivity;
import com.dornelin.spacetime.adapter.chat.ChatAdapter;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LuckChatHolder extends BaseChatHolder {

    private TextView tv_title;

    private TextView tv_user;

    private ImageView iv_content;

    public LuckChatHolder(View itemView, Context context, int position,
                          ChatAdapter chatAdapter) {
        super(itemView, context, position, chatAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Routes whole-card taps to onSubClick, next to whatever listeners the base class set.
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int parentPosition) {
        super.initSubData(position, parentPosition);

        tv_title.setText(getShareTitle());
        tv_user.setText(getDescription());
        ImageLoader.loadResourceImage(mContext, iv_content, 2131232578);
    }

    @Override
    protected void initView(int position) {
        super.initView(position);
        tv_title = (TextView) findView(R.id.tv_title);
        tv_user = (TextView) findView(R.id.tv_user);
        iv_content = (ImageView) findView(R.id.iv_content);
    }

    @Override
    protected void onSubClick(View v, int action) {
        super.onSubClick(v, action);

        // Only the card view itself opens LuckyActivity; clicks on other views are handled by the
        // base class alone.
        if (v == mView) {
            IntentUtils.startActivity(mContext, LuckyActivity.class);
        }
    }

    /**
     * 随机获取一条描述文案
     */
    private String getDescription() {
        // Twelve entries; nextInt(size) returns an index from 0 to 11, each equally likely. The
        // list and the Random are rebuilt on every call.
        List<String> list = new ArrayList<>();
        list.add("卧槽，屎胖子身板超宽，想插队门都没有哦。");
        list.add("哇！几秒拍出几十万粉丝，真不是一般人了，是牛！");
        list.add("哇靠，中了100倍，钱花不完怎么办？急死我了。");
        list.add("天呀，不得了！原来手机可以这样划时代玩文章。");
        list.add("说连微文和微秀都不知道，骂Low了，我还能怎么的？");
        list.add("哇！才艺可以如此直接变钱，不靠，不靠。");
        list.add("不自量力！别以为漂亮，就可以配得上我的丑。");
        list.add("双击投票，就是爽，肿么了！肿么了！");
        list.add("我正创几秒精彩，作千里传奇，你当然可在旁边围观。");
        list.add("不得了了！好玩好赚，又不用杀人放火。");
        list.add("别谈恋爱了，来吧，这里更好。");
        list.add("她群里的人一个比一个凶，快来救命！");
        return list.get(new Random().nextInt(list.size()));
    }

    /**
     * 随机获取一条分享标题
     */
    private String getShareTitle() {
        // Eleven entries, picked the same way as the description, with a fresh list and Random on
        // each call.
        List<String> list = new ArrayList<>();
        list.add("哈哈，你也来吧！");
        list.add("哎哟喂，太low了。");
        list.add("哇靠，中了100倍，钱花不完怎么办？急死我了。");
        list.add("是的，超爽哦！");
        list.add("哈哈哈，笑死我了。");
        list.add("笑到我牙齿满地掉。");
        list.add("一般人不告诉他。");
        list.add("惊讶！太精彩了。");
        list.add("哈哈哈，你别笑。");
        list.add("不来你当然out了！");
        list.add("不来你当然不知后悔哦。");
        return list.get(new Random().nextInt(list.size()));
    }


}
