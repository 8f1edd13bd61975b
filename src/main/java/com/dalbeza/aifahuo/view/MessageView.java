/*
 * View type that adds nothing beyond the load-more callback.
 */
package com.dalbeza.aifahuo.view;

import com.dalbeza.aifahuo.util.LoadMoreListener;

public interface MessageView extends LoadMoreListener {
}
