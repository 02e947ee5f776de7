package cc.drarevel.cfm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.drarevel.cfm.R;

import com.garrivo.jsmodel.util.ScreenUtils;

public class OpenUrlActivity extends Activity{
    private String url;
    private String title;
    private LinearLayout liner_back;
    private TextView tv_title;
    private WebView wv_url;
    private RelativeLayout titleContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_url);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        liner_back = findViewById(R.id.liner_back);
        tv_title = findViewById(R.id.tv_title);
        wv_url = findViewById(R.id.wv_url);
        titleContainer = findViewById(R.id.mn_title_container);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            titleContainer.setPadding(0, ScreenUtils.getStatusHeight(this),0,0);
        }
        liner_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText(title);
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        setWeb();
    }

    public static void jumpToOpenUrlActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, OpenUrlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public void setWeb() {
        WebSettings settings = wv_url.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        // The later setLayoutAlgorithm call replaces this value, so pages load with
        // NARROW_COLUMNS.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(false);
        //缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        //支持缩放(适配到当前屏幕)
        settings.setSupportZoom(true);

        //设置加载进来的页面自适应手机屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        wv_url.setWebViewClient(new WebViewClient());
        wv_url.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the activity itself has been torn down.
        wv_url.destroy();
    }
}
