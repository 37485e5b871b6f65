/*
 * Robolectric tests of the start-up path, where the splash screen sends the app to the four-page
 * guide, to login or to the main screen depending on the stored preferences "iswelcome", "code"
 * and "issavepawd" and on the profile reply. Each test stores an account through
 * SignInTest.signedIn and Myapp.editSp, builds SplashActivity, and follows the screens that open
 * with Screens.next. The guide's last button is also tested as a sign-in path for a stored
 * account. The failure cases feed getUserInfo an empty body or an HTML page through
 * Screens.answer.
 */
package cn.dradedex.runlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import cn.dradedex.runlake.application.Myapp;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Myapp keeps the code and the profile reply in static fields, so they are cleared before each
	 * test; the later null checks on getUserInfoResponse rely on starting from null.
	 */
	@Before
	public void setUp() {
		Screens.server();
		Myapp.code = "";
		Myapp.getUserInfoResponse = null;
	}

	@Test
	public void freshInstallShowsTheFourPageGuideThenLogin() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNotNull(splash.findViewById(R.id.iv_splash));
		WelcomeActivity welcome = Screens.next(WelcomeActivity.class);
		assertTrue(splash.isFinishing());
		// The default passed here is true, so a missing key fails the check; only a stored false
		// passes.
		assertFalse(Myapp.sharedPreferences.getBoolean("iswelcome", true));
		ViewPager pages = (ViewPager) welcome.findViewById(R.id.vp_welcome);
		assertEquals(4, pages.getAdapter().getCount());
		// Three swipes go from page 0 to page 3, and each must land on the next index: the first
		// swipe gives item 1, the third gives item 3.
		for (int page = 1; page < 4; page++) {
			Screens.swipe(pages);
			assertEquals(page, pages.getCurrentItem());
		}
		// The button must be shown once page 3 is current, and its click must open login and
		// finish the guide.
		TextView go = (TextView) pages.findViewById(R.id.tv_gomain);
		assertTrue(go.isShown());
		go.performClick();
		Screens.next(LoginActivity.class);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void aLaterStartSignsTheStoredCodeInAndOpensMain() throws Exception {
		// signedIn returns the stored code; the splash must reuse that code and log in the chat
		// user stored as hx_username.
		String code = SignInTest.signedIn("qq-stay", "常跑者");
		Robolectric.buildActivity(SplashActivity.class).setup();
		Screens.next(MainActivity.class);
		assertEquals(code, Myapp.code);
		assertEquals("常跑者", Myapp.getUserInfoResponse.getData().getNickname());
		assertEquals(Myapp.sharedPreferences.getString("hx_username", ""), EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void aRejectedCodeOrASignOutLeadsToLogin() throws Exception {
		String code = SignInTest.signedIn("qq-gone", "离开者");
		// An unknown code still yields a profile reply, but one marked unsuccessful, and the
		// splash goes to login.
		Myapp.editSp("code", "no-such-code");
		Robolectric.buildActivity(SplashActivity.class).setup();
		Screens.next(LoginActivity.class);
		assertFalse(Myapp.getUserInfoResponse.isSuccess());

		// This is reset so that the second run can show that, with issavepawd false, the splash
		// goes to login without fetching the profile and the reply stays null.
		Myapp.getUserInfoResponse = null;
		Myapp.editSp("code", code);
		Myapp.editSp("issavepawd", false); // signed out in settings
		Robolectric.buildActivity(SplashActivity.class).setup();
		Screens.next(LoginActivity.class);
		assertNull(Myapp.getUserInfoResponse);
	}

	@Test
	public void theGuideShownAgainSignsAStoredAccountStraightIn() throws Exception {
		SignInTest.signedIn("qq-guide", "回访者");
		// With iswelcome true again, the splash shows the guide even for a signed-in account.
		Myapp.editSp("iswelcome", true); // new guide pictures were downloaded
		Robolectric.buildActivity(SplashActivity.class).setup();
		WelcomeActivity welcome = Screens.next(WelcomeActivity.class);
		ViewPager pages = (ViewPager) welcome.findViewById(R.id.vp_welcome);
		pages.setCurrentItem(3);
		pages.findViewById(R.id.tv_gomain).performClick();
		// The click shows a progress dialog with this message while signing in; it must be
		// dismissed by the time main opens.
		assertEquals("正在登陆..", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		Screens.next(MainActivity.class);
		assertEquals("回访者", Myapp.getUserInfoResponse.getData().getNickname());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anEmptyProfileReplyOrOneThatIsNoJsonLeadsToLogin() throws Exception {
		SignInTest.signedIn("qq-blank", "空白者");
		// An empty body and an HTML error page must both end at login.
		Screens.answer("getUserInfo", "");
		Robolectric.buildActivity(SplashActivity.class).setup();
		Screens.next(LoginActivity.class);
		Screens.answer("getUserInfo", "<html>502 Bad Gateway</html>");
		Robolectric.buildActivity(SplashActivity.class).setup();
		Screens.next(LoginActivity.class);
	}

	@Test
	public void theGuideTakesARefusedCodeOrAReplyThatIsNoJsonToLogin() throws Exception {
		View go = goMain("qq-guide-bad");
		// The code is replaced only after the guide is open, so the sign-in started by the button
		// sees the refused code.
		Myapp.editSp("code", "no-such-code");
		go.performClick();
		Screens.next(LoginActivity.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		go = goMain("qq-guide-broken");
		Screens.answer("getUserInfo", "<html>502 Bad Gateway</html>");
		go.performClick();
		Screens.next(LoginActivity.class);
	}

	@Test
	public void theGuideOpensMainWhenTheChatServerRefusesTheAccount() throws Exception {
		View go = goMain("qq-guide-nochat");
		// With hx_username cleared, the chat sign-in fails, but the guide must still open main and
		// close its dialog.
		Myapp.editSp("hx_username", "");
		go.performClick();
		Screens.next(MainActivity.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A stored account shown the guide again: its last page's button. */
	private static View goMain(String openid) throws Exception {
		SignInTest.signedIn(openid, "回访者");
		Myapp.editSp("iswelcome", true);
		Robolectric.buildActivity(SplashActivity.class).setup();
		ViewPager pages = (ViewPager) Screens.next(WelcomeActivity.class).findViewById(R.id.vp_welcome);
		// Index 3 is the last of the four guide pages.
		pages.setCurrentItem(3);
		return pages.findViewById(R.id.tv_gomain);
	}
}
