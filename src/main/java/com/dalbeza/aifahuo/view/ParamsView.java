/*
 * View contract that receives request parameters as a string map and supplies a Context.
 */
package com.dalbeza.aifahuo.view;

import android.content.Context;

import java.util.HashMap;

public interface ParamsView {
    /**
     * 设置参数
     */
    void setParams(HashMap<String, String> map);

    /**
     * 获取Context
     */
    Context getContext();
}
