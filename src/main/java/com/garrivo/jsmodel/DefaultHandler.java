/*
 * Implements the native side of JS bridge calls for a hybrid web page: each public method takes
 * the JSON arguments and a callback, then acts on the hosting fragment, its activity or a newly
 * started activity. Data moves back up a stack of pages through local broadcasts. onCreate
 * registers a receiver under an action unique to this handler, and openWebViewController keeps the
 * caller's callback and hands that action to the child page. A child's transferData then
 * broadcasts to its stored action, and the parent's onDataTransfer answers the kept JS callback.
 * Modal results go through a single callback slot on MyApplication instead, and pages that
 * register for push are kept in a static list shared by every handler.
 */
package com.garrivo.jsmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cc.drarevel.cfm.MyApplication;
import cc.drarevel.cfm.ui.OpenUrlActivity;

import com.garrivo.jsmodel.util.ToastUnityHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：<p>js调原生默认实现的handler</>
 */
public class DefaultHandler extends BridgeHandler {

    public static String DATA_TRANSFER_PREFIX = "MNDataTransferPrefix.";
    public static String LOCAL_STORAGE_KEY_PREFIX = "MNWebHybridKeyPrefix.";
    public static String PREFS_NAME = "MNWebHybridPrefs";
    /**
     * Shared by every handler instance; registerPushEvent adds the current fragment and
     * unRegisterPushEvent removes one occurrence, so a page registered twice needs two removals.
     */
    public static List<MNWebViewFragment> list =new ArrayList<>();
    String TAG = "DefaultHandler";

    private LocalBroadcastManager localBroadcast;
    /**
     * Random value in [0,1) that, appended to DATA_TRANSFER_PREFIX, forms this handler's broadcast
     * action; for example 0.25 gives "MNDataTransferPrefix.0.25".
     */
    private float nowDefaultHanderId;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Callback of the most recent page opened from this handler; each open overwrites it, so
     * returned data reaches only the latest caller.
     */
    CallBackFunction dataTransferCallback = null;

    protected MNBaseActivity activity;

