/*
 * Declares a single field-less constant that serves as a plain marker value.
 */
package com.jalriza.quting.enumeration;

//清除堆栈顶部的Activity
public enum FinishTopActivity {
    finishActivity
}
