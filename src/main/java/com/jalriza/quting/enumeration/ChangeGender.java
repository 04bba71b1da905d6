package com.jalriza.quting.enumeration;

/**
 * The gender chosen by default; DEFAULT means the user has not picked one.
 */
public enum ChangeGender {
    DEFAULT,//默认性别待选择
    MAN,//默认性别为男
    WOMAN//默认性别为女
}
