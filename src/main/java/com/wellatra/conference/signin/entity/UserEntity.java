/*
 * Mutable user state: a voice flag and the conference name and play info that LoginActivity copies
 * from the login response after a successful login.
 */
package com.wellatra.conference.signin.entity;

public class UserEntity {

    /**
     * 0-已关闭 1-已开启
     */
    public boolean isOpenVoice;
    /**
     * Voice starts enabled for every new instance.
     */
    public UserEntity() {
        isOpenVoice = true;
    }

    public String conferenceName;
    public void setConferenceName(String conferenceName) {
        this.conferenceName = conferenceName;
    }

    public void setPlayInfo(String playInfo) {
        this.playInfo = playInfo;
    }

    public String playInfo;

    public String getConferenceName() {
        return conferenceName;
    }

    public String getPlayInfo() {
        return playInfo;
    }



}
