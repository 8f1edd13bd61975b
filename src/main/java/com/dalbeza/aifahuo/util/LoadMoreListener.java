/*
 * Callback fired when a scrolled list reaches its end and needs more items.
 */
package com.dalbeza.aifahuo.util;

public interface LoadMoreListener {

    void onLoadMore();
}
