/*
 * Shows nearby cities as checkable rows, with one row selected at a time, and announces each
 * selection through a local broadcast. setCities resets the selection to row 0 and sets a one-shot
 * flag, so binding row 0 broadcasts that default choice. Clicking a different row broadcasts its
 * province, city and county, moves selectedPosition to that row and rebinds every row so only it
 * shows as checked. The inner holders read and change the adapter's selectedPosition and flag
 * directly.
 */
package com.dalbeza.aifahuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.custom.CheckableText;

import java.util.ArrayList;

public class NearbyCityAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private ArrayList<Address> cities;
    private int selectedPosition;
    /**
     * Set by setCities and cleared by the first bind of position 0, so the default selection is
     * broadcast at most once for each list.
     */
    private boolean selectFirstOnBind = false;

    public NearbyCityAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }


    public NearbyCityHolder inflateHolder(ViewGroup parent, int viewType) {
        return new NearbyCityHolder(inflater.inflate(R.layout.nearby_city_item, parent, false));
    }

    public void bindHolder(NearbyCityHolder holder, int position) {
        holder.bind(cities.get(position), position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NearbyCityHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null city list counts as empty, so no row is bound before setCities is called.
        return cities != null ? cities.size() : 0;
    }


    public void setCities(ArrayList<Address> cities) {
        this.cities = cities;
        selectedPosition = 0;
        selectFirstOnBind = true;
        notifyDataSetChanged();
    }

    public class NearbyCityHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private String city, province, county;
        private int position;

        public NearbyCityHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }


        public void bind(Address address, int position) {
            this.province = address.getProvince();
            this.city = address.getCity();
            this.county = address.getCounty();
            this.position = position;
            CheckableText view = (CheckableText) itemView;
            view.setText(city);
            view.setChecked(selectedPosition == position);

            // The address fields above must be set before this point, because the broadcast reads
            // them.
            if (position == 0 && selectFirstOnBind) {
                selectFirstOnBind = false;
                sendSelectionBroadcast(itemView.getContext());
            }
        }

        @Override
        public void onClick(View v) {
            // Clicking the row that is already selected does nothing, so no duplicate broadcast is
            // sent.
            if (selectedPosition != position) {
                sendSelectionBroadcast(itemView.getContext());
                selectedPosition = position;
                notifyDataSetChanged();
            }
        }

        /**
         * 发送选择广播
         */
        private void sendSelectionBroadcast(Context context) {
            Intent intent = new Intent("aifahuo.nearby_address_selected");
            intent.putExtra("endProvince", province);
            intent.putExtra("endCity", city);
            intent.putExtra("endCounty", county);
            // LocalBroadcastManager delivers this only to receivers registered with it inside this
            // app for this action.
            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
