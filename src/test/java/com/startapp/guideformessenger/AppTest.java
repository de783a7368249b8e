/*
 * Drives the app under Robolectric against the local replacement of the Dailymotion API, which is
 * started from a catalogue file before each test and stopped after it. Most tests build VideosList
 * and wait through Start.awaitList until every row shows its thumbnail. They then act on the list
 * or its buttons and read the started intents off the activity's shadow. The splash test steps the
 * main looper's clock to check timing. The exit test traps System.exit with a security manager,
 * and the ad test reads the log lines that the ad classes write.
 */
package com.startapp.guideformessenger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stub.DailymotionApi;
import stub.Start;

/** What the app does, against the replacement of the Dailymotion API. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Each test gets a fresh replacement API on its own free port, so thumbnail URLs change from
	 * test to test.
	 */
	private DailymotionApi api;
	/**
	 * Set by loadedList or by a test itself; click and answerTheExitDialog read it, so it must be
	 * built before they run.
	 */
	private VideosList activity;

	@Before
	public void startApi() throws Exception {
		api = Start.startApi("stubs/data/catalogue.json");
	}

	@After
	public void stopApi() {
		api.stop();
	}

	/**
	 * setup runs create, start and resume; awaitList then steps the main thread until each row
	 * shows its thumbnail, so the rows can be read.
	 */
	private ListView loadedList() throws Exception {
		activity = Robolectric.buildActivity(VideosList.class).setup().get();
		return Start.awaitList(activity);
	}

	/**
	 * Gives the next intent the click started, or null when it started none.
	 */
	private Intent click(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void splashPlaysItsSoundThenOpensTheListAndFinishes() {
		Start.registerSplashSound();
		LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// registerSplashSound gives the shadow player media info for any source, so the splash
		// sound can be prepared and played.
		assertEquals(R.drawable.facebook, shadowOf(splash.player).getSourceResId());
		assertTrue(splash.player.isPlaying());
		assertTrue(splash.getWindow().hasFeature(Window.FEATURE_NO_TITLE));

		// At 7.4 s nothing has been started; after 2 s more, 9.4 s in all, the list has been
		// opened, so the hand-off falls between those two times.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(7400));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(VideosList.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.INVISIBLE, splash.findViewById(R.id.splash).getVisibility());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void listShowsTheKeptVideosNumberedWithDurationsAndThumbnails() throws Exception {
		ListView list = loadedList();
		// The progress dialog is gone once the rows are loaded.
		assertFalse(activity.ShowProgress.isShowing());
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			Post post = activity.PostList.get(i);
			// Thumbnail URLs carry the API's port, so base() is cut off to keep the expected text
			// fixed.
			rows.add(Start.row(list.getChildAt(i)) + " " + post.getLink() + " " + post.getImageURL().replace(api.base(), ""));
		}
		// Kept titles hold facebook in three different cases, and the third row shows an empty
		// duration.
		assertEquals(List.of(
				"1. Facebook Messenger: getting started  [00:02:05]  thumbnail shown: true x8fm001 /thumbs/1.png",
				"2. Group video calls in facebook Messenger  [01:02:05]  thumbnail shown: true x8fm003 /thumbs/2.png",
				"3. FACEBOOK Messenger live stream  []  thumbnail shown: true x8fm008 /thumbs/3.png"), rows);
	}

	@Test
	public void withoutNetworkTheListStaysEmptyAndNothingListens() {
		// With no active network, AndroidNetworkUtility.isConnected gives false.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		activity = Robolectric.buildActivity(VideosList.class).setup().get();
		// Idling the main looper lets any posted work run before the checks.
		shadowOf(getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.list);
		assertFalse(activity.ShowProgress.isShowing());
		// No adapter and no item listener are set, and neither button starts anything.
		assertNull(list.getAdapter());
		assertNull(list.getOnItemClickListener());
		assertNull(click(R.id.imgbtn));
		assertNull(click(R.id.imgbtnshare));
	}

	@Test
	public void tappingARowPlaysItsVideoAndARowWithoutIdOpensNothing() throws Exception {
		ListView list = loadedList();
		// performItemClick calls the list's item listener for the first row.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent played = shadowOf(activity).getNextStartedActivity();
		assertEquals("x8fm001", played.getStringExtra("videoID"));
		// The started intent is handed to VideoActivity, which builds its embed URL from videoID.
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, played).setup().get();
		WebView webView = (WebView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertEquals("https://www.dailymotion.com/embed/video/x8fm001", shadowOf(webView).getLastLoadedUrl());

		// Giving the second post a link of one space; tapping its row must then start nothing.
		activity.PostList.get(1).setLink(" ");
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void moreAppsOpensThePublishersPageInTheStore() throws Exception {
		loadedList();
		Intent intent = click(R.id.imgbtn);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The publisher name goes into the store URI as is, space included.
		assertEquals("market://search?q=pub:Sample Studio", intent.getDataString());
	}

	@Test
	public void shareOffersTheAppsLinkInAChooser() throws Exception {
		loadedList();
		Intent chooser = click(R.id.imgbtnshare);
		// The chooser wraps the send intent; its title and the inner intent are read back as
		// extras.
		assertEquals(activity.getString(R.string.partager), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Action, type, subject and text are joined into one string so a single assertion shows
		// all four.
		assertEquals(Intent.ACTION_SEND + " text/plain " + activity.getString(R.string.app_name) + " "
				+ activity.getString(R.string.link), share.getAction() + " " + share.getType() + " "
				+ share.getStringExtra(Intent.EXTRA_SUBJECT) + " " + share.getStringExtra(Intent.EXTRA_TEXT));
	}

	private AlertDialog answerTheExitDialog(int button) throws Exception {
		loadedList();
		// Back does not leave at once: it shows a dialog whose message is the exit string.
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.exit), shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Idling lets work posted by the button run before the caller checks the result.
		shadowOf(getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void backThenYesGoesHomeFinishesAndEndsTheApp() throws Exception {
		List<Integer> exits = new ArrayList<>();
		// This security manager records each exit status and turns System.exit into a
		// SecurityException, so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so only exit is intercepted.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit");
			}
		});
		try {
			// The exception escapes from the Yes click and is caught here; finally puts the
			// default manager back for later tests.
			answerTheExitDialog(AlertDialog.BUTTON_POSITIVE);
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		// Exactly one exit, with status 0.
		assertEquals(List.of(0), exits);
		// Before the exit, a home-screen intent was started and the activity was finishing.
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backThenNoKeepsTheList() throws Exception {
		// No closes the dialog and leaves the activity running, with nothing started.
		assertFalse(answerTheExitDialog(AlertDialog.BUTTON_NEGATIVE).isShowing());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void bothBannersAndTheFirstInterstitialAreRequestedOnCreate() {
		// The ad classes log each request as loadAd is called, so no waiting is needed; banners
		// are logged by the resource entry names of their views.
		Robolectric.buildActivity(VideosList.class).setup();
		assertEquals(List.of("Banner request: adView", "Banner request: adView1",
				"Interstitial request: ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
				ShadowLog.getLogsForTag("Ads").stream().map(item -> item.msg).collect(Collectors.toList()));
	}

	@Test
	@Config(qualifiers = "land")
	public void aConfigurationChangeRequestsTheOrientationItStartedIn() {
		// The land qualifier makes the activity start in landscape.
		ActivityController<VideosList> controller = Robolectric.buildActivity(VideosList.class).setup();
		Configuration portrait = new Configuration(controller.get().getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		// After a change to portrait, the activity still asks for landscape, the orientation it
		// was created in.
		controller.configurationChange(portrait);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
	}
}
