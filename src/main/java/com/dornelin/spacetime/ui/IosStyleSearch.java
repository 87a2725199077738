/*
 * Switches a search header between an idle bar and an edit mode that shows a text input and a
 * cancel button, opening or closing the soft keyboard to match. A click on the bar enters edit
 * mode. Cancel leaves it, clears the input and tells the OnSearchCancelListener. Text changes pass
 * through this class to the registered SearchTextWatcher only while the input is visible.
 */
package com.dornelin.spacetime.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;

public class IosStyleSearch extends FrameLayout implements TextWatcher,View.OnClickListener {
    private LinearLayout searchBar;
    private EditText searchInput;
    private TextView searchTextView;
    private TextView cancelView;

    private SearchTextWatcher textWatcher;
    private OnSearchCancelListener cancelListener;
    private InputMethodManager inputMethodManager;

    public IosStyleSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        // Inflated without attaching so its views can be looked up and wired before addView places
        // them under this frame.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ios_style_search, this, false);
        searchBar = (LinearLayout) view.findViewById(R.id.ll_search);
        searchInput = (EditText) view.findViewById(R.id.et_search);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        searchTextView = (TextView) view.findViewById(R.id.tv_search);
        searchBar.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // This class watches the input itself and passes changes on selectively in the TextWatcher
        // methods below.
        searchInput.addTextChangedListener(this);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_search:
                setSearchMode(true);
                break;
            case R.id.tv_cancel:
                cancel();
                break;
        }
    }

    private void cancel(){
        // Search mode is left first so the input is already hidden, and the clearing setText below
        // is not passed to the SearchTextWatcher.
        setSearchMode(false);
        searchInput.setText("");
        if (cancelListener != null){
            cancelListener.onCancel();
        }
    }

    /**
     * Changes only the idle bar's label, not the input.
     */
    public void setSearchText(String text){
        if (searchTextView != null){
            searchTextView.setText(text);
        }
    }

    public void setSearchMode(boolean isSearchMode){
        // Fetched lazily; showKeyboard and hideKeyboard are only reached from this method, so they
        // always find it set.
        if (inputMethodManager == null){
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Edit mode shows the input and cancel button and hides the bar; idle mode does the
        // reverse.
        cancelView.setVisibility(isSearchMode ? VISIBLE : GONE);
        searchInput.setVisibility(isSearchMode ? VISIBLE : GONE);
        searchBar.setVisibility(isSearchMode ? GONE : VISIBLE);
        if (isSearchMode){
            showKeyboard();
        } else {
            hideKeyboard();
        }
    }

    private void showKeyboard(){
        // Focus comes first so the keyboard opens for this input.
        searchInput.requestFocus();
        inputMethodManager.showSoftInput(searchInput, 0);
    }

    private void hideKeyboard(){
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Gated on the input's visibility, so edits made while it is hidden reach no watcher.
        if (textWatcher != null && searchInput.getVisibility() == VISIBLE){
            textWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (textWatcher != null && searchInput.getVisibility() == VISIBLE){
            textWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textWatcher != null && searchInput.getVisibility() == VISIBLE){
            textWatcher.afterTextChanged(s);
        }
    }

    /**
     * Replaces any earlier watcher; null stops forwarding.
     */
    public void setTextWatcher(SearchTextWatcher watcher){
        this.textWatcher = watcher;
    }

    public void setOnSearchCancelListener(OnSearchCancelListener listener){
        this.cancelListener = listener;
    }

    public interface SearchTextWatcher{
        void beforeTextChanged(CharSequence s, int start, int count, int after);
        void onTextChanged(CharSequence s, int start, int before, int count);
        void afterTextChanged(Editable s);
    }

    public interface OnSearchCancelListener{
        void onCancel();
    }

}
