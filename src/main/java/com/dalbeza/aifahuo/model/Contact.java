/*
 * Holds a contact name and a phone number, both read-only.
 */
package com.dalbeza.aifahuo.model;

/**
 * 联系人信息
 */
public class Contact {
    private String contact;
    private String phone;

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }
}
