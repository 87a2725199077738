/*
 * Builds a search bar that switches between a tappable collapsed row and an editable field with a
 * cancel button, and shows or hides the soft keyboard as it switches. Tapping the row opens the
 * field and the keyboard. Cancel collapses the bar, clears the text and notifies the cancel
 * listener. Text edits reach the caller's watcher only while the field is visible.
 */
package com.dornelin.spacetime.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;

/**
 * 类描述： 仿ios的搜索view
 */
public class IosStyleSearch extends FrameLayout implements View.OnClickListener, android.text.TextWatcher {
	private LinearLayout ll_search;
	private EditText et_search;
	private TextView tv_cancel, tv_search;
	private InputMethodManager mInputManager;

	public IosStyleSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The layout is inflated against this view so it gets layout params, but it is not
		// attached; addView at the end of init adds it.
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(context).inflate(R.layout.ui_view_isostyle_search, this, false);
		ll_search = view.findViewById(R.id.ll_search);
		et_search = view.findViewById(R.id.et_search);
		tv_cancel = view.findViewById(R.id.tv_cancel);
		tv_search = view.findViewById(R.id.tv_search);
		ll_search.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		et_search.addTextChangedListener(this);
		addView(view);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_search:
				changeSearch(true);
				break;
			case R.id.tv_cancel:
				cancel();
				break;
		}
	}

	public void setSearchText(String text) {
		if (tv_search != null) {
			tv_search.setText(text);
		}
	}

	/**
	 * The input method service is fetched lazily here, and showSoftInput and hideSoftInput depend
	 * on it, so those two must only be reached through this method. Passing true shows the field
	 * and the cancel button and hides the collapsed row; false reverses that.
	 */
	public void changeSearch(boolean isSearch) {
		if (mInputManager == null) {
			mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		tv_cancel.setVisibility(isSearch ? VISIBLE : GONE);
		et_search.setVisibility(isSearch ? VISIBLE : GONE);
		ll_search.setVisibility(isSearch ? GONE : VISIBLE);
		if (isSearch) {
			showSoftInput();
		} else {
			hideSoftInput();
		}
	}

	private void cancel() {
		changeSearch(false);
		// The text is cleared after the field is hidden, so the visibility checks in the watcher
		// callbacks keep this reset from reaching mTextWatcher.
		et_search.setText("");
		if (mOnSearchCancelListener != null) {
			mOnSearchCancelListener.onCancel();
		}
	}

	private void showSoftInput() {
		// Focus is requested first so the keyboard attaches to the field.
		et_search.requestFocus();
		mInputManager.showSoftInput(et_search, 0);
	}

	/**
	 * 隐藏虚拟键盘
	 */
	private void hideSoftInput() {
		mInputManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
	}

	/**
	 * This nested TextWatcher shadows android.text.TextWatcher, which is why the class declaration
	 * names the platform one in full.
	 */
	private TextWatcher mTextWatcher;

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (mTextWatcher != null && et_search.getVisibility() == VISIBLE) {
			mTextWatcher.beforeTextChanged(s, start, count, after);
		}
	}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (mTextWatcher != null && et_search.getVisibility() == VISIBLE) {
			mTextWatcher.onTextChanged(s, start, before, count);
		}
	}

	@Override public void afterTextChanged(Editable s) {
		if (mTextWatcher != null && et_search.getVisibility() == VISIBLE) {
			mTextWatcher.afterTextChanged(s);
		}
	}

	/**
	 * 设置变换监听
	 */
	public void setTextWatcher(TextWatcher textWatcher) {
		mTextWatcher = textWatcher;
	}

	public void setOnSearchCancelListener(OnSearchCancelListener onSearchCancelListener) {
		mOnSearchCancelListener = onSearchCancelListener;
	}

	private OnSearchCancelListener mOnSearchCancelListener;

	public interface OnSearchCancelListener {
		void onCancel();
	}

	public interface TextWatcher {
		void beforeTextChanged(CharSequence s, int start, int count, int after);

		void onTextChanged(CharSequence s, int start, int before, int count);

		void afterTextChanged(Editable s);
	}
}
