/*
 * Records one picked region: a province and a city, each with a code and a name, plus parallel
 * lists of county codes and county names. addCounties merges further picks by code. getDisplayName
 * builds the label shown for the whole selection.
 */
package com.dalbeza.aifahuo.model;

import java.util.ArrayList;

public class RegionSelection {
    private String provinceCode;
    private String province;
    private String city;
    private String cityCode;
    private ArrayList<String> countyCode;
    private ArrayList<String> counties;

    public RegionSelection(){

    }

    public RegionSelection(String provinceCode, String province, String cityCode,
                           String city, ArrayList<String> countyCode, ArrayList<String> counties) {
        setRegion(provinceCode, province, cityCode,
                city, countyCode, counties);
    }

    public void setRegion(String provinceCode, String province, String cityCode, String city,
                          ArrayList<String> countyCode, ArrayList<String> counties){
        this.provinceCode = provinceCode;
        this.province = province;
        this.cityCode = cityCode;
        this.city = city;
        this.countyCode = countyCode;
        this.counties = counties;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public ArrayList<String> getCountyCode() {
        return countyCode;
    }

    public ArrayList<String> getCounties() {
        return counties;
    }

    /**
     * The city argument is compared against cityCode, not the city name. A null provinceCode
     * argument throws, while null fields simply make the result false.
     */
    public boolean matchesProvinceCity(String provinceCode, String city){
        return provinceCode.equals(this.provinceCode) && city.equals(this.cityCode);
    }

    /**
     * Creates counties on first use but never touches countyCode, so after this call the two lists
     * can differ in length.
     */
    public void addCounty(String county){
        if(counties == null){
            counties = new ArrayList<>();
        }
        counties.add(county);
    }

    /**
     * Merges by code: a county is added only if its code is not already present. The argument
     * lists must line up by index, and both field lists must be non-null. For example, existing
     * [A] plus incoming [A, B] adds only B. A code that repeats inside the incoming list is also
     * added once, because contains sees the earlier addition.
     */
    public void addCounties(ArrayList<String> countyCode, ArrayList<String> counties){
        for(int i = 0; i < countyCode.size(); i++){
            if(!this.countyCode.contains(countyCode.get(i))){
                this.countyCode.add(countyCode.get(i));
                this.counties.add(counties.get(i));
            }
        }
    }

    /**
     * Leaves out the province when it equals the city name, then appends the counties joined with
     * "、". For example, province P, city C and counties [x, y] give "PCx、y". province, city and
     * counties must all be non-null.
     */
    public String getDisplayName() {
        StringBuilder sb = new StringBuilder();
        if(!province.equals(city)){
            sb.append(province);
        }
        sb.append(city);
        for(int i = 0; i < counties.size(); i++){
            sb.append(counties.get(i));
            if(i != counties.size() - 1){
                sb.append("、");
            }
        }
        return sb.toString();
    }
}
