/*
 * Holds one term and its status, both read-only.
 */
package com.dalbeza.aifahuo.model;

public class TermInfo {
    private String term;
    private String status;

    public String getStatus() {
        return status;
    }

    public String getTerm() {
        return term;
    }
}
