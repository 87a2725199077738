/*
 * Hosts one NewMyOpusFragment for the user id in the intent tag and runs report and delete
 * requests through the public reportOpus and deleteOpus. Their replies come back by code to
 * onMessage, which hides progress and tells the fragment to move, remove or mark an item, or shows
 * a dialog. mine records whether the list belongs to the logged-in user.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.dialog.MessageDialog;
import com.dornelin.spacetime.fragment.my.NewMyOpusFragment;
import com.dornelin.spacetime.network3.ArticleOpusNetWork;
import com.dornelin.spacetime.network3.TopNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;

public class MyOpusActivity extends BaseActivity {

    private NewMyOpusFragment opusFragment;
    /**
     * Both requests are made on first use and reused after that, re-initialised on every call.
     */
    private TopNetWork submitRequest;
    private ArticleOpusNetWork deleteRequest;

    /**
     * True only when the id given at initData is the logged-in user's.
     */
    public boolean isMine() {
        return mine;
    }

    /** NewMyHolder's name for isMine. */
    public boolean getLoadingAnimation() {
        return isMine();
    }

    private boolean mine;

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_opus;
    }

    @Override
    public void onMessage(Message msg, int what, Object object) {
        switch (what) {
            case 1:
                dismissProgress();
                showErrorMessage("" + object);
                break;
            case 55648:
                dismissProgress();
                if (opusFragment != null) {
                    // For this code the object is an array whose second element is the item's
                    // position as an int.
                    opusFragment.moveItemToTop((int) ((Object[]) object)[1]);
                }
                break;
            case 5478:
                if (opusFragment != null) {
                    dismissProgress();
                    // Removal gets the int object and msg.arg1 as its two arguments.
                    opusFragment.removeItem((int) object, msg.arg1);
                }
                break;
            case 624453:
                dismissProgress();
                new MessageDialog(this, "" + object).show();
                break;
        }
    }

    @Override
    public void onSubClick(View v, int id) {

    }

    @Override
    public void initData() {
        String userId = getIntentTagString();
        // Set once here; isMine and its alias read it later.
        mine = userId.equals(PreferenceUtils.getCurrentUser(this).getUserId());
        opusFragment = new NewMyOpusFragment(userId);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.framelayout, opusFragment, "OPUS")
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 50 with a position extra marks that item; a missing extra passes -1.
        if (50 == resultCode) {
            if (data != null) {
                int position = data.getIntExtra("position", -1);
                opusFragment.setItemMatched(position);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the fragment. The fragment is created in initData, so initData must
        // have run before this.
        opusFragment.onResume();
    }

    public void reportOpus(String articleId, String content, int type) {
        showProgress(getString(R.string.submitAppeal));
        if (submitRequest == null) {
            submitRequest = new TopNetWork(this);
        }
        submitRequest.init(articleId, content, type);
        submitRequest.post();
    }

    public void deleteOpus(String articleId, int position, int type) {
        // The progress text depends on type: 1 shows deletingHint, 3 shows clearing, and any other
        // type, such as 2, shows removing.
        showProgress(getString(type == 1 ? R.string.deletingHint :
                type == 3 ? R.string.clearing : R.string.removing));
        if (deleteRequest == null) {
            deleteRequest = new ArticleOpusNetWork(this);
        }
        deleteRequest.init(articleId, position, type);
        deleteRequest.post();
    }

}
