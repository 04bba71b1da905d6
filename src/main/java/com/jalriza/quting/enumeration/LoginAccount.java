package com.jalriza.quting.enumeration;

//登陆账号来源，默认--默认登陆账号（其他账号）
public enum LoginAccount {
    /**
     * Where the login account comes from; DEFAULT covers all other accounts.
     */
    HUAWEI,//华为
    GOOGLE,//谷歌
    OPPO,//OPPO账号
    DEFAULT//默认登陆账号
}
