/*
 * Binds one block of a blog editor list. View type 0 is the header, with a cover image and a title
 * field; any other view type is a body block that shows either editable rich text (item type 0) or
 * an image (item type 1). initView looks up the views for the view type and attaches the text
 * watcher, long-click and text-selection callbacks, and initSubData then fills those views from
 * the bound NewBlogItem. Text edits are written back into the item, and the hosting
 * EditBlogActivity's image panel index decides whether the title and body are editable and whether
 * the delete button shows.
 */
package com.dornelin.spacetime.holder.discover.blog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.discover.blog.EditBlogActivity;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.NewBlogItem;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.EmojiInputFilter;
import com.dornelin.spacetime.utils.ImageLoader;

public class EditBlogHolder extends BaseHolder<NewBlogItem> {

    /**
     * iv_cover and et_title are only looked up for view type 0, and iv_content, iv_delete and
     * et_content only for other view types, so the unused set stays null in any one holder.
     */
    private ImageView iv_cover, iv_delete, iv_content;
    private EditText et_title, et_content;
    /**
     * Fetched once in the constructor and used by showEdit to open the keyboard.
     */
    private final InputMethodManager mInputMethodManager;
    /**
     * Saved in initSubData so the selection and long-click callbacks, which are created earlier in
     * initView, report the block currently bound to the activity.
     */
    private int mPosition;

