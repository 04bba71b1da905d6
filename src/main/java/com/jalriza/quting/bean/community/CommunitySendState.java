/*
 * Carries the outcome of follow, pin and delete actions as int flags, along with a position and
 * two reply flags. It only stores and returns these values and has no logic linking them.
 */
package com.jalriza.quting.bean.community;

public class CommunitySendState {
    private int isFollow;//是否关注成功
    private int isTop;//是否置顶成功
    private int isDel;//是否删除成功
    private int pos;
    /**
     * The two reply flags start at 0 explicitly, and the other ints also default to 0 under Java
     * rules. A freshly built object therefore reports every flag and pos as 0.
     */
    private int isReply = 0;
    private int isSecondReply = 0;


    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public int getIsSecondReply() {
        return isSecondReply;
    }

    public void setIsSecondReply(int isSecondReply) {
        this.isSecondReply = isSecondReply;
    }
}
