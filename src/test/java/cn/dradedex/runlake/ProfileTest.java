/*
 * Tests another runner's profile, the signed-in runner's profile and points, and profile editing,
 * and provides the static helpers that MyPostsTest and other tests import. api posts a multipart
 * request to Constant.baseUrl and parses the JSON reply; runner builds a registered, profiled user
 * through it, and signIn copies that user into Myapp's static fields as the app expects. main,
 * feed, fromFeed and fromMeTab drive MainActivity to a screen, while edit, back, words and number
 * act out the start-for-result round trip of the editors. text, rows and looks turn views into
 * short strings so each test can check a whole screen in one assertEquals.
 */
package cn.dradedex.runlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.dradedex.runlake.application.Constant;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.customview.RefreshListView;
import cn.dradedex.runlake.huanxin.ChatActivity;
import cn.dradedex.runlake.util.Utils;
import net.simonvt.numberpicker.NumberPicker;

/** Another runner's profile, my profile and points, editing my profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the album's picture is decoded for real
public class ProfileTest {
	/**
	 * Resolved against the working directory; api sends it as a file part wherever it appears as a
	 * value.
	 */
	static final File PNG = new File("stubs/server/placeholder.png");

	@Before
	public void setUp() {
		Screens.server();
		// Static flag kept by Myapp; reset so no test starts with a profile marked as changed.
		Myapp.isChangeInfo = false;
	}

	/** The test's own multipart call to the server stand-in (a File goes as a file). */
	static JsonObject api(String endpoint, Object... kv) throws Exception {
		// kv alternates part name and value, so an odd length throws
		// ArrayIndexOutOfBoundsException at kv[i + 1]; non-File values go through String.valueOf,
		// so a number 5 is sent as "5" and null as "null".
		MultipartEntity e = new MultipartEntity();
		for (int i = 0; i < kv.length; i += 2) {
			e.addPart((String) kv[i], kv[i + 1] instanceof File ? new FileBody((File) kv[i + 1])
					: new StringBody(String.valueOf(kv[i + 1]), StandardCharsets.UTF_8));
		}
		HttpPost post = new HttpPost(Constant.baseUrl + endpoint);
		post.setEntity(e);
		// The reply must be a JSON object; any other body makes JsonParser or getAsJsonObject
		// throw and fails the calling test.
		return JsonParser.parseString(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8")).getAsJsonObject();
	}

	/** A runner signed up and profiled as login does (medal 1: 10 points), at lng,30.38: code, hx_name, id. */
	static JsonObject runner(String name, String sex, double lng) throws Exception {
		// Registers through a third-party login source with the name as openid, so each name maps
		// to its own account.
		JsonObject u = api("regUser.php", "source", "qq", "openid", name, "nickname", name).getAsJsonObject("data");
		String code = u.get("code").getAsString();
		// Medal id 1 is what gives the runner 10 points, as the profile tests expect.
		api("setUserInfo.php", "code", code, "nickname", name, "sex", sex, "shengao", "170", "tizhong", "60",
				"xuanyan", name + " runs", "xunzhang_id", "1");
		// The coordinate is sent as "lng,lat", so 120.87 becomes "120.87,30.38".
		api("getZuoBiao.php", "code", code, "zuobiao", lng + ",30.38");
		// Adds the user id from getUserInfo so callers get code, hx_name and id in one object.
		u.addProperty("id", me(code).get("id").getAsString());
		return u;
	}

	static JsonObject me(String code) throws Exception {
		return api("getUserInfo.php", "code", code).getAsJsonObject("data");
	}

	/** Signs the app in as the runner, as Splash and Login leave it. */
	static String signIn(JsonObject u) throws Exception {
		// Myapp.code must be set first, because the next line's request uses it.
		Myapp.code = u.get("code").getAsString();
		Myapp.getUserInfoResponse = Utils.fromJson2GetUserInfoResponse(api("getUserInfo.php", "code", Myapp.code).toString());
		return Myapp.code;
	}

	/** The texts shown in a screen or a row, joined by spaces. */
	static String text(Object in, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// in may be a View or an Activity, and anything else throws ClassCastException; every
			// id must be a TextView. text(p, a, b) with texts "Ann" and "0" gives "Ann 0".
			s.append(s.length() == 0 ? "" : " ").append(((TextView) (in instanceof View ? ((View) in).findViewById(id) : ((Activity) in).findViewById(id))).getText());
		}
		return s.toString();
	}

	static int rows(RefreshListView lv) {
		// Returns -1 without an adapter, telling "not loaded yet" apart from an empty list; with
		// one header, three posts and one footer, getCount is 5 and the result is 3.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The main screen (the phone at 120.87,30.38) on a tab, what it started cleared. */
	static MainActivity main(int tab) {
		// The simulated location is set before the activity is built, so it is already available
		// when the activity starts.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(120.87);
		here.setLatitude(30.38);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(tab).performClick();
		// Clears what the tab tap and MainActivity started, so a caller's getNextStartedActivity
		// sees only what it starts itself.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return m;
	}

	/** The run-circle tab's list, once it holds n posts. */
	static RefreshListView feed(int n) throws Exception {
		// The third bottom cell is the run-circle tab; waiting for n rows makes sure the feed has
		// loaded.
		RefreshListView lv = main(R.id.rl_cell_bottom3).findViewById(R.id.lv_mylistview);
		Screens.waitFor(() -> rows(lv) == n);
		return lv;
	}

	/** Taps the avatar of the feed's row i and waits for the profile's data. */
	static MyIntroduce fromFeed(RefreshListView lv, int i) throws Exception {
		// Adapter positions include headers, so row i is header count plus i.
		lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv).findViewById(R.id.iv_friends_item_logo).performClick();
		return shown(Screens.next(MyIntroduce.class));
	}

	/** The me tab's own row. */
	static MyIntroduce fromMeTab() throws Exception {
		main(R.id.rl_cell_bottom4).findViewById(R.id.rl_personal).performClick();
		return shown(Screens.next(MyIntroduce.class));
	}

	static MyIntroduce shown(MyIntroduce p) throws Exception {
		// The posts grid gets its adapter once the profile data arrives, which marks the screen as
		// loaded.
		Screens.waitFor(() -> ((AdapterView<?>) p.findViewById(R.id.my_gridview)).getAdapter() != null);
		return p;
	}

	/** Taps a row and creates the screen it starts. */
	static <T extends Activity> T edit(Activity from, int row, Class<T> screen) throws Exception {
		from.findViewById(row).performClick();
		return Screens.next(screen);
	}

	/** Hands a finished screen's result back to the one that started it. */
	static void back(Activity to, Activity from) {
		// Only a finished screen has a result to hand back; its own intent stands as the request
		// the starter receives back.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Edits a row in ModfiyNickName, leaving by the given button. */
	static void words(Activity m, int row, String text, int button) throws Exception {
		ModfiyNickName n = edit(m, row, ModfiyNickName.class);
		((EditText) n.findViewById(R.id.et_input)).setText(text);
		n.findViewById(button).performClick();
		back(m, n);
	}

	/** Edits a row in ModfiyHeight's picker. */
	static void number(Activity m, int row, int value) throws Exception {
		ModfiyHeight h = edit(m, row, ModfiyHeight.class);
		((NumberPicker) h.findViewById(R.id.numberPicker_height)).setValue(value);
		h.findViewById(R.id.btn_sure).performClick();
		back(m, h);
	}

	static void woman(ModifyIntroduce m) {
		m.findViewById(R.id.rl_sex).performClick();
		m.pop.getContentView().findViewById(R.id.tv_woman).performClick();
	}

	/** Whose profile it looks like: the points label, then the edit button or the send-message/add-friend bar. */
	static String looks(MyIntroduce p) {
		// Another runner's profile gives "他的积分: chat", one's own "我的积分: edit".
		return text(p, R.id.tv_jifen_show) + (p.findViewById(R.id.iv_point).getVisibility() == View.VISIBLE ? " edit" : "")
				+ (p.findViewById(R.id.ll_sendmsg_addfriend).getVisibility() == View.VISIBLE ? " chat" : "");
	}

	@Test
	public void otherRunnersProfileAddsChatsAndOpensTheirPosts() throws Exception {
		JsonObject me = runner("Bo", "1", 120.87), ann = runner("Ann", "2", 120.88);
		String annCode = ann.get("code").getAsString();
		api("getfabu.php", "code", annCode, "content", "first", "pic1", PNG);
		api("getfabu.php", "code", annCode, "content", "second", "pic1", PNG, "pic2", PNG);
		signIn(me);
		// feed(2) holds Ann's two posts, newest first, so row 0 is her "second" post.
		MyIntroduce p = fromFeed(feed(2), 0);
		assertEquals("Ann 0 Ann runs", text(p, R.id.tv_personal_name, R.id.long_km, R.id.tv_personal_signin_introduces));
		// Ann's 10 points come only from medal 1 given in runner.
		assertEquals("他的积分: chat 10", looks(p) + " " + text(p, R.id.tv_jifen));
		p.findViewById(R.id.rl_myjifen).performClick(); // their points history stays closed
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AdapterView<?> grid = p.findViewById(R.id.my_gridview);
		// Ann's two posts carry three photos in total (1 + 2), so the grid has three cells.
		assertEquals(3, grid.getAdapter().getCount());

		p.findViewById(R.id.tv_introduce_addfriend).performClick();
		Screens.waitFor(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
		// The add-friend tap must leave Bo's id first in Ann's list of friend requests.
		assertEquals(me.get("id"), api("getFidAply.php", "code", annCode).getAsJsonArray("datas").get(0).getAsJsonObject().get("id"));

		p.findViewById(R.id.tv_introduce_sendmsg).performClick();
		ChatActivity chat = Screens.next(ChatActivity.class);
		assertEquals(ann.get("hx_name").getAsString(), chat.getIntent().getStringExtra("userId"));
		assertEquals("Ann", text(chat, R.id.name));

		grid.performItemClick(null, 0, 0);
		OtherPeopleRunAndCameraActivity posts = Screens.next(OtherPeopleRunAndCameraActivity.class);
		assertEquals("Ann", text(posts, R.id.tv_centertitle));
		RefreshListView lv = posts.findViewById(R.id.lv_mylistview);
		Screens.waitFor(() -> rows(lv) == 2);
		// Header count plus 1 is the second row, Ann's older post "first".
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		assertEquals("first", text(Screens.next(Tab3DiscussActivity.class), R.id.tv_introduce));

		// A non-JSON reply to her posts must end in the fetch-failure toast.
		Screens.answer("getOtherShare", "<html>502 Bad Gateway</html>");
		grid.performItemClick(null, 0, 0);
		Screens.next(OtherPeopleRunAndCameraActivity.class);
		Screens.waitFor(() -> "获取服务器数据失败,请检查并重试..".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myProfileFromTheMeTabShowsMyPointsAndTheirHistory() throws Exception {
		JsonObject me = runner("Bo", "1", 120.87);
		String code = signIn(me);
		// Points add up to 35: 10 for the medal, 20 here, 5 and 0 for the two runs.
		api("dalibaojifen.php", "code", code, "jifen", "20"); // earned after signing in
		api("getLoverun.php", "code", code, "etime", "1433116800", "usetime", "600", "distance", "1500", "jifen", "5");
		api("getLoverun.php", "code", code, "etime", "1433117800", "usetime", "600", "distance", "1700.5", "jifen", "0");
		MainActivity main = main(R.id.rl_cell_bottom4);
		Screens.waitFor(() -> "我的积分:35".equals(text(main, R.id.tv_jifen)));
		main.findViewById(R.id.rl_personal).performClick();
		MyIntroduce p = shown(Screens.next(MyIntroduce.class));
		// long_km shows 3 from the two runs' 1500 + 1700.5 = 3200.5 m.
		assertEquals("我的积分: edit 35 Bo 3 Bo runs", looks(p) + " " + text(p, R.id.tv_jifen, R.id.tv_personal_name, R.id.long_km, R.id.tv_personal_signin_introduces));

		p.findViewById(R.id.rl_myjifen).performClick();
		ListView lv = Screens.next(Myjifen.class).findViewById(R.id.lv_jifen);
		Screens.waitFor(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getAdapter().getCount());
		String got = "";
		for (int i = 0; i < 3; i++) got += text(lv.getAdapter().getView(i, null, lv), R.id.tv_line, R.id.tv_jifens) + ";";
		// Three rows for four point events: the run worth 0 is not listed, and rows run newest
		// first.
		assertEquals("跑步 +5;空投大礼包 +20;获得南北湖勋章 +10;", got);
	}

	@Test
	public void profileScreensTellRepliesThatAreNoJson() throws Exception {
		signIn(runner("Bo", "1", 120.87));
		// Each named endpoint answers with a non-JSON page, so every screen below goes down its
		// failure path.
		for (String api : new String[] {"getuserscore", "getPersonInfo", "addfid", "setUserInfo"}) {
			Screens.answer(api, "<html>502 Bad Gateway</html>");
		}
		ListView lv = Robolectric.buildActivity(Myjifen.class).setup().get().findViewById(R.id.lv_jifen);
		Screens.waitFor(() -> "获取积分失败，请检查！".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed points fetch the list is left without an adapter.
		assertNull(lv.getAdapter());
		Intent other = new Intent().putExtra("uid", "1").putExtra("sex", "1").putExtra("type", 1); // another runner's profile
		MyIntroduce p = Robolectric.buildActivity(MyIntroduce.class, other).setup().get();
		Screens.waitFor(() -> "获取用户详情失败，请检查网络稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		p.findViewById(R.id.tv_introduce_addfriend).performClick();
		Screens.waitFor(() -> "添加好友失败,请检查并重试..".equals(ShadowToast.getTextOfLatestToast()));
		ModifyIntroduce m = Robolectric.buildActivity(ModifyIntroduce.class).setup().get();
		woman(m);
		m.findViewById(R.id.tv_save).performClick();
		Screens.waitFor(() -> "修改资料失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed save keeps the save button shown so the change can be sent again.
		assertEquals(View.VISIBLE, m.findViewById(R.id.tv_save).getVisibility());
	}

	@Test
	public void editingMyProfileSavesItAndMyProfileShowsIt() throws Exception {
		JsonObject me = runner("Bo", "1", 120.87);
		String code = signIn(me);
		MyIntroduce p = fromMeTab();
		ModifyIntroduce m = edit(p, R.id.iv_point, ModifyIntroduce.class);
		int[] shown = {R.id.tv_modname, R.id.tv_modsex, R.id.tv_modheight, R.id.tv_modweight, R.id.tv_modqianming};
		// Sex "1" from runner is shown as 男.
		assertEquals("Bo 男 170 60 Bo runs", text(m, shown));

		m.findViewById(R.id.iv_personal_image).performClick(); // the album answers with a picture
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
		// Answers the album request with PNG, which the NATIVE graphics mode decodes for real.
		shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PNG.getAbsoluteFile())));
		words(m, R.id.rl_name, "Bob", R.id.btn_complate);
		words(m, R.id.rl_qianming, "环湖跑步", R.id.btn_complate);
		woman(m);
		number(m, R.id.rl_height, 182);
		number(m, R.id.rl_weight, 65);
		assertEquals("Bob 女 182 65 环湖跑步", text(m, shown));

		m.findViewById(R.id.tv_save).performClick();
		// Success is shown by the save button hiding itself.
		Screens.waitFor(() -> m.findViewById(R.id.tv_save).getVisibility() == View.GONE);
		JsonObject saved = me(code);
		String got = "";
		for (String k : new String[] {"nickname", "sex", "shengao", "tizhong", "xuanyan"}) got += saved.get(k).getAsString() + ";";
		// Choosing woman is saved as sex "2".
		assertEquals("Bob;2;182;65;环湖跑步;", got);
		assertTrue(saved.get("logourl").getAsString().contains("/upload/photo/"));
		// Myapp's cached user info updates asynchronously after the save, so it is polled.
		Screens.waitFor(() -> "Bob".equals(Myapp.getUserInfoResponse.getData().getNickname()));

		m.onBackPressed();
		assertTrue(m.isFinishing());
		// Resuming the profile makes it fetch again and show the saved name and slogan.
		new Instrumentation().callActivityOnResume(p);
		Screens.waitFor(() -> text(p, R.id.tv_personal_name).equals("Bob"));
		assertEquals("环湖跑步", text(p, R.id.tv_personal_signin_introduces)); // MyIntroduce refetched on return
	}

	@Test
	public void ownProfileFromTheFeedEditsAndOpensMyPosts() throws Exception {
		JsonObject me = runner("Bo", "1", 120.87);
		api("getfabu.php", "code", me.get("code").getAsString(), "content", "mine", "pic1", PNG);
		signIn(me);
		MyIntroduce own = fromFeed(feed(1), 0);
		// One's own profile reached from the feed shows the edit button and no chat bar.
		assertEquals("我的积分: edit", looks(own));
		((AdapterView<?>) own.findViewById(R.id.my_gridview)).performItemClick(null, 0, 0);
		Screens.next(MyRunAndCrema.class);
	}

	@Test
	public void backWithChangesAsksToSaveAndEditorsArrowKeepsNothing() throws Exception {
		String code = signIn(runner("Bo", "1", 120.87));
		ModifyIntroduce m = Robolectric.buildActivity(ModifyIntroduce.class).setup().get();
		// Leaving the name editor by its arrow discards "Bob", so nothing changes and save stays
		// hidden.
		words(m, R.id.rl_name, "Bob", R.id.iv_goback); // the editor's arrow cancels
		assertEquals("Bo", text(m, R.id.tv_modname));
		assertEquals(View.GONE, m.findViewById(R.id.tv_save).getVisibility());
		m.onBackPressed(); // nothing changed: back just closes
		assertTrue(m.isFinishing());

		ModifyIntroduce no = Robolectric.buildActivity(ModifyIntroduce.class).setup().get();
		woman(no);
		no.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前资料已经产生变化,是否保存?", shadowOf(ask).getMessage());
		// The negative answer closes without saving, so the server still has sex "1".
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.waitFor(no::isFinishing);
		assertEquals("1", me(code).get("sex").getAsString());

		ModifyIntroduce yes = Robolectric.buildActivity(ModifyIntroduce.class).setup().get();
		woman(yes);
		// The arrow with unsaved changes asks the same question; the positive answer saves sex "2"
		// and keeps the screen open.
		yes.findViewById(R.id.iv_goback).performClick(); // the layout's ModifyClick
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> yes.findViewById(R.id.tv_save).getVisibility() == View.GONE);
		assertEquals("2", me(code).get("sex").getAsString());
		assertFalse(yes.isFinishing());
	}
}
