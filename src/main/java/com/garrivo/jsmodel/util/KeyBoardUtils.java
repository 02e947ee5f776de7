/*
 * Shows, hides or toggles the soft keyboard through the system InputMethodManager. The show and
 * toggle paths first make the EditText focusable and request focus, so the input method has a
 * focused view to serve. The hide paths pass a window token, taken either from the EditText or
 * from the activity's decor view.
 */
package com.garrivo.jsmodel.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * <p>
 * desc 软键盘工具类
 * <p/>
 */
public class KeyBoardUtils {

	/**
	 * 打开软键盘(输入法)
	 *
	 * @param context
	 * @param mEditText
	 */
	public static void showSoftInput(Context context, EditText mEditText) {
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, 0);
	}

	/**
	 * 关闭软键盘(输入法)
	 *
	 * @param activity
	 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getWindow().peekDecorView();
		// peekDecorView does not create the decor view, so before the window has one there is no
		// token and the call does nothing.
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 关闭软键盘(输入法)
	 *
	 * @param context
	 * @param mEditText
	 */
	public static void hideSoftInput(Context context, EditText mEditText) {
		mEditText.clearFocus();
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * 如果输入法已打开就关闭，否则就打开
	 *
	 * @param context
	 * @param mEditText
	 */
	public static void toggleSoftInput(Context context, EditText mEditText) {
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED toggles without reference to the EditText; the focus steps above only decide
		// which view receives input once the keyboard shows.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}
