/*
 * Four view setup steps, each declared to throw any Exception.
 */
package com.jalriza.quting.callback;

public interface ViewInit {
    void initViewFromXML()throws Exception;

    void initData()throws Exception;

    void initListener()throws Exception;

    void fillView()throws Exception;
}
