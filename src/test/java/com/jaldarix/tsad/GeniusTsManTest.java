/*
 * Robolectric tests that drive ad registration through GeniusTsMan, either from app meta-data or
 * from its setters, and then check the results saved in AdConfig, the retries queued on the main
 * looper and the service start it asks for. Each test wipes the static singletons and config
 * first, then runs the code and reads back the shared static state. The main looper is paused, so
 * time moves only when a test idles it.
 */
package com.jaldarix.tsad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.jaldarix.Statics;
import com.jaldarix.hypnoticmusic.MainActivity;
import com.jaldarix.tsad.config.AdConfig;
import com.jaldarix.tsad.images.AdKeys;
import com.jaldarix.tsad.images.AdManagerHolder;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GeniusTsManTest {

	/**
	 * 32 characters long; registration accepts only a key of this length, and the 31-character
	 * substring below is refused.
	 */
	private static final String KEY = "0123456789abcdef0123456789abcdef";

	private Application app;

	@Before
	public void setUp() throws Exception {
		// Clears the named static fields so one test's singleton and saved config don't carry into
		// the next.
		Statics.clear(GeniusTsMan.class, "instance");
		Statics.clear(AdManagerHolder.class, "instance");
		Statics.clear(AdConfig.class, "key", "channel", "developMode", "resIds", "registered");
		app = RuntimeEnvironment.getApplication();
	}

	private void metaData(String name, String value) {
		Bundle metaData = new Bundle();
		metaData.putString(name, value);
		// Replaces the whole meta-data bundle, so only the one entry set here is visible.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
	}

	private Intent startedService() {
		return shadowOf(app).getNextStartedService();
	}

	private ShadowLooper mainLooper() {
		return shadowOf(Looper.getMainLooper());
	}

	@Test
	public void mainActivityRegistersAndStartsTheServiceFiveSecondsLater() throws Exception {
		metaData(AdKeys.appKeyMetaName(), KEY);
		Robolectric.buildActivity(MainActivity.class).setup();

		// registration runs on a worker thread, which leaves the service's start on the main looper
		for (int i = 0; i < 100 && mainLooper().getNextScheduledTaskTime().isZero(); i++) {
			Thread.sleep(50);
		}
		assertTrue(AdConfig.isRegistered());
		assertEquals("official", AdConfig.getChannel());
		// At 4900 ms nothing has started; another 100 ms reaches 5000 ms, when the delayed start
		// runs.
		mainLooper().idleFor(Duration.ofMillis(4900));
		assertNull(startedService());
		mainLooper().idleFor(Duration.ofMillis(100));
		Intent service = startedService();
		assertEquals(GeniusTsService.class.getName(), service.getComponent().getClassName());
		// Default 0 makes a missing extra fail the check instead of throwing.
		assertEquals(1, service.getIntExtra(GeniusTsService.EXTRA_KEY, 0));
	}

	@Test
	public void noKeyStopsRegistrationButTheChannelIsFilled() {
		metaData(AdKeys.channelMetaName(), "store");
		GeniusTsMan manager = GeniusTsMan.getInstance(app);
		manager.doRegister();

		assertFalse(AdConfig.isRegistered());
		assertEquals("store", AdConfig.getChannel());
		// Nothing queued means no retry was scheduled when there was no key.
		assertTrue(mainLooper().getNextScheduledTaskTime().isZero());
	}

	@Test
	public void aFailureRetriesAndCheckHandlerGivesUpAfterEight() {
		GeniusTsMan manager = GeniusTsMan.getInstance(app);
		// Type 1 is the register result and code 1 means failure, so a retry gets queued.
		new RegisterCallback(manager).onResult(1, 1);
		mainLooper().idleFor(Duration.ofSeconds(10));
		assertEquals(1, manager.retryCount);

		// At 7 retries, one more retry message gives up and resets the count to 0.
		manager.retryCount = 7;
		manager.mHandler.sendEmptyMessage(GeniusTsMan.RETRY_MSG);
		mainLooper().idle();
		assertEquals(0, manager.retryCount);
	}

	@Test
	public void noNetworkSchedulesARetry() {
		GeniusTsMan manager = GeniusTsMan.getInstance(app);
		manager.setKey(app, KEY);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		manager.doRegister();

		assertFalse(AdConfig.isRegistered());
		mainLooper().idleFor(Duration.ofSeconds(10));
		assertEquals(1, manager.retryCount);
	}

	@Test
	public void registeredAlreadyChecksForAnUpdateAndStartsTheService() {
		AdConfig.setRegistered(app, true);
		GeniusTsMan.getInstance(app).getMessage(app, false);

		assertEquals(1, startedService().getIntExtra(GeniusTsService.EXTRA_KEY, 0));
		assertTrue(AdConfig.isUpdateBlockedFor(app));
	}

	@Test
	public void developModeAndARecentCheckBlockTheUpdate() {
		AdConfig.setRegistered(app, true);
		GeniusTsMan.getInstance(app).getMessage(app, true);

		assertTrue(AdConfig.isUpdateBlocked());
		// The first query is not blocked but the one right after it is, so a query records a check
		// time; backdating that time by 25 hours lifts the block again.
		assertFalse(AdConfig.isUpdateBlockedFor(app));
		assertTrue(AdConfig.isUpdateBlockedFor(app));
		app.getSharedPreferences("tsad", Context.MODE_PRIVATE).edit()
				.putLong("last_update_check", System.currentTimeMillis() - 25 * 60 * 60 * 1000L).commit();
		assertFalse(AdConfig.isUpdateBlockedFor(app));
	}

	@Test
	public void settingsRefuseWhatTheyRefuse() {
		GeniusTsMan manager = GeniusTsMan.getInstance(app);
		manager.setKey(app, KEY.substring(1));
		assertNull(AdConfig.getKey());
		manager.setKey(app, KEY);
		assertEquals(KEY, AdConfig.getKey());

		manager.setChannel(app, "store");
		// The empty channel is ignored, so "store" stays.
		manager.setChannel(app, "");
		assertEquals("store", AdConfig.getChannel());

		// A single zero id makes the whole set be refused; five valid ids are stored joined by
		// ";".
		manager.setResId(1, 2, 3, 4, 0);
		assertNull(AdConfig.getResIds());
		manager.setResId(1, 2, 3, 4, 5);
		assertEquals("1;2;3;4;5", AdConfig.getResIds());
	}

	@Test
	public void theReceiverResumesTheStartWhenTheNetworkIsUp() {
		AdConfig.setRegistered(app, true);
		// Getting the instance twice must still register the network receiver only once, which is
		// why the second poll below finds no second start.
		GeniusTsMan.getInstance(app);
		GeniusTsMan.getInstance(app);

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		mainLooper().idle();
		assertEquals(1, startedService().getIntExtra(GeniusTsService.EXTRA_KEY, 0));
		assertNull(startedService());
	}
}
