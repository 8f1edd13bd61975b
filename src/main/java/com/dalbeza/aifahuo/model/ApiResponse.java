/*
 * Carries the result of an API call to its callers: a status code, the server's message, an
 * untyped payload, a function number, an error code, an extra object and a flag for delivering the
 * error message. Each value is stored and returned as given.
 */
package com.dalbeza.aifahuo.model;

/**
 * API respond wrapper object, used to encapsulate the respond data
 */
public class ApiResponse {
    /**
     * Used when the caller also knows the function number. The other constructors leave func at 0.
     */
    public ApiResponse(int stat, int func) {
        this.stat = stat;
        this.func = func;
    }

    /**
     * The no-argument form defaults stat to 20000. The other constructors take the status from the
     * caller.
     */
    public ApiResponse() {
        stat = 20000;
    }

    public ApiResponse(int stat) {
        this.stat = stat;
    }

    private int stat;//状态值
    private String serverMsg;//请求响应结果信息
    /**
     * The payload is typed as Object, so callers cast it to whatever type the request produced.
     */
    private Object obj;//用于封装参数
    private int func;
    private String errorCode;//错误代码，如果有错误的话
    private Object extra;
    private int source;//数据来源
    /**
     * Defaults to false until it is set.
     */
    private boolean deliverErrorMsg;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getServerMsg() {
        return serverMsg;
    }

    public void setServerMsg(String serverMsg) {
        this.serverMsg = serverMsg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public int getFunc() {
        return func;
    }

    public void setFunc(int func) {
        this.func = func;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }


    public boolean isDeliverErrorMsg() {
        return deliverErrorMsg;
    }

    public void setDeliverErrorMsg(boolean deliverErrorMsg) {
        this.deliverErrorMsg = deliverErrorMsg;
    }


}
