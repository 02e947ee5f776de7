/*
 * Horizontally scrolling menu bar built in code: setContent rebuilds one text item per string
 * inside a single horizontal LinearLayout, and the TextView list and the container list keep the
 * same indexes as the strings. Tapping an item, or calling setItemSelected, paints every item in
 * the unselected color, paints that one in the selected color and reports its index to the
 * listener. No item is selected after setContent until setItemSelected runs.
 */
package com.garrivo.jsmodel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.drarevel.cfm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @descripe : 菜单动态添加滑动控件
 * @Extends : HorizontalScrollView
 */
public class MenuScrollView extends HorizontalScrollView {
    private   Context   context;
    private   LinearLayout        child;
    private   List<TextView>      listForItem;
    private   List<RelativeLayout> listForLayout;
    private   ItemChangeListener  itemChangeListener;                                                    // 选项切换监听器
    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * context here; callers may overwrite these public colors before the next selection repaints.
     */
    public    int                 selectedColor   = getContext().getResources().getColor(R.color.color_menu_selected_); // 字体 - 选中状态
    public int unselectedColor = getContext().getResources().getColor(R.color.color_menu_unselected_); // 字体 - 非选中状态

    public MenuScrollView(Context context) {
        this(context, null);
    }

    public MenuScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // 初始化list
        listForItem = new ArrayList<>();
        listForLayout = new ArrayList<>();

        child = new LinearLayout(context);
        child.setOrientation(LinearLayout.HORIZONTAL);
        // The one direct child a HorizontalScrollView hosts; WRAP_CONTENT width lets it grow past
        // the screen so it scrolls.
        addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * 设置内容
     *
     * @param list
     */
    public void setContent(List<String> list) {
        // All three are cleared together so old indexes cannot point at removed views; a null list
        // leaves the menu empty.
        listForItem.clear();
        listForLayout.clear();
        child.removeAllViews();
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            setItemContent(list, i);
        }
    }

    /**
     * Each item is a padded RelativeLayout centering its TextView; the click listener sits on the
     * layout, so the padding is tappable too.
     */
    private void setItemContent(List<String> list, final int position) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutForRela = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutForRela.gravity = Gravity.CENTER_VERTICAL;
        relativeLayout.setLayoutParams(layoutForRela);

        int padding = dipToPx(5);
        relativeLayout.setPadding(padding, 0, padding, 0);

        TextView itemText = new TextView(context);
        RelativeLayout.LayoutParams layoutForText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutForText.addRule(RelativeLayout.CENTER_IN_PARENT);
        itemText.setLayoutParams(layoutForText);
        itemText.setText(list.get(position));
        itemText.setTextSize(18);
        itemText.setGravity(Gravity.CENTER);

        relativeLayout.addView(itemText);
        listForLayout.add(relativeLayout);
        listForItem.add(itemText);

        // The captured position stays valid because setContent rebuilds every item and listener
        // whenever the list changes.
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemSelected(position);
            }
        });

        child.addView(relativeLayout);
    }


    /**
     * 设置item选中（记录）
     *
     * @param position
     */
    public void setItemSelected(int position) {
        // Positions at or past the item count are ignored, with no repaint and no listener call; a
        // valid position fires the listener even when it is already selected.
        if (listForItem.size() > position) {
            resetMenuStyle();
            listForItem.get(position).setTextColor(selectedColor);  // 选中项设为选中颜色

            if (itemChangeListener != null) {
                itemChangeListener.onItemChangeListener(position);
            }
        }
    }

    // 恢复item原貌（即全部设为非选中颜色）
    private void resetMenuStyle() {
        for (int i = 0; i < listForItem.size(); i++) {
            listForItem.get(i).setTextColor(unselectedColor);
        }
    }

    /**
     * 设置选项切换监听器
     *
     * @param listener
     */
    public void setOnItemChangeListener(ItemChangeListener listener) {
        itemChangeListener = listener;
    }

    /**
     * 选项切换接口
     */
    public interface ItemChangeListener {
        public void onItemChangeListener(int position);
    }

    /**
     * dip -> 像素
     *
     * @param dip
     * @return
     */
    private int dipToPx(int dip) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Adding 0.5 before truncating rounds the result: at density 1.5, 5 dip is 7.5 + 0.5 = 8
        // px.
        return (int) (dip * dm.density + 0.5f);
    }

}
