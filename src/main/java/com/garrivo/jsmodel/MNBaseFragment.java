/*
 * Builds title-bar and bottom-bar menu items from JSON arrays, keeps the created text and image
 * views in per-position lists, and turns taps into JSON messages sent to the web view. createMenu
 * and createBottomBar wrap each array entry in a RelativeLayout, record its content view under the
 * menu mark, and wire a click listener to the matching tap callback. refreshTitleContent and
 * refreshBottomContent later look those views up by position and list index to change their text,
 * icon or visibility. Subclasses supply the containers and the webView that the tap callbacks send
 * through.
 */
package com.garrivo.jsmodel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.drarevel.cfm.R;

import com.garrivo.jsmodel.util.KeyBoardUtils;
import com.garrivo.jsmodel.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础Fragment
 */
public class MNBaseFragment extends Fragment {
    /**
     * Target of every tap message built below; nothing in this class assigns it, so it has to be
     * set elsewhere before taps can reach the page.
     */
    public BridgeWebView webView;
    /**
     * Optional bottom text field; each bottom-input accessor below does nothing, or returns an
     * empty string, while it is null.
     */
    protected EditText bottomInputView;
    /**
     * Captured in onCreate and used as the context for every view built here, so menus can only be
     * built after onCreate has run.
     */
    protected Activity activity;
    public String fromHandlerId;

    /**
     * Content views created per menu position, in creation order; the refresh methods address an
     * item by its index in these lists. Only entries of type 0 or 1 are added, so an entry of
     * another type takes an array slot and a click index but no list slot, and later list indexes
     * shift down by one.
     */
    private List<View> titleLeftView = new ArrayList<View>();
    public List<View> titleRightView = new ArrayList<View>();
    public List<View> bottomLeftView = new ArrayList<>();
    public List<View> bottomRightView = new ArrayList<>();
    public List<View> titleCenterView = new ArrayList<>();

