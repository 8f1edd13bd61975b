/*
 * A plain string holder with no validation or conversion; each part stays null until its setter is
 * called.
 */
package com.dalbeza.aifahuo.manager;

/**
 * The four parts of a server reply: result, error, msg and data. toString leaves out data.
 */
public class RecordInfo {
    private String result;
    private String error;
    private String msg;
    private String data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Joins result, error and msg with " == ", and an unset part prints as null. For example,
        // result "1" with only msg "ok" also set gives "1 == null == ok".
        return result + " == " + error + " == " + msg;
    }
}
