/*
 * App-wide playback settings: the folder saved audio goes to, fixed when the class loads, and
 * whether streaming also saves a copy.
 */
package com.jaldarix.utils;

import android.os.Environment;

public class Constants {

	// 下载的音频保存在这里
	public static final String DOWNLOADFOLDER = Environment.getExternalStorageDirectory().getPath() + "/hypnoticmusic/";

	// 边播放边下载
	public static boolean autodownload = true;
}
