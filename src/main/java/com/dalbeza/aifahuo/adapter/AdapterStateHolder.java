package com.dalbeza.aifahuo.adapter;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Implemented by an adapter to add headers, show and hide its footer, and save states.
 */
public interface AdapterStateHolder {
    /**
     * clearBefore chooses between replacing the current headers and appending the given ones.
     */
    void addHeaders(ArrayList<String> headers, boolean clearBefore);

    void showFooter(ArrayList<String> footers, boolean clearBefore);

    void hideFooter();

    int getHeaderCount();

    void saveState(Bundle outState);

    void restoreState(Bundle inState);

    int getDataCount();
}
