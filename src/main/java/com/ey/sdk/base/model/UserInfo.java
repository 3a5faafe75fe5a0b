/*
 * User a store channel reports on login; name and token have no setter and start null.
 */
package com.ey.sdk.base.model;

public class UserInfo {
    private String uid;
    private String name;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }
}
