/*
 * Lists region search results: item rows show a RegionInfo's full name in a plain TextView, header
 * and footer rows are left to HeaderFooterAdapter, and tapping a row sends a local broadcast with
 * that row's province, city and district names, so a receiver elsewhere can take the chosen
 * address.
 */
package com.dalbeza.aifahuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.model.RegionInfo;

public class AddressAdapter extends HeaderFooterAdapter {
    public AddressAdapter(int pageId, Context context) {
        super(pageId, context, "AddressAdapter");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM)
            return new AddressViewHolder(inflater.inflate(R.layout.search_address_item, parent, false));
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows are bound by the base class; any other position must hold a
        // RegionInfo for the cast to succeed.
        if (isFooterPosition(position) || isHeaderPosition(position))
            super.onBindViewHolder(holder, position);
        else {
            RegionInfo regionInfo = (RegionInfo)getItem(position);
            ((AddressViewHolder)holder).bind(regionInfo);
        }
    }

    public class AddressViewHolder extends GenericViewHolder<RegionInfo> implements View.OnClickListener {
        /**
         * Copied from the item on each bind so that onClick can send them without looking the item
         * up again; they stay null until bind first runs.
         */
        private String province, city, county;

        public AddressViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
        }

        public void bind(RegionInfo item) {
            ((TextView)itemView).setText(item.getFullName());
            province = item.getProvinceName();
            city = item.getCityName();
            // The district name is stored under the county field, and it travels under the
            // "county" extra key.
            county = item.getDistrictName();
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent("aifahuo.search_address_item_clicked");
            intent.putExtra("province", province);
            intent.putExtra("city", city);
            intent.putExtra("county", county);
            LocalBroadcastManager.getInstance(itemView.getContext()).sendBroadcast(intent);
        }
    }
}
