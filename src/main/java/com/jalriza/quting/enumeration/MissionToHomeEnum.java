/*
 * Declares one field-less constant that serves as a plain marker value.
 */
package com.jalriza.quting.enumeration;

//回到主页,跳转任务中心
public enum MissionToHomeEnum {
    MISSION_TO_HOMEENUM
}
