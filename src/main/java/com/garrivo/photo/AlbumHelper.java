/*
 * Reads every image row from external MediaStore storage into unselected photo entities holding
 * only the file path, ordered by descending _ID.
 */
package com.garrivo.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;

public class AlbumHelper {


	public static ArrayList<GarrivoPhotoEntity> getAllPhotos(Activity mActivity) {
		ArrayList<GarrivoPhotoEntity> list = new ArrayList<GarrivoPhotoEntity>();
		ContentResolver resolver = mActivity.getContentResolver();
		String[] IMAGE_PROJECTION = {
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID
		};
		// Sorted by _ID ascending here, then reversed below, so the highest _ID comes first; a
		// null or empty cursor yields an empty list.
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null, MediaStore.Images.Media._ID);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				GarrivoPhotoEntity mGarrivoPhotoEntity = new GarrivoPhotoEntity();
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				mGarrivoPhotoEntity.setImagePath(path);
				mGarrivoPhotoEntity.setSelected(false);
				list.add(mGarrivoPhotoEntity);
			}
		}
		if (cursor != null) {
			// Closed whether or not any rows were read.
			cursor.close();
		}

		Collections.reverse(list);
		return list;
	}


}
