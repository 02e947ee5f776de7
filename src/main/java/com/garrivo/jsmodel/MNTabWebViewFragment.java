/*
 * Hosts a tabbed page: the title bar's center is a scrolling tab strip and each tab lazily gets
 * its own MNWebViewFragment inside mn_tab_content. onCreate parses the data argument into dataJob;
 * onCreateView inflates the layout and initTitle builds the side menus, tabs and optional bottom
 * bar from it, so onCreate has to run first. Switching tabs hides every other created child, shows
 * or creates the chosen one, and tells pages about it through viewWillDisappear and viewWillAppear
 * messages. Title and bottom taps are forwarded to the selected child, whose webView sends them on
 * to its page.
 */
package com.garrivo.jsmodel;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.drarevel.cfm.R;

import com.garrivo.jsmodel.util.KeyBoardUtils;
import com.garrivo.jsmodel.util.ScreenUtils;
import com.garrivo.jsmodel.widgets.MenuScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * tab标签切换fragment
 */
public class MNTabWebViewFragment extends MNBaseFragment {
    private LinearLayout leftContainer;
    private MenuScrollView middleContainer;
    private LinearLayout rightContainer;

    private RelativeLayout titleContainer;
    private RelativeLayout bottomContainer;
    private LinearLayout bottomLeftContainer;
    private LinearLayout bottomRightContainer;

    private View fragLayout;
    private JSONObject dataJob;

    private int titleType = 0;
    private boolean isExistBottomBar = false; //是否包含底部栏

