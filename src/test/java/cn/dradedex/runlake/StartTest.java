package cn.dradedex.runlake;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dradedex.runlake.application.Myapp;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Screens.server();
	}

	@Test
	public void freshInstallGoesFromSplashToWelcome() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNotNull(splash.findViewById(R.id.iv_splash));
		Screens.next(WelcomeActivity.class);
		assertFalse(Myapp.sharedPreferences.getBoolean("iswelcome", true));
	}
}
