/*
 * Photo picker screen: the static helper starts it for a result with a selection limit, and
 * onCreate loads every album image into a list shared by reference with the grid adapter, which
 * marks selection on those same entities. Confirm collects the paths of selected entities, returns
 * them under the pics extra with RESULT_OK and finishes. The back area finishes without setting a
 * result.
 */
package com.garrivo.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cc.drarevel.cfm.R;

import com.garrivo.jsmodel.MNBaseActivity;

import java.util.ArrayList;

/**
 * 选择相册中的照片
 */
public class GarrivoPhotoActivity extends MNBaseActivity implements View.OnClickListener {
    private RelativeLayout garrivo_photo_back_container;
    private Button garrivo_photo_confirm;
    private GridView garrivo_photo_gv;
    private GarrivoPhotoAdapter adapter;
    private ArrayList<GarrivoPhotoEntity> listForPhotos = new ArrayList<>();
    private int maxNumber;     // 最多可选图片数

    public static void jumpToGarrivoPhotoForResult(Activity ac, int maxNumber, int requestCode)
    {
        Intent intent = new Intent(ac,GarrivoPhotoActivity.class);
        intent.putExtra("maxNumber", maxNumber);
        ac.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarBackgroundColor();
        setContentView(R.layout.activity_garrivo_photo);
        // 9 applies when the extra is missing, for example when the activity is started without
        // the static helper.
        maxNumber = getIntent().getIntExtra("maxNumber", 9);
        initView();
    }

    private void initView() {
        garrivo_photo_back_container = findViewById(R.id.garrivo_photo_back_container);
        garrivo_photo_back_container.setOnClickListener(this);

        garrivo_photo_confirm = findViewById(R.id.garrivo_photo_confirm);
        garrivo_photo_confirm.setOnClickListener(this);

        garrivo_photo_gv = findViewById(R.id.garrivo_photo_gv);
        // The adapter gets the confirm button so it can show the running count on it.
        adapter = new GarrivoPhotoAdapter(GarrivoPhotoActivity.this, listForPhotos, garrivo_photo_confirm, maxNumber);
        garrivo_photo_gv.setAdapter(adapter);

        // Runs after the adapter exists, since it ends with notifyDataSetChanged on it.
        initPhotoData();
    }

    // 初始化图片数据
    private void initPhotoData() {
        // Refilled in place instead of reassigned because the adapter holds this same list object.
        listForPhotos.clear();
        ArrayList<GarrivoPhotoEntity> listForBean = AlbumHelper.getAllPhotos(GarrivoPhotoActivity.this);
        listForPhotos.addAll(listForBean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.garrivo_photo_back_container:
                finish();
                break;
            case R.id.garrivo_photo_confirm:
                // Paths follow list order, highest _ID first, not the order the photos were
                // tapped; with nothing selected an empty list is still returned.
                ArrayList<String> listForImagePath = new ArrayList<>();                        // 返回图片路径集合
                for (int i = 0; i < listForPhotos.size(); i++) {
                    if (listForPhotos.get(i).isSelected()) {
                        listForImagePath.add(listForPhotos.get(i).getImagePath()); //回调选中的图片路径
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("pics", listForImagePath);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }
}
