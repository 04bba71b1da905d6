/*
 * Base for server replies, with subclasses adding their own payload fields. It stores a numeric
 * code, a message, a status, a content string and a share amount. It turns the code into three
 * checks: isSuccess, reLogin and getContentError.
 */
package com.jalriza.quting.bean.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public static final int SUCCESS_CODE = 200;
    public static final int SUCCESS_CODE_LOGIN = 10000;
    public static final int TOKEN_BAD = 11002;
    public static final int TOKEN_ERROR = 312;
    /**
     * Starts at 0, which none of the checks match. A response whose code was never filled reports
     * neither success, re-login nor content error.
     */
    private int code = 0;
    /**
     * Gson reads either the "message" key or the "msg" key into this field.
     */
    @SerializedName(value = "message", alternate = {"msg"})
    private String message;
    /**
     * Starts as a single space rather than null. The class offers a setter for it but no getter.
     */
    private String status = " ";
    private String content;
    private int consume_price;//分享对应金额

    /**
     * Compares against literal values equal to SUCCESS_CODE and SUCCESS_CODE_LOGIN. Editing those
     * constants alone does not change this check.
     */
    public boolean isSuccess() {
        return code == 200 || code == 10000;
    }

    /**
     * Likewise uses literals equal to TOKEN_ERROR and TOKEN_BAD.
     */
    public boolean reLogin() {
        return code == 312 || code == 11002;
    }

    public int getCode() {
        return code;
    }

    /**
     * True only for the single code 18006.
     */
    public boolean getContentError() {
        return code == 18006;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getConsume_price() {
        return consume_price;
    }

    public void setConsume_price(int consume_price) {
        this.consume_price = consume_price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