    private FragmentManager manager;
    /**
     * Tab fragments keyed by tab index as a string; a key mapped to null marks a tab whose
     * fragment has not been created yet.
     */
    private Map<String, MNBaseFragment> mapForVP = new HashMap<>();
    private JSONArray centerParam;
    /**
     * Tab shown last; tap callbacks forward to it and are dropped while it is null.
     */
    private MNBaseFragment selectedChildFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Child manager, so the tab fragments live inside this fragment rather than directly in
        // the activity.
        manager = getChildFragmentManager();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String values = bundle.getString("data");
            if (!TextUtils.isEmpty(values)) {
                try {
                    dataJob = new JSONObject(values);
                    titleType = dataJob.has("titleType") ? dataJob.getInt("titleType") : 0;
                    // The bottom bar is enabled only when isExistBottomBar is present and equals
                    // 1; a non-integer value reads as 0 and leaves it off.
                    isExistBottomBar = dataJob.has("isExistBottomBar") && dataJob.optInt("isExistBottomBar") == 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragLayout = inflater.inflate(R.layout.mn_fragment_tab_web_view, container, false);
        initView();
        return fragLayout;
    }

    private void initView() {
        titleContainer = fragLayout.findViewById(R.id.mn_tab_title_container);
        leftContainer = fragLayout.findViewById(R.id.mn_tab_title_left_container);
        middleContainer = fragLayout.findViewById(R.id.mn_tab_title_middle_container);
        rightContainer = fragLayout.findViewById(R.id.mn_tab_title_right_container);

        bottomContainer = fragLayout.findViewById(R.id.mn_bottom_container);
        bottomLeftContainer = fragLayout.findViewById(R.id.mn_bottom_left_container);
        bottomRightContainer = fragLayout.findViewById(R.id.mn_bottom_right_container);
        // Fills the base class's bottomInputView, which its bottom-input accessors read.
        bottomInputView = fragLayout.findViewById(R.id.bottom_input);

        initTitle();
    }

    private void initTitle() {
        // Outside MNWebViewActivity, the title gets top padding equal to the status bar height to
        // keep it below the status bar.
        if (!(getActivity() instanceof MNWebViewActivity)) {   //适配4.4系统
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                titleContainer.setPadding(0, ScreenUtils.getStatusHeight(getActivity()), 0, 0);
            }
        }

        // Each section is built only when its key is present; a malformed array throws and skips
        // every later section, including the bottom bar setup.
        try {
            if (dataJob.has("leftParam")) {
                JSONArray jobLeft = dataJob.getJSONArray("leftParam");
                createMenu(leftContainer, jobLeft, MARK_LEFT_MENU);
            }
            if (dataJob.has("rightParam")) {
                JSONArray jobRight = dataJob.getJSONArray("rightParam");
                createMenu(rightContainer, jobRight, MARK_RIGHT_MENU);
            }
            if (dataJob.has("centerParam")) {
                centerParam = dataJob.getJSONArray("centerParam");
                initTab();
            }

            if (isExistBottomBar) {
                bottomContainer.setVisibility(View.VISIBLE);
                // Losing focus hides the keyboard for the bottom field.
                bottomInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            KeyBoardUtils.hideSoftInput(activity, bottomInputView);
                        }
                    }
                });
                startCreateBottom();
            } else {
                bottomContainer.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startCreateBottom() {
        // Left and right bottom groups come from separate keys; a malformed bottomLeftParam throws
        // before the right group is built.
        try {
            if (dataJob.has("bottomLeftParam")) {
                JSONArray jobLeft = dataJob.getJSONArray("bottomLeftParam");
                createBottomBar(bottomLeftContainer, jobLeft, MARK_BOTTOM_LEFT_MENU);
            }
            if (dataJob.has("bottomRightParam")) {
                JSONArray jobRight = dataJob.getJSONArray("bottomRightParam");
                createBottomBar(bottomRightContainer, jobRight, MARK_BOTTOM_RIGHT_MENU);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initTab() {
        try {
            if (centerParam != null) {
                // Collects each tab's param as its label and pre-registers key i with null, so
                // hideFragments and setTabSelection know the tab exists but is not yet built.
                List<String> fragmentId = new ArrayList<String>();
                for (int i = 0; i < centerParam.length(); i++) {
                    fragmentId.add(centerParam.getJSONObject(i).getString("param"));
                    mapForVP.put(i + "", null);
                }
                middleContainer.setContent(fragmentId);
                // Tab clicks in the strip route to setTabSelection with the clicked position.
                middleContainer.setOnItemChangeListener(new MenuScrollView.ItemChangeListener() {
                    @Override
                    public void onItemChangeListener(int clickPosition) {
                        MNTabWebViewFragment.this.setTabSelection(clickPosition);
                    }
                });
                // Asks the strip to mark the first tab selected.
                setItemClick(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。
     */
    private void setTabSelection(int index) {
        // Example with three tabs: selecting 0 first creates fragment 0; selecting 2 then hides 0,
        // sends it viewWillDisappear and creates 2; selecting 0 again hides 2 and shows 0 with
        // viewWillAppear. A newly created tab gets no viewWillAppear message.
        MNBaseFragment fragment = mapForVP.get(index + "");
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragments(transaction, index + "");
        if (fragment == null) {
            fragment = new MNWebViewFragment();
            Bundle args = new Bundle();

            JSONObject jobData = new JSONObject();

            try {
                // The child page gets only the tab's url and isHideNavBar 1; if url is missing the
                // exception is printed and the child is still created without it.
                jobData.put("url", centerParam.getJSONObject(index).getString("url"));
                jobData.put("isHideNavBar", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            args.putString("data", jobData.toString());
            fragment.setArguments(args);
            mapForVP.put(index + "", fragment);
            transaction.add(R.id.mn_tab_content, fragment);
        } else {
            transaction.show(fragment);

            try {
                JSONObject jobData = new JSONObject();
                JSONObject jobMethod = new JSONObject();
                jobMethod.put("method", "viewWillAppear");
                jobMethod.put("data", jobData);
                fragment.webView.send(jobMethod.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The child is recorded as selected right after commit, so tap forwarding targets it from
        // now on.
        transaction.commit();
        selectedChildFragment = fragment;
    }

    /**
     * 将除当前下标外的所有Fragment都隐藏起来。
     *
     * @param transaction 用于对Fragment执行操作的事务
     * @param index 当前选中tab页的下标
     */
    private void hideFragments(FragmentTransaction transaction, String index) {
        // Only created fragments under a key other than the selected one are hidden and notified;
        // null entries are skipped.
        for (String key : mapForVP.keySet()) {
            if (!index.equals(key)) {
                if (mapForVP.get(key) != null) {
                    transaction.hide(mapForVP.get(key));
                    try {
                        JSONObject jobData = new JSONObject();
                        JSONObject jobMethod = new JSONObject();
                        jobMethod.put("method", "viewWillDisappear");
                        jobMethod.put("data", jobData);
                        mapForVP.get(key).webView.send(jobMethod.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void setItemClick(int position) {
        middleContainer.setItemSelected(position);
    }

    /**
     * These overrides send each tap through the selected child instead of this fragment's own
     * webView, so the message reaches the page in the visible tab.
     */
    @Override
    public void onTapNavLeftBtn(int index) {
        if(selectedChildFragment != null) {
            selectedChildFragment.onTapNavLeftBtn(index);
        }
    }

    @Override
    public void onTapNavRightBtn(int index) {
        if(selectedChildFragment != null) {
            selectedChildFragment.onTapNavRightBtn(index);
        }
    }

    @Override
    public void onBottomTapNavLeftBtn(int index) {
        if(selectedChildFragment != null) {
            selectedChildFragment.onBottomTapNavLeftBtn(index);
        }
    }

    @Override
    public void onBottomTapNavRightBtn(int index) {
        if(selectedChildFragment != null) {
            selectedChildFragment.onBottomTapNavRightBtn(index);
        }
    }
}