    /**
     * Menu marks passed to createMenu and createBottomBar; each mark picks the list a content view
     * joins and the tap callback its container fires.
     */
    public static final int MARK_LEFT_MENU = 0;
    public static final int MARK_CENTER_MENU = 1;
    public static final int MARK_RIGHT_MENU = 2;
    public static final int MARK_BOTTOM_LEFT_MENU = 3;
    public static final int MARK_BOTTOM_RIGHT_MENU = 4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    /**
     * 构建标题坐部,右部菜单
     *
     * @param layout   要加载的父View
     * @param jsonArray jsonArray.
     */
    protected void createMenu(LinearLayout layout, final JSONArray jsonArray, final int menuMark) {
        // Side menu items start 50dp wide while center items wrap their content; every item is
        // 45dp tall.
        int defaultWidth = ScreenUtils.dipToPx(activity, 50);
        int roundWidth = menuMark == MARK_CENTER_MENU ? ViewGroup.LayoutParams.WRAP_CONTENT : defaultWidth;
        int height = ScreenUtils.dipToPx(activity, 45);
        JSONObject jobItem;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                jobItem = jsonArray.getJSONObject(i);
                final int index = i;
                // A missing or non-integer type, or a missing param, throws JSONException, which
                // the catch at the end of the loop turns into skipping just this entry; later
                // entries are still built.
                int type = jobItem.getInt("type");
                String desc = jobItem.getString("param");
                final JSONObject menuItem = jsonArray.getJSONObject(i);
                RelativeLayout relativeLayout = new RelativeLayout(activity);
                int itemWidth = roundWidth;
                // Side-menu text items widen by 10dp for each character beyond two, e.g. a
                // six-character label gets 50 + 10 × 4 = 90dp, so a longer label gets more room;
                // icons and center items keep the base width.
                if (desc.length() > 2 && menuMark != MARK_CENTER_MENU && type == 0) {
                    itemWidth += ScreenUtils.dipToPx(activity, 10) * (desc.length() - 2);
                }

                relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, height));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.dipToPx(activity, 14),
                        ScreenUtils.dipToPx(activity, 14));

                // Pins the badge to the top-right corner with a 5dp inset.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                int margin = ScreenUtils.dipToPx(activity, 5);
                params.setMargins(0, margin, margin, 0);
                TextView textView = new TextView(activity);
                textView.setSingleLine(true);
                textView.setVisibility(View.GONE);
                textView.setText("99+");
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.bg_red);
                textView.setTextSize(ScreenUtils.spToPx(activity, 10));
                textView.setLayoutParams(params);
                relativeLayout.addView(textView);
                //红点
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ScreenUtils.dipToPx(activity, 14),
                        ScreenUtils.dipToPx(activity, 14));
                ImageView imageView = new ImageView(activity);
                imageView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.bg_red);
                imageView.setLayoutParams(params);
                relativeLayout.addView(imageView);

                // Type 0 renders param as a centered white label (18sp in the center menu, 14sp
                // elsewhere); type 1 treats param as the name of a mipmap resource in the app
                // package. Any other type leaves the container with only its hidden badge views.
                if (type == 0) {
                    TextView textView1 = new TextView(activity);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    if(menuMark == MARK_CENTER_MENU) {
                        textView1.setTextSize(18);
                    }else {
                        textView1.setTextSize(14);
                    }

                    textView1.setTextColor(Color.WHITE);
                    textView1.setGravity(Gravity.CENTER);
                    textView1.setText(desc);
                    textView1.setSingleLine(true);
                    textView1.setLayoutParams(params2);
                    relativeLayout.addView(textView1);
                    // Records the label under its menu mark so refreshTitleContent or
                    // refreshBottomContent can change it later; a mark outside the five constants
                    // records nothing.
                    switch (menuMark) {
                        case MARK_LEFT_MENU:
                            titleLeftView.add(textView1);
                            break;
                        case MARK_CENTER_MENU:
                            titleCenterView.add(textView1);
                            break;
                        case MARK_RIGHT_MENU:
                            titleRightView.add(textView1);
                            break;
                        case MARK_BOTTOM_LEFT_MENU:
                            bottomLeftView.add(textView1);
                            break;
                        case MARK_BOTTOM_RIGHT_MENU:
                            bottomRightView.add(textView1);
                            break;
                    }
                } else if (type == 1) {
                    ImageView imageView1 = new ImageView(activity);
                    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams
                            (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    // getIdentifier resolves the icon by name at run time; a name that matches no
                    // mipmap yields id 0.
                    imageView1.setImageResource(getResources().getIdentifier(desc, "mipmap", getAppPackageName()));
                    imageView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView1.setLayoutParams(params3);
                    relativeLayout.addView(imageView1);

                    switch (menuMark){
                        case MARK_LEFT_MENU:
                            titleLeftView.add(imageView1);
                            break;
                        case MARK_CENTER_MENU:
                            titleCenterView.add(imageView1);
                            break;
                        case MARK_RIGHT_MENU:
                            titleRightView.add(imageView1);
                            break;
                        case MARK_BOTTOM_LEFT_MENU:
                            bottomLeftView.add(imageView1);
                            break;
                        case MARK_BOTTOM_RIGHT_MENU:
                            bottomRightView.add(imageView1);
                            break;
                    }
                }

                // Each tap first hides the soft keyboard, then dispatches by menu mark with the
                // entry's array position as index; center items get no callback beyond the
                // keyboard hide.
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KeyBoardUtils.hideSoftInput(activity);
                        if (menuMark == MARK_LEFT_MENU) {
                            try {
                                // A left item whose leftType is 0 closes the hosting activity
                                // instead of notifying the page; without leftType, or with any
                                // other value, the page gets tapNavLeftBtn.
                                if (menuItem.has("leftType") && menuItem.getInt("leftType") == 0) {
                                    activity.finish();
                                } else
                                    onTapNavLeftBtn(index);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (menuMark == MARK_RIGHT_MENU) {
                            onTapNavRightBtn(index);
                        } else if (menuMark == MARK_BOTTOM_LEFT_MENU) {   //底部左边菜单
                            onBottomTapNavLeftBtn(index);
                        } else if (menuMark == MARK_BOTTOM_RIGHT_MENU) {   //底部右边菜单
                            onBottomTapNavRightBtn(index);
                        }

                    }
                });
                // Items are appended in array order, so entry i is also the i-th child of the
                // container and the index reported when it is tapped.
                layout.addView(relativeLayout);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 构建底部
     *
     * @param layout   要加载的父View
     * @param jsonArray jsonArray.
     */
    protected void createBottomBar(LinearLayout layout, final JSONArray jsonArray, final int menuMark) {
        // Unlike createMenu, bottom items wrap their content width, use black 14sp labels and
        // carry no badge views; only the two bottom marks record views or fire callbacks, so any
        // other mark builds items that do nothing on tap.
        int height = ScreenUtils.dipToPx(activity, 45);
        JSONObject jobItem;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                jobItem = jsonArray.getJSONObject(i);
                final int index = i;
                int type = jobItem.getInt("type");
                String desc = jobItem.getString("param");
                RelativeLayout relativeLayout = new RelativeLayout(activity);
                relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));

                if (type == 0) {
                    TextView textView1 = new TextView(activity);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    textView1.setTextSize(14);
                    textView1.setTextColor(Color.BLACK);
                    textView1.setGravity(Gravity.CENTER);
                    textView1.setText(desc);
                    textView1.setSingleLine(true);
                    textView1.setLayoutParams(params2);
                    relativeLayout.addView(textView1);
                    switch (menuMark){
                        case MARK_BOTTOM_LEFT_MENU:
                            bottomLeftView.add(textView1);
                            break;
                        case MARK_BOTTOM_RIGHT_MENU:
                            bottomRightView.add(textView1);
                            break;
                    }
                } else if (type == 1) {
                    ImageView imageView = new ImageView(activity);
                    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Icons get at least 30dp of width and scale to fit inside the 45dp height.
                    imageView.setMinimumWidth(ScreenUtils.dipToPx(activity, 30));
                    params3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    imageView.setImageResource(getResources().getIdentifier(desc, "mipmap", getAppPackageName()));
                    imageView.setLayoutParams(params3);
                    relativeLayout.addView(imageView);

                    switch (menuMark){
                        case MARK_BOTTOM_LEFT_MENU:
                            bottomLeftView.add(imageView);
                            break;
                        case MARK_BOTTOM_RIGHT_MENU:
                            bottomRightView.add(imageView);
                            break;
                    }
                }

                // Same dispatch as in createMenu, limited to the two bottom callbacks; the
                // keyboard is hidden on every tap.
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KeyBoardUtils.hideSoftInput(activity);
                        if (menuMark == MARK_BOTTOM_LEFT_MENU) {   //底部左边菜单
                            onBottomTapNavLeftBtn(index);
                        } else if (menuMark == MARK_BOTTOM_RIGHT_MENU) {   //底部右边菜单
                            onBottomTapNavRightBtn(index);
                        }

                    }
                });
                layout.addView(relativeLayout);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新底部内容
     */
    public void refreshBottomContent(JSONObject jsonObject) {
        // Expects position (0 left, 1 right), index and, unless hiding, param. For example
        // {position:1, index:0, param:"Send"} sets the first right-hand bottom label to Send; an
        // unknown position gives an empty list, and an index past the list end changes nothing.
        if (jsonObject != null) {
            try {
                List<View> views = new ArrayList<View>();
                views.clear();
                int position = jsonObject.getInt("position");
                if (position == 0) {
                    views.addAll(bottomLeftView);
                } else if (position == 1) {
                    views.addAll(bottomRightView);
                }

                int index = jsonObject.getInt("index");
                if(views.size() > index) {
                    View view = views.get(index);

                    // A missing isHide reads as 0 here, so the item is shown; only the value 1
                    // hides it.
                    boolean isHide = jsonObject.optInt("isHide") == 1;
                    if (!isHide) {
                        view.setVisibility(View.VISIBLE);
                        String param = jsonObject.getString("param");
                        // param replaces the text of a label or names the new mipmap icon of an
                        // image item.
                        if (view instanceof TextView) {
                            TextView textView = (TextView) view;
                            textView.setText(param);
                        } else if (view instanceof ImageView) {
                            ImageView imageView = (ImageView) view;
                            int id = getResources().getIdentifier(param, "mipmap", getAppPackageName());
                            imageView.setImageResource(id);
                        }
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新标题栏内容
     */
    public void refreshTitleContent(JSONObject jsonObject) {
        // Same lookup as refreshBottomContent with three positions: 0 left, 1 center, 2 right.
        if (jsonObject != null) {
            try {
                List<View> views = new ArrayList<View>();
                views.clear();
                int position = jsonObject.getInt("position");
                if (position == 0) {
                    views.addAll(titleLeftView);
                } else if (position == 1) {
                    views.addAll(titleCenterView);
                } else if (position == 2) {
                    views.addAll(titleRightView);
                }

                int index = jsonObject.getInt("index");
                if(views.size() > index) {
                    View view = views.get(index);
                    // Unlike the bottom refresh, isHide is required: a missing value throws and
                    // nothing changes, and values other than 0 and 1 leave the view as it is.
                    int isHide = jsonObject.getInt("isHide");
                    if (isHide == 0) {
                        view.setVisibility(View.VISIBLE);
                        String param = jsonObject.getString("param");
                        if (view instanceof TextView) {
                            TextView textView = (TextView) view;
                            textView.setText(param);
                        } else if (view instanceof ImageView) {
                            ImageView imageView = (ImageView) view;
                            int id = getResources().getIdentifier(param, "mipmap", getAppPackageName());
                            imageView.setImageResource(id);
                        }
                    } else if (isHide == 1) {
                        view.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //标题点击左边按钮回调
    public void onTapNavLeftBtn(int index) {
        // Sends {"method":"tapNavLeftBtn","data":{"index":n}} as a string to the page; any
        // exception, including a null webView, is printed and the tap is dropped.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jobData = new JSONObject();
            jobData.put("index", index);
            jsonObject.put("method", "tapNavLeftBtn");
            jsonObject.put("data", jobData);
            webView.send(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //标题点击右边按钮回调
    public void onTapNavRightBtn(int index) {
        // Same message shape with method tapNavRightBtn.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jobData = new JSONObject();
            jobData.put("index", index);
            jsonObject.put("method", "tapNavRightBtn");
            jsonObject.put("data", jobData);
            webView.send(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //底部点击左边按钮回调
    public void onBottomTapNavLeftBtn(int index) {
        // Same message shape with method tapBottomLeftBtn.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jobData = new JSONObject();
            jobData.put("index", index);
            jsonObject.put("method", "tapBottomLeftBtn");
            jsonObject.put("data", jobData);
            webView.send(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //底部点击右边按钮回调
    public void onBottomTapNavRightBtn(int index) {
        // Same message shape with method tapBottomRightBtn.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jobData = new JSONObject();
            jobData.put("index", index);
            jsonObject.put("method", "tapBottomRightBtn");
            jsonObject.put("data", jobData);
            webView.send(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package used for every mipmap lookup; returns null if reading it throws, such as when
     * activity has not been set by onCreate yet.
     */
    private String getAppPackageName() {
        try {
            return activity.getPackageName();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the current text of the bottom field, or an empty string when there is no field.
     */
    public String getBottomInputContent() {
        if (bottomInputView != null) {
            return bottomInputView.getText().toString();
        }
        return "";
    }

    public void setBottomInputContent(String text) {
        if (bottomInputView != null) {
            bottomInputView.setText(text);
        }
    }

    /**
     * Hides the keyboard for the bottom field; does nothing without one.
     */
    public void onBottomInputViewLostFocus() {
        if (bottomInputView != null) {
            KeyBoardUtils.hideSoftInput(activity, bottomInputView);
        }
    }

    public void setInputContent(String jsonObject) {
    }

}
