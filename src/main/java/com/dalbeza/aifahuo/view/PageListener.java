package com.dalbeza.aifahuo.view;

/**
 * A page of a pager: told when it is shown, and when its host's toolbar view is clicked.
 */
public interface PageListener {
    void onPageShown();

    /**
     * ViewId is the clicked toolbar view's id, such as R.id.toolbar_right_image from
     * LineDetailsActivity.
     */
    void onToolbarClick(int viewId);
}
