package com.dornelin.spacetime.network.my;

import com.dornelin.spacetime.activity.my.ProfitPlanActivity;
import com.dornelin.spacetime.network3.PageListNetWork;

/**
 * The profit plan's pages (getActivity, 15 a page): network3.PageListNetWork is this request;
 * replies 0 (data: articleVos) and 1 (error) reach ProfitPlanActivity.
 */
public class ProfitPlanNetWork extends PageListNetWork {

    public ProfitPlanNetWork(ProfitPlanActivity activity) {
        super(activity);
    }
}
