/*
 * Login request holding the entered code; the constructor body runs after the field initializer,
 * so an unset code is "999999" rather than empty.
 */
package com.wellatra.conference.signin.entity;

public class LoginQuestEntity extends BaseQuestEntity {
    public LoginQuestEntity() {
        loginCode = "999999";
    }

    public String loginCode = "";

    public String getLoginCode() {
        return loginCode;
    }

    public void setLoginCode(String loginCode) {
        this.loginCode = loginCode;
    }
}
