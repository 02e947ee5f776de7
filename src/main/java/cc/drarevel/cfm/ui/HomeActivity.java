/*
 * Hosts a web-view fragment as the main content and a second web-view fragment in a left drawer.
 * onCreate reads pageId, data and fromHandlerId from the launching intent, registers the activity
 * under pageId, and hands data and fromHandlerId to the content fragment. initView then wires the
 * title bar buttons, and initLeftMenu loads a fixed page path into the drawer. The back key closes
 * an open drawer before any default back handling runs.
 */
package cc.drarevel.cfm.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cc.drarevel.cfm.R;

import com.garrivo.jsmodel.MNActivityCollector;
import com.garrivo.jsmodel.MNBaseActivity;
import com.garrivo.jsmodel.MNWebViewFragment;
import com.garrivo.jsmodel.util.ScreenUtils;
import com.slidingmenu.lib.SlidingMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends MNBaseActivity {
    protected String pageId;
    protected String fromHandlerId;
    protected String data;
    private static final String TAG = "MainActivity";
    private DrawerLayout drawer_layout;
    private SlidingMenu menu;
    private RelativeLayout menuBtn,vCodeBtn;
    protected MNWebViewFragment fragment;
    private FragmentManager manager;
    private RelativeLayout home_title_container;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open,R.anim.activity_close);
        setContentView(R.layout.activity_home);
        // manager must be assigned here because initLeftMenu, called at the end of onCreate,
        // commits its transaction through it.
        manager = getSupportFragmentManager();
        Intent intent = getIntent();
        if (intent != null){
            pageId = intent.getStringExtra("pageId");
            // Registration is skipped for a null or empty pageId, so only activities opened with
            // an id are recorded in the collector.
            if (!TextUtils.isEmpty(pageId)){
                MNActivityCollector.addActivity(pageId,this);
            }
            data = intent.getStringExtra("data");
            fromHandlerId = intent.getStringExtra("fromHandlerId");
            fragment = new MNWebViewFragment();
            Bundle args = new Bundle();
            args.putString("data",data);
            fragment.fromHandlerId = fromHandlerId;
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.home_content, fragment).commit();
        }
        initView();
        initLeftMenu();
    }

    private void initView() {
        home_title_container = findViewById(R.id.home_title_container);
        // From KitKat on, the title bar gets top padding equal to the status bar height so its
        // content starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            home_title_container.setPadding(0, ScreenUtils.getStatusHeight(this),0,0);
        }
        drawer_layout = findViewById(R.id.drawer_layout);
        drawer_layout.setScrimColor(getResources().getColor(R.color.transparent_white));

        menuBtn = findViewById(R.id.home_menu);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer_layout.openDrawer(Gravity.LEFT);
            }
        });

        vCodeBtn = findViewById(R.id.home_v_code);
        vCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap goes to the content fragment created in onCreate, not to the drawer
                // fragment.
                fragment.onTapNavRightBtn(0);
            }
        });
    }

    private void initLeftMenu() {
        // This local variable shadows the field, so the drawer fragment stays separate from the
        // content fragment that the title button talks to.
        MNWebViewFragment fragment = new MNWebViewFragment();
        JSONObject jsonObject = new JSONObject();
        try {
            // Built in the same JSON shape the content fragment receives, under the same "data"
            // argument key.
            jsonObject.put("url","components/leftNav/left.html");
            jsonObject.put("isHideNavBar",1);
            jsonObject.put("isTransparent",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("data",jsonObject.toString());
        fragment.setArguments(bundle);
        manager.beginTransaction().replace(R.id.home_left,fragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Returning false here skips super.onKeyDown, so the press only closes the drawer and
            // does not leave the activity.
            if (closeLeftMenu()){
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when the left drawer was open and has just been closed.
     */
    public boolean closeLeftMenu(){
        if (drawer_layout.isDrawerOpen(Gravity.LEFT)){
            drawer_layout.closeDrawer(Gravity.LEFT);
            return true;
        }else return false;
    }

}
