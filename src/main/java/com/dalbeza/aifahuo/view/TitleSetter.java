package com.dalbeza.aifahuo.view;

/**
 * Lets the implementer show a short message text.
 */
public interface TitleSetter {
    void showToast(String title);
}
