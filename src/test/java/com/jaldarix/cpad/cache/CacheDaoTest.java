/*
 * Checks CacheDao against a Robolectric database that is set up fresh for each test. The tests
 * cover the entry table (lookup by page, state and timestamp updates, grouping) and the status
 * table (flags, counters, retry selection and a 300-row cap). Rows come from two builders: entry
 * gives each row a URL made from its page and seq, and status fills only the status-table columns,
 * with status 2.
 */
package com.jaldarix.cpad.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaldarix.Statics;
import com.jaldarix.cpad.model.CacheEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheDaoTest {

	private CacheDao dao;

	@Before
	public void setUp() throws Exception {
		// Must run before getInstance, which would otherwise return the object made in an earlier
		// test.
		Statics.clear(CacheDao.class, "instance");
		dao = CacheDao.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		dao.close();
	}

	private static CacheEntry entry(String page, int seq, int status, int state, long timestamp) {
		CacheEntry entry = new CacheEntry();
		entry.page = page;
		entry.seq = seq;
		entry.status = status;
		entry.state = state;
		entry.timestamp = timestamp;
		entry.url = "http://ads.test/" + page + "/" + seq;
		return entry;
	}

	private static CacheEntry status(String page, int attempts, int ignored, int maxRetries, int failCount, long updatedAt) {
		CacheEntry entry = new CacheEntry();
		entry.page = page;
		entry.status = 2;
		entry.attempts = attempts;
		entry.ignored = ignored;
		entry.maxRetries = maxRetries;
		entry.failCount = failCount;
		entry.updatedAt = updatedAt;
		return entry;
	}

	private static List<String> pages(List<CacheEntry> entries) {
		List<String> pages = new ArrayList<>();
		for (CacheEntry entry : entries) {
			pages.add(entry.page);
		}
		return pages;
	}

	@Test
	public void entriesOfAPage() {
		dao.insertEntries(new ArrayList<>(Arrays.asList(entry("home", 1, 2, 0, 10), entry("home", 2, 2, 0, 20),
				entry("news", 1, 2, 0, 30))));

		assertEquals(2, dao.findEntries("home").size());
		assertTrue(dao.exists("news"));
		assertFalse(dao.exists("shop"));

		// updateState changes every home row, while updateTimestamp(2, 99, "home") changes only
		// seq 2. So row 0 keeps timestamp 10 and row 1 gets 99; the index checks expect seq 1 to
		// come back before seq 2.
		dao.updateState("home", 3);
		dao.updateTimestamp(2, 99, "home");
		ArrayList<CacheEntry> home = dao.findEntries("home");
		assertEquals(3, home.get(0).state);
		assertEquals(10, home.get(0).timestamp);
		assertEquals(99, home.get(1).timestamp);

		dao.deleteEntries("home");
		assertFalse(dao.exists("home"));
		assertTrue(dao.exists("news"));
	}

	@Test
	public void timestampPast2To31ComesBackWhole() {
		// 1767225600000 exceeds 2147483647, the int maximum, so the value must be stored and read
		// as a long to come back unchanged from both lookups.
		dao.insertEntries(new ArrayList<>(Arrays.asList(entry("home", 1, 2, 0, 1767225600000L))));

		assertEquals(1767225600000L, dao.findEntries("home").get(0).timestamp);
		assertEquals(1767225600000L, dao.findGroupedEntries().get("home").get(0).timestamp);
	}

	@Test
	public void groupingTakesStatus2AndLeavesOutState4() {
		dao.insertEntries(new ArrayList<>(Arrays.asList(entry("home", 1, 2, 0, 0), entry("home", 2, 1, 0, 0),
				entry("news", 1, 2, 4, 0), entry("news", 2, 2, 1, 0), entry("shop", 1, 2, 4, 0))));

		// Trace: home seq 2 has status 1, so home keeps only seq 1. news seq 1 has state 4 and
		// drops out, leaving seq 2. shop's only row has state 4, so shop has no group at all,
		// which leaves 2 groups.
		HashMap<String, ArrayList<CacheEntry>> groups = dao.findGroupedEntries();
		assertEquals(2, groups.size());
		assertEquals(1, groups.get("home").get(0).seq);
		assertEquals(1, groups.get("home").size());
		assertEquals(2, groups.get("news").get(0).seq);
		assertEquals(1, groups.get("news").size());
	}

	@Test
	public void statusOfAPage() {
		dao.insertStatus(status("home", 0, 0, 3, 0, 1));
		dao.insertStatus(status("news", 0, 0, 3, 0, 2));

		assertTrue(dao.hasPage("home"));
		// Each change to home must leave news untouched, which is why news still has 0 attempts
		// below.
		dao.markFinished("home");
		dao.markIgnored("home");
		dao.setAttempts("home", 2);
		dao.setFailCount("home", 1);
		CacheEntry home = dao.findPage("home");
		assertEquals(1, home.finished);
		assertEquals(1, home.ignored);
		assertEquals(2, home.attempts);
		assertEquals(1, home.failCount);
		assertEquals(0, dao.findPage("news").attempts);

		// deletePage reports whether a row went, so a second delete of home returns false.
		assertTrue(dao.deletePage("home"));
		assertFalse(dao.hasPage("home"));
		assertFalse(dao.deletePage("home"));
		assertTrue(dao.hasPage("news"));
	}

	@Test
	public void findPageOfAnUnknownPageGivesAnEmptyEntry() {
		assertNull(dao.findPage("nowhere").page);
	}

	@Test
	public void retryQueueAndRetryableList() {
		dao.insertStatus(status("old", 0, 0, 3, 2, 1));
		dao.insertStatus(status("tried", 3, 0, 3, 3, 2));
		dao.insertStatus(status("ignored", 0, 1, 0, 0, 3));
		CacheEntry done = status("done", 0, 0, 3, 0, 4);
		done.status = 1;
		dao.insertStatus(done);
		dao.insertStatus(status("new", 2, 0, 0, 0, 5));

		// tried, ignored and done appear in neither list. new, with maxRetries 0, is queued but
		// not retryable. The queue lists new (updatedAt 5) ahead of old (updatedAt 1).
		assertEquals(Arrays.asList("new", "old"), pages(dao.findRetryQueue()));
		assertEquals(Arrays.asList("old"), pages(dao.findRetryable()));
	}

	@Test
	public void aTablePast300RowsKeepsTheNewest300() {
		// i runs from 0 to 300, so there are 301 inserts. Only page0 is gone afterwards; it is
		// both the first inserted and the row with the lowest updatedAt.
		for (int i = 0; i <= 300; i++) {
			dao.insertStatus(status("page" + i, 0, 0, 0, 0, i));
		}

		assertFalse(dao.hasPage("page0"));
		assertTrue(dao.hasPage("page1"));
		assertTrue(dao.hasPage("page300"));
	}
}
