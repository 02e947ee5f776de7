package com.garrivo.jsmodel.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 跟屏幕相关的一些获取 类
 */
public class ScreenUtils {
	/**
	 * Read again from the Activity passed in on every call, so a rotation or a new window size is
	 * seen.
	 */
	private static DisplayMetrics dm;

	/**
	 * 初始化一次DisplayMetrics 给这个类用
	 *
	 * @param mActivity
	 */
	private static void init(Activity mActivity) {
		if (dm == null) {
			dm = new DisplayMetrics();
		}
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	/**
	 * 获取手机状态栏高度
	 * @param context
	 * @return Indicates a status bar height
	 */
	public static int getStatusHeight(Context context) {

		// Stays -1 when the internal dimen cannot be found or read.
		int statusHeight = -1;
		try {
			// Looks up the framework's internal status_bar_height resource id by reflection, then
			// resolves it to pixels.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusHeight;
	}
	
	
	/**
	 * 获取屏幕尺寸
	 * 
	 * @return int[0],int[1] 先宽后高
	 */
	public static int[] getScreenSize(Activity mActivity) {
		int[] screenSize = new int[2];
		init(mActivity);
		screenSize[0] = dm.widthPixels;
		screenSize[1] = dm.heightPixels;
		return screenSize;
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public static int dipToPx(Activity mActivity, int dip) {
		init(mActivity);
		// Adds 0.5 before truncating, so the result is rounded. For example, 5 dip at density 1.5
		// gives 7.5 + 0.5 = 8.0, which becomes 8.
		return (int) (dip * dm.density + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int pxToDip(Activity mActivity, int px) {
		init(mActivity);
		return (int) (px / dm.density + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
	 */
	public static int spToPx(Activity mActivity, int sp) {
		init(mActivity);
		return (int) (sp * dm.scaledDensity + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public static int pxToSp(Activity mActivity, int px) {

		init(mActivity);
		return (int) (px / dm.scaledDensity + 0.5f);
	}
}
