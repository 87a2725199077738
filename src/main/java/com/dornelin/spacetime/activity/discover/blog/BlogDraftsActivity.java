/*
 * Lists the saved blog drafts in the "new_blog" folder under the app's files directory and lets
 * the user select and delete them. The list is built once storage permissions are held: from
 * initData, from the permission result for request 233, or from onResume when no adapter is set
 * yet. The manage button's text doubles as the mode flag, and text equal to string 2131886414
 * means selection mode. setDraftSelected keeps the chosen file paths in selectedPaths. A confirmed
 * deletion removes those files on a new thread and then sends message 3366, whose handler leaves
 * selection mode and reloads the list.
 */
package com.dornelin.spacetime.activity.discover.blog;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.discover.blog.BlogDraftsAdapter;
import com.dornelin.spacetime.bean.BlogDrafts;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogDraftsActivity extends BaseActivity {

    private TextView manageButton;
    private RecyclerView draftList;

    /**
     * Paths of the selected drafts, with no duplicates. It stays null until the first selection or
     * deletion.
     */
    private List<String> selectedPaths;

    @Override
    public void initView() {
        this.findViewById(R.id.iv_back).setOnClickListener(this);
        this.manageButton = (TextView) this.findView(R.id.tv_manage);
        this.draftList = (RecyclerView) this.findView(R.id.rv_blog_drafts);
    }


    @Override
    public void initListener() {
        this.manageButton.setOnClickListener(this);
    }

    private void showDrafts() {
        List<BlogDrafts> drafts = this.loadDrafts();
        // Reverses the order that listFiles returned.
        if (drafts != null) Collections.reverse(drafts);
        // A null or empty result gives a one-column grid, otherwise two columns. The adapter may
        // receive null when the folder is missing.
        boolean singleColumn = drafts == null || drafts.size() <= 0;
        this.draftList.setLayoutManager(new GridLayoutManager(this, singleColumn ? 1 : 2));
        this.draftList.setAdapter(new BlogDraftsAdapter(this, drafts));
    }

    // Reads the encrypted draft files; returns null when the draft folder does not exist
    private List<BlogDrafts> loadDrafts() {
        File directory = new File(this.getFilesDir(), "new_blog");
        BlogDrafts base;
        if (!directory.exists()) return null;

        List<BlogDrafts> list = new ArrayList<>();
        File[] files = directory.listFiles();
        // The current user's head URL serves as the fallback cover.
        String selfHead = PreferenceUtils.getCurrentUser(this).getHeadUrl();

        for (int i = 0; i < files.length; i++) {
            if (files[i].exists()) {
                base = new BlogDrafts();

                try {
                    int len;

                    FileInputStream in = new FileInputStream(files[i]);
                    ByteArrayOutputStream o = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];

                    // Copies the whole file in 1 KB chunks. Its text is the encrypted payload that
                    // is then decrypted and parsed as JSON.
                    while ((len = in.read(buffer)) != -1)
                        o.write(buffer, 0, len);

                    o.close();
                    in.close();
                    String str = o.toString();
                    JSONObject object = new JSONObject(AES.getInstance().decrypt(str));
                    // A missing "cover" key throws JSONException, so that file is skipped. "title"
                    // is optional.
                    String cover = object.getString("cover");
                    // A blank cover is replaced by the user's head URL.
                    cover = this.isBlank(cover) ? selfHead : cover;
                    base.setCover(cover);
                    base.setPath(files[i].getAbsolutePath());

                    if (object.has("title"))
                        base.setTitle(object.getString("title"));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read or parse error skips only the bad file; the scan goes on with the
                    // remaining files.
                    continue;
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }

                // Reached only when the read and parse both succeeded.
                list.add(base);
            }
        }

        return list;
    }

    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] strings, @NonNull int[] ints) {
        super.onRequestPermissionsResult(code, strings, ints);
        logMessage("CameraActivity", "-----------------onRequestPermissionsResult------" + code);
        // 233 is the request code used in initData.
        if (code == 233) {
            if (this.permissionsGranted())
                this.showDrafts();
            else
                this.showPermissionDialog();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_blog_drafts;
    }

    @Override
    protected void onResume() {
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // The adapter check keeps the list from being rebuilt on each return to the screen. The
        // null check covers the case where the views are not yet found.
        if (this.checkPermissions(permissions) && this.draftList != null && this.draftList.getAdapter() == null)
            this.showDrafts();
        super.onResume();
    }

    @Override
    public void onSubClick(View view, int id) {
        if (id != R.id.iv_back) {
            if (id == R.id.tv_manage) {
                // Outside selection mode, this enters it: the text is switched, the list is
                // refreshed and any old selection is cleared. Inside the mode, a tap asks for
                // confirmation only when something is selected and otherwise does nothing.
                if (!this.getViewText(this.manageButton).equals(this.getString(2131886414))) {
                    this.manageButton.setText(2131886414);
                    if (this.draftList.getAdapter() != null)
                        this.draftList.getAdapter().notifyDataSetChanged();
                    if (this.selectedPaths != null)
                        this.selectedPaths.clear();

                } else {
                    if (this.selectedPaths != null && this.selectedPaths.size() > 0) {
                        this.showConfirmDialog("确定删除选中的草稿？");
                    }
                }
            }
        } else {
            this.finish();
        }
    }

    public void setDraftSelected(BlogDrafts drafts, boolean flag) {
        if (this.selectedPaths == null)
            this.selectedPaths = new ArrayList<>();

        // true adds the path and false removes it. The contains checks keep entries unique, so
        // selecting the same draft twice leaves one entry.
        if (!flag) {
            if (this.selectedPaths.contains(drafts.getPath()))
                this.selectedPaths.remove(drafts.getPath());
        } else {
            if (!this.selectedPaths.contains(drafts.getPath()))
                this.selectedPaths.add(drafts.getPath());
        }
    }

    /**
     * Returns true while the screen is in selection mode, judged by the button text.
     */
    public boolean getLoadingAnimation() {
        String text = this.getViewText(this.manageButton);
        boolean f = text.equals(this.getString(2131886414));

        return f;
    }

    @Override
    public void onMessage(Message message, int what, Object obj) {
        if (what == 3366) {
            this.dismissProgress();
            // Switches the text back to leave selection mode. selectedPaths is non-null here,
            // because deletion starts only with a non-empty selection.
            this.manageButton.setText(2131886341);
            this.selectedPaths.clear();
            // Rereads the folder so the removed drafts disappear, and recomputes the column count
            // as in showDrafts.
            List<BlogDrafts> drafts = this.loadDrafts();
            this.draftList.setLayoutManager(new GridLayoutManager(this, drafts == null || drafts.size() <= 0 ? 1 : 2));
            ((BlogDraftsAdapter) this.draftList.getAdapter()).setData(drafts);
            this.draftList.getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void onBackPressed() {
        String text = this.getViewText(this.manageButton);
        // In selection mode, back leaves the mode and clears the selection instead of closing the
        // screen.
        if (text.equals(this.getString(2131886414))) {
            this.manageButton.setText(2131886341);
            if (this.selectedPaths != null)
                this.selectedPaths.clear();
            if (this.draftList.getAdapter() != null)
                this.draftList.getAdapter().notifyDataSetChanged();
        } else super.onBackPressed();
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // Runs only with a non-empty selection. The files are deleted off the main thread, and
        // message 3366 then brings the result back to onMessage.
        if (this.selectedPaths != null && this.selectedPaths.size() > 0) {
            this.showProgressRes(2131886432);
            (new Thread(new Runnable() {

                @Override
                public void run() {
                    for (int i = 0; i < BlogDraftsActivity.this.selectedPaths.size(); ++i) {
                        File file = new File(BlogDraftsActivity.this.selectedPaths.get(i));
                        // Paths whose file no longer exists are passed over.
                        if (file.exists())
                            file.delete();
                    }
                    BlogDraftsActivity.this.sendMessage(3366, null);
                }
            })).start();
        }
    }

    @Override
    public void initData() {
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Without both permissions, a request is made instead, and its outcome arrives in
        // onRequestPermissionsResult with code 233.
        if (this.checkPermissions(permissions))
            this.showDrafts();
        else
            ActivityCompat.requestPermissions(this, permissions, 233);
    }
}
