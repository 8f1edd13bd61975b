/*
 * Lays out a RecyclerView as one flat range of positions: header texts first, then Parcelable
 * items, then footers. getItemViewType, getItem, isHeaderPosition and isFooterPosition all depend
 * on that order, and getItemCount is the sum of the three list sizes. Only header and footer rows
 * are created here, and only headers are bound, so subclasses must handle TYPE_ITEM themselves.
 * Headers and items are saved to and restored from a Bundle under stateKey; footers are never
 * saved.
 */
package com.dalbeza.aifahuo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;

import java.util.ArrayList;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter implements AdapterStateHolder {

    protected final int TYPE_HEADER = 1; // 头部
    protected final int TYPE_ITEM = 2; // item
    protected final int TYPE_FOOTER = 3; // footer

    protected ArrayList<CharSequence> headers;
    protected ArrayList<Parcelable> items;
    protected ArrayList<CharSequence> footers;

    private int adapterId;
    protected LayoutInflater inflater;

    private String stateKey;

    public HeaderFooterAdapter(int adapterId, Context context, String stateKey) {
        this.adapterId = adapterId;
        headers = new ArrayList<>();
        items = new ArrayList<>();
        footers = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.stateKey = stateKey;
        // Without a key from the caller, the key comes from the adapter id; for example, id 3
        // gives "3_customBaseAdapter". Two adapters using the same key in one bundle overwrite
        // each other's state.
        if (stateKey == null) {
            this.stateKey = adapterId + "_customBaseAdapter";
        }
    }


    public void addItems(ArrayList<Parcelable> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Example with 2 headers, 5 items and 1 footer: positions 0-1 are headers, 2-6 are items and 7
     * is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER;
        } else if (position >= headers.size() + items.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Returns null for TYPE_ITEM, so a subclass must override this method to create item holders.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER:
                holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.default_recycler_header, parent, false));
                break;
            case TYPE_FOOTER:
                holder = new FooterViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.default_recycler_footer, parent, false));
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // The cast to String holds because addHeaders and restoreState only ever add Strings,
            // even though the list is declared as CharSequence.
            String text = (String) getItem(position);
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.setText(text);

        }
    }


    @Override
    public int getDataCount() {
        return items.size();
    }



    @Override
    public void addHeaders(ArrayList<String> headers, boolean clearData) {
        if (headers != null) {
            if (clearData) this.headers.clear();
            this.headers.addAll(headers);
            notifyDataSetChanged();
        }
    }

    /**
     * 返回头部的数量
     */
    @Override
    public int getHeaderCount() {
        return this.headers.size();
    }

    @Override
    public void showFooter(ArrayList<String> footers, boolean clearData) {
        if (this.footers.size() <= 0) {
            this.footers.add("");
            notifyDataSetChanged();
        }
    }


    @Override
    public void hideFooter() {
        this.footers.clear();
        notifyDataSetChanged();
    }

    /**
     * Maps a flat position back to its list by subtracting the sizes of the lists before it; with
     * 2 headers and 5 items, position 7 gives footer index 0. A position past the end throws
     * IndexOutOfBoundsException from the footer list.
     */
    public Object getItem(int position) {
        if (position < headers.size()) {
            return headers.get(position);
        } else if (position >= headers.size() && position < (items.size() + headers.size())) {
            return items.get(position - headers.size());
        } else {
            return footers.get(position - headers.size() - items.size());
        }
    }

    public void clearAll() {
        // Footers are cleared through hideFooter, and the last notify covers all three lists.
        hideFooter();
        headers.clear();
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void saveState(Bundle savedState) {
        // Footers are not written here, and restoreState leaves the current footer list untouched.
        savedState.putCharSequenceArrayList(stateKey + "_headers", headers);
        savedState.putParcelableArrayList(stateKey, items);
    }

    @Override
    public void restoreState(Bundle savedState) {
        // The constructor always sets stateKey, so this check passes. A list missing from the
        // bundle leaves the current contents as they are, but the notify still runs.
        if (stateKey != null) {
            ArrayList<Parcelable> items = savedState.getParcelableArrayList(stateKey);
            ArrayList<String> headers = savedState.getStringArrayList(stateKey + "_headers");
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
            }
            if (headers != null) {
                this.headers.clear();
                this.headers.addAll(headers);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size()+footers.size();
    }

    public boolean isHeaderPosition(int position) {
        return position < headers.size();
    }

    public boolean isFooterPosition(int position) {
        return position >= headers.size() + items.size();
    }

    public static class HeaderViewHolder extends GenericViewHolder<CharSequence> {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The header layout's root must be a TextView for this cast to work.
         */
        public void setText(CharSequence text) {
            ((TextView) itemView).setText(text);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {


        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
