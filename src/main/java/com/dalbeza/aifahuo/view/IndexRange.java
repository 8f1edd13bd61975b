package com.dalbeza.aifahuo.view;

/**
 * Sets the lower and upper bounds of an index range.
 */
public interface IndexRange {
    void setMin(int min);

    void setMax(int max);
}
