package com.dornelin.spacetime.widget.recyelerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of the letter-indexed friend list (rows with letter headers drawn by
 * RecyclerViewDecoration).
 */
public class ClassifiedRecyclerView extends RecyclerView {

    public ClassifiedRecyclerView(Context context) {
        super(context);
    }

    public ClassifiedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
