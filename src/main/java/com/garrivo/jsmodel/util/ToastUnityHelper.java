/*
 * Shows short toasts through one shared static Toast, so a new message replaces the text of the
 * current one instead of queueing another; null or empty text is dropped before showing.
 */
package com.garrivo.jsmodel.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUnityHelper {
	/**
	 * Created by the first call with the context passed then; later calls only set text, so their
	 * context and duration arguments are not used.
	 */
	private static Toast toast;


	public static void showMessage(Context context, String info) {
		if (!isEmpty(info)) {
			toastShow(context, info, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Returns true if the sequence is null or has no characters.
	 */
	public static boolean isEmpty(CharSequence charSequence) {
		if (charSequence == null || "".equals(charSequence)
				|| charSequence.length() == 0) {
			return true;
		}
		return false;
	}

	public static void toastShortShow(Context context, CharSequence info) {
		if (!isEmpty(info)) {
			toastShow(context, info, Toast.LENGTH_SHORT);
		}
	}

	public static void toastShortShow(Context context, int stringID) {
		toastShow(context, stringID, Toast.LENGTH_SHORT);
	}

	/**
	 * 1.static保证了ToastUnityHelper的内存中存在唯一的Toast
	 * 2.利用setText()取代makeText(),当连续点击出Toast时,
	 * setText()一个toast会覆盖前一个,而不是自己弹自己的
	 * */
	public static void toastShow(Context context, int stringID, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context, stringID, duration);
		} else {
			toast.setText(stringID);
		}
		toast.show();
	}

	public static void toastShow(Context context, CharSequence info,
			int duration) {
		if (toast == null) {
            toast = Toast.makeText(context, info, duration);
        } else {
            toast.setText(info);
        }
        // Gravity is set on the shared toast itself, so a later call of the string-resource
        // overload also shows centered.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
	}

}
