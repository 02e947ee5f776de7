/*
 * Shows a page bundled in the app's assets inside a bridged WebView. onCreate parses the "data"
 * argument into options, and onCreateView builds the views from them, so the options must be read
 * first. The views are a title bar and bottom bar built from JSON menu arrays, pull-to-refresh,
 * and app-styled JavaScript dialogs. A DefaultHandler and each plugin listed in
 * res/xml/mnwbplugins.xml are created into allPlugins before the default url is loaded. Pause,
 * destroy, activity-result and permission callbacks loop over every handler in allPlugins.
 * Lifecycle, refresh and input events reach the page as JSON messages carrying "method" and
 * "data".
 */
package com.garrivo.jsmodel;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.drarevel.cfm.R;

import com.garrivo.jsmodel.plugins.SyncManager;
import com.garrivo.jsmodel.util.KeyBoardUtils;
import com.garrivo.jsmodel.util.ScreenUtils;
import com.pullableview.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * WebViewFragment视图类
 */

public class MNWebViewFragment extends MNBaseFragment {
    private static final String TAG = "MNWebViewFragment";
    /**
     * 0 shows the title bar; any other value hides it and skips its menus.
     */
    private int isHideNavBar = 0;
    /**
     * 1 puts a text input in the title middle in place of centerParam.
     */
    private int titleType = 0;
    /**
     * Null when there is no data argument or the parse failed; the title menus are only built when
     * it is set.
     */
    private JSONObject dataJob;
    private View fragLayout;
    private RelativeLayout titleContainer;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private LinearLayout middleContainer;
    private RelativeLayout bottomContainer;
    private LinearLayout bottomLeftContainer;
    private LinearLayout bottomRightContainer;
    /**
     * Set as the WebView's default handler and always the first entry of allPlugins.
     */
    public DefaultHandler mainHandler;
    private EditText inputView;
    private boolean isTransparent = false;
    /**
     * Can only become true after dataJob is assigned, so startCreateBottom always reads a non-null
     * dataJob.
     */
    private boolean isExistBottomBar = false;
    /**
     * Path relative to the asset folder that setUrl prefixes.
     */
    private String defaultUrl;
    public PullToRefreshLayout swipeContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached from the base class field; the dialogs, plugin lookup and keyboard hiding use it.
        activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String data = bundle.getString("data");
            // Without data, only a plain "url" argument is read, and every option keeps its
            // default.
            if (!TextUtils.isEmpty(data)) {
                try {
                    dataJob = new JSONObject(data);
                    Log.i("---DATA-->", "dataJob:" + dataJob.toString());
                    // Each option falls back to its default when its key is missing. A value of
                    // the wrong type throws and leaves all later options at their defaults: for
                    // example "isHideNavBar":"yes" stops before titleType is read.
                    defaultUrl = dataJob.has("url") ? dataJob.getString("url") : "";
                    isHideNavBar = dataJob.has("isHideNavBar") ? dataJob.getInt("isHideNavBar") : 0;
                    titleType = dataJob.has("titleType") ? dataJob.getInt("titleType") : 0;
                    isTransparent = dataJob.has("isTransparent") ? dataJob.getBoolean("isTransparent") : false;
                    // optInt gives 0 for a non-numeric value, so only 1 or "1" turns the bottom
                    // bar on.
                    isExistBottomBar = dataJob.has("isExistBottomBar") && dataJob.optInt("isExistBottomBar") == 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                defaultUrl = bundle.getString("url");
            }
        }

    }

    /**
     * Rebuilt by createWebView: mainHandler first, then the plugins in config order. The lifecycle
     * loops below follow that order.
     */
    protected ArrayList<BridgeHandler> allPlugins = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the title view reads fields parsed in onCreate, and initWebView must find
        // webView before createWebView configures it. Pulls stay off until enableDrag is called.
        fragLayout = inflater.inflate(R.layout.mn_fragment_web_view, container, false);
        initTitleView();
        initWebView();
        createWebView();
        disableDrag();
        return fragLayout;
    }

    /**
     * 配置头部导航栏
     */
    private void initTitleView() {
        titleContainer = fragLayout.findViewById(R.id.mn_title_container);
        leftContainer = fragLayout.findViewById(R.id.mn_title_left_container);
        middleContainer = fragLayout.findViewById(R.id.mn_title_middle_container);
        rightContainer = fragLayout.findViewById(R.id.mn_title_right_container);
        bottomContainer = fragLayout.findViewById(R.id.mn_bottom_container);
        bottomLeftContainer = fragLayout.findViewById(R.id.mn_bottom_left_container);
        bottomRightContainer = fragLayout.findViewById(R.id.mn_bottom_right_container);
        bottomInputView = fragLayout.findViewById(R.id.bottom_input);
        if (isHideNavBar == 0) {
            titleContainer.setVisibility(View.VISIBLE);
            // When the host is another activity, on API 19 and later, the title is padded down by
            // the status bar height. MNWebViewActivity sets its own status bar background instead.
            if (!(getActivity() instanceof MNWebViewActivity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int statusHeight = ScreenUtils.getStatusHeight(getActivity());
                titleContainer.setPadding(0, statusHeight, 0, 0);
            }
            // With no parsed data the bar is shown but left empty.
            if (dataJob != null) {
                startCreateMenu();
            }
        } else {
            titleContainer.setVisibility(View.GONE);
        }
        if (isExistBottomBar) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Dismisses the soft keyboard as soon as the bottom input loses focus.
                    if (!hasFocus) {
                        KeyBoardUtils.hideSoftInput(activity, bottomInputView);
                    }
                }
            });
            startCreateBottom();
        } else {
            bottomContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Both arrays are optional; a value that is not an array throws, which skips the right menu
     * too if the left one failed.
     */
    private void startCreateBottom() {
        try {
            if (dataJob.has("bottomLeftParam")) {
                JSONArray leftMenuJa = dataJob.getJSONArray("bottomLeftParam");
                createBottomBar(bottomLeftContainer, leftMenuJa, MARK_BOTTOM_LEFT_MENU);
            }
            if (dataJob.has("bottomRightParam")) {
                JSONArray rightMenuJa = dataJob.getJSONArray("bottomRightParam");
                createBottomBar(bottomRightContainer, rightMenuJa, MARK_BOTTOM_RIGHT_MENU);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startCreateMenu() {
        try {

            // The color is given without '#', e.g. "ff0000" becomes "#ff0000". An unparsable color
            // is ignored silently, leaving the layout's background.
            if (dataJob.has("navBgColor")) {
                try {
                    titleContainer.setBackgroundColor(Color.parseColor("#" + dataJob.getString("navBgColor")));
                } catch (Exception e) {
                }
            } else {
                titleContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_title));
            }
            if (dataJob.has("leftParam")) {
                JSONArray leftMenuJa = dataJob.getJSONArray("leftParam");
                createMenu(leftContainer, leftMenuJa, MARK_LEFT_MENU);
            }
            if (titleType == 1) {
                // The inflated wrapper is added to the middle container, while the field keeps
                // only its EditText.
                View inputView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mn_input, null);
                this.inputView = inputView.findViewById(R.id.mn_title_input);
                this.inputView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Every edit sends the full current text under the same cbInputFocused
                        // method used on focus, so the page receives the whole text each time.
                        String input = editable.toString();
                        try {
                            JSONObject responseData = new JSONObject();
                            responseData.put("method", "cbInputFocused");
                            responseData.put("data", input);
                            webView.send(responseData.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                this.inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            KeyBoardUtils.hideSoftInput(getActivity(), MNWebViewFragment.this.inputView);
                        } else {
                            // Gaining focus also reports the current text, even if it is empty.
                            String content = MNWebViewFragment.this.inputView.getText().toString();
                            try {
                                JSONObject responseData = new JSONObject();
                                responseData.put("method", "cbInputFocused");
                                responseData.put("data", content);
                                webView.send(responseData.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                middleContainer.addView(inputView);
            } else {
                // centerParam is only used when the title is not an input.
                if (dataJob.has("centerParam")) {
                    JSONArray centerMenuJa = dataJob.getJSONArray("centerParam");
                    createMenu(middleContainer, centerMenuJa, MARK_CENTER_MENU);
                }
            }

            if (dataJob.has("rightParam")) {
                JSONArray rightMenuJa = dataJob.getJSONArray("rightParam");
                createMenu(rightContainer, rightMenuJa, MARK_RIGHT_MENU);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setInputContent(String content) {
        // inputView exists only when titleType is 1 and the nav bar is shown; without it, and for
        // empty or null content, nothing happens. The cursor goes to the end of the text.
        if (!TextUtils.isEmpty(content) && this.inputView != null) {
            this.inputView.setText(content);
            this.inputView.setFocusable(true);
            this.inputView.setFocusableInTouchMode(true);
            this.inputView.setSelection(content.length());
        }
    }

    /**
     * 初始化WebView，与页面刷新
     */
    private void initWebView() {
        // webView is the inherited field that the bridge, plugins and lifecycle methods use.
        webView = fragLayout.findViewById(R.id.webView);
        if (isTransparent) {
            // The host shows through the page background.
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }

        });
        swipeContainer = fragLayout.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                try {
                    JSONObject responseData = new JSONObject();
                    // The page is told to reload its data, and the refresh indicator is finished
                    // at once instead of waiting for the page.
                    responseData.put("method", "cbDownRefreshData");
                    responseData.put("data", new JSONObject());
                    webView.send(responseData.toString());
                    swipeContainer.refreshFinish(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                try {
                    JSONObject responseData = new JSONObject();
                    // Same pattern for pull-up: the page gets cbUpLoadData and the loading
                    // indicator is finished immediately.
                    responseData.put("method", "cbUpLoadData");
                    responseData.put("data", new JSONObject());
                    webView.send(responseData.toString());
                    swipeContainer.loadmoreFinish(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    protected void createWebView() {
        // Every load goes to the source instead of the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                View alertView = LayoutInflater.from(activity).inflate(R.layout.dialog_alert, null);
                TextView content = alertView.findViewById(R.id.alert_content);
                content.setText(message);
                new AlertDialog.Builder(activity)
                        .setTitle("")
                        .setView(alertView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                View confirmView = LayoutInflater.from(activity).inflate(R.layout.dialog_alert, null);
                TextView content = confirmView.findViewById(R.id.alert_content);
                content.setText(message);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("");
                builder.setView(confirmView);
                // OK resolves the page's confirm() as true and Cancel as false.
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }
        });
        // Exposed to page script under the global name SyncManager.
        webView.addJavascriptInterface(new SyncManager(activity), "SyncManager");
        // Cleared because subclasses call createWebView from their own onCreateView; each handler
        // gets webView and fragment before its onCreate runs.
        allPlugins.clear();
        mainHandler = new DefaultHandler();
        allPlugins.add(mainHandler);
        webView.setDefaultHandler(mainHandler);
        mainHandler.webView = webView;
        mainHandler.fragment = MNWebViewFragment.this;
        mainHandler.onCreate();
        ArrayList<PluginEntry> entries = loadPluginConfig();
        for (int i = 0; i < entries.size(); i++) {
            PluginEntry entry = entries.get(i);
            // Entries whose class cannot be created yield null and are skipped silently, so a bad
            // config line only drops that plugin.
            BridgeHandler plugin = instantiateHandler(entry.pluginHanlder);

            if (plugin != null) {
                // Page messages addressed to this name go to this handler.
                webView.registerHandler(entry.pluginName, plugin);
                allPlugins.add(plugin);
                plugin.webView = webView;
                plugin.fragment = MNWebViewFragment.this;
                plugin.onCreate();
            }
        }
        // 加载默认网址
        setUrl(defaultUrl);
    }

    /**
     * 插件读取
     */
    public ArrayList<PluginEntry> loadPluginConfig() {
        // Returns the entries in document order; an empty list leaves only mainHandler registered.
        ArrayList<PluginEntry> entries = new ArrayList<PluginEntry>(4);
        // Plugins
        int id = getResources().getIdentifier(
                "mnwbplugins", "xml", getClass().getPackage().getName());
        // A result of 0 means not found: the resource is looked up under the class's package
        // first, then under the application package.
        if (id == 0) {
            id = getResources().getIdentifier("mnwbplugins", "xml",
                    activity.getPackageName());
            if (id == 0) {
                Log.e(TAG, "res/xml/mnwbplugins.xml is missing!");
                return entries;
            }
        }

        XmlResourceParser xml = getResources().getXml(id);
        // -1 makes the first pass do nothing except advance the parser.
        int eventType = -1;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                // Each <plugin> element yields one entry; other tags are ignored, and a missing
                // attribute gives a null field.
                if (xml.getName().equals("plugin")) {
                    String pluginName = xml.getAttributeValue(null, "name");
                    String pluginHandler = xml.getAttributeValue(null, "handler");
                    entries.add(new PluginEntry(pluginName, pluginHandler));
                }
            }

            try {
                eventType = xml.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        xml.close();

        return entries;
    }

    /**
     * 指定插件操作类
     */
    public BridgeHandler instantiateHandler(String justName) {
        // The name is resolved inside the plugins package, e.g. "Foo" loads
        // com.garrivo.jsmodel.plugins.Foo. The class must be a BridgeHandler with a no-argument
        // constructor. A null or empty name, a wrong type or any exception returns null.
        BridgeHandler result = null;
        try {
            Class<?> c = null;
            if (justName != null && !"".equals(justName)) {
                c = Class.forName("com.garrivo.jsmodel.plugins."
                        + justName);
            }
            if (c != null & BridgeHandler.class.isAssignableFrom(c)) {
                result = (BridgeHandler) c.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 加载默认网址
     */
    public void setUrl(String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        String localUrl = "file:///android_asset/cfmall/" + url;
        webView.loadUrl(localUrl);
    }

    public void enableDrag() {
        // Pull-down refresh and pull-up load are switched together.
        webView.setCanPullDown(true);
        webView.setCanPullUp(true);
    }

    public void disableDrag() {
        webView.setCanPullDown(false);
        webView.setCanPullUp(false);
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        // Handlers, mainHandler first as it heads allPlugins, are destroyed before the WebView so
        // they can still reach it during cleanup.
        for (int i = 0; i < allPlugins.size(); i++) {
            BridgeHandler pg = allPlugins.get(i);
            pg.onDestroy();
        }
        // Destroyed only after every handler has been torn down.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            JSONObject responseData = new JSONObject();
            // Sent on every resume, including the first after creation.
            responseData.put("method", "viewWillAppear");
            responseData.put("data", new JSONObject());
            webView.send(responseData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Handlers are paused before the page is told viewWillDisappear.
        for (int i = 0; i < allPlugins.size(); i++) {
            BridgeHandler pg = allPlugins.get(i);
            pg.onPause();
        }
        try {
            JSONObject responseData = new JSONObject();
            responseData.put("method", "viewWillDisappear");
            responseData.put("data", new JSONObject());
            webView.send(responseData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every handler sees every result; each one has to filter on requestCode itself.
        for (int i = 0; i < allPlugins.size(); i++) {
            BridgeHandler pg = allPlugins.get(i);
            pg.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < allPlugins.size(); i++) {
            // Permission results are sent to all handlers in the same way.
            allPlugins.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
