/*
 * Tests the second tab of MainActivity, whose three tiles are filled from the server's
 * getxuanchuanpic reply. A tile with a page opens WebActivity, and a tile with children opens
 * Chufa_Son_Activity, where each child opens its own page. Other tests give the tab an unknown
 * account or a broken reply and check that a tile tap only shows a toast. The last test checks
 * that WebActivity steps back through its history before it closes.
 */
package cn.dradedex.runlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonParser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradedex.runlake.application.Myapp;

/** The "go" tab: its three tiles, a tile's page or its children, the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class GoTabTest {

	/**
	 * Base of the server's site; its pages and uploads sit below it.
	 */
	private static final String SITE = "http://app.lake-trail.example/";

	@Before
	public void setUp() {
		Screens.server();
	}

	@Test
	public void tileOpensItsPageOrItsChildrenWhoseRowsOpenTheirs() throws Exception {
		MainActivity main = signedIn();
		// The second bottom cell moves the pager to index 1.
		main.findViewById(R.id.rl_cell_bottom2).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
		final ImageView third = (ImageView) main.findViewById(R.id.iv_gostart_third);
		// The wait ends only when the third tile has its label and an 8-pixel-wide bitmap, the
		// size of the picture the server sends.
		Screens.waitFor(() -> text(main, R.id.tv_gostart_third).equals("周边推荐")
				&& ((BitmapDrawable) third.getDrawable()).getBitmap().getWidth() == 8); // the server's picture
		assertEquals("环湖跑", text(main, R.id.tv_gostart_first));
		assertEquals("湖畔活动", text(main, R.id.tv_gostart_second));

		// The first tile has a page. WebActivity loads its URL, and fetching that URL shows the
		// tile's heading.
		main.findViewById(R.id.iv_gostart_first).performClick();
		WebActivity web = Screens.next(WebActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.wv_main)).getLastLoadedUrl();
		assertEquals(SITE + "page/route.html", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>环湖跑</h1>"));
		}

		// The second tile has children. They are listed on Chufa_Son_Activity under the tile's
		// name, a child opens its own page, and the left icon closes the list.
		main.findViewById(R.id.iv_gostart_second).performClick();
		Chufa_Son_Activity son = Screens.next(Chufa_Son_Activity.class);
		assertEquals("湖畔活动", text(son, R.id.tv_center_text));
		assertEquals("夜跑团", text(son, R.id.tv_gostart_second));
		assertEquals(View.VISIBLE, son.findViewById(R.id.rl_gostart_third).getVisibility());
		son.findViewById(R.id.rl_gostart_second).performClick();
		web = Screens.next(WebActivity.class);
		assertEquals(SITE + "page/night.html", shadowOf((WebView) web.findViewById(R.id.wv_main)).getLastLoadedUrl());
		son.findViewById(R.id.iv_left_icon).performClick();
		assertTrue(son.isFinishing());
	}

	@Test
	public void tilesTheServerRefusedGiveAToast() throws Exception {
		Myapp.code = "gone"; // an account the server does not know
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Nothing on screen changes when the replies arrive, so the test waits two seconds of wall
		// time before tapping.
		long answered = System.currentTimeMillis() + 2000;
		Screens.waitFor(() -> System.currentTimeMillis() > answered);
		main.findViewById(R.id.iv_gostart_first).performClick();
		assertEquals("从服务器获取内容失败..", ShadowToast.getTextOfLatestToast());
		// The tile starts no screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** A reply that is no JSON leaves the tiles to the toast; so does one with a single tile, for the other two. */
	@Test
	public void tilesMissingFromTheReplyGiveAToast() throws Exception {
		Myapp.code = "gone";
		Screens.answer("getxuanchuanpic", "<html>502 Bad Gateway</html>");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		long answered = System.currentTimeMillis() + 2000;
		Screens.waitFor(() -> System.currentTimeMillis() > answered);
		main.findViewById(R.id.iv_gostart_first).performClick();
		assertEquals("从服务器获取内容失败..", ShadowToast.getTextOfLatestToast());
		// A reply with a single entry fills only the first tile, and tapping the second still
		// starts nothing.
		Screens.answer("getxuanchuanpic", "{\"success\":true,\"data\":[{\"name\":\"环湖跑\",\"picurls\":\"" + SITE + "upload/go/1.png\"}]}");
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.waitFor(() -> text(again, R.id.tv_gostart_first).equals("环湖跑"));
		again.findViewById(R.id.iv_gostart_second).performClick();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void webGoesBackThroughItsHistoryThenCloses() throws Exception {
		// The history is route, night, food, with food as the current page.
		WebActivity web = browsed();
		WebView view = (WebView) web.findViewById(R.id.wv_main);
		// Back goes from food to night, then the left icon goes back to route. At that first
		// entry, back closes the screen.
		web.onBackPressed();
		web.findViewById(R.id.iv_left_icon).performClick();
		assertEquals(SITE + "page/route.html", view.getOriginalUrl());
		assertFalse(web.isFinishing());
		web.onBackPressed();
		assertTrue(web.isFinishing());

		web = browsed();
		// The right close icon finishes the screen at once, whatever the history holds.
		web.findViewById(R.id.iv_right_icon_finish).performClick();
		assertTrue(web.isFinishing());
	}

	/** A signed-in user as the app keeps one (a code in "spinfo"); the splash opens the main screen. */
	private static MainActivity signedIn() throws Exception {
		String code;
		// Registers a fresh account and stores the code from its reply with the welcome flag off,
		// so the splash starts MainActivity.
		try (InputStream in = new URL(SITE + "api/regUser.php?source=qq&openid=go9&nickname=go").openStream()) {
			code = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
					.getAsJsonObject("data").get("code").getAsString();
		}
		Myapp.sharedPreferences.edit().putBoolean("iswelcome", false).putString("code", code).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		return Screens.next(MainActivity.class);
	}

	/** WebActivity on a page of the server, after two links followed from it. */
	private static WebActivity browsed() {
		// The url extra is what the screen loads; the three pushed entries give the history that
		// the back tests step through.
		WebActivity web = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("url", SITE + "page/route.html")).setup().get();
		for (String page : new String[] {"route", "night", "food"}) {
			shadowOf((WebView) web.findViewById(R.id.wv_main)).pushEntryToHistory(SITE + "page/" + page + ".html");
		}
		return web;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
