/*
 * Mutable pair of a city and its province, both plain strings, with no check that the city belongs
 * to the province.
 */
package com.jalriza.quting.bean;

public class CityNameBean {
    private String city;
    private String province;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
