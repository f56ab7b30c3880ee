/*
 * Shows a short toast with the given text and keeps the latest Toast in a static field.
 */
package com.norvalio.tasly.tool;

import android.content.Context;
import android.widget.Toast;

public class InfoShowService {
	static Toast toastTemp = null;

	public static void ToastShow(Context m, String toastText) {
		toastTemp = Toast.makeText(m, toastText, Toast.LENGTH_SHORT);
		toastTemp.show();
	}
}
