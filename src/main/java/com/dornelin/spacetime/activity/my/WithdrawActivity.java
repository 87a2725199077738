/*
 * Hosts one of two withdrawal fragments in R.id.layout_sub, chosen by the integer extra "TAG": 0
 * gives WithdrawFragment and 1 gives WithdrawInfoFragment. initData reads the launching intent's
 * extras, packs them into the fragment's arguments and sets the title. The title is written
 * through titleLayout, so initView must have found it first. The activity also hides the soft
 * keyboard when a touch lands outside the focused EditText, and hands activity results on to the
 * hosted fragment.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentTransaction;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.my.WithdrawFragment;
import com.dornelin.spacetime.fragment.my.WithdrawInfoFragment;
import com.dornelin.spacetime.widget.TitleLayout;

/**
 * 提现页面
 */

public class WithdrawActivity extends BaseActivity {

    private TitleLayout titleLayout;
    private View titleBarView;
    /**
     * Picks the fragment; the "TAG" extra, 0 when absent, so the plain withdraw form is the
     * default.
     */
    private int tag = 0;
    private BaseFragment fragment;
    private int money = 0;
    private String type;
    private String withdrawType;

    private void setupFragment() {
        hideLoadingView();
        tag = getIntent().getIntExtra("TAG", 0);
        money = getIntent().getIntExtra("money", 0);
        type = getIntent().getStringExtra("type");
        withdrawType = getIntent().getStringExtra("withdrawType");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = null;
        switch (tag) {
            case 0:
                canDownload(getString(R.string.withdraw));
                Bundle bundle = new Bundle();
                fragment = new WithdrawFragment();
                bundle.putInt("BUNDLE_DATA", money);
                bundle.putString("withdrawType", withdrawType);
                fragment.setArguments(bundle);
                break;
            // Unlike case 0, also passes the "type" extra on, as BUNDLE_Type.
            case 1:
                canDownload(getString(R.string.withdraw));
                Bundle arguments = new Bundle();
                fragment = new WithdrawInfoFragment();
                arguments.putInt("BUNDLE_DATA", money);
                arguments.putString("BUNDLE_Type", type);
                arguments.putString("withdrawType", withdrawType);
                fragment.setArguments(arguments);
                break;
        }
        // The tag string is the sum tag + 1, because the int addition runs before the string
        // concatenation: TAG 0 gives "1" and TAG 1 gives "2".
        transaction.add(R.id.layout_sub, fragment, tag + 1 + "").commit();
    }

    /**
     * Hides both the toolbar of titleLayout and the separate title bar view; both fields are set
     * only in initView.
     */
    public void getLoadingAnimation() {
        titleLayout.setToolbarGone();
        titleBarView.setVisibility(View.GONE);
    }

    /**
     * True only for an EditText when the point is not strictly inside its window bounds; null or
     * other views give false. Example: a field at left 100, top 200, 300 wide and 50 high holds x
     * in (100, 400) and y in (200, 250); a touch exactly on an edge counts as outside.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v == null || !(v instanceof EditText))
            return false;

        int[] l = {0, 0};
        v.getLocationInWindow(l);
        int left = l[0],
                top = l[1],
                bottom = top + v.getHeight(),
                right = left + v.getWidth();
        return !(event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checking only ACTION_DOWN hides the keyboard once per gesture, before the event goes on
        // through normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isTouchOutsideEditText(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Other actions reach the window's views first and fall back to onTouchEvent only when
        // none consumed them.
        return onTouchEvent(ev);
    }

    @Override
    public void initData() {
        setupFragment();
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        titleLayout = findView(R.id.title_layout);
        titleBarView = findView(R.id.title_bar_view);
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {

    }

    @Override
    public void onSubClick(View view, int id) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_withdraw;
    }

    public void canDownload(String text) {
        titleLayout.setTitle(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive at the activity; passing them on lets the fragment from setupFragment
        // handle them too.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
