package com.cylavik.client.tools.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cylavik.client.tools.download.database.DatabaseManager;
import com.prinerex.pay.fontmaker.AppHost;
import com.prinerex.pay.fontmaker.controller.FontApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FontServer;

/**
 * The download manager on the app's service and database. The waits poll the files without
 * running the main looper: the manager's rules run on the download threads.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {
	private FontServer server;
	private DownloadTaskManager manager;
	private String dir;

	@Before
	public void setUp() throws Exception {
		server = new FontServer();
		server.start();
		AppHost.phone();
		manager = FontApplication.getInstance().getDownloadTaskManager(2);
		dir = FontApplication.getInstance().getFilesDir() + "/";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String url(String path) {
		return "http://" + FontServer.HOST + ":" + FontServer.PORT + "/ExFonts/" + path;
	}

	private HashSet<Long> running() {
		HashSet<Long> ids = new HashSet<Long>();
		for (DownloadTask task : manager.getDownloadingMap().values()) {
			ids.add(task.getTaskInfo().getTaskId());
		}
		return ids;
	}

	private static boolean await(long millis, File file) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; !file.exists() && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		return file.exists();
	}

	@Test
	public void atMostNRunTheRestWaitAndTasksPauseResumeAndGo() throws Exception {
		server.setRate(100000);
		long a = manager.addTask(url("preview/101.zip"), dir + "a");
		long b = manager.addTask(url("preview/102.zip"), dir + "b");
		long c = manager.addTask(url("preview/201.zip"), dir + "c");
		assertEquals(new HashSet<Long>(Arrays.asList(a, b)), running());
		assertEquals(c, manager.getWaitingQueue().peek().getTaskInfo().getTaskId());
		DatabaseManager rows = DatabaseManager.getInstance(FontApplication.getInstance());
		assertEquals(3, rows.getAllTask().size());
		// adding a known URL again gives its task
		assertEquals(a, manager.addTask(url("preview/101.zip"), dir + "a"));

		assertTrue(manager.pauseTask(a));
		assertEquals(new HashSet<Long>(Arrays.asList(b, c)), running());
		Thread.sleep(300);
		assertTrue(manager.resumeTask(a));
		assertEquals(a, manager.getWaitingQueue().peek().getTaskInfo().getTaskId());

		assertTrue(manager.removeTask(b));
		assertEquals(new HashSet<Long>(Arrays.asList(a, c)), running());
		assertEquals(2, rows.getAllTask().size());
		assertFalse(manager.removeTask(b));

		assertTrue(await(20000, new File(dir + "c")));
		assertTrue(await(20000, new File(dir + "a")));
		assertArrayEquals(server.file(url("preview/101.zip")), Files.readAllBytes(new File(dir + "a").toPath()));
		assertFalse(new File(dir + "b").exists());
	}

	/** A task stored before its size was known (the app started again) asks the server for it. */
	@Test
	public void aStoredTaskOfUnknownSizeDownloads() throws Exception {
		DatabaseManager.getInstance(FontApplication.getInstance()).addTaskToDb(url("font/101.apk"), dir + "s");
		manager.checkAppStatus();
		manager.addTask(url("font/101.apk"), dir + "s");
		assertTrue(await(10000, new File(dir + "s")));
		assertArrayEquals(server.file(url("font/101.apk")), Files.readAllBytes(new File(dir + "s").toPath()));
	}

	@Test
	public void aPartialFileIsResumedWithARangeRequest() throws Exception {
		byte[] whole = server.file(url("font/102.apk"));
		Files.write(new File(dir + "p.dat").toPath(), Arrays.copyOf(whole, whole.length / 2));
		manager.addTask(url("font/102.apk"), dir + "p");
		assertTrue(await(10000, new File(dir + "p")));
		assertArrayEquals(whole, Files.readAllBytes(new File(dir + "p").toPath()));
	}
}
