/*
 * Plays a video from a path or URL across the whole screen, under a title bar that touches show
 * and hide. jumpToPlayVideoActivity passes url and title as extras. onCreate must run initView
 * before initData, because initData uses the tv_title and vv_play views that initView looks up.
 * initData then sets the title and video path, starts playback, and sets looping once the player
 * is prepared.
 */
package cc.drarevel.cfm.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cc.drarevel.cfm.R;

public class PlayVideoActivity extends Activity {
    private String url;
    private String title;
    private VideoView vv_play;
    private TextView tv_title;
    private RelativeLayout rel_back;
    private LinearLayout liner_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        initView();
        initData();
    }

    public static void jumpToPlayVideoActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, PlayVideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public void initView() {
        vv_play = findViewById(R.id.vv_play);
        tv_title = findViewById(R.id.tv_title);
        rel_back = findViewById(R.id.rel_back);
        liner_title = findViewById(R.id.liner_title);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vv_play.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch flips the title bar between VISIBLE and INVISIBLE, and INVISIBLE
                // keeps its layout space. Returning false leaves the event unconsumed.
                if (liner_title.getVisibility() == View.VISIBLE) {
                    liner_title.setVisibility(View.INVISIBLE);
                } else {
                    liner_title.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // Match-parent size plus alignment to all four parent edges stretches the video view over
        // the whole parent. These params replace the ones from the layout file.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        vv_play.setLayoutParams(layoutParams);
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        tv_title.setText(title);

        vv_play.setVideoPath(url);
        // The prepared callback below also starts the player and turns on looping, so the clip
        // restarts whenever it ends.
        vv_play.start();
        vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 开始播放
                mp.start();
                //如果需要循环播放的话：
                mp.setLooping(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
