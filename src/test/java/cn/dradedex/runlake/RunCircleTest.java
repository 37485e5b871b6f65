/*
 * Drives the run circle of MainActivity under Robolectric against StubServer, which setUp clears
 * and fills with two fresh accounts before each test. Posts, likes, comments and forwards by other
 * users are made over plain HTTP through api(), as another client would make them. The UI is then
 * driven by clicks and drags and checked twice: on screen, and by reading the server's feed back
 * with share(). Requests run off the main thread, so their effects on screen are awaited with
 * Screens.waitFor, which pumps the main looper. Static Myapp and Platform fields carry the
 * signed-in user and the last share between app and test, which is why setUp resets them.
 */
package cn.dradedex.runlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.dradedex.runlake.application.Constant;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.GetShareData;
import cn.dradedex.runlake.customview.RefreshListView;
import cn.dradedex.runlake.util.Utils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/** The run circle: the feed, a post's row and detail actions, "about me". */
@RunWith(RobolectricTestRunner.class)
public class RunCircleTest {
	/**
	 * Codes that regUser returned for the signed-in user and for a second account. They are static
	 * so the helpers and lambdas can reach them, and each setUp assigns them again.
	 */
	static String me, other;

	@Before
	public void setUp() throws Exception {
		// Must come before the account() calls, because it clears the server's state and would
		// drop accounts made earlier.
		Screens.server();
		other = account("湖畔跑友");
		me = account("我自己");
		// Instead of signing in, the app's statics are set directly; the profile is the server's
		// own getUserInfo reply, parsed the way the app parses it.
		Myapp.code = me;
		Myapp.getUserInfoResponse = Utils.fromJson2GetUserInfoResponse(api("getUserInfo", 0, "code", me).toString());
		Myapp.locationName = "南北湖景区";
		// Statics outlive a test, so a post or share left by an earlier test is cleared here;
		// aPostPageCreatedWithoutItsPostCloses depends on this null.
		Myapp.tempGetMyShareData = null;
		Platform.lastSharePlatform = null;
	}

	@Test
	public void feedListsPostsNewestFirstAndPullingDownReloads() throws Exception {
		// pics=2 gives the older post two pictures, so its row shows the photo grid, while the
		// later post has none and its grid is GONE. Because it was made last, the later post is
		// data row 0.
		api("getfabu", 2, "code", other, "content", "湖边晨跑", "position", "鹰窠顶");
		api("getfabu", 0, "code", other, "content", "第二圈", "position", "");
		final RefreshListView list = feed();
		assertEquals(2, rows(list).getCount());
		View row = row(list, 0);
		assertEquals("第二圈", text(row, R.id.tv_introduce));
		assertEquals("湖畔跑友", text(row, R.id.tv_friends_item_name));
		assertEquals(View.GONE, row.findViewById(R.id.gridview).getVisibility());
		row = row(list, 1);
		assertEquals("鹰窠顶", text(row, R.id.tv_friends_item_distance));
		assertEquals(View.VISIBLE, row.findViewById(R.id.gridview).getVisibility());

		api("getfabu", 0, "code", other, "content", "第三圈", "position", "");
		// A slow 400-pixel downward drag is the pull-to-refresh gesture; the feed reloads from the
		// server, and the post made after the first load appears on top.
		drag(list, 10, 410);
		Screens.waitFor(() -> rows(list).getCount() == 3);
		assertEquals("第三圈", text(row(list, 0), R.id.tv_introduce));
	}

