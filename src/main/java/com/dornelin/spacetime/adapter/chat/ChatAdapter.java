/*
 * Feeds a conversation's EMMessage list to a RecyclerView, picking one of twelve view types from
 * the message type, its attributes, and whether ChatActivity reports it as the user's own.
 * getItemViewType decides the code, onCreateViewHolder turns the code into a layout and holder
 * class, and onBindViewHolder hands the message to that holder. Video messages are dropped on
 * every path that adds messages. Bound holders are remembered so that getHolder can find the one
 * showing a given row.
 */
package com.dornelin.spacetime.adapter.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.holder.chat.BaseChatHolder;
import com.dornelin.spacetime.holder.chat.CmdChatHolder;
import com.dornelin.spacetime.holder.chat.ImageChatHolder;
import com.dornelin.spacetime.holder.chat.LuckChatHolder;
import com.dornelin.spacetime.holder.chat.ShareChatHolder;
import com.dornelin.spacetime.holder.chat.TextChatHolder;
import com.dornelin.spacetime.holder.chat.VoiceChatHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作用: 聊天界面的adapter
 */

public class ChatAdapter extends RecyclerView.Adapter {

    /**
     * Records the holder at each bind, keyed by the position it was bound at. Keys can go stale
     * after inserts, which is why getHolder matches on getAdapterPosition rather than on the key.
     */
    private Map<Integer, RecyclerView.ViewHolder> holders = new HashMap<>();
    private Context context;

    private List<EMMessage> messages;

    /**
     * Keeps the caller's list object and strips its video messages in place before storing it, so
     * the caller sees the removal too.
     */
    public ChatAdapter(Context context, List<EMMessage> messages) {
        this.context = context;
        filterOutVideos(messages);
        this.messages = messages;
    }

    /**
     * Collects VIDEO messages first and removes them in one removeAll, so no index shifts happen
     * during the loop. Returns the same list, and a null list passes through untouched.
     */
    private List<EMMessage> filterOutVideos(List<EMMessage> messages) {
        if(messages!=null){
            List<EMMessage> videos = new ArrayList<>();
            for (int i = 0; i < messages.size(); i++) {
                EMMessage message = messages.get(i);
                if(message.getType() == EMMessage.Type.VIDEO)
                    videos.add(message);
            }
            messages.removeAll(videos);
        }
        return messages;
    }

