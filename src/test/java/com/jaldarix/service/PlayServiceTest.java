/*
 * Checks PlayService and SleepService under Robolectric, with playback through ShadowMediaPlayer
 * and a shadowed main looper that moves time forward. setUp resets the statics these services
 * share: the PlayService singleton, the activity list, the sleep timer's fields and autodownload.
 * It also captures each new player's shadow, so player always refers to the last player created.
 * Tracks are temp files registered as 180,000 ms long; playing starts one and idles the looper.
 */
package com.jaldarix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldarix.Statics;
import com.jaldarix.hypnoticmusic.BaseActivity;
import com.jaldarix.hypnoticmusic.MainActivity;
import com.jaldarix.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {

	private Application app;
	private ShadowMediaPlayer player;

	@Before
	public void setUp() throws Exception {
		Statics.clear(PlayService.class, "playService");
		BaseActivity.allActivity.clear();
		SleepService.time = 0;
		SleepService.targetTime = 0;
		Constants.autodownload = true;
		app = RuntimeEnvironment.getApplication();
		// Each MediaPlayer built after this reports its shadow here, overwriting the previous one.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
	}

	/** A local track, so that the download beside the stream stays on this machine. */
	private String track() throws Exception {
		String url = File.createTempFile("track", ".mp3").toURI().toString();
		// Media info must be registered under the same DataSource the service builds from the app
		// and the URI. The 180000 ms given here is what getDuration reports.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(180000, 0));
		return url;
	}

	private PlayService playing(String url) {
		PlayService service = PlayService.getinstance(app);
		service.start(url);
		// Runs whatever the start queued on the main looper before the test looks at the service.
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	@Test
	public void mainActivityPlaysTheTrackItIsGiven() throws Exception {
		String url = track();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();

		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertEquals(url, ((TextView) content.getChildAt(0)).getText().toString());
		assertTrue(PlayService.getinstance(activity).isPlaying());
		// The 180000 registered in track().
		assertEquals(180000, PlayService.getinstance(activity).getDuration());
	}

	@Test
	public void savedCopyIsPlayedInsteadOfTheStream() throws Exception {
		// A file already in DOWNLOADFOLDER named like the URL's last segment; nanoTime keeps the
		// name unique across runs.
		File saved = new File(Constants.DOWNLOADFOLDER + "waves" + System.nanoTime() + ".mp3");
		saved.getParentFile().mkdirs();
		saved.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

		PlayService service = PlayService.getinstance(app);
		service.start("http://music.test/" + saved.getName());

		// The player got the local path, not the http URL, which has no media info registered.
		assertEquals(DataSource.toDataSource(saved.getAbsolutePath()), player.getDataSource());
		assertTrue(service.isPlaying());

		service.stop();
		// Even with autodownload off, the saved copy is still the one played.
		Constants.autodownload = false;
		service.start("http://music.test/" + saved.getName());
		assertEquals(DataSource.toDataSource(saved.getAbsolutePath()), player.getDataSource());
		assertTrue(service.isPlaying());
	}

	@Test
	public void anotherTrackReplacesThePlayingOneAndOneThatFailsIsNotStarted() throws Exception {
		PlayService service = playing(track());
		String next = track();
		service.start(next);
		assertEquals(DataSource.toDataSource(app, Uri.parse(next)), player.getDataSource());
		assertTrue(service.isPlaying());

		String unreachable = "http://music.test/unreachable.mp3";
		// Setting this source on the player now throws IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(unreachable)), new IOException("unreachable"));
		service.start(unreachable);
		// A failed start leaves the service stopped instead of playing the previous track.
		assertFalse(service.isPlaying());
		assertTrue(service.isStop());
	}

	@Test
	public void streamedTrackIsSavedWithAutodownload() throws Exception {
		String url = track();
		File source = new File(Uri.parse(url).getPath());
		// Known bytes let the saved copy be compared. The copy is made on another thread, so the
		// loop below polls for at most 100 × 50 ms, that is 5 s.
		Files.write(source.toPath(), "forest sounds".getBytes());
		File saved = new File(Constants.DOWNLOADFOLDER + source.getName());

		PlayService.getinstance(app).start(url);

		for (int i = 0; i < 100 && saved.length() < source.length(); i++) {
			Thread.sleep(50);
		}
		assertEquals("forest sounds", new String(Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void pauseThenStartOfTheSameUrlSeeksAndStopClearsThePosition() throws Exception {
		Constants.autodownload = false; // else the replay after stop() takes the saved copy
		String url = track();
		PlayService service = playing(url);
		// Advances the shadow clock, and the player's position with it, by 3 s, giving the 3000
		// asserted below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		service.pause();
		assertTrue(service.isPause());
		int position = service.getCurrentPosition();
		assertEquals(3000, position);

		// The delay keeps the seek pending, so getPendingSeek shows that restarting the paused URL
		// seeks back to 3000 instead of starting at 0.
		player.setSeekDelay(100);
		service.start(url);
		assertEquals(position, player.getPendingSeek());

		service.stop();
		assertTrue(service.isStop());
		// After stop, the same URL starts again from position 0.
		service.start(url);
		assertTrue(service.isPlaying());
		assertEquals(0, service.getCurrentPosition());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		service.pause();
		// Even after release, the same URL must start playing again.
		service.release();
		service.start(url);
		assertTrue(service.isPlaying());
	}

	@Test
	public void aCallPausesAndIdleResumes() throws Exception {
		PlayService service = playing(track());
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

		// Ringing pauses, idle resumes, and off-hook pauses again.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(service.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(service.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(service.isPlaying());
	}

	/**
	 * Null until the first sleep call of a test; JUnit makes a new test instance for each test
	 * method, so no test sees another's controller.
	 */
	private ServiceController<SleepService> sleepService;

	/** Each request goes to the one running service, as startService does on a device. */
	private void sleep(int operate, long time) {
		Intent intent = new Intent(app, SleepService.class).putExtra("operate", operate)
				.putExtra("time", time).putExtra("setTime", 1000L);
		if (sleepService == null) {
			sleepService = Robolectric.buildService(SleepService.class, intent).create();
		}
		sleepService.withIntent(intent).startCommand(0, 1);
	}

	@Test
	public void sleepTimerFinishesTheAppWhenItFires() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		sleep(SleepService.ON, 60000);

		// The timer fires at 60 s. After 59 s the activity is still open; one more second finishes
		// it and kills the process.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void deadlineIsSetTimePlusTimeAndASecondOnChangesNothing() {
		sleep(SleepService.ON, 60000);
		// A second ON with 5000 leaves both values from the first request: targetTime 61000 and
		// time 60000.
		sleep(SleepService.ON, 5000);

		assertEquals(61000, SleepService.targetTime);
		assertEquals(60000, SleepService.time);
	}

	@Test
	public void offCancelsTheTimer() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		sleep(SleepService.ON, 60000);
		sleep(SleepService.OFF, 0);

		// OFF reset targetTime to 0, so 61 s pass with the activity still open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(activity.isFinishing());
		assertEquals(0, SleepService.targetTime);
	}
}
