/*
 * Lists collection rows in item_coll_down through CollDownHolder, which gets this adapter so it
 * can read the editable flag and call openMedia. openMedia turns the whole current list into
 * parallel id and media-kind lists, then starts MediaActivity with them, the tapped position and a
 * tag.
 */
package com.dornelin.spacetime.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Collect;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.my.CollDownHolder;

import java.util.ArrayList;
import java.util.List;

public class CollDownAdapter extends BaseAdapter {

    /**
     * Buffers reused by openMedia: created on first use and cleared on each call, with index i in
     * both lists describing item i.
     */
    private ArrayList<String> idList, typeList;
    /**
     * Set at construction and read only through isEditable.
     */
    private boolean editable;

    public CollDownAdapter(Context context, List<User.OpusVoList> items, boolean editable) {
        super(context, items);
        this.editable = editable;
    }

    @Override
    protected BaseHolder createHolder(final View view, final Context context, int position) {
        return new CollDownHolder(view, context, position, this);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_coll_down;
    }

    public boolean isEditable() {
        return editable;
    }

    public void openMedia(int position, String tag) {
        if (idList == null) idList = new ArrayList<>();
        if (typeList == null) typeList = new ArrayList<>();
        idList.clear();
        typeList.clear();

        // Each item is cast to Collect.CollectVoList, so the list must hold only that type or the
        // cast throws.
        for (int i = 0; i < items.size(); i++) {
            Collect.CollectVoList collectVoList = (Collect.CollectVoList) items.get(i);
            String commonId = collectVoList.getCommonId();
            String type = collectVoList.getType();
            // The kind is ARTICLE or VXIU when the type says so; otherwise it is MV when the icon
            // is MV and HQ for anything else. For example, type OPUS with icon MV gives MV. The
            // type must be non-null, and so must the icon when the type is neither, or equals
            // throws.
            String s = type.equals("ARTICLE") ? "ARTICLE" :
                    (collectVoList.getType().equals("VXIU") ? "VXIU" :
                            (collectVoList.getIcon().equals("MV") ? "MV": "HQ"));

            idList.add(commonId);
            typeList.add(s);
        }

        Intent intent = new Intent(context, MediaActivity.class);
        intent.putStringArrayListExtra("idList", idList);
        intent.putStringArrayListExtra("typeList", typeList);
        intent.putExtra("position", position);
        intent.putExtra("TAG", tag);
        context.startActivity(intent);
    }
}
