package com.dornelin.spacetime.network.notice;

import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.api.content.GetSystemMsgNetWork;

/**
 * The system notice of one type (e.g. "FRIENDFINDER"), answered into the screen as message 4421:
 * the same request as api.content.GetSystemMsgNetWork, under the name AgreeFriendActivity uses.
 */
public class SystemNoticeNetWork extends GetSystemMsgNetWork {

    public SystemNoticeNetWork(BaseActivity mContext, String type) {
        super(mContext, type);
    }
}
