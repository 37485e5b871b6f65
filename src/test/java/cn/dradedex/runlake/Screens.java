package cn.dradedex.runlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import runlake.server.StubServer;

/** Shared steps of the tests: the server stand-in, the main looper, the next screen. */
public class Screens {

	/** Starts the server stand-in once for this JVM and clears its state. */
	public static void server() {
		// start() runs only once per JVM. reset() clears the data and any bodies set with
		// answer(), and must follow it in every test.
		StubServer.start();
		StubServer.reset();
	}

	/** Has the server stand-in answer an endpoint ("getuserscore") with this body as it stands, until the next reset. */
	@SuppressWarnings("unchecked")
	public static void answer(String endpoint, String body) throws Exception {
		// The class is loaded through the system class loader because Robolectric loads test
		// classes in its own loader. Only this copy of State is the one the running server reads.
		Class<?> state = ClassLoader.getSystemClassLoader().loadClass("runlake.server.State");
		Field raw = state.getDeclaredField("raw"), lock = state.getDeclaredField("LOCK");
		raw.setAccessible(true);
		lock.setAccessible(true);
		// Holds the server's own LOCK while changing the map, so a request never reads it
		// half-written.
		synchronized (lock.get(null)) {
			((Map<String, String>) raw.get(null)).put(endpoint, body);
		}
	}

	/** Runs the main looper, letting time pass, until the condition holds (requests run on other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds of wall time.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idleFor advances the looper clock by 100 ms so that delayed messages run. The sleep
			// lets request threads move on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Waits for the app to start a screen, checks its class and creates it as the system would. */
	public static <T extends Activity> T next(final Class<T> screen) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity consumes the intent it returns, so successive next()
				// calls take the started screens in order.
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertNotNull(started[0].getComponent());
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		// The screen is built with the started intent, so its extras reach it.
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/** Swipes a pager on by one page, as a finger does, and lets it settle. */
	public static void swipe(ViewPager pager) {
		settle(pager);
		pager.beginFakeDrag();
		// A negative drag of 0.6 of the width moves past the halfway point, so the pager goes on
		// to the next page.
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		settle(pager);
	}

	/** Runs a pager's scroll to its end (the frames that Robolectric doesn't draw). */
	private static void settle(ViewPager pager) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
		pager.computeScroll();
	}
}
