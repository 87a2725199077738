/*
 * Popup listing champions with a search box. Typing filters the full list into a reusable buffer
 * by a literal, case-sensitive substring match on each nickname and shows the result; clearing the
 * text shows the full list again. Tapping an entry reports it to the select listener and
 * dismisses, and dismissing empties the search text and, after a filtered search, restores the
 * full list.
 */
package com.dornelin.spacetime.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.sing.GuessingChampionAdapter;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuessingChampionPopupWindow extends PopupWindow {

    @BindView(R.id.frameLayout)
     FrameLayout frameLayout;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.clear)
    ImageView clear;
    /**
     * Bound by a resource id that the binding class repeats, so the two must change together.
     */
    @BindView(R.id.popup_window_guessing_recyclerview)
    RecyclerView recyclerView;

    private GuessingChampionAdapter adapter;
    private OnChampionSelectListener selectListener;
    /**
     * The caller's list is kept by reference, not copied; filteredChampions is a buffer cleared
     * and refilled on each non-empty search.
     */
    private List<GuessIndexPage.DataBean.UserRoleVosBean> champions;
    private List<GuessIndexPage.DataBean.UserRoleVosBean> filteredChampions;
    private Context context;

    public GuessingChampionPopupWindow(Context context, List<GuessIndexPage.DataBean.UserRoleVosBean> champions) {
        this.context = context;
        this.champions = champions;
        this.filteredChampions = new ArrayList<>();
        initView(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // True once any search has matched something, since the buffer is only cleared when a new
        // non-empty search starts; the list is then reset and scrolled to the top for the next
        // opening.
        if (filteredChampions != null && filteredChampions.size() != 0) {
            adapter.setChampions(champions);
            recyclerView.scrollToPosition(0);
        }
        // Emptying the text also runs the watcher's empty branch, which restores the hint and
        // hides the clear button.
        editText.setText(null);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout
                .popup_window_guessing_champion, null, false);

        setContentView(contentView);
        // Fixed size of 260 by 302 dp, converted to pixels.
        setWidth(CommonUtils.dp2px(context, 260.0F));
        setHeight(CommonUtils.dp2px(context, 302.0F));
        setFocusable(true);
        // fully transparent background
        setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        setOutsideTouchable(true);

        ButterKnife.bind(this, contentView);

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (length > 0) {
                    hint.setVisibility(View.GONE);
                    clear.setVisibility(View.VISIBLE);
                    // With a null or empty full list no filtering happens and the adapter keeps
                    // whatever it showed.
                    if (champions != null && champions.size() != 0) {
                        filteredChampions.clear();
                        // Escaping makes the input match literally: "a.b" becomes a\.b, which
                        // finds "a.b" but not "axb".
                        Pattern compile = Pattern.compile(escapeRegex(s.toString()));
                        for (int i = 0; i < champions.size(); i++) {
                            // find() accepts a match anywhere in the nickname; String.valueOf
                            // turns a null nickname into "null", so such an entry can still match.
                            Matcher matcher = compile.matcher(String.valueOf(champions.get(i).getNickName()));
                            if (matcher.find()) {
                                filteredChampions.add(champions.get(i));
                            }
                        }
                        // No match leaves an empty list on screen.
                        adapter.setChampions(filteredChampions);
                    }
                } else {
                    hint.setVisibility(View.VISIBLE);
                    // INVISIBLE, not GONE, keeps the clear button's space in the layout.
                    clear.setVisibility(View.INVISIBLE);
                    adapter.setChampions(champions);
                }
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText(null);
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        adapter = new GuessingChampionAdapter(context, champions);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new GuessingChampionAdapter.ChampionClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, GuessIndexPage.DataBean.UserRoleVosBean champion) {
                // Without a listener a tap does nothing and the popup stays open.
                if (selectListener != null) {
                    selectListener.onChampionSelected(champion);
                    dismiss();
                }
            }
        });
    }

    // escapes regex metacharacters so the input is matched literally
    private static String escapeRegex(String pattern) {
        if (pattern != "") {
            // The backslash comes first so the backslashes added for later characters are not
            // escaped again; e.g. "$" becomes \$ rather than \\$.
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (pattern.contains(key)) {
                    pattern = pattern.replace(key, "\\" + key);
                }
            }
        }
        return pattern;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Replaces the full list and shows all of it, without re-running a search that is still in the
     * box.
     */
    public void setChampions(List<GuessIndexPage.DataBean.UserRoleVosBean> champions) {
        this.champions = champions;
        adapter.setChampions(champions);
    }

    public interface OnChampionSelectListener {
        void onChampionSelected(GuessIndexPage.DataBean.UserRoleVosBean bean);
    }

    /**
     * Replaces any earlier listener; null makes taps on entries do nothing.
     */
    public void setOnChampionSelectListener(OnChampionSelectListener listener) {
        this.selectListener = listener;
    }

}
