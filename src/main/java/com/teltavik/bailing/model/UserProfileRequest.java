/*
 * Typed reply whose data is a DataBean. DataBean holds the profile's text fields and two
 * VipInfoBean of the same shape, one for vipInfo and one for monthSubscribeInfo. Every member of
 * both nested classes is a plain getter and setter pair with no checks.
 */
package com.teltavik.bailing.model;

import com.teltavik.bailing.model.fy.response.BaseResponse;

/**
 * Reply of getUserProfile: the signed-in user's profile, avatar and backgrounds, and the VIP and
 * monthly subscription with their expiry times in milliseconds.
 */
public class UserProfileRequest extends BaseResponse<UserProfileRequest.DataBean> {

    /**
     * A static nested class, so it can be created without an instance of the outer class.
     */
    public static class DataBean {
        private String nickname;
        private String mobile;
        private String userNumber;
        private String principalId;
        private String profileImgUrl;
        private String background;
        private String backgroundBox;
        private String theme;
        /**
         * Both subscriptions use the same type, and either stays null until it is set.
         */
        private VipInfoBean vipInfo;
        private VipInfoBean monthSubscribeInfo;

        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getMobile() { return mobile; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public String getUserNumber() { return userNumber; }
        public void setUserNumber(String userNumber) { this.userNumber = userNumber; }
        public String getPrincipalId() { return principalId; }
        public void setPrincipalId(String principalId) { this.principalId = principalId; }
        public String getProfileImgUrl() { return profileImgUrl; }
        public void setProfileImgUrl(String profileImgUrl) { this.profileImgUrl = profileImgUrl; }
        public String getBackground() { return background; }
        public void setBackground(String background) { this.background = background; }
        public String getBackgroundBox() { return backgroundBox; }
        public void setBackgroundBox(String backgroundBox) { this.backgroundBox = backgroundBox; }
        public String getTheme() { return theme; }
        public void setTheme(String theme) { this.theme = theme; }
        public VipInfoBean getVipInfo() { return vipInfo; }
        public void setVipInfo(VipInfoBean vipInfo) { this.vipInfo = vipInfo; }
        public VipInfoBean getMonthSubscribeInfo() { return monthSubscribeInfo; }
        public void setMonthSubscribeInfo(VipInfoBean monthSubscribeInfo) { this.monthSubscribeInfo = monthSubscribeInfo; }
    }

    public static class VipInfoBean {
        /**
         * Both are primitives: an unset flag reads false and an unset expiry reads 0, never null.
         */
        private boolean isVip;
        private long expiredTime;

        /**
         * Under JavaBeans naming, isIsVip and setIsVip describe a property called isVip, the same
         * name as the field.
         */
        public boolean isIsVip() { return isVip; }
        public void setIsVip(boolean isVip) { this.isVip = isVip; }
        public long getExpiredTime() { return expiredTime; }
        public void setExpiredTime(long expiredTime) { this.expiredTime = expiredTime; }

        @Override
        public String toString() {
            // For example: VipInfo(isVip=true, expiredTime=0).
            return "VipInfo(isVip=" + isVip + ", expiredTime=" + expiredTime + ")";
        }
    }
}
