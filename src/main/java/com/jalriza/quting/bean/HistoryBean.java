/*
 * Mutable wrapper around one list of strings; setHistory replaces the list reference and
 * getHistory returns that same list, not a copy.
 */
package com.jalriza.quting.bean;

import java.util.List;

public class HistoryBean {
    private List<String> history;

    public List<String> getHistory() {
        return history;
    }

    public void setHistory(List<String> history) {
        this.history = history;
    }
}
