/*
 * One wallet transaction record: wallet id, trade type name, amount, operation time, status and
 * operation type, all kept as strings. It implements Parcelable so records can travel in Intents
 * or Bundles. The Parcel constructor and writeToParcel must keep the same six-field order.
 */
package com.dalbeza.aifahuo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletTrade implements Parcelable {

    private String walletId;
    private String tradeTypeName;
    /**
     * Kept as a string, so any arithmetic or sign handling belongs to the caller.
     */
    private String tradeAmount;
    private String operateTime;
    private String status;
    private String tradeOperateType;

    /**
     * Reads the six strings in the same order writeToParcel writes them; swapping two fields
     * silently swaps their values.
     */
    protected WalletTrade(Parcel in) {
        walletId = in.readString();
        tradeTypeName = in.readString();
        tradeAmount = in.readString();
        operateTime = in.readString();
        status = in.readString();
        tradeOperateType = in.readString();
    }

    /**
     * Required by Android for unparceling; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Creator<WalletTrade> CREATOR = new Creator<WalletTrade>() {
        @Override
        public WalletTrade createFromParcel(Parcel in) {
            return new WalletTrade(in);
        }

        @Override
        public WalletTrade[] newArray(int size) {
            return new WalletTrade[size];
        }
    };

    public String getWalletId() {
        return walletId;
    }

    public String getTradeTypeName() {
        return tradeTypeName;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTradeOperateType() {
        return tradeOperateType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only strings; every null field round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(walletId);
        dest.writeString(tradeTypeName);
        dest.writeString(tradeAmount);
        dest.writeString(operateTime);
        dest.writeString(status);
        dest.writeString(tradeOperateType);
    }
}
