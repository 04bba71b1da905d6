/*
 * Holds a default_pay value, a type, two URL strings for recharge and VIP, and a VipBean, each
 * behind plain accessors.
 */
package com.jalriza.quting.bean;

import com.google.gson.annotations.SerializedName;

public class PayBean {
    /**
     * default is a reserved word in Java and cannot name a field. The alternate lets Gson fill
     * default_pay from a "default" key as well as "default_pay", and serialization writes
     * "default_pay".
     */
    @SerializedName(value = "default_pay", alternate = {"default"})
    private String default_pay;
    private String type;
    private String url_recharge;
    private String url_vip;
    private VipBean vip;

    public String getDefault_pay() {
        return default_pay;
    }

    public void setDefault_pay(String default_pay) {
        this.default_pay = default_pay;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl_recharge() {
        return url_recharge;
    }

    public void setUrl_recharge(String url_recharge) {
        this.url_recharge = url_recharge;
    }

    public String getUrl_vip() {
        return url_vip;
    }

    public void setUrl_vip(String url_vip) {
        this.url_vip = url_vip;
    }

    public VipBean getVip() {
        return vip;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }
}
