package com.dalbeza.aifahuo.view;

/**
 * The screen side of a request: the host callbacks plus the per-code progress range.
 */
public interface RequestView extends HostView, ProgressView {
}
