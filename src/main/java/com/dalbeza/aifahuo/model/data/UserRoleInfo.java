/*
 * Pairs a user id with a role code, both ints exposed only through getters.
 */
package com.dalbeza.aifahuo.model.data;

/**
 * 判断用户角色信息
 */

public class UserRoleInfo {
    private int userRole;
    private int uid;

    public int getUid() {
        return uid;
    }

    public int getUserRole() {
        return userRole;
    }
}
