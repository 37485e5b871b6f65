/*
 * Checks MainActivity after a real sign-in. setUp registers through SignInTest.signedIn, runs the
 * splash, waits for the intent it starts and builds MainActivity from that intent. The tests cover
 * switching tabs by tap and by swipe, leaving with a double back press, and the account's online
 * flag. That flag is read by reflection from the server's State class.
 */
package cn.dradedex.runlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradedex.runlake.application.Myapp;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Bottom bar icons and labels, indexed by tab position 0 to 3.
	 */
	private static final int[] ICONS = { R.id.iv_cell_bottom1, R.id.iv_cell_bottom2, R.id.iv_cell_bottom3, R.id.iv_cell_bottom4 };
	private static final int[] LABELS = { R.id.tv_cell_bottom1, R.id.tv_cell_bottom2, R.id.tv_cell_bottom3, R.id.tv_cell_bottom4 };
	private String code;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		Screens.server();
		// Set to 0 so that the back press is not refused as it is during a run.
		Myapp.sportingState = 0;
		code = SignInTest.signedIn("qq-main", "主页跑者");
		Robolectric.buildActivity(SplashActivity.class).setup();
		// A one-element array lets the lambda hand back the intent it found.
		Intent[] started = new Intent[1];
		Screens.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		main = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
	}

	@Test
	public void aTapOrASwipeSwitchesTheTabItsIconAndColour() throws Exception {
		MainActivity m = main.get();
		ViewPager tabs = (ViewPager) m.findViewById(R.id.vp_main);
		assertEquals(4, tabs.getAdapter().getCount());
		assertEquals(0, tabs.getCurrentItem());
		m.findViewById(R.id.rl_cell_bottom3).performClick();
		assertEquals(2, tabs.getCurrentItem());
		// The chosen tab shows its pressed icon and a green label, and the first tab falls back to
		// its normal icon and gray.
		tab(2, R.drawable.share_pressed, R.color.perfect_user_info_green);
		tab(0, R.drawable.loverun_normol, R.color.gray);
		// A swipe moves one page on, from 2 to 3.
		Screens.swipe(tabs);
		assertEquals(3, tabs.getCurrentItem());
		tab(3, R.drawable.mine_pressed, R.color.perfect_user_info_green);
		tab(2, R.drawable.share_normol, R.color.gray);
		// The personal tab shows the nickname given at sign-in.
		assertEquals("主页跑者", ((TextView) m.findViewById(R.id.tv_personal_signin)).getText().toString());
		for (int id : new int[] { R.id.ll_tab1_main, R.id.iv_gostart_first, R.id.lv_mylistview }) {
			assertNotNull(m.findViewById(id));
		}
	}

	@Test
	public void itGoesOnlineAndADoublePressOfBackLeavesAndGoesOffline() throws Exception {
		Screens.waitFor(() -> online(code));
		MainActivity m = main.get();
		// While sportingState is 1, a back press only refuses to exit.
		Myapp.sportingState = 1;
		m.onBackPressed();
		assertEquals("运动尚未结束,不能退出程序!", ShadowToast.getTextOfLatestToast());
		Myapp.sportingState = 0;
		m.onBackPressed();
		assertEquals("再按一次,退出程序", ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100); // the wall clock: a press more than 2 s later only warns again
		// Coming more than 2 s after the first warning, this press warns again. The next press,
		// straight after, finishes the screen.
		m.onBackPressed();
		assertFalse(m.isFinishing());
		m.onBackPressed();
		assertTrue(m.isFinishing());
		// Destroying the activity sends the offline call, which shows as the flag dropping.
		main.destroy();
		Screens.waitFor(() -> !online(code));
	}

	@Test
	public void anOnlineOrOfflineReplyThatIsNoJsonIsLeftAside() throws Exception {
		Screens.answer("dealOnline", "<html>502 Bad Gateway</html>");
		// There is no assertion here: the test passes as long as non-JSON replies to the online
		// and offline calls throw nothing within two seconds.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		long end = System.currentTimeMillis() + 2000;
		Screens.waitFor(() -> System.currentTimeMillis() > end);
	}

	private void tab(int i, int icon, int colour) {
		MainActivity m = main.get();
		// Compares the resource id the icon's drawable was created from, and the label's text
		// colour against the colour resource.
		assertEquals(icon, shadowOf(((ImageView) m.findViewById(ICONS[i])).getDrawable()).getCreatedFromResId());
		assertEquals(m.getResources().getColor(colour), ((TextView) m.findViewById(LABELS[i])).getCurrentTextColor());
	}

	/** What the server stand-in holds: is this account online? */
	private static boolean online(String code) throws Exception {
		// The server's State class is loaded through the system class loader, outside
		// Robolectric's own. Its static byCode map holds users by code, each with a boolean online
		// field. An unknown code gives null and then a NullPointerException.
		Class<?> state = ClassLoader.getSystemClassLoader().loadClass("runlake.server.State");
		Field byCode = state.getDeclaredField("byCode");
		byCode.setAccessible(true);
		Object user = ((Map<?, ?>) byCode.get(null)).get(code);
		Field online = user.getClass().getDeclaredField("online");
		online.setAccessible(true);
		return online.getBoolean(user);
	}
}
