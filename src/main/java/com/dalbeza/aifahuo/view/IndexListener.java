package com.dalbeza.aifahuo.view;

/**
 * Callback for an index picker: select a position or dismiss.
 */
public interface IndexListener {
    void dismiss();

    void selectPosition(int pos);
}
