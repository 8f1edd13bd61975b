/*
 * Lists WalletTrade records as rows in a header/footer RecyclerView, each showing amount, trade
 * type name, status and time. Item view types get a MoneyViewHolder from money_item, and other
 * types and header or footer positions go to HeaderFooterAdapter. Binding also keeps the trade's
 * wallet id and operate type. Tapping the row then opens WebActivity on a wallet detail page built
 * from those two values.
 */
package com.dalbeza.aifahuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.activity.WebActivity;
import com.dalbeza.aifahuo.model.WalletTrade;

import java.util.Locale;

public class MoneyAdapter extends HeaderFooterAdapter {

    public MoneyAdapter(int pageId, Context context) {

        super(pageId, context, "MoneyAdapter");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
    {
        final RecyclerView.ViewHolder vh;
        if (viewType == TYPE_ITEM)
        {
            vh = new MoneyViewHolder(inflater.inflate(R.layout.money_item, parent, false));
        }
        else
        {
            vh = super.onCreateViewHolder(parent, viewType);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (isFooterPosition(position) || isHeaderPosition(position)) {
            super.onBindViewHolder(holder, position);
        } else{
            WalletTrade walletTrade = (WalletTrade) getItem(position);
            MoneyViewHolder viewHolder = (MoneyViewHolder) holder;
            viewHolder.bindRecord(walletTrade);
        }
    }

    public class MoneyViewHolder extends GenericViewHolder<WalletTrade> implements View.OnClickListener {
        @BindView(R.id.money)
        TextView money;
        @BindView(R.id.action)
        TextView action;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.time)
        TextView time;


        private String accountId;
        private String tradeOperateType;

        public MoneyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);
        }



        /**
         * Expects a non-null trade, since every field is read from it without a check. accountId
         * and tradeOperateType are overwritten on each bind, so a recycled holder links to its
         * current row.
         */
        public void bindRecord(WalletTrade walletTrade){
            accountId = walletTrade.getWalletId();
            tradeOperateType = walletTrade.getTradeOperateType();
            money.setText(walletTrade.getTradeAmount());
            action.setText(walletTrade.getTradeTypeName());
            status.setText(walletTrade.getStatus());
            time.setText(walletTrade.getOperateTime());
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(itemView.getContext(), WebActivity.class);
            // The "url" extra carries a path, not a full address. Wallet id "A1" and type "T" give
            // ...?acId=A1&tradeOperateType=T, and a null value is written as "null".
            intent.putExtra("url", String.format(Locale.US,"/userApp/accountManage/appUserPurseInfo.htm?acId=%s&tradeOperateType=%s", accountId, tradeOperateType));
            itemView.getContext().startActivity(intent);
        }
    }
}
