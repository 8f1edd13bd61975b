/*
 * Represents a region entry with a code (adcd), a full name, a short name and pinyin forms.
 * Equality and hashCode depend only on adcd, so Districts loaded with different names still match
 * in sets and maps when their codes agree.
 */
package com.dalbeza.aifahuo.model;

import java.util.Objects;

public class District {
    public District(){}
    /**
     * Builds an instance that has only a code. It equals any District with the same adcd.
     */
    public District(String adcd){
        this.adcd = adcd;
    }
    private String adcd;
    private String adnm;
    private String adnmShort;
    private String pinyin;
    private String pinyinShort;

    public String getAdcd() {
        return adcd;
    }

    public void setAdcd(String adcd) {
        this.adcd = adcd;
    }

    public String getAdnm() {
        return adnm;
    }

    public void setAdnm(String adnm) {
        this.adnm = adnm;
    }

    public String getAdnmShort() {
        return adnmShort;
    }

    public void setAdnmShort(String adnmShort) {
        this.adnmShort = adnmShort;
    }

    @Override
    public String toString() {
        // The output names the district and its code and is meant for logging.
        return "i'm " + adnm + ", code is "+ adcd;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof District){
            // Two Districts are equal when adcd matches; two without a code are equal too.
            return Objects.equals(adcd, ((District)o).getAdcd());
        }else{
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes only adcd, to stay consistent with equals. A null code hashes to 0.
        return Objects.hashCode(adcd);
    }
}
