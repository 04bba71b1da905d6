package com.jalriza.quting.enumeration;

//登陆页面,状态改变
public enum LoginTypeChangeEnum {
    /**
     * Values that change the login page's state; dismissDialog has no inline note.
     */
    dismissDialog,
    three,//第三方授权取消
    dx,//电信一键获取手机号
    otherPhone,//其他手机号登录
    WeChat,//微信登录默认
    QQ,//QQ登录
    PW,//已有密码登录
}
