/*
 * Shows or hides the soft keyboard for a view half a second after the call, through the app
 * context's InputMethodManager.
 */
package com.cloud.city.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

	/**
	 * 自动弹出软键盘
	 */
	public static void showKeyboard(final View view) {
		// new Handler() binds to the calling thread's Looper and throws on a thread without one,
		// so the 500 ms delayed task runs on the calling thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(view != null){
					//显示软键盘
					InputMethodManager imm = (InputMethodManager) DisplayUtil.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
				}
			}
		}, 500);
	}

	/**
	 * 自动收起软键盘
	 */
	public static void hideKeyboard(final View view){

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(view != null){
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) DisplayUtil.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Uses the view's window token as it stands when the delay ends.
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		}, 500);
	}
}
