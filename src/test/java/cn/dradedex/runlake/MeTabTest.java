/*
 * Drives the app's "me" tab screens under Robolectric against the HTTP server at API, seeding data
 * with multipart POSTs and reading it back with GETs to check what the screens did. setUp
 * registers a QQ user, completes the profile and stores the returned code in Myapp, so each test
 * starts signed in with a saved password. Tests open a screen through fromMe or fromSet, which set
 * the shared main field, then use Screens.waitFor to poll until toasts, list adapters, views or
 * server state settle before asserting. Because toast checks read only the latest toast, a test
 * that expects several toasts must trigger them in sequence.
 */
package cn.dradedex.runlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.util.Utils;
import cn.sharesdk.framework.Platform;

/** The "me" tab and settings: run history, medals, notices, settings, binds, about, feedback, update check, log out. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
	private static final String API = "http://app.lake-trail.example/api/";

	@Before
	public void setUp() throws Exception {
		// Must run before the posts below, which all go to API.
		Screens.server();
		// signed up with QQ and the profile completed (medal 1), as LoginActivity and PerfectUserInfoActivity4 do
		String code = JsonParser.parseString(post("regUser", "source", "qq", "openid", "qq-runner", "nickname", "湖边跑者"))
				.getAsJsonObject().getAsJsonObject("data").get("code").getAsString();
		post("setUserInfo", "code", code, "nickname", "湖边跑者", "sex", "1", "shengao", "170", "tizhong", "60", "xunzhang_id", "1");
		// The code goes both into the static field that get() and later posts read and into shared
		// preferences for screens that start from storage.
		Myapp.code = code;
		Myapp.editSp("code", code);
		// The log-out test checks this flag turns false.
		Myapp.editSp("issavepawd", true);
		Myapp.editSp("iswelcome", false);
	}

	@Test
	public void runHistoryListsTheRunsRecorded() throws Exception {
		// Seconds, not milliseconds: the start time is etime - 125, so usetime 125 s is expected
		// as 2 min 5 s ("2'5''"), and the date check multiplies by 1000 for Date.
		long etime = 1433116800L;
		post("getLoverun", "code", Myapp.code, "stime", "" + (etime - 125), "etime", "" + etime, "sjingwei", "120.87,30.38",
				"ejingwei", "120.86,30.38", "distance", "1234.5", "usetime", "125", "energy", "88.26", "jifen", "0");
		RunList runs = fromMe(R.id.tv_run_list, RunList.class);
		View row = rowOf((ListView) runs.findViewById(R.id.lv_runlist), 1, 0);
		assertEquals(Utils.formateDateMD(new Date(etime * 1000)), text(row, R.id.tv_data));
		assertEquals("2'5''", text(row, R.id.tv_time));
		// A distance of 1234.5 is expected without its fraction, and energy 88.26 with one
		// decimal, 88.3.
		assertEquals("1234", text(row, R.id.tv_howlong));
		assertEquals("88.3", text(row, R.id.tv_cal));
	}

	@Test
	public void runHistoryReportsAnEmptyOrBrokenReply() throws Exception {
		// Both an empty body and an HTML error page must end in the same toast, with the list left
		// without an adapter.
		for (String body : new String[] {"", "<html>502 Bad Gateway</html>"}) {
			Screens.answer("getRun", body);
			// Reset so the toast from the previous pass cannot satisfy the wait.
			ShadowToast.reset();
			RunList runs = fromMe(R.id.tv_run_list, RunList.class);
			Screens.waitFor(() -> "获取服务器数据失败..".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(((ListView) runs.findViewById(R.id.lv_runlist)).getAdapter());
		}
	}

	@Test
	public void meTabScreensTellRepliesThatAreNoJson() throws Exception {
		// All six endpoints are broken at once; each screen below then waits for its own distinct
		// toast, so the order of the steps decides which toast is latest.
		for (String api : new String[] {"getxunzhang", "getabout", "feedback", "getNewVersion", "setBind", "delBind"}) {
			Screens.answer(api, "<html>502 Bad Gateway</html>");
		}
		fromMe(R.id.tv_myget, MyGet.class);
		toast("访问服务器失败");
		Robolectric.buildActivity(AboutRun.class).setup();
		toast("获取服务器数据失败，请稍后重试");
		FeedBack feedBack = Robolectric.buildActivity(FeedBack.class).setup().get();
		((EditText) feedBack.findViewById(R.id.my_feedback)).setText("积水");
		feedBack.findViewById(R.id.btn_send).performClick();
		toast("网络连接失败,请检查网络后重试..");
		Robolectric.buildActivity(MySet.class).setup().get().findViewById(R.id.ll_appupdate).performClick();
		toast("Gson转换失败,请重试");
		// getBindList still answers here, so the qq row first reads as bound; tapping it (unbind)
		// and tapping the unbound weixin row (bind) both hit the broken endpoints and must leave
		// qq unchanged.
		BingAccount bind = Robolectric.buildActivity(BingAccount.class).setup().get();
		TextView qq = (TextView) bind.findViewById(R.id.tv_qq);
		Screens.waitFor(() -> "已绑定".equals(qq.getText().toString()));
		qq.performClick();
		bind.findViewById(R.id.tv_weixin).performClick();
		toast("请求绑定失败.请检查网络并重试..");
		assertEquals("已绑定", qq.getText().toString());
		// Only now is the bind list itself broken, so a fresh screen reports the load failure.
		Screens.answer("getBindList", "<html>502 Bad Gateway</html>");
		Robolectric.buildActivity(BingAccount.class).setup();
		toast("获取数据失败，请检查！");
	}

	/**
	 * Polls until the latest toast has exactly this text; an earlier toast with the same text also
	 * satisfies it.
	 */
	private static void toast(String text) throws Exception {
		Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void medalOpensHornerWithItsPictureSourceAndText() throws Exception {
		MyGet myGet = fromMe(R.id.tv_myget, MyGet.class);
		GridView grid = (GridView) myGet.findViewById(R.id.my_gridview);
		assertEquals("南北湖勋章", text(rowOf(grid, 1, 0), R.id.tv_content));
		grid.performItemClick(null, 0, 0);
		HornerActivity horner = Screens.next(HornerActivity.class);
		assertEquals("南北湖勋章", text(horner, R.id.tv_center_title));
		assertEquals("约跑南北湖", text(horner, R.id.tv_horner_title));
		assertEquals("成功注册约跑南北湖获得此勋章", text(horner, R.id.tv_horner_content));
		ImageView logo = (ImageView) horner.findViewById(R.id.iv_horner_logo);
		Screens.waitFor(() -> logo.getDrawable().getIntrinsicWidth() == 8); // the server's 8x8 picture, not the 48 px placeholder
		horner.findViewById(R.id.iv_right_icon_x).performClick();
		assertTrue(horner.isFinishing());
		HornerActivity.mygetInfo = null; // the process was killed and the system recreates the screen
		// The same intent with the static medal info cleared must make the recreated screen finish
		// at once instead of showing empty fields.
		assertTrue(Robolectric.buildActivity(HornerActivity.class, horner.getIntent()).setup().get().isFinishing());
	}

	@Test
	public void noticeIsDeletedByLongPressAndConfirm() throws Exception {
		Notify notify = fromMe(R.id.notify, Notify.class);
		ListView lv = (ListView) notify.findViewById(R.id.lv_notify);
		assertEquals("欢迎使用约跑南北湖", text(rowOf(lv, 2, 0), R.id.tv_content));
		// Long-presses row 0 and confirms; the list drops to one row and the server keeps one
		// notice.
		confirmDelete(lv, 0);
		Screens.waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, get("getnotice").getAsJsonArray("data").size());
	}

	@Test
	public void noticeStaysWhenTheServerRefusesTheDelete() throws Exception {
		Notify notify = fromMe(R.id.notify, Notify.class);
		ListView lv = (ListView) notify.findViewById(R.id.lv_notify);
		rowOf(lv, 2, 0);
		// The notice is removed on the server first, so confirming the delete of row 0 gets the
		// refusal and both rows stay.
		post("getDelete", "code", Myapp.code, "id", "1"); // already gone on the server
		confirmDelete(lv, 0);
		Screens.waitFor(() -> "通知不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void settingsKeepTheirChecksAndClearEmptiesTheCache() throws Exception {
		MySet set = fromMe(R.id.set, MySet.class);
		// Each click flips a check; finishing and building a new MySet shows they are persisted,
		// not just held by the activity.
		set.findViewById(R.id.cb_screen).performClick();
		set.findViewById(R.id.cb_save).performClick();
		set.finish();
		set = Robolectric.buildActivity(MySet.class).setup().get();
		assertTrue(((android.widget.CheckBox) set.findViewById(R.id.cb_screen)).isChecked());
		assertTrue(((android.widget.CheckBox) set.findViewById(R.id.cb_save)).isChecked());

		// A file inside a subdirectory: an empty cache listing afterwards shows the subdirectory
		// was removed too.
		File cached = new File(set.getCacheDir(), "pics/a.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		set.findViewById(R.id.ll_clear).performClick();
		assertEquals(0, set.getCacheDir().list().length);
		// The files are already gone right after the click while the progress text still shows;
		// the done toast and hiding the progress come later.
		assertTrue(set.findViewById(R.id.tv_progresstv).isShown());
		Screens.waitFor(() -> "已清理完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, set.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void unboundAccountIsBoundThroughSignIn() throws Exception {
		BingAccount bind = fromSet(R.id.ll_binding_accound, BingAccount.class);
		TextView qq = (TextView) bind.findViewById(R.id.tv_qq), weixin = (TextView) bind.findViewById(R.id.tv_weixin);
		Screens.waitFor(() -> "已绑定".equals(qq.getText().toString()));
		assertEquals("未绑定", weixin.getText().toString());
		// The weixin tap signs in with the account set here, and binding succeeds only if the
		// server's bind list then reports weixin_bind.
		Platform.setNextAccount("wx-runner", "湖边跑者", "", "男");
		weixin.performClick();
		Screens.waitFor(() -> "已绑定".equals(weixin.getText().toString()));
		assertTrue(get("getBindList").get("weixin_bind").getAsBoolean());
	}

	@Test
	public void boundRowUnbindsWhereUnboundRowBinds() throws Exception {
		BingAccount bind = fromSet(R.id.ll_binding_accound, BingAccount.class);
		TextView qq = (TextView) bind.findViewById(R.id.tv_qq), weibo = (TextView) bind.findViewById(R.id.tv_weibo);
		Screens.waitFor(() -> "已绑定".equals(qq.getText().toString()));
		qq.performClick();
		Screens.waitFor(() -> "未绑定".equals(qq.getText().toString()));
		assertFalse(get("getBindList").get("qq_bind").getAsBoolean());
		weibo.performClick();
		// Weibo is stored under the "sina_bind" key; the wait needs both the server flag and the
		// label to agree.
		Screens.waitFor(() -> get("getBindList").get("sina_bind").getAsBoolean() && "已绑定".equals(weibo.getText().toString()));
		weibo.performClick(); // the row now bound: a second tap unbinds it
		Screens.waitFor(() -> !get("getBindList").get("sina_bind").getAsBoolean() && "未绑定".equals(weibo.getText().toString()));
	}

	@Test
	public void aboutShowsTheServersTextAndPicture() throws Exception {
		AboutRun about = fromSet(R.id.ll_about_run, AboutRun.class);
		Screens.waitFor(() -> "约跑南北湖:在南北湖边跑步、拍照、交友。".equals(text(about, R.id.tv_introduce)));
		ImageView pic = (ImageView) about.findViewById(R.id.iv_pices);
		Screens.waitFor(() -> pic.getDrawable().getIntrinsicWidth() == 8);
	}

	@Test
	public void feedbackIsSentAndClosesButAnEmptyOneIsRefused() throws Exception {
		FeedBack feedBack = fromSet(R.id.ll_feed_back, FeedBack.class);
		// An empty feedback is refused locally with a toast and the screen stays open.
		feedBack.findViewById(R.id.btn_send).performClick();
		assertEquals("你还没有输入反馈内容..", ShadowToast.getTextOfLatestToast());
		assertFalse(feedBack.isFinishing());
		((EditText) feedBack.findViewById(R.id.my_feedback)).setText("湖边 步道&积水");
		feedBack.findViewById(R.id.btn_send).performClick();
		Screens.waitFor(feedBack::isFinishing);
		// Reads the server's static feedback list through the system class loader; each entry is a
		// String[] whose index 1 holds the text.
		Field held = ClassLoader.getSystemClassLoader().loadClass("runlake.server.State").getDeclaredField("feedback");
		held.setAccessible(true);
		List<?> kept = (List<?>) held.get(null);
		assertEquals("湖边 步道&积水", ((String[]) kept.get(0))[1]);
	}

	@Test
	public void updateCheckSaysUpToDate() throws Exception {
		MySet set = fromMe(R.id.set, MySet.class);
		set.findViewById(R.id.ll_appupdate).performClick();
		// The progress view shows while the check runs and is hidden once the up-to-date toast
		// appears; no dialog is offered.
		assertTrue(set.findViewById(R.id.progress).isShown());
		Screens.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(set.findViewById(R.id.progress).isShown());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void olderVersionIsOfferedTheNewApkUnlessSettingsWereLeft() throws Exception {
		// Version code 0 makes the installed app older than the server's version, so the check
		// offers an update.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		MySet set = fromMe(R.id.set, MySet.class);
		set.findViewById(R.id.ll_appupdate).performClick();
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本,是否需要更新?", shadowOf(offer).getMessage().toString());
		// The positive button must start an ACTION_VIEW intent for the download URL derived from
		// API.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(API.replace("api/", "download/runlake.apk"), open.getDataString());

		// Thread count before the second screen, to see its request queue stop after the screen is
		// destroyed.
		long threads = dispatchers();
		ActivityController<MySet> left = Robolectric.buildActivity(MySet.class).setup();
		left.get().findViewById(R.id.ll_appupdate).performClick();
		Thread.sleep(1000); // the reply waits on the main looper
		// Leaving before the reply is handled must not open a second offer: only the first
		// screen's dialog is counted below.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		Screens.waitFor(() -> dispatchers() == threads);
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // no offer from the screen left
	}

	/** Live Volley dispatcher threads. */
	private static long dispatchers() {
		// Counts every live thread that is a Volley network or cache dispatcher.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
	}

	@Test
	public void logOutClosesEveryScreenAndTheNextStartSignsIn() throws Exception {
		MySet set = fromMe(R.id.set, MySet.class);
		set.findViewById(R.id.exit_account).performClick();
		// Logging out clears the saved-password flag, finishes both MySet and the MainActivity
		// behind it, and opens LoginActivity with type 1.
		assertFalse(Myapp.sharedPreferences.getBoolean("issavepawd", true));
		assertTrue(set.isFinishing());
		assertTrue(main.isFinishing());
		assertEquals(1, Screens.next(LoginActivity.class).getIntent().getIntExtra("type", 0));
		// With the flag cleared, a fresh start from the splash screen must lead to the sign-in
		// screen.
		Robolectric.buildActivity(SplashActivity.class).setup();
		Screens.next(LoginActivity.class);
	}

	// --- the me tab, its rows and the server

	private MainActivity main;

	/** Opens the me tab's row as the user does: MainActivity, then the row. */
	private <T extends Activity> T fromMe(int row, Class<T> screen) throws Exception {
		// Discards the activities MainActivity's startup queued, so Screens.next sees only the
		// screen opened by the row tap.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		main.findViewById(row).performClick();
		return Screens.next(screen);
	}

	private <T extends Activity> T fromSet(int row, Class<T> screen) throws Exception {
		// Goes through the me tab's settings row, then taps the given row on MySet.
		fromMe(R.id.set, MySet.class).findViewById(row).performClick();
		return Screens.next(screen);
	}

	/** Waits for the list to show count rows and returns row i. */
	private static View rowOf(AdapterView<?> list, int count, int i) throws Exception {
		// Waits until the adapter is set and holds exactly count items, then builds row i without
		// a recycled view.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list.getAdapter().getView(i, null, list);
	}

	private static void confirmDelete(ListView lv, int i) {
		// Calls the listener directly with a null view and i as both position and id, then
		// confirms in the newest dialog.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, i);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
	}

	private static String text(Object in, int id) {
		// Looks the id up in an activity or under a view, so the same helper serves screens and
		// list rows.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static JsonObject get(String endpoint) throws Exception {
		// The code is URL-encoded because it goes in the query string; the whole reply is parsed
		// as one JSON object.
		HttpURLConnection c = (HttpURLConnection) new URL(API + endpoint + ".php?code=" + URLEncoder.encode(Myapp.code, "UTF-8")).openConnection();
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** A multipart POST as the app's uploads send it. */
	private static String post(String endpoint, String... kv) throws Exception {
		MultipartEntity entity = new MultipartEntity();
		// kv holds name/value pairs; an odd length throws on kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) entity.addPart(kv[i], new StringBody(kv[i + 1], StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL(API + endpoint + ".php").openConnection();
		c.setDoOutput(true);
		// The entity's content type carries the multipart boundary, so it must be sent as given
		// for the server to split the parts.
		c.setRequestProperty("Content-Type", entity.getContentType().getValue());
		entity.writeTo(c.getOutputStream());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
