/*
 * Calls VideosAsyncTask.doInBackground directly on the test thread and checks the posts that come
 * back. The calls run against catalogues the tests write themselves or against servers that answer
 * badly. fetch builds one entry per title with the same id, duration and description, so only the
 * titles differ between entries.
 */
package com.startapp.guideformessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.DailymotionApi;
import stub.Start;

/** The rules that the list rests on: the title filter, numbering and bad answers. */
@RunWith(RobolectricTestRunner.class)
public class VideosAsyncTaskTest {

	/**
	 * Built without setup, so no lifecycle method runs; the activity serves as the enclosing
	 * instance of each task.
	 */
	private final VideosList activity = Robolectric.buildActivity(VideosList.class).get();

	private List<String> fetch(List<String> titles) throws Exception {
		JSONArray videos = new JSONArray();
		for (String title : titles) {
			// 125 seconds shows as 00:02:05 in every kept row.
			videos.put(new JSONObject().put("id", "x").put("title", title).put("duration", 125)
					.put("description", "facebook"));
		}
		File catalogue = File.createTempFile("catalogue", ".json");
		Files.writeString(catalogue.toPath(), new JSONObject().put("list", videos).toString());
		DailymotionApi api = Start.startApi(catalogue.getPath());
		List<String> rows = new ArrayList<>();
		// The task runs synchronously here, and each post becomes "title | duration".
		for (Post post : activity.new VideosAsyncTask().doInBackground("viber")) {
			rows.add(post.getTitle() + " | " + post.getDuration());
		}
		api.stop();
		return rows;
	}

	@Test
	public void titlesNeedFacebookAndNoExcludedSpellingAndAreNumberedWithoutGaps() throws Exception {
		List<String> titles = new ArrayList<>(List.of("Facebook basics"));
		// Twelve spellings of four words, and no title holding one of them is kept, while hAcK
		// FACEBOOK later is.
		for (String word : "hack Hack HACK crack Crack CRACK Credit credit CREDIT spy SPY Spy".split(" ")) {
			titles.add(word + " Facebook");
		}
		// A null title leaves its entry without one, and it is dropped; the kept rows are numbered
		// 1 to 3 with no gaps for dropped entries.
		titles.addAll(Arrays.asList("Messenger alone", null, "hAcK FACEBOOK", "facebook"));
		assertEquals(List.of("1. Facebook basics | 00:02:05", "2. hAcK FACEBOOK | 00:02:05", "3. facebook | 00:02:05"),
				fetch(titles));
	}

	@Test
	public void noParamsABodyWithoutListACutBodyOrNoServerGiveAnEmptyList() throws Exception {
		// With no argument at all, the list is empty.
		assertTrue(activity.new VideosAsyncTask().doInBackground().isEmpty());

		DailymotionApi api = Start.startApi("stubs/data/catalogue.json");
		// An unknown path gets the 404 error body, which has no list.
		System.setProperty("dailymotion.api", api.base() + "/unknown");
		assertTrue(activity.new VideosAsyncTask().doInBackground("viber").isEmpty());
		api.stop();

		try (ServerSocket server = new ServerSocket(0)) {
			// A raw socket answers 200 with Content-Length 9 but sends only one byte, so the body
			// is cut short.
			System.setProperty("dailymotion.api", "http://127.0.0.1:" + server.getLocalPort());
			new Thread(() -> {
				try (Socket client = server.accept()) {
					client.getInputStream().read(new byte[4096]);
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 9\r\n\r\n{".getBytes());
				} catch (IOException e) {
				}
			}).start();
			assertTrue(activity.new VideosAsyncTask().doInBackground("viber").isEmpty());
		}
		// The server socket is closed by now, so the connection fails and the list is again empty.
		assertTrue(activity.new VideosAsyncTask().doInBackground("viber").isEmpty());
	}
}
