package com.jalriza.quting.enumeration;

public enum HomeTopNormal {
    backTop,//顶部
    backHome,//回到顶部
    normal//默认
}
