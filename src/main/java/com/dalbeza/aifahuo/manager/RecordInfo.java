package com.dalbeza.aifahuo.manager;

/**
 * Plain holder of four strings. toString leaves out extra.
 */
public class RecordInfo {
    private String label;
    private String value;
    private String detail;
    private String extra;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return label + " == " + value + " == " + detail;
    }
}
