/*
 * Request body with a cid and a user image URL, both starting as empty strings so the getters
 * return non-null values until a setter runs.
 */
package com.wellatra.conference.signin.entity;

/**
 * 备用方案参数请求实体类
 */

public class IntendedQuestEntity extends BaseQuestEntity {

    public String cid;
    public String userImgUrl;

    public IntendedQuestEntity() {
        cid = "";
        userImgUrl = "";
    }

    public String getCid() {
        return cid;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }
    public void setCid(String cid) {
        this.cid = cid;
    }
    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }
}