    @Override
    protected void onCreate() {
        // Later calls such as startActivity and finish go through this cast, so the hosting
        // activity must be an MNBaseActivity or a ClassCastException is thrown here.
        activity = (MNBaseActivity) fragment.getActivity();

        localBroadcast = LocalBroadcastManager.getInstance(fragment.getActivity());
        Random random = new Random();
        nowDefaultHanderId = random.nextFloat();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DATA_TRANSFER_PREFIX+ nowDefaultHanderId);
        // The receiver only pulls the "params" extra out; parsing and the JS callback happen in
        // onDataTransfer.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String params = intent.getStringExtra("params");
                onDataTransfer(params);
            }
        };
        localBroadcast.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        if (localBroadcast != null) {
            // Unregistering before super.onDestroy stops broadcasts reaching a handler whose page
            // is gone; the null check covers a handler destroyed before onCreate ran.
            localBroadcast.unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 原生新开一个webview页面
     * @param {String} url
     */
    public void openWebViewController(JSONObject params, CallBackFunction callBackFunction) {

        // 参数check工作
        List<String> paramsNeedCheck = new ArrayList<>();
        paramsNeedCheck.add("url");

        // 调用参数检查方法
        if (!checkParams(params, paramsNeedCheck)) {
            Log.e(TAG, "Param check failed!");
            callbackFail(callBackFunction, 1, 0, "");
            return;
        }

        Intent intent = null;

        try {
            // pageId is optional and is sent as an empty string when absent.
            String pageId = "";
            if (params.has("pageId")){
                pageId = params.getString("pageId");
            }
            String url = params.getString("url");
            // Stored before launching so a later transferData from the child is routed back to
            // this JS call through onDataTransfer.
            dataTransferCallback = callBackFunction;

            intent = new Intent(fragment.getActivity(), MNWebViewActivity.class);
            intent.putExtra("pageId", pageId);
            // The whole argument object is forwarded as "data", so the child can read fields
            // beyond url and pageId.
            intent.putExtra("data", params.toString());
            intent.putExtra("url", url);
            // Gives the child the action this handler listens on; a child must broadcast to
            // exactly this string for its data to come back here.
            intent.putExtra("fromHandlerId",  DATA_TRANSFER_PREFIX + nowDefaultHanderId);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Get param exception!");
            callbackFail(callBackFunction, 1, 0, "");
        }
    }

    /**
     * 原生新开一个webview页面并进行页面间数据传递（方法名：openWebViewControllerWithDataTransfer）
     */
    public void openWebViewControllerWithDataTransfer(JSONObject params, CallBackFunction callBackFunction) {
        // Same path as openWebViewController, which already keeps the callback for data transfer.
        openWebViewController(params, callBackFunction);
    }

    /**
     * 原生新开一个多tab页面的webview页面（方法名：openTabWebViewController）
     */
    public void openTabWebViewController(JSONObject params, CallBackFunction callBackFunction) {

        // 参数check工作
        List<String> paramsNeedCheck = new ArrayList<>();

        // 调用参数检查方法
        if (!checkParams(params, paramsNeedCheck)) {
            callbackFail(callBackFunction, 1, 0, "");
            return;
        }
        try {
            // titleType is optional and defaults to 0; unlike openWebViewController, no url or
            // pageId extra is set.
            int titleType = 0;
            if(params.has("titleType")){
                titleType = params.getInt("titleType");
            }
            dataTransferCallback = callBackFunction;

            Intent intent = new Intent(fragment.getActivity(), MNWebViewActivity.class);
            intent.putExtra("titleType", titleType);
            intent.putExtra("data", params.toString());
            intent.putExtra("fromHandlerId",  DATA_TRANSFER_PREFIX + nowDefaultHanderId);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Get param exception!");
            callbackFail(callBackFunction, 1, 0, "");
        }
    }

    /**
     * 退出当前webview 页面（方法名：closeSelfViewController）
     */
    public void closeSelfViewController(JSONObject params, CallBackFunction callBackFunction) {

        // 参数check工作
        List<String> paramsNeedCheck = new ArrayList<>();
        // 调用参数检查方法
        if (!checkParams(params, paramsNeedCheck)) {
            Log.e(TAG, "Param check failed!");
            callbackFail(callBackFunction, 1, 0, "");
            return;
        }
        // Finishes the whole hosting activity, not just the fragment.
        activity.finish();
    }

     /**
     * 退出多页面webview 页面（方法名：closeMoreViewController）
     */
    public void closeMoreViewController(JSONObject params, CallBackFunction callBackFunction) {

        // 参数check工作
        List<String> paramsNeedCheck = new ArrayList<>();
        // 调用参数检查方法
        if (!checkParams(params, paramsNeedCheck)) {
            Log.e(TAG, "Param check failed!");
            callbackFail(callBackFunction, 1, 0, "");
            return;
        }

        if(params!=null){
            try {

                // A missing "ids" array throws JSONException, which is caught below, so nothing is
                // closed.
                JSONArray mIds = params.getJSONArray("ids");
                if(mIds != null){
                    List<String> delIds = new ArrayList<>();
                    // Every id except the last is collected: for ["a","b","c"] only "a" and "b"
                    // are removed, and a single id yields an empty list.
                    for(int i =0;i<mIds.length();i++){
                        if(i!=mIds.length()-1){
                            delIds.add(mIds.getString(i));
                        }
                    }
                    MNActivityCollector.removeActivitiesByIds(delIds);//需要删除的ids集合
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 原生刷新当前webview 页面（方法名：reloadWebView）
     */
    public void reloadWebView(JSONObject params, CallBackFunction callBackFunction) {

        // 参数check工作
        List<String> paramsNeedCheck = new ArrayList<>();
        // 调用参数检查方法
        if (!checkParams(params, paramsNeedCheck)) {
            Log.e(TAG, "Param check failed!");
            callbackFail(callBackFunction, 1, 0, "");
            return;
        }

        webView.reload();
    }

    /**
     * 原生启动拖拽机制（方法名：enableDrag）
     */
    public void enableDrag(JSONObject params, CallBackFunction callBackFunction) {
        Log.d(TAG, "enableDrag:" + params.toString());

        // 参数check工作
        List<String> paramsNeedCheck = new ArrayList<>();
        // 调用参数检查方法
        if (!checkParams(params, paramsNeedCheck)) {
            Log.e(TAG, "Param check failed!");
            callbackFail(callBackFunction, 1, 0, "");
            return;
        }

        fragment.enableDrag();
    }

    /**
     * 原生屏蔽拖拽机制（方法名：disableDrag）
     */
    public void disableDrag(JSONObject params, CallBackFunction callBackFunction) {
        // 参数check工作
        List<String> paramsNeedCheck = new ArrayList<>();
        // 调用参数检查方法
        if (!checkParams(params, paramsNeedCheck)) {
            callbackFail(callBackFunction, 1, 0, "");
            return;
        }
        fragment.disableDrag();
    }

    /**
     * 设置上下拉刷新方式（方法名：refresh）
     * @param {Number} refreshType : 1为下拉，0为上拉，默认为两者都有
     */
    public void refresh(JSONObject params, CallBackFunction callBackFunction) {

        // 参数check工作
        List<String> paramsNeedCheck = new ArrayList<>();
        // 调用参数检查方法
        if (!checkParams(params, paramsNeedCheck)) {
            Log.e(TAG, "Param check failed!");
            callbackFail(callBackFunction, 1, 0, "");
        } else {
            Log.d(TAG, "refresh:" + params.toString());

            if (params != null) {
                try {
                    // refreshType 0 allows only pull-up, 1 only pull-down, and any other number,
                    // such as 2, allows both; if the key is missing, getInt throws and the current
                    // settings stay unchanged.
                    int refreshType = params.getInt("refreshType");
                    switch (refreshType) {
                        case 0:
                            fragment.webView.setCanPullDown(false);
                            fragment.webView.setCanPullUp(true);
                            break;

                        case 1:
                            fragment.webView.setCanPullDown(true);
                            fragment.webView.setCanPullUp(false);
                            break;
                        default:
                            fragment.webView.setCanPullDown(true);
                            fragment.webView.setCanPullUp(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     *  停止上下刷新的支持方法（方法名：refreshFinish）
     */
    public void refreshFinish(JSONObject params, CallBackFunction callBackFunction) {

        // 参数check工作
        List<String> paramsNeedCheck = new ArrayList<>();
        // 调用参数检查方法
        if (!checkParams(params, paramsNeedCheck)) {
            callbackFail(callBackFunction, 1, 0, "");
        } else {

            // Nothing happens without a swipe container. A result of 0 is passed on as 0, while
            // any other value, a missing or non-numeric result, or null params all finish with 1.
            if(fragment.swipeContainer != null){
                if (params != null) {
                    try {
                        int result = params.getInt("result");
                        if(result == 0){
                            fragment.swipeContainer.refreshFinish(0);
                        }else{
                            fragment.swipeContainer.refreshFinish(1);
                        }
                    } catch (JSONException e) {
                        fragment.swipeContainer.refreshFinish(1);
                    }

                } else {
                    fragment.swipeContainer.refreshFinish(1);
                }
            }
        }
    }

    /**
     * 下级页面向上级页面回传数据（方法名：transferData）
     * @param {JSONObject}
     */
    public void transferData(JSONObject params, CallBackFunction callBackFunction) {

        // 参数check工作
        List<String> paramsNeedCheck = new ArrayList<>();
        paramsNeedCheck.add("params");

        // 调用参数检查方法
        if (!checkParams(params, paramsNeedCheck)) {
            Log.e(TAG, "Param check failed!");
            callbackFail(callBackFunction, 1, 0, "");
            return;
        }
        try {
            Log.e(TAG, "Call transferData " + params.getString("params") + ", fromHandlerId: " + fragment.fromHandlerId);
            // The action is whatever fragment.fromHandlerId holds; only a handler whose receiver
            // registered that same string, such as the parent that opened this page, receives the
            // data.
            Intent intent = new Intent(fragment.fromHandlerId);

            // Only the "params" value is wrapped and sent as a JSON string; onDataTransfer parses
            // it back and reads the same key.
            JSONObject data = new JSONObject();
            data.put("params", params.get("params"));
            intent.putExtra("params",  data.toString());
            localBroadcast.sendBroadcast(intent);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Transfer data json exception: " + e.toString());
            callbackFail(callBackFunction, 1, 0, "");
        }
    }

    // 接收下级页面回传的数据并回调给js
    public void onDataTransfer(String params) {
        // Without a stored callback, that is, when this handler never opened a child page,
        // received data is dropped.
        if (dataTransferCallback != null) {
            Log.e(TAG, "Call onDataTransfer: " + params);
            JSONObject res = new JSONObject();
            try {
                JSONObject data = new JSONObject(params);
                // For a child sending {"params":{"x":1}}, res becomes {"params":{"x":1}} and goes
                // to the callback kept by openWebViewController.
                res.put("params", data.get("params"));
                callbackSuccess(dataTransferCallback, res);
            } catch (JSONException e) {
                e.printStackTrace();
                callbackFail(dataTransferCallback, 1, 0 , "参数必须是字段类型数据！");
            }

        }
    }

    /**
     *	原生弹出新弹窗（方法名：popupModal）
     */
    public void popupModal(JSONObject params, CallBackFunction callBackFunction) {

        Intent intent = new Intent(fragment.getActivity(), WebDialogActivity.class);
        intent.putExtra("data", params.toString());
        activity.startActivity(intent);
        // MyApplication holds one callback, so opening a second modal before the first closes
        // replaces the first page's callback.
        MyApplication.setCallback(callBackFunction);
    }

    /**
     *	弹出窗的原生关闭接口（方法名：closeModal）
     */
    public void closeModal(JSONObject params, CallBackFunction callBackFunction) {

        // The parked callback is read before the slot is cleared, so these params reach the page
        // that opened the modal; a second closeModal finds the slot empty.
        callbackSuccess(MyApplication.getCallback(),params);
        MyApplication.setCallback(null);
        activity.finish();
    }

    /**
     *	原生展现全局的toast（方法名：showProgressDialog）
     *	@param {String} content
     */
    public void showProgressDialog(JSONObject params, CallBackFunction callBackFunction) {

        try {
            // Shows content as a short toast rather than a progress dialog; without a content key
            // nothing is shown.
            String content = params.getString("content");
            ToastUnityHelper.toastShortShow(fragment.getActivity(), content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *	更新标题栏内容（方法名：updateNavBar）
     */
    public void updateNavBar(JSONObject params, CallBackFunction callBackFunction) {

        fragment.refreshTitleContent(params);

    }
    /**
     *	更新底部栏内容（方法名：updateBottomBar）
     */
    public void updateBottomBar(JSONObject params, CallBackFunction callBackFunction) {

        fragment.refreshBottomContent(params);
    }
    /**
     *	获取底部文本框中的内容（方法名：getBottomBarText ）
     */
   public void getBottomBarText(JSONObject params, CallBackFunction callBackFunction) {

        try {

            JSONObject result = new JSONObject();
            // Answers JS with an object whose "text" field holds the current bottom input.
            result.put("text",fragment.getBottomInputContent());
            callbackSuccess(callBackFunction,result);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     *	展示bottomBar中的文字（方法名：setBottomBarText）
     */
    public void setBottomBarText(JSONObject params, CallBackFunction callBackFunction) {

        try {
            // A missing text key is caught and leaves the input unchanged.
            String  text  = params.getString("text");
            fragment.setBottomInputContent(text);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     *	通过url直接打开网页（方法名：openUrlInApp）
     */
    public void openUrlInApp(JSONObject params, CallBackFunction callBackFunction) {
        Log.e(TAG,"openUrlInApp");
        if(params!=null){
            try{
                // Both title and url are required; if either is missing, the page is not opened.
                String title = params.getString("title");
                String url = params.getString("url");
                OpenUrlActivity.jumpToOpenUrlActivity(activity, url, title);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }


    /**
     *          注册推送事件，将当前页面加入列表（方法名：registerPushEvent）
     */
    public void registerPushEvent(JSONObject params, CallBackFunction callBackFunction) {
        // Adds the fragment again even if it is already present.
        list.add(fragment);
    }

    /**
     *          反注册推送事件，将当前页面移出列表（方法名：unRegisterPushEvent）
     */
    public void unRegisterPushEvent(JSONObject params, CallBackFunction callBackFunction) {
        list.remove(fragment);
    }

}
