/*
 * Two ints, type and flag, exposed read-only with no setters.
 */
package com.dalbeza.aifahuo.model.data;

/**
 * 支持上传类型和上传标识的数据
 */

public class TypeFlag {
    private int type;
    private int flag;

    public int getType() {
        return type;
    }

    public int getFlag() {
        return flag;
    }
}
