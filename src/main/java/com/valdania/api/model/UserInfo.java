/*
 * Holds the logged-in user's profile as plain strings, each set one by one through its setter; the
 * class is not Parcelable and does no copying of its own. Several getters read a field under
 * another name, for example getPhone for userMobile and getAvatar for photo. The address is kept
 * as id and name pairs for the province, city and district.
 */
package com.valdania.api.model;

/**
 * The logged-in user, filled from the login and user-info replies.
 */
public class UserInfo {
    /**
     * Every field stays null until its setter runs, so every getter can return null.
     */
    protected String userId;
    protected String userName;
    protected String userMobile;
    protected String nickName;
    protected String photo;
    protected String mdDownloadUrl;
    protected String address;
    protected String province;
    protected String provinceName;
    protected String city;
    protected String cityName;
    protected String area;
    protected String areaName;
    protected String email;
    protected String idCard;
    /**
     * Sex and birthday are kept as the strings given, with no parsing or checks.
     */
    protected String sex;
    protected String birthday;

    public UserInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns userName, the same value as getUserName; there is no separate real-name field.
     */
    public String getRealName() {
        return userName;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getPhone() {
        return userMobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAvatar() {
        return photo;
    }

    public void setMdDownloadUrl(String mdDownloadUrl) {
        this.mdDownloadUrl = mdDownloadUrl;
    }

    /**
     * Returns mdDownloadUrl as setMdDownloadUrl stored it.
     */
    public String getDicomViewerUrl() {
        return mdDownloadUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Returns the province id from setProvince; the readable name is kept apart in provinceName.
     */
    public String getProvinceId() {
        return province;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns city, the city id; its name is in cityName.
     */
    public String getCityId() {
        return city;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Returns area, the district id; getDistrictName gives its name from areaName.
     */
    public String getDistrictId() {
        return area;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getDistrictName() {
        return areaName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
