/*
 * Read-only view of one order: the organisation, booker and shipper names and images, the route,
 * the goods type, weight and volume, the total fee, a message and an agree flag. Every field is a
 * String, including the fee, the measurements and created, so the class does no parsing or
 * validation. Only getters exist, and none of them derives a value.
 */
package com.dalbeza.aifahuo.model;

public class OrderDetail {

    private String orgName;
    /**
     * Kept as text, not as a boolean, so callers must interpret its values themselves.
     */
    private String agree;
    private String orderId;
    private String bookerImg;
    /**
     * Passed through unparsed; a null or non-numeric value reaches whatever displays it.
     */
    private String orderFeeTotal;
    private String created;
    private String goodsTypeName;
    private String goodsWeight;
    private String goodsVolume;
    private String orderMsg;
    private String shipperName;
    private String shipperImg;
    private String bookerName;
    private String startCity;
    private String endCity;
    private String endCounty;

    public String getOrderMsg() {
        return orderMsg;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getAgree() {
        return agree;
    }

    public String getOrderFeeTotal() {
        return orderFeeTotal;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public String getCreated() {
        return created;
    }

    public String getGoodsVolume() {
        return goodsVolume;
    }

    public String getGoodsWeight() {
        return goodsWeight;
    }

    public String getBookerName() {
        return bookerName;
    }

    public String getBookerImg() {
        return bookerImg;
    }

    public String getShipperName() {
        return shipperName;
    }

    public String getShipperImg() {
        return shipperImg;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStartCity() {
        return startCity;
    }

    public String getEndCity() {
        return endCity;
    }

    public String getEndCounty() {
        return endCounty;
    }

}
