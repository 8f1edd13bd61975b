/*
 * Shows the supported banks from the UserSession singleton as a single-choice list.
 * selectedPosition marks at most one row, and each row shows its check image only when its own
 * position equals that value. Rows are recycled through a holder that is kept in the view's tag.
 */
package com.dalbeza.aifahuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.model.BankInfo;
import com.dalbeza.aifahuo.manager.UserSession;

import java.util.ArrayList;

public class CheckItemAdapter extends BaseAdapter {
    /**
     * -1 means no selection, so every check image stays hidden until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater;
    private ArrayList<BankInfo> items;

    public CheckItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // This may be null, and getCount then reports an empty list.
        items = UserSession.getInstance().getSupportBanks();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, and every position when items is null, return null instead of
        // throwing.
        if (position < 0 || position >= getCount()) return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CheckItemHolder holder;
        // A recycled view already carries its holder in its tag, so the findViewById lookups run
        // only once for each inflated row.
        if (view != null) holder = (CheckItemHolder)view.getTag();
        else {
            holder = new CheckItemHolder();
            view = inflater.inflate(R.layout.check_item, parent, false);
            holder.checkImage = view.findViewById(R.id.image);
            holder.textView = view.findViewById(R.id.text);
            view.setTag(holder);
        }
        holder.bind(items.get(position), position);
        return view;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws the visible rows so the old check hides and the new one shows; there is no range
        // check, so passing -1 clears the selection.
        notifyDataSetChanged();
    }

    private class CheckItemHolder {
        ImageView checkImage;
        TextView textView;
        int position;

        public void bind(BankInfo item, int position) {
            this.position = position;
            // INVISIBLE rather than GONE keeps the image's space in the layout, so bank names line
            // up whether or not a row is checked.
            if (this.position == selectedPosition) checkImage.setVisibility(View.VISIBLE);
            else checkImage.setVisibility(View.INVISIBLE);
            textView.setText(item.getBankName());
        }
    }
}
