/*
 * Feeds group members into an AdapterView list by extending the platform
 * android.widget.BaseAdapter rather than the RecyclerView base in this package. getView inflates
 * item_group_number once per row view, caches its avatar and title views in the view's tag, and on
 * every call reloads the avatar, sets the title and attaches a click handler. Clicking a member
 * that has a user id calls back into the hosting GroupDetailActivity.
 */
package com.dornelin.spacetime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.GroupDetailActivity;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.List;

public class GroupMemberAdapter extends android.widget.BaseAdapter {

    private List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> members;

    private Context context;

    /**
     * Caches the two child views so recycled rows skip findViewById.
     */
    class GroupMemberHolder {
        public ImageView avatar;
        public TextView title;
    }

    public GroupMemberAdapter(Context context, List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> members) {
        this.members = members;
        this.context = context;
    }

    @Override
    public int getCount() {
        // members must not be null; the count is its size.
        return members.size();
    }

    @Override
    public GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList getItem(int i) {
        return members.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids move when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        GroupMemberHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // stored as the tag; otherwise the holder from the earlier inflate is read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_number, viewGroup, false);
            holder = new GroupMemberHolder();
            holder.avatar = convertView.findViewById(R.id.circle_image_view);
            holder.title = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else holder = (GroupMemberHolder) convertView.getTag();

        ImageLoader.load(context, holder.avatar, getItem(position).getHeadUrl(), 2131230901);
        // The null check comes first so equals is never called on null; a matching type shows a
        // fixed label instead of the member's own title.
        if(getItem(position).getGroupUserType() != null && getItem(position).getGroupUserType().equals("GROPUMAIN")){
            holder.title.setText("群主");
        }else{
            holder.title.setText(getItem(position).getGroupUserTitle());
        }
        // A new listener is set on every call, because a recycled view would otherwise keep the
        // listener, and so the position, of the row it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // context must be a GroupDetailActivity; members without a user id ignore the
                // click.
                if(getItem(position).getUserId() != null) {
                    ((GroupDetailActivity) context).buildRequestBody(getItem(position).getUserId());
                }
            }
        });

        return convertView;
    }
}
