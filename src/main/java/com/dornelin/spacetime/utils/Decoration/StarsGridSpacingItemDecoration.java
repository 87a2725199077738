package com.dornelin.spacetime.utils.Decoration;

/**
 * Even gaps between the cards of StarsFragment's stars grid, whose rows hold 1, 2, then spanCount
 * cards: the same shape as the contest home grid, so its decoration with tag 0.
 */
public class StarsGridSpacingItemDecoration extends HomePaageGridSpacingItemDecoration {

    public StarsGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge, 0);
    }
}
