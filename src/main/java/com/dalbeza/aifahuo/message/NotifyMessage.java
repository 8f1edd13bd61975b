/*
 * Notification message for the io.rong messaging library, registered under the tag
 * "app:chatNotice", with four optional string fields that can only be read after construction.
 * encode writes them as a UTF-8 JSON object keyed by the field names, and the byte constructor
 * reads those keys back. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.dalbeza.aifahuo.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.message.NotificationMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:chatNotice", flag = 3)
public class NotifyMessage extends NotificationMessage {
    private String selfnotice;
    private String objusernotice;
    private String senduserid;
    private String objuserid;

    /**
     * Values are stored as given; no getter or setter changes them later.
     */
    public NotifyMessage(String selfnotice, String objusernotice, String senduserid, String objuserid) {
        this.selfnotice = selfnotice;
        this.objusernotice = objusernotice;
        this.senduserid = senduserid;
        this.objuserid = objuserid;
    }

    public String getSelfnotice() {
        return selfnotice;
    }

    public String getObjusernotice() {
        return objusernotice;
    }

    public String getSenduserid() {
        return senduserid;
    }

    public String getObjuserid() {
        return objuserid;
    }

    @Override
    public byte[] encode() {
        // A null field is left out of the JSON by put, so the byte constructor leaves it null
        // again.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("selfnotice", selfnotice);
            jsonObj.put("objusernotice", objusernotice);
            jsonObj.put("senduserid", senduserid);
            jsonObj.put("objuserid", objuserid);

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Bytes are decoded as UTF-8; a key that is missing leaves its field null.
     */
    public NotifyMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            // Only this parse can throw JSONException; when it does, all four fields stay null and
            // the error is logged.
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("selfnotice")) {
                selfnotice = jsonObj.optString("selfnotice");
            }
            if (jsonObj.has("objusernotice")) {
                objusernotice = jsonObj.optString("objusernotice");
            }
            if (jsonObj.has("senduserid")) {
                senduserid = jsonObj.optString("senduserid");
            }
            if (jsonObj.has("objuserid")) {
                objuserid = jsonObj.optString("objuserid");
            }

        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the four fields in the order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    public NotifyMessage(Parcel in) {
        selfnotice = ParcelUtils.readFromParcel(in);
        objusernotice = ParcelUtils.readFromParcel(in);
        senduserid = ParcelUtils.readFromParcel(in);
        objuserid = ParcelUtils.readFromParcel(in);

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeToParcel(dest, selfnotice);
        ParcelUtils.writeToParcel(dest, objusernotice);
        ParcelUtils.writeToParcel(dest, senduserid);
        ParcelUtils.writeToParcel(dest, objuserid);

    }

    /**
     * Android uses this to rebuild NotifyMessage from a Parcel through the Parcel constructor.
     */
    public static final Creator<NotifyMessage> CREATOR = new Creator<NotifyMessage>() {
        @Override
        public NotifyMessage createFromParcel(Parcel source) {
            return new NotifyMessage(source);
        }

        @Override
        public NotifyMessage[] newArray(int size) {
            return new NotifyMessage[size];
        }
    };
}
