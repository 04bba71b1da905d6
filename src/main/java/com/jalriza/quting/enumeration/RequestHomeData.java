package com.jalriza.quting.enumeration;

//获取首页最热,最近更新,热更数据
public enum RequestHomeData {
    getRequest
}
