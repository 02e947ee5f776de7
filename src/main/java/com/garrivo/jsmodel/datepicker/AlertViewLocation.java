/*
 * Shows a province, city and district picker with three scrolling wheels, laid over the activity's
 * content view and anchored to the bottom. The constructor copies the three name lists, inflates
 * the layout and wheels, then loads the animations for the gravity that was set during inflation.
 * Scrolling the first wheel rewrites the shared AddressManager city and district lists and pushes
 * them into the second and third wheels; scrolling the second does the same for districts.
 * Confirming dismisses the overlay and passes the three selected indices to the listener;
 * cancelling only dismisses. show adds the overlay with its enter animations, and dismiss animates
 * it out and then removes it.
 */
package com.garrivo.jsmodel.datepicker;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.drarevel.cfm.R;

import com.garrivo.jsmodel.datepicker.loopview.LoopView;
import com.garrivo.jsmodel.datepicker.loopview.OnItemSelectedListener;
import com.garrivo.jsmodel.location.AddressManager;
import com.garrivo.jsmodel.location.LocationBean;

import java.util.ArrayList;
import java.util.List;

public class AlertViewLocation {

    private ViewGroup decorView; // 这个View是根布局View----顶级布局View
    private ViewGroup rootView; // 这个View是mAlertView的根布局View
    /**
     * Holds the inflated picker layout; it is the panel that slides in and out and consumes
     * touches.
     */
    private ViewGroup contentContainer;
    private ViewGroup loAlertHeader; // 标题布局

    // 内容
    private LoopView provinceView;
    private LoopView cityView;
    private LoopView districtView;

    /**
     * The background pair plays on rootView and the in/out pair on contentContainer; init loads
     * all four once, and every show and dismiss reuses them.
     */
    private Animation bgAnim;
    private Animation bgAnimOut;
    private Animation inAnim;
    private Animation outAnim;
    private OnDismissListener onDismissListener;

    /**
     * True from the start of the exit animation until the overlay is removed, so repeated dismiss
     * calls in between do nothing.
     */
    private boolean isDismissing;

    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

    /**
     * Starts as CENTER, but initViews sets BOTTOM before init reads it, so the loaded animations
     * match a bottom panel.
     */
    private int gravity = Gravity.CENTER;

    private Context context;
    // 添加新的数据
    List<String> provinceList = new ArrayList<String>();
    /**
     * Copies owned by this picker; the wheels are given these instances, and the refresh methods
     * refill them in place.
     */
    List<String> cityList = new ArrayList<String>();
    List<String> disList = new ArrayList<String>();
    private LocationConfirmListener confirmListener;

    /**
     * Each list is copied, so later changes to the caller's lists don't alter these copies;
     * initViews must run before init because init reads the gravity set there.
     */
    public AlertViewLocation(Context context, List<String> provinceList, List<String> cityList, List<String> disList, LocationConfirmListener confirmListener) {
        this.context = context;
        this.confirmListener = confirmListener;
        this.provinceList.clear();
        this.provinceList.addAll(provinceList);
        this.cityList.clear();
        this.cityList.addAll(cityList);
        this.disList.clear();
        this.disList.addAll(disList);
        initViews();
        init();
    }

