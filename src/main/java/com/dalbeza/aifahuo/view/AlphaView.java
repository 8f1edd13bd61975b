package com.dalbeza.aifahuo.view;

/**
 * An index-range view whose transparency can also be set.
 */
public interface AlphaView extends IndexRange{
    void setAlphaValue(float alpha);
}
