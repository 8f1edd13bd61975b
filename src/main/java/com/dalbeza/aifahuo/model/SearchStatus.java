/*
 * Holds two counts as strings, read through camelCase getters over snake_case fields.
 */
package com.dalbeza.aifahuo.model;

public class SearchStatus {
    private String searching_num;
    private String end_num;

    public String getSearchingNum() {
        return searching_num;
    }

    public String getEndNum() {
        return end_num;
    }
}
