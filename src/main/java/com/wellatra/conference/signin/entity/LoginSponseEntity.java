/*
 * Login response: the BaseSponseEntity envelope plus a nested DataEntity with the conference id,
 * name, check-in time and prompt text, play info, a background image and a status. LoginActivity
 * treats the response as usable only when the envelope verifies and getData() is non-null. It then
 * branches on getStatus() and copies getCname() and getPlayInfo() into the application's user
 * object. The whole response object is passed on as the CLUB_NUM extra.
 */
package com.wellatra.conference.signin.entity;

import com.example.retrofitlibrary.networkapi.entity.BaseSponseEntity;

import java.io.Serializable;

public class LoginSponseEntity extends BaseSponseEntity {


    /**
     * "data":{"checkinDesc":"Hi，张三，请将人脸对准识别框","cid":"100","checkinTimeDesc":"8月18日-8月18日","cname":"嘉宾签到"}
     * status : 1
     * errcode : 0
     * errmsg :
     * data : {"cid":"100","cname":"嘉宾签到","checkinTimeDesc":"8月18日-8月18日","checkinDesc":"Hi，张三，请将人脸对准识别框","playInfo":""}
     */

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Serializable, so the payload can be written along with its enclosing response when that
     * response travels as an Intent extra.
     */
    public static class DataEntity implements Serializable {
        /**
         * cid : 100
         * cname : 嘉宾签到
         * checkinTimeDesc : 8月18日-8月18日
         * checkinDesc : Hi，张三，请将人脸对准识别框
         * playInfo :
         */

        private String cbgImg;
        /**
         * Conference id, kept as a String even though the sample payload shows a numeric value.
         */
        private String cid;
        private String cname;
        private String checkinTimeDesc;
        private String checkinDesc;
        /**
         * Copied into the application's user object by LoginActivity after a successful login.
         */
        private String playInfo;
        //status 0 未开始-结束一个 1-开始一个
        private int status;

        public void setCbgImg(String cbgImg) {
            this.cbgImg = cbgImg;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public void setCheckinTimeDesc(String checkinTimeDesc) {
            this.checkinTimeDesc = checkinTimeDesc;
        }

        public void setCheckinDesc(String checkinDesc) {
            this.checkinDesc = checkinDesc;
        }

        public void setPlayInfo(String playInfo) {
            this.playInfo = playInfo;
        }

        public String getCbgImg() {
            return cbgImg;
        }

        public String getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }

        public String getCheckinTimeDesc() {
            return checkinTimeDesc;
        }

        public String getCheckinDesc() {
            return checkinDesc;
        }

        public String getPlayInfo() {
            return playInfo;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * LoginActivity opens SignInOverOrUnstartActivity when this is 0 and RecognitionActivity
         * for any other value; an int field left unset reads as 0.
         */
        public int getStatus() {
            return status;
        }
    }
}
