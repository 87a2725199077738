/*
 * Adapter that shows every item with AccompanyPreviewHolder on the accompany_2_item layout. The
 * view type is ignored, so all rows share that one layout.
 */
package com.dornelin.spacetime.adapter.sing;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.sing.AccompanyPreviewHolder;

import java.util.List;

public class AccompanyPreviewAdapter extends BaseAdapter {


	public AccompanyPreviewAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	protected BaseHolder createHolder(View view, Context context, int position) {
		return new AccompanyPreviewHolder(view, context, position);
	}

	@Override
	protected int getLayoutId(int viewType) {
		return R.layout.accompany_2_item;
	}

}
