package com.jalriza.quting.enumeration;

//青少年状态改变
public enum YouthModelStateEnum {
    /**
     * The same value as YouthModelState.change, but a separate type.
     */
    change//跳转到我的界面
}
