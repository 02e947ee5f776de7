/*
 * Holds one item's display text behind a plain getter and setter.
 */
package com.garrivo.jsmodel.datepicker.loopview;

/**
 * 条目bean
 */
public class ItemBean {
    protected String itemContent;

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }
}
