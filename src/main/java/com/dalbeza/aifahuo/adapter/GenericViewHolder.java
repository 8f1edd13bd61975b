/*
 * Abstract RecyclerView view holder with a type parameter that none of its members use.
 */
package com.dalbeza.aifahuo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class GenericViewHolder<T>  extends RecyclerView.ViewHolder {

    public GenericViewHolder(View itemView) {
        super(itemView);
    }

}
