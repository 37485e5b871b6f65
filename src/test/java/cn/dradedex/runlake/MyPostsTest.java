/*
 * Drives the signed-in runner's own posts list (MyRunAndCrema) and one post's detail
 * (MyRunAndCremaInfo) in Robolectric, using ProfileTest's helpers against the local server. setUp
 * seeds two runners and three posts over the HTTP API, signs in as Bo and opens the list from the
 * me tab, so every test starts with three rows, newest first. Tests act on the views, then check
 * both what the screens show and what getMyShare.php returns through mine(). The row, marks and
 * open helpers all add lv's header count, because adapter positions include the header views.
 */
package cn.dradedex.runlake;

import static cn.dradedex.runlake.ProfileTest.PNG;
import static cn.dradedex.runlake.ProfileTest.api;
import static cn.dradedex.runlake.ProfileTest.rows;
import static cn.dradedex.runlake.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.customview.RefreshListView;
import cn.dradedex.runlake.fragment.Tab4Fragment;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

/** Jobs 2.25-2.26: my posts, their unread marks, and the detail of one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // ProfileTest's sandbox
public class MyPostsTest {
	/**
	 * Login codes returned by regUser: code is Bo's, who is signed in and owns all posts; annCode
	 * is Ann's, who reacts to them.
	 */
	private String code, annCode;
	/**
	 * The posts screen opened in setUp; lv is its list, and rows(lv) counts only data rows.
	 */
	private MyRunAndCrema list;
	private RefreshListView lv;

	/** Bo posted p1 (one photo), p2 (two) and p3; Ann liked, commented on and forwarded p2. */
	@Before
	public void setUp() throws Exception {
		Screens.server();
		// Static fields outlive one test in the same JVM, so they are reset here and each test
		// opens the list from the same state.
		Tab4Fragment.mysharedata = null;
		MyRunAndCrema.isShouldRefresh = false;
		// Bo stands at longitude 120.87 and Ann at 120.88, both at latitude 30.38; runner returns
		// code, hx_name and id.
		JsonObject me = ProfileTest.runner("Bo", "1", 120.87);
		code = me.get("code").getAsString();
		annCode = ProfileTest.runner("Ann", "2", 120.88).get("code").getAsString();
		api("getfabu.php", "code", code, "content", "p1", "pic1", PNG);
		api("getfabu.php", "code", code, "content", "p2", "pic1", PNG, "pic2", PNG);
		api("getfabu.php", "code", code, "content", "p3");
		// The server lists newest first, so after posting p1, p2, p3 the order is p3, p2, p1 and
		// index 1 is p2.
		String p2 = mine().get(1).getAsJsonObject().get("id").getAsString();
		api("dianzan.php", "code", annCode, "id", p2);
		api("comment.php", "code", annCode, "id", p2, "comment", "wow");
		// A forward with an empty description and no position still counts as one forward of p2.
		api("zhuanfa.php", "code", annCode, "id", p2, "desc", "", "position", "");
		ProfileTest.signIn(me);
		// The fourth bottom cell is the me tab; the tap starts MyRunAndCrema, which Screens.next
		// then creates.
		ProfileTest.main(R.id.rl_cell_bottom4).findViewById(R.id.tv_run_andcrame).performClick();
		list = Screens.next(MyRunAndCrema.class);
		lv = list.findViewById(R.id.lv_mylistview);
		// The list loads asynchronously; rows returns -1 until an adapter is set, so this waits
		// for all three posts.
		Screens.waitFor(() -> rows(lv) == 3);
	}

	/**
	 * Reads page 1 of Bo's posts (up to 10) from the server, to check server state apart from the
	 * screen.
	 */
	private JsonArray mine() throws Exception {
		return api("getMyShare.php", "code", code, "page", "1", "pagesize", "10").getAsJsonArray("data");
	}

	private View row(int i) {
		// A null convertView makes the adapter build a fresh view, so it reflects the adapter's
		// current data rather than a recycled row.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/** The row's unread like, comment and forward marks ("-" where none shows). */
	private static String marks(View row) {
		// Builds a space-joined string such as "1 1 1" for p2 after setUp, or "- - -" for p3; trim
		// drops the trailing space.
		String s = "";
		for (int id : new int[] {R.id.tv_zan_add, R.id.tv_ping_add, R.id.tv_share_add}) {
			s += (row.findViewById(id).getVisibility() == View.VISIBLE ? text(row, id) : "-") + " ";
		}
		return s.trim();
	}

	private MyRunAndCremaInfo open(int i) throws Exception {
		// Clicks by adapter position, so index 0 is header count plus 0; the started detail screen
		// is then created and returned.
		lv.performItemClick(null, lv.getHeaderViewsCount() + i, 0);
		return Screens.next(MyRunAndCremaInfo.class);
	}

	@Test
	public void myPostsShowUnreadMarksDeleteOpenAndPublish() throws Exception {
		assertEquals("p3", text(row(0), R.id.tv_introduce));
		// p3 has no reactions, while p2 shows one unread like, comment and forward from Ann.
		assertEquals("- - -", marks(row(0)));
		assertEquals("1 1 1", marks(row(1)));
		// Deleting p3 from its row must remove it both from the list (3 to 2 rows) and from the
		// server.
		row(0).findViewById(R.id.iv_tab_delete).performClick();
		Screens.waitFor(() -> rows(lv) == 2);
		assertEquals(2, mine().size());
		// With p3 gone, row 0 is p2.
		assertEquals("p2", text(open(0), R.id.tv_introduce));
		list.findViewById(R.id.btn_publish).performClick();
		Screens.next(RunAndCrema1.class);
	}

	@Test
	public void myPostDetailLikesCommentsForwardsSharesAndDeletes() throws Exception {
		// Index 1 is p2, which starts with Ann's one like, one comment and one forward.
		MyRunAndCremaInfo d = open(1);
		assertEquals("p2 1 1 1", text(d, R.id.tv_introduce, R.id.tv_zan_count, R.id.tv_ping_count, R.id.tv_share_count));
		// Bo liking his own post raises the like count from 1 to 2.
		d.findViewById(R.id.iv_zan).performClick();
		Screens.waitFor(() -> text(d, R.id.tv_zan_count).equals("2"));
		assertEquals(2, ((GridView) d.findViewById(R.id.head_gridview)).getNumColumns()); // the two likers side by side
		d.findViewById(R.id.iv_ping).performClick();
		// The comment box is a PopupWindow, reached through the application shadow's most recent
		// popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) pop.getContentView().findViewById(R.id.my_edits)).setText("thanks");
		pop.getContentView().findViewById(R.id.btn_sended).performClick();
		Screens.waitFor(() -> text(d, R.id.tv_ping_count).equals("2"));
		d.findViewById(R.id.iv_share).performClick();
		// A forward to the run circle takes the share count from 1 to 2; the Wechat share after it
		// takes it to 3.
		d.sharePop.getContentView().findViewById(R.id.ll_share_road_timeline).performClick(); // forward to the run circle
		Screens.waitFor(() -> text(d, R.id.tv_share_count).equals("2"));
		d.findViewById(R.id.iv_share).performClick();
		d.sharePop.getContentView().findViewById(R.id.ll_share_road_wechat).performClick();
		Screens.waitFor(() -> text(d, R.id.tv_share_count).equals("3"));
		assertEquals(Wechat.NAME, Platform.lastSharePlatform);
		// On the server p2 has Ann's and Bo's likes, "wow" then "thanks" as comments, and zhuanfa
		// 2 even though the screen shows 3 shares.
		JsonObject p2 = mine().get(1).getAsJsonObject();
		assertEquals("2 thanks 2", p2.getAsJsonArray("zan").size() + " "
				+ p2.getAsJsonArray("comment").get(1).getAsJsonObject().get("content").getAsString() + " " + p2.get("zhuanfa").getAsString());

		d.findViewById(R.id.iv_tab_delete).performClick();
		// Deleting from the detail finishes that screen; resuming the list makes it reload,
		// leaving p3 and p1, so row 1 is p1.
		Screens.waitFor(d::isFinishing);
		new Instrumentation().callActivityOnResume(list);
		Screens.waitFor(() -> rows(lv) == 2);
		assertEquals("p1", text(row(1), R.id.tv_introduce));
		assertEquals(2, mine().size());
	}

	@Test
	public void openingAPostClearsItsUnreadCountsUntilTheNextOne() throws Exception {
		// Opening p2 and closing it at once must clear all three unread counters on the server.
		open(1).finish();
		// The clearing call is asynchronous, so the test polls the server until comment_noread
		// reads 0.
		Screens.waitFor(() -> mine().get(1).getAsJsonObject().get("comment_noread").getAsString().equals("0"));
		JsonObject p2 = mine().get(1).getAsJsonObject();
		assertEquals("0 0", p2.get("zan_noread").getAsString() + " " + p2.get("zhuanfa_noread").getAsString());
		new Instrumentation().callActivityOnResume(list);
		assertEquals("- - -", marks(row(1)));

		// A new comment from Ann followed by a pull refresh brings back only the comment mark: "-
		// 1 -".
		api("comment.php", "code", annCode, "id", p2.get("id").getAsString(), "comment", "again");
		list.onDownPullRefresh();
		Screens.waitFor(() -> marks(row(1)).equals("- 1 -"));
	}

	@Test
	public void theLastRowOpensTheLastPostAndAPhotoOpensTheOneTapped() throws Exception {
		// Index 2 is the oldest post, p1.
		assertEquals("p1", text(open(2), R.id.tv_introduce));
		((AdapterView<?>) row(1).findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		Intent pager = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, -1));
	}

	@Test
	public void aBarePostIsLikedAndSharedFromItsDetailAndRow() throws Exception { // no pic, zan or zhuanfa in the reply
		String id = mine().get(0).getAsJsonObject().get("id").getAsString();
		// Replaces the getMyShare reply with one post that has no pic, zan or zhuanfa fields, so
		// the screens must cope with them missing.
		Screens.answer("getMyShare", "{\"success\":true,\"data\":[{\"id\":\"" + id + "\",\"content\":\"p3\",\"addtime\":\"1433116800\"}]}");
		list.onDownPullRefresh();
		Screens.waitFor(() -> rows(lv) == 1);
		MyRunAndCremaInfo d = open(0);
		// With no zhuanfa in the reply the share count shows 0.
		assertEquals("0", text(d, R.id.tv_share_count));
		d.findViewById(R.id.iv_zan).performClick();
		Screens.waitFor(() -> text(d, R.id.tv_zan_count).equals("1"));
		// The first like makes the likers' grid visible.
		assertEquals(View.VISIBLE, d.findViewById(R.id.head_gridview).getVisibility()); // the first liker shows
		d.findViewById(R.id.iv_share).performClick();
		d.sharePop.getContentView().findViewById(R.id.ll_share_road_wechat).performClick();
		Screens.waitFor(() -> text(d, R.id.tv_share_count).equals("1"));
		// Sharing again from the row gives 2, so the row sees the share already made from the
		// detail screen.
		row(0).findViewById(R.id.iv_share).performClick();
		RunCircleTest.popup().getContentView().findViewById(R.id.ll_share_road_wechat).performClick();
		Screens.waitFor(() -> text(row(0), R.id.tv_share_count).equals("2"));
	}

	@Test
	public void aPostScreenCreatedWithoutItsPostCloses() throws Exception {
		// With no post held in Myapp, the detail screen closes itself during setup.
		Myapp.tempGetMyShareData = null; // as after the process was restored
		assertTrue(Robolectric.buildActivity(MyRunAndCremaInfo.class).setup().get().isFinishing());
	}

	@Test
	public void loadingMoreAsksTheSecondPage() throws Exception {
		// Adds p4 to p11, giving 11 posts: page 1 holds the newest 10 and page 2 only p1.
		for (int i = 4; i <= 11; i++) {
			api("getfabu.php", "code", code, "content", "p" + i);
		}
		// Cleared again, as in setUp, before building a second MyRunAndCrema.
		Tab4Fragment.mysharedata = null;
		MyRunAndCrema m = Robolectric.buildActivity(MyRunAndCrema.class).setup().get();
		RefreshListView l = m.findViewById(R.id.lv_mylistview);
		Screens.waitFor(() -> rows(l) == 10);
		m.onLoadingMore();
		Screens.waitFor(() -> rows(l) == 11);
		// Position 11 is taken as the 11th data row, which assumes a single header view before the
		// data.
		assertEquals("p1", text(l.getAdapter().getView(11, null, l), R.id.tv_introduce));
	}

	@Test
	public void loadingMoreAfterAFailedFirstPageShowsTheList() throws Exception {
		Tab4Fragment.mysharedata = null;
		// A non-JSON reply to the first page must end in the connection-failure toast.
		Screens.answer("getMyShare", "<html>502 Bad Gateway</html>");
		MyRunAndCrema m = Robolectric.buildActivity(MyRunAndCrema.class).setup().get();
		Screens.waitFor(() -> "连接服务器失败,请检查网络并重试..".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the test sets null as the getMyShare answer before loading more.
		Screens.answer("getMyShare", null);
		m.onLoadingMore();
		RefreshListView l = m.findViewById(R.id.lv_mylistview);
		// rows reads 0 rather than -1, so loading more after a failed first page still sets an
		// adapter and shows an empty list.
		Screens.waitFor(() -> rows(l) == 0);
	}

	@Test
	public void likeCommentForwardAndDeleteRepliesThatAreNoJsonAreToldAsFailures() throws Exception {
		// Runs RunCircleTest's failure checks first on the detail screen, then on row 0;
		// afterwards all three rows remain, so a failed delete removes nothing.
		RunCircleTest.failures(open(0).getWindow().getDecorView(), true);
		RunCircleTest.failures(row(0), true);
		assertEquals(3, rows(lv));
	}
}