    protected void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The context must be an Activity, or the cast throws; the overlay goes into the window's
        // content frame, not a new window.
        decorView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated with the content frame as parent but not attached, so its layout params
        // resolve; attaching waits until show.
        rootView = (ViewGroup) layoutInflater.inflate(R.layout.layout_alertview, decorView, false);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer = rootView.findViewById(R.id.content_container);
        contentContainer.setOnTouchListener(new View.OnTouchListener() { // 防止点击内容部分时将View关闭
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Pins the panel to the bottom, and gravity is updated to match so init picks the bottom
        // enter and exit animations.
        params.gravity = Gravity.BOTTOM;
        contentContainer.setLayoutParams(params);
        gravity = Gravity.BOTTOM;

        //init data
        initLocationView(layoutInflater);
    }

    /**
     * 更改城市列表数据
     * @param cityList
     */
    public void refreshCityList(List<String> cityList){
        // Clears and then refills the picker's own list, so the argument must be a different list
        // object; passing this.cityList would empty it first.
        this.cityList.clear();
        this.cityList.addAll(cityList);
        cityView.setItems(this.cityList);
    }
    /**
     * 更改区县列表数据
     * @param disList
     */
    public void refreshDistrictList(List<String> disList){
        // Same in-place replacement as refreshCityList, applied to the third wheel.
        this.disList.clear();
        this.disList.addAll(disList);
        districtView.setItems(this.disList);
    }

    private void initLocationView(LayoutInflater layoutInflater) {
        // A parent is given and attachToRoot defaults to true, so the layout is added to
        // contentContainer and the returned view is contentContainer itself.
        ViewGroup customView = (ViewGroup) layoutInflater.inflate(R.layout.alertview_data, contentContainer);
        // The layout's year, month and day wheels serve as the province, city and district wheels.
        provinceView = customView.findViewById(R.id.year);
        cityView = customView.findViewById(R.id.month);
        districtView = customView.findViewById(R.id.day);
        TextView tv_title = customView.findViewById(R.id.tvTitle);

        View btn_submit = customView.findViewById(R.id.btnSubmit);
        // 确定
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss starts first; the callback then gets the three selected indices, which
                // index the lists the wheels were given.
                dismiss();
                if(confirmListener != null)
                {
                    confirmListener.confirmClick(provinceView.getSelectedItem(),cityView.getSelectedItem(),districtView.getSelectedItem());
                }
            }
        });
        View btn_cancel = customView.findViewById(R.id.btnCancel);
        // 取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // When AddressManager is the caller, these name lists line up index for index with its
        // bean lists.
        provinceView.setItems(provinceList);
        cityView.setItems(cityList);
        districtView.setItems(disList);

        // On a province change, the selected index looks up the province id in
        // AddressManager.provinceBeanList, its cities are loaded, and districts are reloaded for
        // the first city. Example: selecting index 2 loads the children of provinceBeanList[2],
        // and the district wheel then shows the children of that province's first city.
        provinceView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(LoopView loopView) {
                try {
                    String pid = AddressManager.provinceBeanList.get(loopView.getSelectedItem()).getId();
                    List<LocationBean> cities = AddressManager.helper.getAddressWithParentId(pid);
                    // Bean and name lists are cleared and refilled together, so name i on the
                    // wheel still maps to bean i when confirmed.
                    AddressManager.cityBeanList.clear();
                    AddressManager.cityList.clear();
                    AddressManager.cityBeanList.addAll(cities);
                    for (int i = 0; i < cities.size(); i++) {
                        AddressManager.cityList.add(cities.get(i).getName());
                    }
                    refreshCityList(AddressManager.cityList);

                    // Districts follow the first city of the new province. A province with no
                    // cities has no districts either.
                    String cid = AddressManager.cityBeanList.isEmpty() ? "" : AddressManager.cityBeanList.get(0).getId();
                    List<LocationBean> diss = AddressManager.helper.getAddressWithParentId(cid);
                    AddressManager.districtBeanList.clear();
                    AddressManager.districtList.clear();
                    AddressManager.districtBeanList.addAll(diss);
                    for (int i = 0; i < diss.size(); i++) {
                        AddressManager.districtList.add(diss.get(i).getName());
                    }
                    refreshDistrictList(AddressManager.districtList);
                } catch (Exception e) {
                }
            }
        });

        // On a city change, the index looks up cityBeanList, which the province listener keeps in
        // step with the city wheel.
        cityView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(LoopView loopView) {
                try {
                    String cid = AddressManager.cityBeanList.get(loopView.getSelectedItem()).getId();
                    List<LocationBean> diss = AddressManager.helper.getAddressWithParentId(cid);
                    AddressManager.districtBeanList.clear();
                    AddressManager.districtList.clear();
                    AddressManager.districtBeanList.addAll(diss);
                    for (int i = 0; i < diss.size(); i++) {
                        AddressManager.districtList.add(diss.get(i).getName());
                    }
                    refreshDistrictList(AddressManager.districtList);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Animations are loaded once, so gravity must already be final here because the in and out
     * resources depend on it.
     */
    protected void init() {
        inAnim = getInAnimation();
        outAnim = getOutAnimation();
        bgAnim = AnimationUtils.loadAnimation(context, R.anim.alertview_bgin);
        bgAnimOut = AnimationUtils.loadAnimation(context, R.anim.alertview_bgout);

    }


    /**
     * 获取进入动画
     */
    public Animation getInAnimation() {
        // AlertAnimateUtil picks the resource from the current gravity and the direction flag,
        // which is true for entering.
        int res = AlertAnimateUtil.getAnimationResource(this.gravity, true);
        return AnimationUtils.loadAnimation(context, res);
    }

    /**
     * 获取退出动画
     */
    public Animation getOutAnimation() {
        int res = AlertAnimateUtil.getAnimationResource(this.gravity, false);
        return AnimationUtils.loadAnimation(context, res);
    }

    private void onAttached(View v) {
        decorView.addView(v);
        // The root plays the background fade while the content panel plays its enter animation.
        rootView.startAnimation(bgAnim);
        contentContainer.startAnimation(inAnim);
    }

    public void show() {
        // Stops rootView from being added to decorView a second time.
        if (isShowing()) {
            return;
        }
        onAttached(rootView);
    }
    public boolean isShowing() {
        // Found only while the inflated overlay is attached under the content frame, because
        // dismiss removes rootView.
        return decorView.findViewById(R.id.outmost_container) != null;
    }

    public void dismiss() {
        if (isDismissing) {
            return;
        }
        // Each dismiss sets a new listener on the shared outAnim, replacing any earlier one.
        outAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted to the UI thread's queue, so it runs after the animation
                // callback returns rather than inside it.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(rootView);
                        // Cleared only after removal, so dismiss works again after a later show.
                        isDismissing = false;
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(AlertViewLocation.this);
                        }
                    }
                });
            }
        });
        contentContainer.startAnimation(outAnim);
        rootView.startAnimation(bgAnimOut);
        isDismissing = true;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public AlertViewLocation setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }
}
