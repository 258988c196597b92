/*
 * Robolectric tests of DownloadTaskManager against a local font server: each test adds downloads,
 * waits for their final files and compares the bytes with the server's copy. They cover the limit
 * of two tasks running at once with the rest queued, pause, resume and remove, reuse of the task
 * for a known URL, stored tasks, a manager that gets its service late, and restarting or resuming
 * partial files.
 */
package com.cylavik.client.tools.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cylavik.client.tools.download.database.DatabaseManager;
import com.prinerex.pay.fontmaker.AppHost;
import com.prinerex.pay.fontmaker.controller.FontApplication;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		// The first test expects two tasks running and the third waiting, which matches this
		// argument of 2.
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

	/**
	 * Polls every 50 ms until the file exists or the time runs out, then reports whether it
	 * exists; a finished task shows up as its final file.
	 */
	private static boolean await(long millis, File file) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; !file.exists() && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		return file.exists();
	}

	@Test
	public void atMostNRunTheRestWaitAndTasksPauseResumeAndGo() throws Exception {
		// The running and waiting checks below only hold while the first downloads are still in
		// progress.
		server.setRate(100000);
		long a = manager.addTask(url("preview/101.zip"), dir + "a");
		long b = manager.addTask(url("preview/102.zip"), dir + "b");
		long c = manager.addTask(url("preview/201.zip"), dir + "c");
		assertEquals(new HashSet<Long>(Arrays.asList(a, b)), running());
		assertEquals(c, manager.getWaitingQueue().peek().getTaskInfo().getTaskId());
		DatabaseManager rows = DatabaseManager.getInstance(FontApplication.getInstance());
		// Queued tasks get database rows too, so three adds give three rows.
		assertEquals(3, rows.getAllTask().size());
		// adding a known URL again gives its task
		assertEquals(a, manager.addTask(url("preview/101.zip"), dir + "a"));

		// Pausing a frees its slot, so c moves from the queue into the running set.
		assertTrue(manager.pauseTask(a));
		assertEquals(new HashSet<Long>(Arrays.asList(b, c)), running());
		Thread.sleep(300);
		assertTrue(manager.resumeTask(a));
		// A resumed task is queued again rather than taking a slot back, because b and c still
		// hold both slots.
		assertEquals(a, manager.getWaitingQueue().peek().getTaskInfo().getTaskId());

		// Removing b lets a start and drops b's row; removing the same id a second time returns
		// false.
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
		// A row is written straight to the database, and checkAppStatus runs on it before the same
		// URL is added through the manager.
		DatabaseManager.getInstance(FontApplication.getInstance()).addTaskToDb(url("font/101.apk"), dir + "s");
		manager.checkAppStatus();
		manager.addTask(url("font/101.apk"), dir + "s");
		assertTrue(await(10000, new File(dir + "s")));
		assertArrayEquals(server.file(url("font/101.apk")), Files.readAllBytes(new File(dir + "s").toPath()));
	}

	@Test
	public void aPausedTaskAddedAgainRunsOnce() throws Exception {
		server.setRate(100000);
		long a = manager.addTask(url("preview/101.zip"), dir + "a");
		assertTrue(manager.pauseTask(a));
		// Adding the paused URL again returns the same id and already restarts the task, which is
		// why resumeTask then returns false and only one task exists.
		assertEquals(a, manager.addTask(url("preview/101.zip"), dir + "a"));
		server.setRate(0);
		assertFalse(manager.resumeTask(a));
		assertEquals(1, manager.getAllTask().size());
		assertTrue(await(20000, new File(dir + "a")));
		assertArrayEquals(server.file(url("preview/101.zip")), Files.readAllBytes(new File(dir + "a").toPath()));
	}

	@Test
	public void aTaskAddedBeforeTheServiceStartedWaitsForIt() throws Exception {
		// Built directly, this manager has no service yet, so the added task can start only after
		// setDownloadTaskService.
		DownloadTaskManager early = new DownloadTaskManager(FontApplication.getInstance());
		early.addTask(url("font/101.apk"), dir + "early");
		DownloadTaskService service = Robolectric.buildService(DownloadTaskService.class).create().get();
		service.initThreadPool(2);
		early.setDownloadTaskService(service);
		assertTrue(await(10000, new File(dir + "early")));
	}

	/** A server that answers a range with the whole file is read from the start; one that sends no length fails the task. */
	@Test
	public void aWholeFileAnswerRestartsTheFileAndNoLengthIsAnError() throws Exception {
		final byte[] whole = server.file(url("font/102.apk"));
		HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		plain.createContext("/", exchange -> {
			// This server ignores Range and always answers 200 with the whole file; for /chunked,
			// a length of 0 makes HttpServer use chunked encoding with no Content-Length.
			exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().equals("/chunked") ? 0 : whole.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(whole);
			}
		});
		plain.start();
		String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + plain.getAddress().getPort();
		try {
			// Half the file is left in w.dat, where the manager keeps partial data; the final w
			// must still equal the whole file, not half followed by the whole.
			Files.write(new File(dir + "w.dat").toPath(), Arrays.copyOf(whole, whole.length / 2));
			manager.addTask(base + "/whole", dir + "w");
			assertTrue(await(10000, new File(dir + "w")));
			assertArrayEquals(whole, Files.readAllBytes(new File(dir + "w").toPath()));

			long chunked = manager.addTask(base + "/chunked", dir + "c");
			// Polls until the chunked task leaves the running set, meaning it stopped because no
			// length was given.
			for (long end = System.currentTimeMillis() + 10000; running().contains(chunked) && System.currentTimeMillis() < end;) {
				Thread.sleep(50);
			}
			assertFalse(running().contains(chunked));
		} finally {
			plain.stop(0);
		}
	}

	@Test
	public void aPartialFileIsResumedWithARangeRequest() throws Exception {
		byte[] whole = server.file(url("font/102.apk"));
		// A half file in p.dat and the normal server must give a complete p, with the rest fetched
		// by a range request.
		Files.write(new File(dir + "p.dat").toPath(), Arrays.copyOf(whole, whole.length / 2));
		manager.addTask(url("font/102.apk"), dir + "p");
		assertTrue(await(10000, new File(dir + "p")));
		assertArrayEquals(whole, Files.readAllBytes(new File(dir + "p").toPath()));
	}
}
