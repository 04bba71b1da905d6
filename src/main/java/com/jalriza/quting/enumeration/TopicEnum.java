package com.jalriza.quting.enumeration;

public enum TopicEnum {
    getTopic
}
