/*
 * Checks both ad screens and the download service under Robolectric. Each test starts with a fresh
 * AdManagerHolder and no resource ids. It also gets an intent carrying two tasks whose URLs point
 * to temp files holding "task 1" and "task 2". The list helper takes the last child of the content
 * view's layout, the ListView that setViews adds after the logo and close button. downloadTask
 * checks that a started service intent asks GeniusTsService for operation 2 and returns the task
 * it carries.
 */
package com.jaldarix.tsad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldarix.Statics;
import com.jaldarix.tsad.config.AdConfig;
import com.jaldarix.tsad.data.AdDataInitializer;
import com.jaldarix.tsad.images.AdKeys;
import com.jaldarix.tsad.images.AdManagerHolder;
import com.jaldarix.tsad.model.AdTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

	private Application app;
	private Intent tasks;

	@Before
	public void setUp() throws Exception {
		Statics.clear(AdManagerHolder.class, "instance");
		// With resIds cleared the ad screen uses logo 0, so no image is added unless a test calls
		// setResId.
		Statics.clear(AdConfig.class, "resIds");
		app = RuntimeEnvironment.getApplication();
		ArrayList<AdTask> list = new ArrayList<AdTask>();
		for (int id = 1; id <= 2; id++) {
			File apk = File.createTempFile("task" + id, ".apk");
			Files.write(apk.toPath(), ("task " + id).getBytes());
			AdTask task = new AdTask();
			task.id = id;
			task.name = "Task " + id;
			task.url = apk.toURI().toString();
			// 1536 * id gives 1536 and 3072 kilobytes, which the list shows as 1.5M and 3.0M.
			task.size = 1536 * id;
			list.add(task);
		}
		tasks = new Intent().putExtra(AdKeys.adTaskKey(), list);
	}

	private static ListView list(Activity activity) {
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return (ListView) layout.getChildAt(layout.getChildCount() - 1);
	}

	private AdTask downloadTask(Intent service) {
		assertEquals(GeniusTsService.class.getName(), service.getComponent().getClassName());
		assertEquals(2, service.getIntExtra(GeniusTsService.EXTRA_KEY, 0));
		return (AdTask) service.getSerializableExtra(AdKeys.adTaskKey());
	}

	@Test
	public void listScreenShowsTheTasksAndAClickDownloadsOne() {
		GeniusTsListActivity activity = Robolectric.buildActivity(GeniusTsListActivity.class, tasks).setup().get();
		ListView list = list(activity);
		assertEquals("Task 1 1.5M", list.getAdapter().getItem(0));
		assertEquals("Task 2 3.0M", list.getAdapter().getItem(1));

		// Clicks position 1, so the started service carries Task 2.
		list.performItemClick(null, 1, 1);
		assertEquals("Task 2", downloadTask(shadowOf(app).getNextStartedService()).name);

		activity.findViewById(70003).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void formatSize() {
		GeniusTsListActivity activity = Robolectric.buildActivity(GeniusTsListActivity.class, tasks).get();
		// 1536 becomes 1.5M, 10.2 is rounded up to 11K, and 1024 itself stays in K as 1024K.
		assertEquals("1.5M", activity.formatSize(1536));
		assertEquals("11K", activity.formatSize(10.2f));
		assertEquals("1024K", activity.formatSize(1024));
	}

	@Test
	public void adScreenDownloadsAClickedTaskAndBackFinishesIt() {
		// The first id passed to setResId becomes the logo, which is the layout's first child.
		GeniusTsMan.getInstance(app).setResId(android.R.drawable.star_on, 1, 1, 1, 1);
		GeniusTsActivity activity = Robolectric.buildActivity(GeniusTsActivity.class, tasks).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(android.R.drawable.star_on, shadowOf(((ImageView) layout.getChildAt(0)).getDrawable()).getCreatedFromResId());
		ListView list = list(activity);
		assertEquals("Task 1", list.getAdapter().getItem(0));

		list.performItemClick(null, 0, 0);
		assertEquals(1, downloadTask(shadowOf(app).getNextStartedService()).id);

		// Back goes through onKeyDown, which finishes the ad screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void serviceDownloadsTheTaskAndTheOpenAdScreenMarksItsRow() throws Exception {
		GeniusTsActivity activity = Robolectric.buildActivity(GeniusTsActivity.class, tasks).setup().get();
		AdTask task = (AdTask) ((ArrayList<?>) tasks.getSerializableExtra(AdKeys.adTaskKey())).get(1);
		Intent download = new Intent(app, GeniusTsService.class).putExtra(GeniusTsService.EXTRA_KEY, 2)
				.putExtra(AdKeys.adTaskKey(), task);
		// The download runs on the handler's own thread, so this call returns before the file is
		// written.
		Robolectric.buildService(GeniusTsService.class, download).create().startCommand(0, 1);

		// Named by the URL's last path segment, which equals the temp file's name.
		File saved = new File(AdDataInitializer.getDownloadDir(), new File(task.url).getName());
		// Polls for up to 5 s until the download thread has posted its listener call; the call
		// stays queued until the looper is idled.
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
			Thread.sleep(50);
		}
		assertEquals("task 2", new String(Files.readAllBytes(saved.toPath())));
		// Running the posted call makes the open screen relabel row 1 and leave row 0 as it was.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Task 1", list(activity).getAdapter().getItem(0));
		assertEquals("Task 2 - done", list(activity).getAdapter().getItem(1));
	}

	@Test
	public void serviceIsStickyAndIgnoresARestartWithNoIntent() {
		GeniusTsService service = Robolectric.buildService(GeniusTsService.class).create().get();
		// A null intent, as after the system restarts a sticky service, still returns START_STICKY
		// and starts no download.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
	}
}
