package com.jalriza.quting.live.model;

public class MemberBean {
    private String data;

    public String getData() {
        return data;
    }
}
