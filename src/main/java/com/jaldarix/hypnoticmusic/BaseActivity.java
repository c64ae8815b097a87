package com.jaldarix.hypnoticmusic;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every live screen in allActivity, so that SleepService can finish them all.
 */
public class BaseActivity extends Activity {

	/**
	 * The list is static, so it outlives every screen. Removing in onDestroy keeps finished
	 * activities from staying referenced here.
	 */
	public static List<BaseActivity> allActivity = new ArrayList<BaseActivity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		allActivity.remove(this);
	}
}
