/*
 * Click callback that carries the clicked object and its position.
 */
package com.garrivo.jsmodel.datepicker;

/**
 * Item点击事件监听
 */
public interface OnItemClickListener {
    public void onItemClick(Object o, int position);
}
