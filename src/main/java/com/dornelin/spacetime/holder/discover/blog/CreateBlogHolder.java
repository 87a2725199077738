/*
 * Binds one block of a blog being written, either an editable text paragraph (type 0) or an image
 * (type 1), inside CreateBlogActivity or EditBlogActivity. Text edits are written straight back
 * into the NewBlogItem through a TextWatcher. Images are first fetched as a bitmap so the view can
 * be sized to the image's aspect ratio. The delete icon's visibility depends on the host activity,
 * and tapping it asks the activity to remove the block.
 */
package com.dornelin.spacetime.holder.discover.blog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.blog.CreateBlogActivity;
import com.dornelin.spacetime.activity.discover.blog.EditBlogActivity;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.NewBlogItem;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class CreateBlogHolder extends BaseHolder<NewBlogItem> {

    private EditText et_content;
    private ImageView iv_content, iv_delete;
    /**
     * Field initializers run after the BaseHolder constructor has returned, so mContext is already
     * set here.
     */
    private final InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    private int mPosition;
    /**
     * Kept so the watcher from the previous bind can be detached when the holder is recycled.
     */
    private TextWatcher mTextWatcher;

    public CreateBlogHolder(View itemView, Context context, int type) {
        super(itemView, context, type);
    }

    @Override
    protected void initView(int type) {
        et_content = (EditText) findView(R.id.et_content);
        iv_content = (ImageView) findView(R.id.iv_content);
        iv_delete = (ImageView) findView(R.id.iv_delete);
    }

    @Override
    protected void initListener() {
        iv_delete.setOnClickListener(this);
    }

    @Override
    public <T> void initSubData(int p, int t) {
        // Stored for the holder's own use; nothing else in this class reads it.
        mPosition = p;
        // Gives the item a reference to the view that shows it: the EditText for text blocks, the
        // ImageView otherwise.
        mData.setItem(mData.getType() == 0 ? et_content : iv_content);
        showDelete();
        // Only type 1 is treated as an image; any other type goes to the text branch.
        if (mData.getType() == 1) {
            et_content.setVisibility(View.GONE);
            iv_content.setVisibility(View.VISIBLE);
            // The bitmap is loaded first only to learn its size; the view is then sized and the
            // image is loaded into it.
            GlideHelper.with(itemView.getContext())
                    .asBitmap()
                    .load(mData.getContent())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int b_width = resource.getWidth();
                            int b_height = resource.getHeight();
                            int width = CommonUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15) * 2;
                            // Height keeps the bitmap's aspect ratio at the padded screen width;
                            // e.g. a 1080 px screen with dp_15 = 45 px gives width 990, and an 800
                            // x 600 bitmap gives 990 * 600 / 800 = 742.
                            int height = width * b_height / b_width;
                            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) iv_content.getLayoutParams();
                            layout.width = width;
                            layout.height = height;
                            iv_content.setLayoutParams(layout);
                            // The image is loaded again through ImageLoader into the resized view.
                            ImageLoader.loadImage(mContext, iv_content, mData.getContent());
                        }
                    });
        } else {
            iv_content.setVisibility(View.GONE);
            et_content.setVisibility(View.VISIBLE);
            et_content.setText(mData.getContent());
            showEdit();
            // Without removing the previous watcher, a recycled EditText would keep every older
            // watcher and each would fire on every keystroke.
            if (mTextWatcher != null) {
                et_content.removeTextChangedListener(mTextWatcher);
            }
            mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The watcher reads the mData field when it fires, so it writes into whichever
                    // item the holder is bound to at that moment.
                    if (mData.getType() == 0) {
                        mData.setContent(s + "");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            et_content.addTextChangedListener(mTextWatcher);
            // Setting the flag after showEdit means the keyboard is requested only on the first
            // bind of a text block.
            mData.setIdEdit(true);
        }
    }

    @Override
    protected void onSubClick(View v, int r_type) {
        // The host is cast to CreateBlogActivity for removal, so this path expects that activity.
        if (r_type == R.id.iv_delete) {
            ((CreateBlogActivity) mContext).removeItem(mData);
            logI("CreateBlogHolder", "---------------r_type = " + mData.getType());
        }
    }

    private void showDelete() {
        // Compared by exact class; any other host is cast to EditBlogActivity, where delete is
        // shown only when getImagePanelIndex() returns 3.
        if (mContext.getClass() != CreateBlogActivity.class) {
            if (((EditBlogActivity) mContext).getImagePanelIndex() != 3) {
                iv_delete.setVisibility(View.GONE);
            } else {
                iv_delete.setVisibility(View.VISIBLE);
            }
        } else {
            iv_delete.setVisibility(View.VISIBLE);
        }
    }

    private void showEdit(){
        // A block that has not been bound for editing yet gets focus and the soft keyboard.
        if (!mData.getIdEdit()) {
            et_content.requestFocus();
            mInputMethodManager.showSoftInput(et_content, 0);
        }
    }
}