	@Test
	public void aRowLikesCommentsForwardsSharesAndOpensTheAuthor() throws Exception {
		api("getfabu", 0, "code", other, "content", "湖边晨跑", "position", "");
		final RefreshListView list = feed();
		final View row = row(list, 0);
		row.findViewById(R.id.iv_zan).performClick();
		// The count changes only after the server answers, so every check waits instead of
		// asserting at once.
		Screens.waitFor(() -> "1".equals(text(row(list, 0), R.id.tv_zan_count)));

		row(list, 0).findViewById(R.id.iv_ping).performClick();
		popupSend("加油");
		Screens.waitFor(() -> "1".equals(text(row(list, 0), R.id.tv_ping_count)));

		// Each share entry raises the row's count by one. After the wechat entry, Platform records
		// the platform and the text, which is the content, a newline, then
		// Constant.app_target_url.
		row(list, 0).findViewById(R.id.iv_share).performClick();
		popup().getContentView().findViewById(R.id.ll_share_road_timeline).performClick();
		Screens.waitFor(() -> "1".equals(text(row(list, 0), R.id.tv_share_count)));
		row(list, 0).findViewById(R.id.iv_share).performClick();
		popup().getContentView().findViewById(R.id.ll_share_road_wechat).performClick();
		Screens.waitFor(() -> "2".equals(text(row(list, 0), R.id.tv_share_count)));
		assertEquals(Wechat.NAME, Platform.lastSharePlatform);
		assertEquals("湖边晨跑\n" + Constant.app_target_url, Platform.lastShare.text);

		// The server holds one like, the comment and only one forward, while the row shows 2. Only
		// the timeline forward reached the server.
		JsonObject post = share(0);
		assertEquals(1, post.getAsJsonArray("zan").size());
		assertEquals("加油", post.getAsJsonArray("comment").get(0).getAsJsonObject().get("content").getAsString());
		assertEquals("1", post.get("zhuanfa").getAsString());

		// The avatar opens MyIntroduce for the author, passing the post's hx_name as the nickname
		// extra, with type 1.
		row(list, 0).findViewById(R.id.iv_friends_item_logo).performClick();
		MyIntroduce author = Screens.next(MyIntroduce.class);
		assertEquals(post.get("hx_name").getAsString(), author.getIntent().getStringExtra("nickname"));
		assertEquals(1, author.getIntent().getIntExtra("type", 0));
	}

	@Test
	public void aLikeTwiceIsAnsweredMinus4AndCountsOnce() throws Exception {
		api("getfabu", 0, "code", other, "content", "湖边晨跑", "position", "");
		final RefreshListView list = feed();
		row(list, 0).findViewById(R.id.iv_zan).performClick();
		Screens.waitFor(() -> "1".equals(text(row(list, 0), R.id.tv_zan_count)));
		row(list, 0).findViewById(R.id.iv_zan).performClick();
		Screens.waitFor(() -> "你已经赞过了，无需重复点赞".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(row(list, 0), R.id.tv_zan_count));
		assertEquals(1, share(0).getAsJsonArray("zan").size());
	}

	@Test
	public void loadingMoreAppendsThePageAndRowsKeepTheirPosts() throws Exception {
		// 25 posts is more than the first page of 20 the feed loads, so five are left for the next
		// page.
		for (int i = 1; i <= 25; i++) {
			api("getfabu", 0, "code", other, "content", "第" + i + "条", "position", "");
		}
		final RefreshListView list = feed();
		assertEquals(20, rows(list).getCount());
		// Drags up until the last list position is visible. The cap of 40 drags makes a list that
		// never reaches its end fail in the wait below, rather than loop forever.
		for (int i = 0; i < 40 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, 350, 50); // up to the end: the list loads the next page
		}
		Screens.waitFor(() -> rows(list).getCount() == 25);
		// Data item 0 is the newest post, the 25th made.
		assertEquals("第25条", ((GetShareData) rows(list).getItem(0)).getContent());
		// List position 25 is data row 24, because the header takes position 0. It must open the
		// oldest post, the first one made.
		list.performItemClick(null, 25, 24); // the last row opens its own post
		Tab3DiscussActivity last = Screens.next(Tab3DiscussActivity.class);
		assertEquals("第1条", ((TextView) last.findViewById(R.id.tv_introduce)).getText().toString());

