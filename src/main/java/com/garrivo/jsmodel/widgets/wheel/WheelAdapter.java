/*
 * Source of a wheel's item text, item count and maximum length.
 */
package com.garrivo.jsmodel.widgets.wheel;

public interface WheelAdapter
{
    String getItem(int index);
    
    int getItemsCount();
    
    int getMaximumLength(); //获取最大长度
}
