/*
 * Grid adapter for the picker: each cell loads its image file asynchronously through Universal
 * Image Loader and shows a marker when the entity is selected. Selection lives in the entities,
 * not in the views, so getView re-reads it for recycled cells. A tap toggles the entity, updates
 * the marker and rewrites the confirm button label with the new count, refusing new selections
 * once the count reaches maxNumber.
 */
package com.garrivo.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cc.drarevel.cfm.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册图片适配器
 */
public class GarrivoPhotoAdapter extends BaseAdapter{
    private List<GarrivoPhotoEntity> list;
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private Button garrivo_photo_confirm;
    private int maxNumber;     // 最多可选图片数

    public GarrivoPhotoAdapter(Context mContext, List<GarrivoPhotoEntity> listForPhotos, Button garrivo_photo_confirm, int maxNumber) {
        this.maxNumber = maxNumber;
        this.context = mContext;
        this.list = listForPhotos;
        this.garrivo_photo_confirm = garrivo_photo_confirm;

        inflater = LayoutInflater.from(mContext);
        // resetViewBeforeLoading clears a recycled cell's old image, and RGB_565 stores 2 bytes
        // per pixel instead of 4, with no alpha.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.mipmap.garrivo_photo_defeat)
                .showImageForEmptyUri(R.mipmap.garrivo_photo_defeat)
                .showImageOnFail(R.mipmap.garrivo_photo_defeat)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    /**
     * 获取已选图片总数
     *
     * @return
     */
    public int getSelectedItemCount() {
        // Walks the whole list on each call; each tap calls it once or twice.
        int count = 0;
        for (GarrivoPhotoEntity tempOfferingsEntity : list) {
            if (tempOfferingsEntity.isSelected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // ViewHolder caches the two ImageViews on the recycled view so findViewById runs only when
        // a cell is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_garrivo_photo, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);        //绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();    //取出ViewHolder对象
        }

        ImageLoader.getInstance().displayImage("file://" + list.get(position).getImagePath(), holder.item_garrivo_photo_icon, options);
        //初始化图片是否选中状态
        if (list.get(position).isSelected()) {
            holder.item_garrivo_photo_isselected.setVisibility(View.VISIBLE);
        } else {
            holder.item_garrivo_photo_isselected.setVisibility(View.INVISIBLE);
        }


        // Final copy so the anonymous listener can use it; the listener is replaced on every bind,
        // so a recycled cell always acts on its current position.
        final ViewHolder currentHolder = holder;
        holder.item_garrivo_photo_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With maxNumber 9 and 9 selected, tapping an unselected photo only shows the
                // toast, while tapping a selected one passes and deselects it.
                if (getSelectedItemCount() >= maxNumber && !list.get(position).isSelected()) {
                    Toast.makeText(context, "你最多只能选择" + maxNumber + "张图片！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (list.get(position).isSelected()) {                      // 数据VO置true - 说明当前是选中状态
                    list.get(position).setSelected(false);
                    currentHolder.item_garrivo_photo_isselected.setVisibility(View.INVISIBLE);
                } else {
                    list.get(position).setSelected(true);
                    currentHolder.item_garrivo_photo_isselected.setVisibility(View.VISIBLE);
                }

                int n = getSelectedItemCount();
                // For 3 of 9 selected the label reads 3/9 followed by two spaces and 确定; back at
                // zero it returns to the plain label.
                if (n == 0) {
                    garrivo_photo_confirm.setText("确定");
                } else {
                    garrivo_photo_confirm.setText(n + "/" + maxNumber + "  " + "确定");
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView item_garrivo_photo_icon;
        ImageView item_garrivo_photo_isselected;

        public ViewHolder(View item) {
            item_garrivo_photo_icon = item.findViewById(R.id.item_garrivo_photo_icon);
            item_garrivo_photo_isselected = item.findViewById(R.id.item_garrivo_photo_isselected);
        }
    }


}
