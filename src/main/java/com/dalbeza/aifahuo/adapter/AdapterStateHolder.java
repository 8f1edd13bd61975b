package com.dalbeza.aifahuo.adapter;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Implemented by an adapter to have load items, refresh items, replace items, and save states.
 */
public interface AdapterStateHolder {
    /**
     * clearBefore chooses between replacing the current list and appending the loaded ids.
     */
    void loadItems(ArrayList<String> IdsAfter, boolean clearBefore);

    void replaceItems(ArrayList<String> ids, boolean clearBefore);

    void refresh();

    int getCount();

    void saveState(Bundle outState);

    void restoreState(Bundle inState);

    int getStatus();
}
