package com.dalbeza.aifahuo.view;

/**
 * Lets the implementer set its displayed title.
 */
public interface TitleSetter {
    void setTitle(String title);
}
