/*
 * Walks the app from its launcher screen under Robolectric. Each screen is built from the intent
 * that reached it, then the main looper runs until that screen starts another, and the screen's
 * shown texts are printed. The walk stops at the first screen that starts nothing in time.
 */
package cn.dradedex.runlake;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The start: launches the app's launcher under Robolectric and prints each screen it reaches with its texts. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Screens.server();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		while (intent != null) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			intent = null;
			// At most 50 rounds of 100 ms of looper time (5 s in all), each with 10 ms of real
			// time so background replies can land; the loop stops at the first started intent.
			for (int i = 0; i < 50 && intent == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			StringBuilder texts = new StringBuilder();
			collect(screen.getWindow().getDecorView(), texts);
			System.out.println("screen " + screen.getClass().getSimpleName() + ":" + texts);
		}
	}

	/**
	 * Walks the view tree depth-first and appends each shown, non-empty TextView, buttons and edit
	 * fields included, as " [text]" in tree order.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
