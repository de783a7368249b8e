// Stands in for the device: under Robolectric, starts the replacement Dailymotion API and the app
// as its launcher would, and prints what the list shows.
package stub;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.startapp.guideformessenger.LaunchActivity;
import com.startapp.guideformessenger.R;

import java.io.File;
import java.time.Duration;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Starts the replacement API and points the app's setting dailymotion.api at it. */
	public static DailymotionApi startApi(String catalogue) throws Exception {
		DailymotionApi api = new DailymotionApi(new File(catalogue));
		System.setProperty("dailymotion.api", api.base());
		return api;
	}

	/** What a device's decoder would tell of the splash sound. */
	public static void registerSplashSound() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** Runs the main thread until the list shows each row with its thumbnail, ten seconds at most. */
	public static ListView awaitList(Activity activity) throws InterruptedException {
		ListView list = activity.findViewById(R.id.list);
		for (int i = 0; i < 200 && !(list.getChildCount() > 0
				&& IntStream.range(0, list.getChildCount()).allMatch(row -> row(list.getChildAt(row)).endsWith("true"))); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return list;
	}

	public static String row(View row) {
		return ((TextView) row.findViewById(R.id.title)).getText() + "  [" + ((TextView) row.findViewById(R.id.duration))
				.getText() + "]  thumbnail shown: " + (((ImageView) row.findViewById(R.id.thumbnail)).getDrawable() != null);
	}

	@Test
	public void start() throws Exception {
		// The API stays up to the end of the run, for thumbnails that rows load late.
		startApi("stubs/data/catalogue.json");
		registerSplashSound();
		Activity splash = Robolectric.buildActivity(LaunchActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("The splash ended and opened " + next.getComponent().getShortClassName());
		ListView list = awaitList(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get());
		System.out.println("The list shows " + list.getChildCount() + " videos:");
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("  " + row(list.getChildAt(i)));
		}
	}
}
