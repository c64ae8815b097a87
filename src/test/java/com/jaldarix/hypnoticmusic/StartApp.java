/*
 * Runs MainActivity once under Robolectric with a track URI taken from the track system property,
 * then prints what the screen shows and whether playback is on. It asserts nothing, so it serves
 * as a manual launch. The shadow player is given media info of 180,000 ms for that URI, since
 * ShadowMediaPlayer needs registered info for each data source. Idling the main looper lets queued
 * work run before the output is printed.
 */
package com.jaldarix.hypnoticmusic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldarix.service.PlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app in its host, Robolectric: mvn -q test -Dtest=StartApp -Dtrack=URL
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Uri track = Uri.parse(System.getProperty("track"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), track),
				new ShadowMediaPlayer.MediaInfo(180000, 0));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_VIEW, track)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		System.out.println("screen: " + ((TextView) content.getChildAt(0)).getText());
		System.out.println("playing: " + PlayService.getinstance(activity).isPlaying());
	}
}
