package com.jalriza.quting.enumeration;

public enum ShowOrHideTab {
    show,
    hide
}
