/*
 * A one-value enum with no fields, so it works as a bare marker.
 */
package com.jalriza.quting.enumeration;

public enum HomeToRecommendEnum {
    TO_RECOMMEND_ENUM//跳转到分类的推荐页
}
