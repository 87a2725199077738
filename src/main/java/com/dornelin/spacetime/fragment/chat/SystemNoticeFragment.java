/*
 * Shows the current user's locally stored system notices in the reverse of the order
 * SystemNoticeStore returns them. initData first deletes aged notices whose imgUrl is
 * teamInvitation, then reads the store again, reverses the list and sets the adapter. With nothing
 * stored, no adapter is set. updateNotices feeds a new list to that adapter.
 */
package com.dornelin.spacetime.fragment.chat;

import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.chat.SystemNoticeAdapter;
import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.dao.SystemNoticeStore;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.Collections;
import java.util.List;

public class SystemNoticeFragment extends BaseFragment {
    private RecyclerView recyclerView;

    private List<Notice> notices;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_system_notice;
    }

    @Override
    public void onMessage(Message msg, int flag, Object param) {

    }

    @Override
    public void initData() {
        // Requires a stored current user, since getUserId is called on it directly.
        notices = SystemNoticeStore.getInstance(getActivity()).getSystemNotices(
                PreferenceUtils.getCurrentUser(getActivity()).getUserId()
        );

        if(notices!=null&&notices.size()>0){
            // Both today's date and each notice date are split on dashes into year, month and day
            // numbers; any other shape throws while parsing or indexing.
            String date = CommonUtils.formatDate(System.currentTimeMillis());
            int year = Integer.parseInt(date.split("-")[0]);
            int month = Integer.parseInt(date.split("-")[1]);
            int day = Integer.parseInt(date.split("-")[2]);
            for(int i=0;i<notices.size();i++){
                Notice notice = notices.get(i);
                // Only notices with teamInvitation in their imgUrl field are aged out; all others
                // are kept whatever their date.
                if(!"teamInvitation".equals(notice.getImgUrl())){
                    continue;
                }
                String time = notice.getDate();
                // Drops any time part after the first space before splitting.
                if(time.split(" ").length>1){
                    time =  notice.getDate().split(" ")[0];
                }
                int oldYear = Integer.parseInt(time.split("-")[0]);
                int oldMonth = Integer.parseInt(time.split("-")[1]);
                int oldDay = Integer.parseInt(time.split("-")[2]);
                // The checks run in order: current year greater, else current month greater, else
                // current day greater. A notice one year older is deleted by the first check, and
                // one from the same year but an earlier month by the second.
                if(year>oldYear){
                    // Deletes from the store by article id; the in-memory list is left as it is
                    // until the reload below replaces it.
                    SystemNoticeStore.getInstance(getActivity()).deleteSystemNoticesByArticle(notice.getArticleId());
                }else if(month>oldMonth){
                    SystemNoticeStore.getInstance(getActivity()).deleteSystemNoticesByArticle(notice.getArticleId());
                }else if(day>oldDay){
                    SystemNoticeStore.getInstance(getActivity()).deleteSystemNoticesByArticle(notice.getArticleId());
                }

            }
            notices.clear();
            // Reloading drops the deleted notices; the reload may return null, hence the check.
            notices = SystemNoticeStore.getInstance(getActivity()).getSystemNotices(PreferenceUtils.getCurrentUser(getActivity()).getUserId());
            if(notices!=null){
                Collections.reverse(notices);
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new SystemNoticeAdapter(getActivity(), notices));
        }

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        recyclerView = findView(R.id.notice_recycler_view);
    }

    public void updateNotices(List<Notice> mNotices) {
        // Does nothing until initData has set an adapter, which needs at least one stored notice.
        if(recyclerView!=null&&recyclerView.getAdapter()!=null){
            SystemNoticeAdapter adapter = (SystemNoticeAdapter) recyclerView.getAdapter();
            adapter.setNotices(mNotices);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onSubClick(View view, int id) {

    }


}
