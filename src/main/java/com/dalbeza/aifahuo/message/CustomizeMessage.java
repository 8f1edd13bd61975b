/*
 * Custom message content for the io.rong messaging library, registered under the tag "app:custom",
 * carrying eight optional string fields. An instance is built from values, from JSON bytes, or
 * from a Parcel. encode writes the fields as a UTF-8 JSON object whose keys are the field names,
 * and the byte constructor reads the same keys back. writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package com.dalbeza.aifahuo.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:custom", flag = 3)
public class CustomizeMessage extends MessageContent {
    /**
     * Each field may be null; the JSON keys in encode and in the byte constructor are these names
     * spelled the same way, so a rename must change both places.
     */
    private String city_start;
    private String city_end;
    private String onTravleTime;
    private String addr;
    private String heavy_price;
    private String light_price;
    private String send_frequency;
    private String deadline;

    public CustomizeMessage(String city_start,String city_end,String onTravleTime,String addr,String heavy_price,String light_price,String send_frequency,String deadline) {
        this.city_start = city_start;
        this.city_end = city_end;
        this.onTravleTime = onTravleTime;
        this.addr = addr;
        this.heavy_price = heavy_price;
        this.light_price = light_price;
        this.send_frequency = send_frequency;
        this.deadline = deadline;
    }

    public String getCity_start() {
        return city_start;
    }

    public void setCity_start(String city_start) {
        this.city_start = city_start;
    }

    public String getCity_end() {
        return city_end;
    }

    public void setCity_end(String city_end) {
        this.city_end = city_end;
    }

    public String getOnTravleTime() {
        return onTravleTime;
    }

    public void setOnTravleTime(String onTravleTime) {
        this.onTravleTime = onTravleTime;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getHeavy_price() {
        return heavy_price;
    }

    public void setHeavy_price(String heavy_price) {
        this.heavy_price = heavy_price;
    }

    public String getLight_price() {
        return light_price;
    }

    public void setLight_price(String light_price) {
        this.light_price = light_price;
    }

    public String getSend_frequency() {
        return send_frequency;
    }

    public void setSend_frequency(String send_frequency) {
        this.send_frequency = send_frequency;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    /**
     * Bytes are decoded as UTF-8 and parsed as JSON; any key that is missing leaves its field
     * null.
     */
    public CustomizeMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            // Only this constructor call can throw JSONException, because has and optString do
            // not; a malformed payload therefore leaves all eight fields null after the error is
            // logged.
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("city_start")) {
                city_start = jsonObj.optString("city_start");
            }
            if (jsonObj.has("city_end")) {
                city_end = jsonObj.optString("city_end");
            }
            if (jsonObj.has("onTravleTime")) {
                onTravleTime = jsonObj.optString("onTravleTime");
            }
            if (jsonObj.has("addr")) {
                addr = jsonObj.optString("addr");
            }
            if (jsonObj.has("heavy_price")) {
                heavy_price = jsonObj.optString("heavy_price");
            }
            if (jsonObj.has("light_price")) {
                light_price = jsonObj.optString("light_price");
            }
            if (jsonObj.has("send_frequency")) {
                send_frequency = jsonObj.optString("send_frequency");
            }
            if (jsonObj.has("deadline")) {
                deadline = jsonObj.optString("deadline");
            }
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        // JSONObject.put with a null value stores no key, so null fields are left out and come
        // back as null from the byte constructor.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("city_start", city_start);
            jsonObj.put("city_end", city_end);
            jsonObj.put("onTravleTime", onTravleTime);
            jsonObj.put("addr", addr);
            jsonObj.put("heavy_price", heavy_price);
            jsonObj.put("light_price", light_price);
            jsonObj.put("send_frequency", send_frequency);
            jsonObj.put("deadline", deadline);
        } catch (JSONException e) {
        }

        try {
            // UTF-8 on both the encode and the decode side keeps non-ASCII text intact.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; swapping two reads, such as
     * city_start and city_end, would swap their values.
     */
    public CustomizeMessage(Parcel in) {
        city_start = ParcelUtils.readFromParcel(in);
        city_end = ParcelUtils.readFromParcel(in);
        onTravleTime = ParcelUtils.readFromParcel(in);
        addr = ParcelUtils.readFromParcel(in);
        heavy_price = ParcelUtils.readFromParcel(in);
        light_price = ParcelUtils.readFromParcel(in);
        send_frequency = ParcelUtils.readFromParcel(in);
        deadline = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, city_start);
        ParcelUtils.writeToParcel(dest, city_end);
        ParcelUtils.writeToParcel(dest, onTravleTime);
        ParcelUtils.writeToParcel(dest, addr);
        ParcelUtils.writeToParcel(dest, heavy_price);
        ParcelUtils.writeToParcel(dest, light_price);
        ParcelUtils.writeToParcel(dest, send_frequency);
        ParcelUtils.writeToParcel(dest, deadline);
    }

    /**
     * Android uses this to rebuild instances from a Parcel; it hands the work to the Parcel
     * constructor.
     */
    public static final Creator<CustomizeMessage> CREATOR = new Creator<CustomizeMessage>() {
        @Override
        public CustomizeMessage createFromParcel(Parcel source) {
            return new CustomizeMessage(source);
        }

        @Override
        public CustomizeMessage[] newArray(int size) {
            return new CustomizeMessage[size];
        }
    };
}