    /**
     * Inserts at position 0 and notifies only that row. VIDEO messages are ignored, and a missing
     * list is created first.
     */
    public void prependMessage(EMMessage message) {
        if (message.getType() != EMMessage.Type.VIDEO){
            if (messages == null) messages = new ArrayList<>();
            messages.add(0, message);
            notifyItemInserted(0);
        }
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Codes come in own/other pairs: 0/3 plain text, 1/4 image, 2/5 any other non-text type, 7/6
     * text with txt_msgType "facetype", 11/10 text with luck_share true, and 9/8 text with a
     * non-empty msg_type. The checks run in that order, so an own TXT message with luck_share true
     * and msg_type set gives 11.
     */
    @Override
    public int getItemViewType(int position) {

        boolean isSelf = isSelfMessage(position);
        EMMessage.Type type = messages.get(position).getType();

        if (type == EMMessage.Type.TXT) {
            String txt = messages.get(position).getStringAttribute("txt_msgType", "");
            if (txt.equals("facetype")) {
                return isSelf ? 7 : 6;
            }

            if (messages.get(position).getBooleanAttribute("luck_share", false)) {
                return isSelf ? 11 : 10;
            }

            if(!TextUtils.isEmpty(messages.get(position).getStringAttribute("msg_type",""))){
                return isSelf ? 9 : 8;
            }
            return isSelf ? 0 : 3;
        } else {
            if (type == EMMessage.Type.IMAGE) {
                return isSelf ? 1 : 4;
            } else {
                return isSelf ? 2 : 5;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holders == null) holders = new HashMap<>();
        int itemViewType = getItemViewType(position);

        // Each code pair is cast to the holder class onCreateViewHolder built for it, so the casts
        // match. A code outside these pairs gets a ShareChatHolder but is never given data here.
        if (itemViewType == 0 || itemViewType == 3) {
            ((TextChatHolder) holder).initData(position, messages.get(position), itemViewType);
        } else if (itemViewType == 1 || itemViewType == 4) {
            ((ImageChatHolder) holder).initData(position, messages.get(position), itemViewType);
        } else if (itemViewType == 2 || itemViewType == 5) {
            ((VoiceChatHolder) holder).initData(position, messages.get(position), itemViewType);
        }else if (itemViewType == 7 || itemViewType == 6) {
            ((CmdChatHolder) holder).initData(position, messages.get(position), itemViewType);
        } else if (itemViewType == 9 || itemViewType == 8) {
            ((ShareChatHolder) holder).initData(position, messages.get(position), itemViewType);
        } else if (itemViewType == 11 || itemViewType == 10) {
            ((LuckChatHolder) holder).initData(position, messages.get(position), itemViewType);
        }


        // Overwrites any holder stored earlier under this position.
        holders.put(position, holder);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Own ("my") layouts go with codes 0, 1, 2, 7, 9 and 11, and friend layouts with 3, 4, 5,
        // 6, 8 and 10. Unknown codes fall back to the friend share layout and a ShareChatHolder.
        int resId;
        if (viewType == 0) {
            resId = R.layout.item_chat_text_my;
        }else if(viewType == 3){
            resId = R.layout.item_chat_text_friend;
        }else if (viewType == 1) {
            resId = R.layout.item_chat_image_my;
        }else if (viewType == 4) {
            resId = R.layout.item_chat_image_friend;
        }else if (viewType == 2) {
            resId = R.layout.item_chat_voice_my;
        }else if (viewType == 5) {
            resId = R.layout.item_chat_voice_friend;
        } else if (viewType == 7) {
            resId = R.layout.item_chat_cmd_my;
        } else if (viewType == 6) {
            resId = R.layout.item_chat_cmd_friend;
        } else if (viewType == 9) {
            resId = R.layout.item_chat_share_my;
        }else if (viewType == 8) {
            resId = R.layout.item_chat_share_friend;
        }else if (viewType == 11) {
            resId = R.layout.item_chat_luck_my;
        }else if (viewType == 10) {
            resId = R.layout.item_chat_luck_friend;
        }else {
            resId = R.layout.item_chat_share_friend;
        }
        View view = LayoutInflater.from(context).inflate(resId, parent, false);

        if (viewType == 2 || viewType == 5) {
            return new VoiceChatHolder(view, context, viewType, this);
        } else if (viewType == 1 || viewType == 4) {
            return new ImageChatHolder(view, context, viewType, this);
        } else if (viewType == 0 || viewType == 3) {
            return new TextChatHolder(view, context, viewType, this);
        } else if (viewType == 7 || viewType == 6) {
            return new CmdChatHolder(view, context, viewType, this);
        } else if (viewType == 9 || viewType == 8) {
            return new ShareChatHolder(view, context, viewType, this);
        }else if (viewType == 11 || viewType == 10) {
            return new LuckChatHolder(view, context, viewType, this);
        }

        return new ShareChatHolder(view, context, viewType, this);
    }

    /**
     * Reads index 0, so the list must be non-null and non-empty.
     */
    public EMMessage getFirstMessage() {
        return getMessages().get(0);
    }

    /**
     * Requires the adapter's context to be a ChatActivity; any other context fails this cast on
     * the first view-type lookup.
     */
    private boolean isSelfMessage(int position) {
        return ((ChatActivity) context).isOwnMessage(messages.get(position));
    }

    /**
     * The new message does not take the old slot. The old row is removed and the new one goes to
     * position 0 through prependMessage, or is dropped if it is a video. For example, replacing
     * position 3 puts the message at 0 and moves old rows 0–2 to 1–3.
     */
    public void replaceMessage(int position, EMMessage message) {
        getMessages().remove(position);
        notifyItemRemoved(position);
        prependMessage(message);
    }

    public List<EMMessage> getMessages() {
        return messages;
    }

    /**
     * Returns the holder now showing the position, or null when no bound holder shows it.
     */
    public BaseChatHolder getHolder(int position){
        CommonUtils.log("Chat","-------adapter-----position = "+position);
        for (RecyclerView.ViewHolder holder : holders.values()) {
            if (holder.getAdapterPosition() == position) return (BaseChatHolder) holder;
        }
        return null;
    }

    /**
     * Filters and reverses the caller's list in place before adding it at the end, so a batch [a,
     * b, c] ends up as ..., c, b, a. Nothing happens when the adapter has no list yet.
     */
    public void appendMessages(List<EMMessage> messages) {
        if (this.messages != null) {
            filterOutVideos(messages);
            Collections.reverse(messages);
            this.messages.addAll(messages);

            notifyDataSetChanged();
        }
    }
}
