/*
 * Drives the first tab of MainActivity, the Baidu map, with simulated GPS fixes and the main
 * looper's clock. open() registers an account, signs it in, puts the phone at a fix and waits for
 * the startup markers. fix() and walk() move the phone, seconds() lets timers run, and startRun,
 * popup and stopRun work the run button. Results are read from the tab's texts, the map overlays,
 * the views of the newest window and the server's replies through call(). The last groups of tests
 * give chosen endpoints broken replies and place other runners near the phone.
 */
package cn.dradedex.runlake;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import cn.dradedex.runlake.application.Constant;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.GetUserInfoResponse;
import cn.dradedex.runlake.bean.NearByFriendsInfo;
import cn.dradedex.runlake.fragment.Tab1Fragment;
import cn.dradedex.runlake.huanxin.ChatActivity;
import cn.dradedex.runlake.service.Mp3PlayerService;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/** The map tab: own position, recording and sharing a run, the heart route, together points, gift bags, nearby runners. */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {
	/**
	 * For example, 150 m north is 150 / 111195 ≈ 0.001349 degrees.
	 */
	static final double M = 1 / 111195.0; // one metre north, in degrees of latitude
	static final double LAT = 30.383, LNG = 120.866; // a GPS fix on the lake shore
	/**
	 * main and tab1 are set by open(), or by a test that builds MainActivity itself. strong is the
	 * code of the runner 300 m south, kept by nearby() for the request check.
	 */
	MainActivity main;
	View tab1;
	String strong;

	@Before
	public void setUp() {
		Screens.server();
		Myapp.sportingState = 0;
		// These statics hold the nearby runners and the last share, so each test starts without
		// them.
		Tab1Fragment.listNearByFriendsInfo = null;
		Tab1Fragment.nearbyFriendState = 0;
		Platform.lastShare = null;
	}

	// ---- helpers

	/** Registers an account on the server (profile set) and returns its code. */
	String account(String openid, String nickname, String sex, String weight) throws Exception {
		// The code is cut from the raw reply text with a regex. setUserInfo then gives the profile
		// its sex, its weight (tizhong) and a height of 170.
		String code = call("regUser", "openid", openid, "nickname", nickname, "source", "qq").replaceAll(".*\"code\":\"(\\w+)\".*", "$1");
		call("setUserInfo", "code", code, "nickname", nickname, "sex", sex, "tizhong", weight, "shengao", "170");
		return code;
	}

	/** Signs the account in as LoginActivity does, with the phone at the GPS fix, and opens the map tab. */
	void open(String openid, String weight, double lat, double lng) throws Exception {
		String code = account(openid, "跑者" + openid, "1", weight);
		Myapp.code = code;
		// The code is stored both in Myapp and in preferences, with the profile parsed by the
		// app's Gson, as after a login.
		Myapp.editSp("code", code);
		Myapp.getUserInfoResponse = Myapp.gson.fromJson(call("getUserInfo", "code", code), GetUserInfoResponse.class);
		// The fix comes before MainActivity is built, so the tab starts from that position.
		fix(lat, lng);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab1 = main.findViewById(R.id.ll_tab1_main);
		// The startup shows 6 together points and 3 gift bags, so waiting for both means the map
		// has loaded.
		Screens.waitFor(() -> markers(0).size() == 6 && markers(2).size() == 3); // the startup markers
	}

	/** A call to the server stand-in (parameters as name, value pairs); the reply text. */
	String call(String endpoint, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		// Arguments come as name, value pairs, and each value is URL-encoded. An odd count throws
		// on the missing value. The query starts with '&' right after the '?'.
		for (int i = 0; i < kv.length; i += 2) q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		try (InputStream in = new URL("http://app.lake-trail.example/api/" + endpoint + ".php?" + q).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** A GPS fix from the device, as the location stand-in receives it. */
	void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The fix carries the current time. The main looper then runs so that the location
		// listeners receive it.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The BD-09 point the location stand-in makes of a GPS fix. */
	LatLng bd(double lat, double lng) {
		// Converts with the map library's CoordinateConverter from GPS coordinates.
		return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lng)).convert();
	}

	BaiduMap map() {
		return ((MapView) main.findViewById(R.id.bmapView)).getMap();
	}

	/** The markers on the map whose extra "type" is the given one (3 own, 0 together, 1 runner, 2 gift bag). */
	List<Marker> markers(int type) {
		List<Marker> list = new ArrayList<Marker>();
		// Only markers count, and only those that carry extra info with a type.
		for (Overlay o : map().getOverlays())
			if (o instanceof Marker && ((Marker) o).getExtraInfo() != null && ((Marker) o).getExtraInfo().getInt("type") == type) list.add((Marker) o);
		return list;
	}

	/** The view with that id in the newest window (dialog, popup, screen) that holds one. */
	View find(int id) {
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		String[] names = g.getViewRootNames();
		// Searches from the newest root backwards. A view that exists but is not shown is passed
		// over, so a closed dialog's view is not found.
		for (int i = names.length - 1; i >= 0; i--) {
			View v = g.getRootView(names[i]).findViewById(id);
			if (v != null && v.isShown()) return v;
		}
		return null;
	}

	void click(View v) {
		// performClick returns true only when a click listener ran, so a view without one fails
		// the test. The looper then runs whatever the click posted.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	void seconds(int n) {
		// Advances the main looper's clock and runs the delayed tasks that fall due in that time,
		// such as the run's timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	Intent nextService() {
		// The next service the app started, or null if there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	/** The text of that view in the newest window (a dialog's). */
	String shown(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	String text(int id) {
		return ((TextView) tab1.findViewById(id)).getText().toString();
	}

	/** The run button, the countdown screen until it hands back RESULT_OK. */
	void startRun() throws Exception {
		click(tab1.findViewById(R.id.rl_loverun_bottom_second));
		ReadyGoAnimationActivity ready = Screens.next(ReadyGoAnimationActivity.class);
		// The countdown screen finishes itself. Its RESULT_OK is then handed to MainActivity by
		// hand, and the looper runs the result.
		Screens.waitFor(ready::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(ready).getResultCode());
		shadowOf(main).receiveResult(new Intent(main, ReadyGoAnimationActivity.class), Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Run button, then a button of the pause/stop/cancel popup. */
	void popup(int button) {
		// During a run, the run button opens the pause, stop and cancel popup, and the button is
		// looked up in that newest window.
		click(tab1.findViewById(R.id.rl_loverun_bottom_second));
		click(find(button));
	}

	/** Stops the run and waits for its upload; the summary's {score, title}. */
	String[] stopRun(int runs) throws Exception {
		popup(R.id.btn_tab1_stop);
		Screens.waitFor(() -> "成绩提交服务器成功".equals(ShadowToast.getTextOfLatestToast()));
		// Each uploaded run has one "etime" key, so splitting the getRun reply counts them: two
		// runs give three pieces, hence 2.
		assertEquals(runs, call("getRun", "code", Myapp.code).split("\"etime\"").length - 1);
		return new String[] {text(R.id.tv_loverun_gray_score), text(R.id.tv_loverun_gray_after_score)};
	}

	/** Walks north from the given fix in steps of the given metres, one step after every given seconds. */
	void walk(double lat, int steps, double metres, int every) {
		// For example, walk(LAT, 3, 50, 20) puts fixes 50, 100 and 150 m north at 20, 40 and 60 s,
		// then runs one more second and ends at 61 s.
		for (int i = 1; i <= steps; i++) {
			seconds(every);
			fix(lat + i * metres * M, LNG);
		}
		seconds(1);
	}

	boolean routeShown() {
		// Any polyline overlay counts as the drawn route.
		for (Overlay o : map().getOverlays()) if (o.getOptions() instanceof PolylineOptions) return true;
		return false;
	}

	double num(int id) {
		return Double.parseDouble(text(id));
	}

	int runSeconds() {
		String[] t = text(R.id.tv_loverun_top1_1_time).split(":");
		// Turns "hh:mm:ss" into seconds; for example, 00:01:01 gives 61.
		return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
	}

	/** The GPS fix that the location stand-in turns into the given BD-09 point. */
	LatLng gpsOf(double lat, double lng) {
		LatLng g = new LatLng(lat, lng);
		// Inverts the conversion by repeated correction: each of the five rounds shifts the guess
		// by how far its converted point misses the target.
		for (int i = 0; i < 5; i++) {
			LatLng b = bd(g.latitude, g.longitude);
			g = new LatLng(g.latitude + lat - b.latitude, g.longitude + lng - b.longitude);
		}
		return g;
	}

	// ---- one test a job

	@Test
	public void ownPositionIsMarkedAndUploaded() throws Exception {
		open("p1", "70", LAT, LNG);
		Marker own = markers(3).get(0);
		// The own marker (type 3) sits on the converted fix, and its icon is a rendered bitmap.
		assertEquals(bd(LAT, LNG).latitude, own.getPosition().latitude, 1e-9);
		assertEquals(bd(LAT, LNG).longitude, own.getPosition().longitude, 1e-9);
		assertNotNull(own.getIcon().getBitmap()); // the avatar view, not the default point
		String other = account("p2", "旁人", "2", "50");
		// Another account 100 m north uploads its position and asks for near people. A reply
		// listing someone at juli 100 shows that this account's position was uploaded.
		call("getZuoBiao", "code", other, "zuobiao", LNG + "," + (LAT + 100 * M));
		Screens.waitFor(() -> call("getNearPeople", "code", other, "zuobiao", LNG + "," + (LAT + 100 * M)).contains("\"juli\":\"100\""));
	}

	@Test
	public void recordARun() throws Exception {
		open("r1", "70", LAT, LNG);
		startRun();
		// The first service started is the sound player, with the countdown as its choice.
		Intent sound = nextService();
		assertEquals(Mp3PlayerService.class.getName(), sound.getComponent().getClassName());
		assertEquals(Mp3PlayerService.ready_go, sound.getIntExtra("choice", 0));
		assertEquals(1, Myapp.sportingState);
		assertEquals("跑步记录中", text(R.id.tv_center_text));
		walk(LAT, 3, 50, 20);
		String time = text(R.id.tv_loverun_top1_1_time);
		int secs = runSeconds();
		assertTrue(time, secs >= 61 && secs <= 62); // 3 x 20 s + 1 s, and the first tick
		double d = num(R.id.tv_loverun_top2_1_distance);
		assertEquals(150, d, 1);
		// For example, 150 m in 61 s shows about 2.46 m/s, and 70 kg over 150 m shows 70 × 150 /
		// 800 = 13.125 kcal.
		assertEquals(d / secs, num(R.id.tv_loverun_top1_2_speed), 0.01);
		assertEquals(70 * d / 800, num(R.id.tv_loverun_top1_3_hot), 0.01); // kcal = weight x km x 1.25
		assertTrue(routeShown());
		assertEquals(bd(LAT + 150 * M, LNG).latitude, markers(3).get(0).getPosition().latitude, 1e-9); // the own marker follows

		// During a run, back is refused with a toast.
		main.onBackPressed();
		assertEquals("运动尚未结束,不能退出程序!", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// Pausing sets the state to 2 and relabels the run button. Fixes and time then stand
		// still.
		popup(R.id.btn_tab1_pause);
		assertEquals(2, Myapp.sportingState);
		assertEquals("继 续", text(R.id.tv_loverun_bottom_second));
		fix(LAT + 200 * M, LNG); // not counted while paused
		seconds(30);
		assertEquals(time, text(R.id.tv_loverun_top1_1_time));
		assertEquals(d, num(R.id.tv_loverun_top2_1_distance), 0);
		// The run button resumes the run. Cancel only closes the popup, and the run goes on.
		click(tab1.findViewById(R.id.rl_loverun_bottom_second));
		assertEquals(1, Myapp.sportingState);
		popup(R.id.btn_tab1_cancle);
		assertEquals(1, Myapp.sportingState);
		// The run continues from the fix taken while paused, so 2 more steps of 50 m bring the
		// distance to 250 m.
		walk(LAT + 200 * M, 2, 50, 20);

		String[] summary = stopRun(1);
		assertEquals(0, Myapp.sportingState);
		View up = tab1.findViewById(R.id.rl_loverun_up), gray = tab1.findViewById(R.id.rl_loverun_gray_layout);
		// The looper runs once more so the summary is laid out before its position is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gray.isShown() && up.isShown() && up.getHeight() > 0 && gray.getTop() >= up.getBottom()); // the run's time stays readable
		assertEquals("10", summary[0]); // 250 m
		assertEquals(250, num(R.id.tv_loverun_top2_1_distance), 1);
		assertTrue(text(R.id.tv_loverun_gray_time).matches("\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
		String runs = call("getRun", "code", Myapp.code);
		assertTrue(runs, runs.contains("\"usetime\":\"" + runSeconds() + "\""));
		// 250 m falls in the band from 100 to 500 m, worth 10 points, and the score log holds
		// them.
		assertTrue(call("getuserscore", "code", Myapp.code).contains("\"score\":\"10\""));
		// The snapshot directory holds exactly one file after the run.
		File snapshot = new File(android.os.Environment.getExternalStorageDirectory(), "atest");
		assertEquals(1, snapshot.list().length);
	}

	@Test
	public void shareCloseOrDeleteTheRun() throws Exception {
		open("s1", "60", LAT, LNG);
		startRun();
		walk(LAT, 2, 60, 10);
		stopRun(1);
		// After a run, the button refuses to start a new one until the share is done or cancelled.
		click(tab1.findViewById(R.id.rl_loverun_bottom_second));
		assertEquals("请完成分享或取消分享", ShadowToast.getTextOfLatestToast());

		click(tab1.findViewById(R.id.iv_right_icon_share));
		// The timeline share posts to the server, whose share list then holds an uploaded file.
		// The QQ share hands the platform a jpg that exists, together with the app's text.
		click(find(R.id.ll_share_road_timeline));
		Screens.waitFor(() -> call("getShare", "code", Myapp.code, "page", "1").contains("/upload/share/"));
		click(tab1.findViewById(R.id.iv_right_icon_share));
		click(find(R.id.ll_share_road_qq));
		assertEquals(QQ.NAME, Platform.lastSharePlatform);
		assertTrue(Platform.lastShare.imagePath.endsWith(".jpg") && new File(Platform.lastShare.imagePath).exists());
		assertTrue(Platform.lastShare.text.startsWith("我在约跑南北湖中成绩斐然"));

		// The delete dialog's cancel keeps the summary. Its confirm hides the summary, brings back
		// the first title bar and clears the route.
		click(tab1.findViewById(R.id.iv_right_delete));
		click(find(R.id.btn_dialog_cancel));
		assertEquals(View.VISIBLE, tab1.findViewById(R.id.rl_loverun_gray_layout).getVisibility());
		click(tab1.findViewById(R.id.iv_right_delete));
		click(find(R.id.btn_dialog_sure));
		assertEquals(View.GONE, tab1.findViewById(R.id.rl_loverun_gray_layout).getVisibility());
		assertEquals(View.VISIBLE, tab1.findViewById(R.id.rl_loverun_titlebar1).getVisibility());
		assertEquals("爱跑", text(R.id.tv_center_text));
		assertFalse(routeShown());

		// A run with no movement is still uploaded, as this account's second run.
		startRun(); // a second run, closed with the back arrow
		stopRun(2);
		click(tab1.findViewById(R.id.iv_left_back));
		assertEquals(View.GONE, tab1.findViewById(R.id.rl_loverun_gray_layout).getVisibility());
	}

	@Test
	public void heartRouteToggles() throws Exception {
		open("h1", "60", LAT, LNG);
		// The left button draws one polygon, the heart, and brings up a notice dialog and sound.
		// The dialog closes itself within 5 s, and a second tap removes the polygon.
		click(tab1.findViewById(R.id.ll_left_layout));
		assertEquals(1, heartOverlays());
		assertNotNull(find(R.id.iv_heart_dialog_cancel));
		assertEquals(Mp3PlayerService.dialog_notice, nextService().getIntExtra("choice", 0));
		seconds(5);
		assertNull(find(R.id.iv_heart_dialog_cancel));
		click(tab1.findViewById(R.id.ll_left_layout));
		assertEquals(0, heartOverlays());
	}

	/** Each sound the tab asks for releases the player of the sound before it. */
	@Test
	public void aNewSoundReleasesTheLastPlayer() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every source gets empty media info so the players can be prepared, and the create
		// listener records each player in the order it is made.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Two start commands ask for two sounds. The first player is in state END, released, once
		// the second exists.
		Robolectric.buildService(Mp3PlayerService.class, new Intent().putExtra("choice", Mp3PlayerService.ready_go)).create().startCommand(0, 1)
				.withIntent(new Intent().putExtra("choice", Mp3PlayerService.dialog_notice)).startCommand(0, 2);
		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	int heartOverlays() {
		int n = 0;
		for (Overlay o : map().getOverlays()) if (o.getOptions() instanceof PolygonOptions) n++;
		return n;
	}

	@Test
	public void togetherPointsAndGiftBagsOpenTheirDialogs() throws Exception {
		open("t1", "60", LAT, LNG);
		// The third button shows nearby runners in place of the together points; there are none
		// here, hence the toast with 0. The first button brings the 6 points and 3 bags back.
		click(tab1.findViewById(R.id.rl_loverun_bottom_third)); // away, then back
		Screens.waitFor(() -> "你的附近有0位小伙伴,快一起约跑吧".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, markers(0).size());
		click(tab1.findViewById(R.id.rl_loverun_bottom_first));
		assertEquals(6, markers(0).size());
		assertEquals(3, markers(2).size());
		// Seen from the shore fix, the point's dialog says it is being approached and has no share
		// button.
		map().performMarkerClick(markers(0).get(0));
		assertEquals("你正在接近两湖相守点", shown(R.id.tv_dialog_info));
		assertNull(find(R.id.btn_dialog_share));
		click(find(R.id.iv_together_dialog_cancel));
		map().performMarkerClick(markers(2).get(0));
		assertEquals("附近有一个空投大礼包", shown(R.id.tv_sky_gift_info));
		click(find(R.id.iv_skygift_cancel));
		assertNull(find(R.id.tv_sky_gift_info));
	}

	/** Running towards together point 1 (GPS 30.388492,120.873105): nothing at 80 m, its medal dialog at 60 m, once. */
	@Test
	public void togetherPointWithin70mGivesItsMedal() throws Exception {
		double lat = 30.388492, lng = 120.873105;
		open("a1", "60", lat - 90 * M, lng);
		startRun();
		fix(lat - 80 * M, lng);
		assertNull(find(R.id.tv_dialog_info));
		fix(lat - 60 * M, lng);
		assertEquals("你到达了两湖相守点", shown(R.id.tv_dialog_info));
		// The medal dialog's share button opens RunAndCrema1 with this point's medal id.
		click(find(R.id.btn_dialog_share));
		assertEquals("2", Screens.next(RunAndCrema1.class).getIntent().getStringExtra("xunzhang_id"));
		click(find(R.id.iv_together_dialog_cancel));
		// Coming closer still brings no second dialog.
		fix(lat - 50 * M, lng);
		assertNull(find(R.id.tv_dialog_info)); // reached once
	}

	/** Running towards gift bag 1 (BD-09 30.3855,120.8727, 10 points): nothing at 60 m, its dialog and points at 40 m, once. */
	@Test
	public void giftBagWithin50mPaysItsPoints() throws Exception {
		// gpsOf gives the fix whose converted point is the bag, so the distances below are
		// measured to the bag itself.
		LatLng gift = gpsOf(30.3855, 120.8727);
		open("g1", "60", gift.latitude - 70 * M, gift.longitude);
		startRun();
		fix(gift.latitude - 60 * M, gift.longitude);
		assertNull(find(R.id.tv_sky_gift_info));
		fix(gift.latitude - 40 * M, gift.longitude);
		assertEquals("你拿到了空投大礼包,获得10积分", shown(R.id.tv_sky_gift_info));
		// The points reach the server's score log under the bag's name.
		Screens.waitFor(() -> call("getuserscore", "code", Myapp.code).contains("空投大礼包"));
		click(find(R.id.iv_skygift_cancel));
		fix(gift.latitude - 30 * M, gift.longitude);
		assertNull(find(R.id.tv_sky_gift_info));
	}

	// ---- the run's rules

	/** A fix more than 100 m from the last one is dropped, and so is a repeated one; the run goes on from the dropped fix. */
	@Test
	public void distanceDropsJumpsOver100m() throws Exception {
		open("j1", "60", LAT, LNG);
		startRun();
		// Worked through: the first 50 m count, and the same fix again adds nothing. The 200 m
		// jump to 250 m is dropped, yet the next fix at 310 m is measured from it and adds 60 m,
		// so the total is 110 m.
		fix(LAT + 50 * M, LNG);
		fix(LAT + 50 * M, LNG);
		fix(LAT + 250 * M, LNG);
		fix(LAT + 310 * M, LNG);
		seconds(1);
		assertEquals(110, num(R.id.tv_loverun_top2_1_distance), 0.5);
	}

	/** Points: under 100 m 0, to 500 m 10, to 1 km 20, beyond 30; the last title earned is shown. */
	@Test
	public void pointsAndTitles() throws Exception {
		// A weight of 0 leaves the calorie count at 60 kg.
		open("k1", "0", LAT, LNG);
		// 12 steps make 1080 m, for 30 points and the 1 km title. 1 step makes 90 m, for 0. 4
		// steps make 360 m, for 10. 9 steps make 810 m, for 20.
		String[][] runs = {{"12", "30"}, {"1", "0"}, {"4", "10"}, {"9", "20"}}; // steps of 90 m, points
		for (int i = 0; i < runs.length; i++) {
			startRun();
			walk(LAT, Integer.parseInt(runs[i][0]), 90, 20);
			String[] summary = stopRun(i + 1);
			assertEquals(runs[i][1], summary[0]);
			assertEquals(i == 0 ? "积分,已爱跑超过1公里，恭喜您获得南北湖努力达人称号" : "积分", summary[1]);
			// 90 m at 60 kg gives 60 × 90 / 800 = 6.75 kcal.
			if (i == 1) assertEquals(60 * 90 / 800.0, num(R.id.tv_loverun_top1_3_hot), 0.01); // no weight: 60 kg
			click(tab1.findViewById(R.id.iv_left_back));
			// The back arrow closes the summary, and a fix at the start puts the next run back
			// there.
			fix(LAT, LNG);
		}
		startRun();
		// Standing still for 301 s earns no points but does earn the over-5-minutes title.
		seconds(301);
		assertArrayEquals(new String[] {"0", "积分,已爱跑超过5分钟，恭喜您获得南北湖爱跑达人称号"}, stopRun(5));
		click(tab1.findViewById(R.id.iv_left_back));
		fix(LAT, LNG);
		startRun();
		// 16 steps of 7.5 m, one a second, cover 120 m in about 17 s, fast enough for the speed
		// title.
		walk(LAT, 16, 7.5, 1); // 7.5 m/s
		assertEquals("积分,爱跑速度不错哦，恭喜您获得南北湖速度达人称号", stopRun(6)[1]);
	}

	// ---- replies that are no JSON

	static final String BROKEN = "<html>502 Bad Gateway</html>";

	/** The map's together points, gift bags and nearby runners give their failure toasts. */
	@Test
	public void brokenMapRepliesGiveTheirToasts() throws Exception {
		// All three map endpoints reply with HTML before the tab loads, and no fix is simulated
		// here.
		for (String api : new String[] {"getSixshou", "getdlbguiji", "getNearPeople"}) Screens.answer(api, BROKEN);
		Myapp.code = account("b0", "跑者b0", "1", "60");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab1 = main.findViewById(R.id.ll_tab1_main);
		long answered = System.currentTimeMillis() + 2000;
		Screens.waitFor(() -> System.currentTimeMillis() > answered);
		// Either coordinate failure toast may come last, hence the pattern. No markers of either
		// kind are placed.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("获取(相守|空投大礼包)坐标失败"));
		assertEquals(0, markers(0).size() + markers(2).size());
		click(tab1.findViewById(R.id.rl_loverun_bottom_third));
		// The nearby-runners button then shows its own failure toast.
		Screens.waitFor(() -> "或许附近的人失败,请重试..".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A run whose gift bag points, upload and share get broken replies still ends and shares. */
	@Test
	public void brokenRunRepliesLeaveTheRun() throws Exception {
		LatLng gift = gpsOf(30.3855, 120.8727);
		open("b1", "60", gift.latitude - 70 * M, gift.longitude);
		// The bag's points, the run upload and the share all reply with HTML. Only the bag's
		// failure toast is waited for.
		for (String api : new String[] {"dalibaojifen", "getLoverun", "shareToFriend"}) Screens.answer(api, BROKEN);
		startRun();
		fix(gift.latitude - 40 * M, gift.longitude);
		Screens.waitFor(() -> "获取结果失败..".equals(ShadowToast.getTextOfLatestToast()));
		click(find(R.id.iv_skygift_cancel));
		popup(R.id.btn_tab1_stop);
		click(tab1.findViewById(R.id.iv_right_icon_share));
		click(find(R.id.ll_share_road_timeline));
		// The summary is still shown after three seconds, so stopping and sharing went through
		// without their replies.
		long answered = System.currentTimeMillis() + 3000;
		Screens.waitFor(() -> System.currentTimeMillis() > answered);
		assertEquals(View.VISIBLE, tab1.findViewById(R.id.rl_loverun_gray_layout).getVisibility());
	}

	// ---- nearby runners

	/** Two runners whose last uploaded positions are 200 m north and 300 m south; their markers shown. */
	void nearby() throws Exception {
		String red = account("n2", "小红", "2", "50");
		strong = account("n3", "阿强", "1", "75");
		// Positions are uploaded longitude first, and both go in before the signed-in account
		// opens the map.
		call("getZuoBiao", "code", red, "zuobiao", LNG + "," + (LAT + 200 * M));
		call("getZuoBiao", "code", strong, "zuobiao", LNG + "," + (LAT - 300 * M));
		open("n1", "60", LAT, LNG);
		click(tab1.findViewById(R.id.rl_loverun_bottom_third));
		Screens.waitFor(() -> markers(1).size() == 2);
		assertEquals("你的附近有2位小伙伴,快一起约跑吧", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void runnerMarkerOpensTheCard() throws Exception {
		nearby();
		Marker m = markers(1).get(0);
		NearByFriendsInfo info = m.getExtraInfo().getParcelable("nearbyfriendinfo");
		// The card is opened from whichever marker carries 小红's info.
		if (!info.getNickname().equals("小红")) info = (m = markers(1).get(1)).getExtraInfo().getParcelable("nearbyfriendinfo");
		map().performMarkerClick(m);
		assertEquals("小红", shown(R.id.tv_friends_name));
		// Sex "2" is shown as 女, and the distance is shown with one decimal.
		assertEquals("女", shown(R.id.tv_friends_sex));
		assertEquals("离我200.0米", shown(R.id.tv_friends_distance));
		click(find(R.id.iv_friends_logo));
		assertEquals(info.getId(), Screens.next(MyIntroduce.class).getIntent().getStringExtra("uid"));
		map().performMarkerClick(m);
		click(find(R.id.btn_friends_sendmessage));
		// Send message opens ChatActivity with her chat name as the userId extra.
		assertEquals(info.getHx_name(), Screens.next(ChatActivity.class).getIntent().getStringExtra("userId"));
	}

	@Test
	public void runnerListFiltersOpensAndAdds() throws Exception {
		nearby();
		click(tab1.findViewById(R.id.btn_nearby_friends_choice));
		NearByFriendsActivity list = Screens.next(NearByFriendsActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_nearby_friends);
		// getChildCount counts the rows that have been laid out, here both runners.
		assertEquals(2, lv.getChildCount());
		((EditText) list.findViewById(R.id.et_query)).setText("阿");
		Screens.waitFor(() -> lv.getChildCount() == 1);
		View row = lv.getChildAt(0);
		assertEquals("阿强", ((TextView) row.findViewById(R.id.tv_friends_item_name)).getText().toString());
		assertEquals("离我300.0米", ((TextView) row.findViewById(R.id.tv_friends_item_distance)).getText().toString());
		lv.performItemClick(row, 0, 0);
		// The row's item is the filtered runner, whose id becomes the profile's uid.
		NearByFriendsInfo info = (NearByFriendsInfo) lv.getAdapter().getItem(0);
		assertEquals(info.getId(), Screens.next(MyIntroduce.class).getIntent().getStringExtra("uid"));
		click(row.findViewById(R.id.iv_friends_add));
		Screens.waitFor(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
		// The request shows among 阿强's requests under this runner's nickname, 跑者n1.
		assertTrue(call("getFidAply", "code", strong).contains("跑者n1"));
	}

	@Test
	public void inviteSharesTheApp() throws Exception {
		nearby();
		// The right button opens the invite share, and WeChat receives the app's title and logo
		// URL.
		click(tab1.findViewById(R.id.ll_right_layout));
		click(find(R.id.ll_share_yuema_wechat));
		assertEquals(Wechat.NAME, Platform.lastSharePlatform);
		assertEquals("约跑南北湖,一起约跑吧!", Platform.lastShare.title);
		assertEquals(Constant.app_logo_rul, Platform.lastShare.imageUrl);
	}
}
