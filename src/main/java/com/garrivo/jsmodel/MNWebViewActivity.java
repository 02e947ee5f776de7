/*
 * Hosts one web page fragment and picks its window style from the launching intent. onCreate reads
 * the "data" JSON extra twice: the first pass must request the full-screen, no-title window before
 * setContentView, and the second shows or hides the mask and builds the fragment once the layout
 * exists. titleType 2 selects MNTabWebViewFragment and any other value selects MNWebViewFragment.
 * The fragment gets the data in its arguments and fromHandlerId as a field. A non-empty pageId
 * registers the activity with MNActivityCollector, and maskAnimation later zooms and fades the
 * mask out.
 */
package com.garrivo.jsmodel;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import cc.drarevel.cfm.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载WebViewFragment视图类
 */

public class MNWebViewActivity extends MNBaseActivity {
    /**
     * Key for MNActivityCollector; the activity is registered only when this extra is non-empty.
     */
    protected String pageId;
    /**
     * Copied onto the fragment as a field rather than into its Bundle, so it is set before the
     * transaction commits.
     */
    protected String fromHandlerId;
    protected String data;
    protected MNBaseFragment fragment;
    /**
     * Covers the content only for the loading page; maskAnimation hides it.
     */
    protected ImageView mask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarBackgroundColor();
        Intent intent = getIntent();
        // Window features can only be requested before setContentView, so the url has to be read
        // here, ahead of the layout.
        if (intent != null) {
            data = intent.getStringExtra("data");
            JSONObject dataJob = null;
            try {
                dataJob = new JSONObject(data);
                String url = "";
                if (dataJob.has("url")) {
                    url = dataJob.getString("url");
                }
                // Only the exact url "modules/loading/loading.html" gets a full-screen window; a
                // missing url key or data that fails to parse keeps the default window.
                if (!TextUtils.isEmpty(url) && "modules/loading/loading.html".equals(url)) {
                    requestWindowFeature(Window.FEATURE_NO_TITLE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } catch (JSONException e) {
                // A parse failure only logs, and the layout is still set below.
                e.printStackTrace();
            }
        }
        setContentView(R.layout.mn_activity_web_view);
        mask = findViewById(R.id.mn_mask);
        if (intent != null) {
            pageId = intent.getStringExtra("pageId");
            // An empty or absent pageId leaves the activity out of the collector.
            if (!TextUtils.isEmpty(pageId)) {
                MNActivityCollector.addActivity(pageId, this);
            }

            data = intent.getStringExtra("data");
            fromHandlerId = intent.getStringExtra("fromHandlerId");
            JSONObject dataJob = null;
            try {
                dataJob = new JSONObject(data);
                String url = "";
                if (dataJob.has("url")) {
                    url = dataJob.getString("url");
                }
                // Same url test as above, so the mask appears exactly when the window went full
                // screen.
                if (!TextUtils.isEmpty(url) && "modules/loading/loading.html".equals(url)) {
                    mask.setVisibility(View.VISIBLE);
                } else {
                    mask.setVisibility(View.GONE);
                }
                int titleType = 0;
                if (dataJob.has("titleType")) {
                    titleType = dataJob.getInt("titleType");
                }
                // For example titleType 1 or a missing key (0) both give MNWebViewFragment, which
                // shows a title input for 1.
                if (titleType == 2) {
                    fragment = new MNTabWebViewFragment();
                } else {
                    fragment = new MNWebViewFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putString("data", data);
                fragment.fromHandlerId = fromHandlerId;
                fragment.setArguments(bundle);
                // If the JSON parse throws before this line, no fragment is created or attached
                // and the field stays null.
                getSupportFragmentManager().beginTransaction().replace(R.id.mn_content, fragment).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 动画
     */
    public void maskAnimation() {
        // Both child animations run together on the mask; the duration set on the set applies to
        // each.
        AnimationSet animationSet = new AnimationSet(true);

        // 以自身中心为轴心，从1倍放大到1.5倍
        ScaleAnimation anim = new ScaleAnimation(1, 1.5f, 1, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new AccelerateInterpolator());// 加速
        animationSet.addAnimation(anim);

        AlphaAnimation alp = new AlphaAnimation(1.0f, 0.6f);// 淡化
        animationSet.addAnimation(alp);

        // Both the zoom to 1.5x and the fade to 0.6 alpha take 1000 ms.
        animationSet.setDuration(1000);
        mask.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without fillAfter the view snaps back to full size and opacity when the
                // animation ends, so the mask is hidden here instead.
                mask.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ login results go to the page's own LoginHandler: the activity started the login, so
        // super does not pass them to the fragment, which hands them to its plugins.
        if (requestCode == 11101 || requestCode == 10102) {
            // Only these two request codes are forwarded; other results get just the default
            // handling from super.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
