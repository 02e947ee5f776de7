/*
 * Wheel adapter over a list that shows each element's toString(); indexes outside the list give
 * null, and the maximum length is fixed at 5 whatever the contents.
 */
package com.garrivo.jsmodel.widgets.wheel;

import java.util.List;

/**
 * 以列表元素的toString()作为显示内容
 * @param <T>
 */
public class ListWheelAdapter<T> implements WheelAdapter {
    /**
     * Held by reference, so changes made to the list itself show on the next read.
     */
    private List<T> strContents;

    public ListWheelAdapter(List<T> strContents) {
        this.strContents = strContents;
    }

    public List<T> getStrContents() {
        return strContents;
    }

    public void setStrContents(List<T> strContents) {
        this.strContents = strContents;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return strContents.get(index).toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return strContents.size();
    }

    @Override
    public int getMaximumLength() {
        return 5;
    }
}
