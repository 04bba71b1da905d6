package com.jalriza.quting.enumeration;

/**
 * Chooses the colour of a link or of the text.
 */
public enum ChangeColorEnum {
   //PINK粉色
    PINK,//变成粉色链接
    WHITE,//变成白色链接
    WHITE1,//文字变成白色
}