		// After a page is appended, row 0 must still act on its own post. share(0) is that post,
		// so the one comment there proves the comment was not sent to a post of the last page.
		list.setSelection(0); // the first row comments on its own post, not on one of the last page loaded
		// Idling lets the list lay out its children for the new selection before row() reads them.
		shadowOf(Looper.getMainLooper()).idle();
		row(list, 0).findViewById(R.id.iv_ping).performClick();
		popupSend("第一条的评论");
		Screens.waitFor(() -> "1".equals(text(row(list, 0), R.id.tv_ping_count)));
		assertEquals(1, share(0).getAsJsonArray("comment").size());
	}

	@Test
	public void aPostOpensWithPhotosLikersAndCommentsAndIsActedOnThere() throws Exception {
		// The post gets three pictures, a like and a comment from a third account before the feed
		// loads, so the detail page starts with one liker and one comment.
		api("getfabu", 3, "code", other, "content", "三张照片", "position", "鹰窠顶");
		String id = share(0).get("id").getAsString(), third = account("第三位");
		api("dianzan", 0, "code", third, "id", id);
		api("comment", 0, "code", third, "id", id, "comment", "真美");
		RefreshListView list = feed();
		// Position 1 is data row 0, behind the header.
		list.performItemClick(row(list, 0), 1, 0);
		final View v = Screens.next(Tab3DiscussActivity.class).getWindow().getDecorView();
		assertEquals("三张照片", text(v, R.id.tv_introduce));
		assertEquals("鹰窠顶", text(v, R.id.tv_friends_item_distance));
		final GridView photos = (GridView) v.findViewById(R.id.gridview), likers = (GridView) v.findViewById(R.id.head_gridview);
		final ListView comments = (ListView) v.findViewById(R.id.my_pinglunlist);
		assertEquals(3, photos.getAdapter().getCount());
		assertEquals(1, likers.getAdapter().getCount());
		assertEquals("真美", text(comments.getAdapter().getView(0, null, comments), R.id.tv_discuss));
		// The photo at index 1 opens ImagePagerActivity on its second page of three, shown as 2/3.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		assertEquals("2/3", text(Screens.next(ImagePagerActivity.class).getWindow().getDecorView(), R.id.indicator));

		v.findViewById(R.id.iv_zan).performClick();
		// A like updates both the count and the likers grid, from 1 to 2.
		Screens.waitFor(() -> "2".equals(text(v, R.id.tv_zan_count)) && likers.getAdapter().getCount() == 2);
		v.findViewById(R.id.iv_ping).performClick();
		popupSend("一起跑");
		Screens.waitFor(() -> "2".equals(text(v, R.id.tv_ping_count)) && comments.getAdapter().getCount() == 2);
		v.findViewById(R.id.iv_share).performClick();
		popup().getContentView().findViewById(R.id.ll_share_road_timeline).performClick();
		Screens.waitFor(() -> "1".equals(text(v, R.id.tv_share_count)));
		v.findViewById(R.id.iv_share).performClick();
		popup().getContentView().findViewById(R.id.ll_share_road_qq).performClick();
		Screens.waitFor(() -> "2".equals(text(v, R.id.tv_share_count)));
		// A QQ share from the post page carries all three pictures.
		assertEquals(QQ.NAME, Platform.lastSharePlatform);
		assertEquals(3, Platform.lastShare.imageArray.length);
		// As on the feed row, the page counts both forwards while the server holds only the
		// timeline one.
		assertEquals("2", Myapp.tempGetShareData.getZhuanfa());
		JsonObject held = share(0);
		assertEquals(2, held.getAsJsonArray("zan").size());
		assertEquals(2, held.getAsJsonArray("comment").size());
		assertEquals("1", held.get("zhuanfa").getAsString());
	}

	@Test
	public void aboutMeListsWhatOthersDidToMyPostsAndClearsIt() throws Exception {
		// My own post, acted on once each by the other account; each action becomes a row in about
		// me.
		api("getfabu", 0, "code", me, "content", "我的晨跑", "position", "");
		String id = share(0).get("id").getAsString();
		api("dianzan", 0, "code", other, "id", id);
		api("comment", 0, "code", other, "id", id, "comment", "厉害");
		api("zhuanfa", 0, "code", other, "id", id, "desc", "", "position", "湖边");
		// The about-me button is in MainActivity's layout, so it is reached through the list's
		// root view.
		feed().getRootView().findViewById(R.id.btn_oboutme).performClick();
		AboutMe about = Screens.next(AboutMe.class);
		final ListView lv = (ListView) about.findViewById(R.id.lv_aboutme);
		Screens.waitFor(() -> lv.getAdapter() != null);
		// Three rows, one per action. Row 0 is the forward, the last action made.
		assertEquals(3, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("湖畔跑友", text(first, R.id.tv_friends_name));
		assertEquals("转发了你的边跑边拍", text(first, R.id.tv_discuss));

		// Delete-all empties both the list and the server's getMyRelation data for me.
		about.findViewById(R.id.btn_deleteall).performClick();
		Screens.waitFor(() -> lv.getAdapter().getCount() == 0);
		assertEquals(0, api("getMyRelation", 0, "code", me).getAsJsonArray("data").size());
		about.findViewById(R.id.iv_goback).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void aPostWithoutPicturesIsSharedFromItsRowAndItsPage() throws Exception {
		api("getfabu", 0, "code", other, "content", "湖边晨跑", "position", "");
		// Fixes getShare's reply until the next reset to one post without a pic field. It keeps
		// the real id, so forwards still reach the stored post.
		Screens.answer("getShare", "{\"data\":[{\"id\":\"" + share(0).get("id").getAsString()
				+ "\",\"nickname\":\"湖畔跑友\",\"content\":\"湖边晨跑\",\"addtime\":\"1433116800\",\"zhuanfa\":\"0\"}]}"); // no pic
		final RefreshListView list = feed();
		row(list, 0).findViewById(R.id.iv_share).performClick();
		popup().getContentView().findViewById(R.id.ll_share_road_wechat).performClick();
		Screens.waitFor(() -> "1".equals(text(row(list, 0), R.id.tv_share_count)));
		// A post without pictures is shared with a null imageArray.
		assertNull(Platform.lastShare.imageArray);
		list.performItemClick(row(list, 0), 1, 0);
		final View v = Screens.next(Tab3DiscussActivity.class).getWindow().getDecorView();
		v.findViewById(R.id.iv_share).performClick();
		popup().getContentView().findViewById(R.id.ll_share_road_qq).performClick();
		Screens.waitFor(() -> "2".equals(text(v, R.id.tv_share_count)));
		assertEquals(QQ.NAME, Platform.lastSharePlatform);
	}

	@Test
	public void aFeedReplyThatIsNoJsonIsToldAsAFailure() throws Exception {
		api("getfabu", 0, "code", other, "content", "湖边晨跑", "position", "");
		RefreshListView list = feed();
		// Every later getShare is answered with HTML. The reload must toast the failure and keep
		// the row already shown.
		Screens.answer("getShare", "<html>502 Bad Gateway</html>");
		drag(list, 10, 410);
		Screens.waitFor(() -> "访问服务器失败,请检查网络并重试..".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(list).getCount());
	}

	@Test
	public void aPostPageCreatedWithoutItsPostCloses() throws Exception {
		Myapp.tempGetShareData = null; // as after the process was restored
		// setup() runs onCreate; with no post in Myapp.tempGetShareData the page finishes itself.
		assertTrue(Robolectric.buildActivity(Tab3DiscussActivity.class).setup().get().isFinishing());
	}

	@Test
	public void likeCommentAndForwardRepliesThatAreNoJsonAreToldAsFailures() throws Exception {
		api("getfabu", 0, "code", other, "content", "湖边晨跑", "position", "");
		RefreshListView list = feed();
		// The same failure round runs on a feed row and on the post page; delete stays false for
		// both.
		failures(row(list, 0), false);
		list.performItemClick(row(list, 0), 1, 0);
		failures(Screens.next(Tab3DiscussActivity.class).getWindow().getDecorView(), false);
	}

	// ---- helpers ----

	/** MainActivity signed in, on the run circle page; waits for its first rows. */
	static RefreshListView feed() throws Exception {
		// The third bottom cell switches to the run circle. The wait needs data and more than one
		// child (the header plus a laid-out row) before row() can be used.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_cell_bottom3).performClick();
		final RefreshListView list = (RefreshListView) main.findViewById(R.id.lv_mylistview);
		Screens.waitFor(() -> rows(list).getCount() > 0 && list.getChildCount() > 1);
		return list;
	}

	static ListAdapter rows(ListView list) {
		// The list wraps its data adapter in a HeaderViewListAdapter, so counts and items read
		// here leave out the header and footer. Returns null before the page sets an adapter.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The view of data row i (the header takes list position 0). */
	static View row(ListView list, int i) {
		// Only visible positions have child views, so the index is shifted by the first visible
		// position. For example, first visible 3 and i=4 gives child 2. A row off screen gives
		// null.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static PopupWindow popup() {
		// The popup most recently shown anywhere in the application: the comment or share popup
		// that the last click opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Types into the open discussdialog popup and sends. */
	static void popupSend(String text) {
		View v = popup().getContentView();
		((TextView) v.findViewById(R.id.my_edits)).setText(text);
		v.findViewById(R.id.btn_sended).performClick();
	}

	/** Drags a finger over the list from y to y and lifts it after a pause (no fling). */
	static void drag(ListView list, int from, int to) {
		// Sends five samples 50 ms apart at from + (to-from)*i/4, so 10→410 passes 10, 110, 210,
		// 310 and 410. The up event comes 800 ms after the last move, so the list sees no velocity
		// and doesn't fling. Idling afterwards runs the scroll and load work that the gesture
		// posted.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 120, from + (to - from) * i / 4, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 120, to, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Likes, comments on and forwards the post in v (and deletes it when asked), each reply being no JSON. */
	static void failures(View v, boolean delete) throws Exception {
		// All four endpoints, delShare included even when delete is false, answer HTML until the
		// next reset.
		for (String endpoint : new String[] {"dianzan", "comment", "zhuanfa", "delShare"}) {
			Screens.answer(endpoint, "<html>502 Bad Gateway</html>");
		}
		// Cleared so that a toast from before can't satisfy the first wait.
		ShadowToast.reset();
		v.findViewById(R.id.iv_zan).performClick();
		told("点赞失败");
		v.findViewById(R.id.iv_ping).performClick();
		popupSend("加油");
		told("评论失败");
		v.findViewById(R.id.iv_share).performClick();
		popup().getContentView().findViewById(R.id.ll_share_road_timeline).performClick();
		told("转发失败");
		if (delete) {
			v.findViewById(R.id.iv_tab_delete).performClick();
			told("删除失败");
		}
	}

	/** Waits for a toast that begins so, then forgets the toasts shown. */
	static void told(String text) throws Exception {
		// String.valueOf turns a missing toast into the text "null", so the wait keeps polling
		// instead of throwing. Resetting makes each call wait for a new toast.
		Screens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
		ShadowToast.reset();
	}

	/** Post i of the server's feed (newest first), as seen by me. */
	static JsonObject share(int i) throws Exception {
		// One page of 50 covers every feed here, which holds at most 25 posts.
		return api("getShare", 0, "code", me, "page", "1", "pagesize", "50").getAsJsonArray("data").get(i).getAsJsonObject();
	}

	/** A signed-up account with a profile; returns its code. */
	static String account(String nickname) throws Exception {
		// The openid comes from the nickname, so each nickname maps to one account. setUserInfo
		// then gives it a sex.
		String code = api("regUser", 0, "source", "qq", "openid", "o-" + nickname, "nickname", nickname)
				.getAsJsonObject("data").get("code").getAsString();
		api("setUserInfo", 0, "code", code, "sex", "1");
		return code;
	}

	/** Calls the server stand-in as another client would; with pics > 0 it sends that many small files as pic1..N. */
	static JsonObject api(String endpoint, int pics, String... kv) throws Exception {
		// The first pair gets "?" and later pairs "&". Values are URL-encoded as UTF-8 and keys
		// are not; an odd kv length throws ArrayIndexOutOfBoundsException.
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Constant.baseUrl + endpoint + ".php" + q).openConnection();
		// Each part is named pic1..picN and holds the three bytes "png", not a real image. The
		// body ends with the closing boundary --b0--.
		if (pics > 0) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
			try (OutputStream out = c.getOutputStream()) {
				for (int i = 1; i <= pics; i++) {
					out.write(("--b0\r\nContent-Disposition: form-data; name=\"pic" + i + "\"; filename=\"p.png\"\r\n\r\npng\r\n").getBytes());
				}
				out.write("--b0--\r\n".getBytes());
			}
		}
		// The reply must be a JSON object, or parsing throws and the test fails.
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
		}
	}
}
