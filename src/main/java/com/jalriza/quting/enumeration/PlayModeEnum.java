/*
 * Binds each play mode to a display name, a drawable resource id and an index from 1 to 3. The
 * static lookups scan values() and match on index, returning null when no constant matches. The
 * constants are singletons, so the setters change the data seen everywhere the enum is used.
 */
package com.jalriza.quting.enumeration;

import com.jalriza.quting.R;

public enum PlayModeEnum {
    sequence("顺序播放", R.mipmap.sequence_play,1),//顺序播放
    random("随机播放",R.mipmap.random_play,2),//随机播放
    single("单曲循环",R.mipmap.single_play,3);//单曲循环

    String name;
    int drawable;
    int index;

    PlayModeEnum(String name, int drawable, int index) {
        this.name = name;
        this.drawable =drawable;
        this.index = index;
    }

    /**
     * Returns the first constant whose index equals the argument. For example, 2 gives the name of
     * random, while 0 or 4 falls through to null, so callers must handle null.
     */
    public static String getPlayModeName(int index){
        for(PlayModeEnum pme :PlayModeEnum.values())//遍历枚举类
            if(pme.getIndex()==index)//判断传入参数是否为集合中index其中一个值
                return pme.name;//返回
        return null;
    }

    /**
     * Works the same way as getPlayModeName but returns the constant itself, with null for any
     * index outside the stored values.
     */
    public static PlayModeEnum getPlayMode(int index){
        for(PlayModeEnum pme :PlayModeEnum.values())//遍历枚举类
            if(pme.getIndex()==index)//判断传入参数是否为集合中index其中一个值
                return pme;//返回
        return null;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }
    public int getDrawable() {
        return drawable;
    }
    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
    /**
     * Changing an index changes what both lookups match for every caller.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
