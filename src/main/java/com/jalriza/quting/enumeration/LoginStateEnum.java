package com.jalriza.quting.enumeration;

public enum LoginStateEnum {
    SUCCESS,//登录成功
    FAILED,//登录失败
    OUT_LOGIN,//退出登录
}