    public EditBlogHolder(View view, Context context, int viewType) {
        super(view, context, viewType);
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * With inJustDecodeBounds set, decodeFile reads only the image header and fills outWidth and
     * outHeight without allocating pixels, and the method returns them as {width, height}.
     */
    private int[] getImageWidthHeight(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Treats the keyboard as showing whenever the visible frame's bottom differs from the decor
     * view height. For example, a 2000 px decor view with a visible bottom of 1200 gives 800, so
     * the result is true.
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的高度
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        //当前页面的布局的可视屏幕高度
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom;

        //屏幕高度和页面可视屏幕高度的的差距为键盘高度
        int keyboardHeight = screenHeight - visibleHeight;
        return keyboardHeight != 0;
    }

    /**
     * When a text selection starts, onCreateActionMode marks this block as selected (last argument
     * false, where a long click passes true), resets the activity's style controls and posts a
     * handler message through BaseActivity. It then returns true so the mode starts.
     * onPrepareActionMode returning false leaves the menu unchanged, and onActionItemClicked
     * returning false leaves item clicks to their default handling.
     */
    private void setCallBack() {
        et_content.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                ((EditBlogActivity) mContext).selectBlock(mPosition, 0, 0, false);
                ((EditBlogActivity) mContext).resetStyle();

                ((BaseActivity) mContext).sendHandlerMessage(98987, 100);

                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                logI("EditBlog", "------------_des_mode_is_null = " + (actionMode == null));

            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

                logI("EditBlog", "------------_pre_mode_is_null = " + (actionMode == null));
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

                return false;
            }
        });
    }

    /**
     * mData is read when each change happens, so edits go into whichever item is currently bound,
     * and only when that item has type 0. In the header holder et_content is null, so only the
     * plain content is stored.
     */
    private void setContent(EditText et_type) {
        et_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (mData.getType() == 0) {
                    mData.setContent(s + "");

                    if (et_content != null && et_content.getText() != null) {
                        // The cast relies on EditText keeping its text as a
                        // SpannableStringBuilder, which its default editable factory supplies, so
                        // formatting spans are kept with the item.
                        SpannableStringBuilder style = (SpannableStringBuilder) et_content.getText();
                        mData.setSpannableStringBuilder(style);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setSelectLis() {
    }

    /**
     * 显示删除控件
     */
    private void showDelete() {
        // Index 1 or 3 shows the delete button. initSubData later uses that visibility to decide
        // whether body text can be edited.
        if (((EditBlogActivity) mContext).getImagePanelIndex() == 3 || ((EditBlogActivity) mContext).getImagePanelIndex() == 1) {
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            iv_delete.setVisibility(View.GONE);
        }
    }

    /**
     * 设置自动聚焦
     */
    private void showEdit() {
        // initSubData sets the flag to true after binding a text block, so once an item has been
        // bound this focus request is skipped on later rebinds unless something clears the flag.
        if (!mData.getIdEdit()) {
            et_content.setFocusable(true);
            et_content.setFocusableInTouchMode(true);
            et_content.setEnabled(true);
            et_content.requestFocus();
            // toggleSoftInput would close a keyboard that is already open, so it is called only
            // when isSoftShowing reports none.
            if (!isSoftShowing()) {
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void initListener() {
        // iv_delete is non-null only in body holders, so the header registers no click listeners.
        // Body holders route clicks on the image and the delete button to this holder.
        if (iv_delete != null) {
            iv_content.setOnClickListener(this);
            iv_delete.setOnClickListener(this);
        }
    }

    @Override
    public <T> void initSubData(final int position, int viewType) {
        mPosition = position;
        // The item is handed the view that stands for it: the text field for type 0, the image
        // otherwise. In the header holder both of these fields are null.
        mData.setItem(mData.getType() == 0 ? et_content : iv_content);
        if (viewType == 0) {
            // The title can be edited only when the activity's image panel index is 3. Any other
            // index disables it and stops it taking focus.
            if (((EditBlogActivity) mContext).getImagePanelIndex() != 3) {
                et_title.setFocusable(false);
                et_title.setFocusableInTouchMode(false);
                et_title.setEnabled(false);
            } else {
                et_title.setFocusable(true);
                et_title.setFocusableInTouchMode(true);
                et_title.setEnabled(true);
            }
            EmojiInputFilter.addEmojiFilter(et_title, mContext);
            ImageLoader.loadImage(mContext, iv_cover, mData.getCover());
            et_title.setText(mData.getContent());
        } else {
            showDelete();
            if (mData.getType() == 1) {
                et_content.setVisibility(View.GONE);
                iv_content.setVisibility(View.VISIBLE);

                // The bitmap is loaded once only to read its size, the view is sized to the
                // available width with the same aspect ratio, and then the image is loaded into
                // it. For example, a 1080 px screen with a 30 px margin offset gives 1020, and an
                // 800x600 image then gets a height of 1020*600/800 = 765.
                GlideHelper.with(itemView.getContext()).asBitmap()
                        .load(mData.getContent())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                int w = resource.getWidth();
                                int h = resource.getHeight();

                                int maxWidth = CommonUtils.getScreenWidth(mContext)
                                        - mContext.getResources().getDimensionPixelOffset(2131165353) * 2;
                                int maxHeight = maxWidth * h / w;

                                FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) iv_content.getLayoutParams();
                                mParams.width = maxWidth;
                                mParams.height = maxHeight;
                                iv_content.setLayoutParams(mParams);

                                // This load runs after the layout params are set, so the image
                                // draws into the box already sized from the bitmap's proportions.
                                ImageLoader.loadImage(mContext, iv_content, mData.getContent());
                            }
                        });
            } else {
                iv_content.setVisibility(View.GONE);
                et_content.setVisibility(View.VISIBLE);
                // The stored spannable is preferred so formatting survives a rebind; the plain
                // content is the fallback.
                et_content.setText(mData.getSpannableStringBuilder() != null ? mData.getSpannableStringBuilder()
                        : mData.getContent());

                // Body text is editable only while the delete button is visible, which is when the
                // panel index is 1 or 3.
                if (iv_delete.getVisibility() == View.VISIBLE) {
                    et_content.setEnabled(true);
                    // initView already installs the callback, so it is installed again only if it
                    // has been cleared.
                    if (et_content.getCustomSelectionActionModeCallback() == null) {
                        setCallBack();
                    }
                    showEdit();
                } else {
                    et_content.setEnabled(false);
                }
                mData.setIdEdit(true);
            }
        }
    }

    @Override
    protected void initView(int viewType) {
        if (viewType == 0) {
            iv_cover = findView(R.id.iv_cover);
            et_title = findView(R.id.et_title);
            setContent(et_title);
        } else {
            et_content = findView(R.id.et_content);
            iv_content = findView(R.id.iv_content);
            iv_delete = findView(R.id.iv_delete);

            // Any earlier callback is cleared here, and setCallBack at the end of this branch
            // installs the working one.
            et_content.setCustomSelectionActionModeCallback(null);
            setContent(et_content);
            setSelectLis();

            // A long click marks the block as selected with the flag true. Returning false lets
            // the EditText go on with its normal long-press handling, such as starting a
            // selection, which then reaches onCreateActionMode.
            et_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((EditBlogActivity) mContext).selectBlock(mPosition, 0, 0, true);
                    logI("EditBlog", "------------------long");
                    return false;
                }
            });
            setCallBack();
        }
    }

    @Override
    protected void onSubClick(View view, int resId) {
        switch (resId) {
            case R.id.iv_content:
                // isShown also checks the ancestors' visibility, so the photo dialog opens only
                // while the delete button is actually on screen.
                if (iv_delete.isShown()) {
                    ((EditBlogActivity) mContext).showPhotoDialog(mPosition);
                }
                logI("CreateBlogHolder", "---------------r_type = " + mData.getType());
                break;
            case R.id.iv_delete:
                ((EditBlogActivity) mContext).removeItem(mData);
                logI("CreateBlogHolder", "---------------r_type = " + mData.getType());
                break;
        }
    }
}
