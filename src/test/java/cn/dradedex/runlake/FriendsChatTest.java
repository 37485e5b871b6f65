/*
 * Runs the chat list, the chat screen, the friend-request screen, the friend list and the runner
 * search under Robolectric against the app's HTTP API. Each test creates fresh accounts with
 * account(), signs in with as(), acts on the screens and then checks both the views and the
 * server's records through api(). Screens.answer makes one endpoint reply with an HTML page
 * instead of JSON, so the failure toasts can be checked. as() clears the static request list that
 * requests() reads, so a wait only sees what the signed-in account fetched.
 */
package cn.dradedex.runlake;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.fragment.Tab1Fragment;
import cn.dradedex.runlake.huanxin.ChatActivity;
import cn.dradedex.runlake.huanxin.ChatAllHistoryFragment;
import cn.dradedex.runlake.huanxin.Main_HX_Contact_Activity;
import cn.dradedex.runlake.huanxin.Talk;
import cn.dradedex.runlake.util.MyDateBaseUtils;

/** Chats, chatting, friend requests, my run friends and the runner search. */
@RunWith(RobolectricTestRunner.class)
public class FriendsChatTest {

	@Before
	public void setUp() {
		Screens.server();
		Main_HX_Contact_Activity.shouldRefresh = false;
	}

	@Test
	public void meTabOpensChatsWhoseRowOpensTheChatAndWhoseLinkOpensMyRunFriends() throws Exception {
		// Each account array is {code, hx name, hx secret, id, nickname}. Here 乙 signs in and
		// writes to 甲 first, so 甲's chat list will hold one conversation with one unread message.
		String[] a = account("me1", "甲"), b = account("me2", "乙");
		as(b);
		send(a, "早上好");
		// Stores 甲 in preferences as the signed-in user, chat login included, so the splash goes
		// on to MainActivity, which Screens.next waits for.
		Myapp.sharedPreferences.edit().putBoolean("iswelcome", false).putString("code", a[0])
				.putString("hx_username", a[1]).putString("hx_password", a[2]).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		MainActivity main = Screens.next(MainActivity.class);
		main.findViewById(R.id.rl_cell_bottom4).performClick();
		// The fourth tab's ll_runfriends view may not exist right after the click, so the test
		// waits for it.
		Screens.waitFor(() -> main.findViewById(R.id.ll_runfriends) != null);
		main.findViewById(R.id.ll_runfriends).performClick();
		Talk talk = Screens.next(Talk.class);
		ListView chats = (ListView) talk.findViewById(R.id.list);
		assertEquals(1, chats.getCount());
		// The first row is built straight from the adapter rather than read from the list's
		// children.
		View row = chats.getAdapter().getView(0, null, chats);
		assertEquals("早上好", text(row, R.id.message));
		// The unread badge counts 乙's single message.
		assertEquals("1", text(row, R.id.unread_msg_number));
		chats.performItemClick(row, 0, 0);
		ChatActivity chat = Screens.next(ChatActivity.class);
		assertEquals(1, ((ListView) chat.findViewById(R.id.list)).getCount());
		// Back on the chat list, the my-run-friends link opens the friend list screen.
		talk.findViewById(R.id.tv_myrunfriends).performClick();
		Screens.next(Main_HX_Contact_Activity.class);
	}

	@Test
	public void textSentInAChatIsInTheOthersConversation() throws Exception {
		// 甲 writes first, so its chat shows one sent row and an emptied input field.
		String[] a = account("c1", "甲"), b = account("c2", "乙");
		as(a);
		ChatActivity chat = send(b, "一起跑吧");
		ListView list = (ListView) chat.findViewById(R.id.list);
		assertEquals(1, list.getCount());
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
		assertEquals("一起跑吧", text(list.getAdapter().getView(0, null, list), R.id.tv_chatcontent));
		// Then 乙 answers. Its chat with 甲 holds 甲's message and its own reply in that order, and
		// the top bar shows the nickName extra.
		as(b);
		chat = send(a, "好");
		list = (ListView) chat.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		assertEquals(0, list.getAdapter().getItemViewType(0)); // received
		assertEquals(1, list.getAdapter().getItemViewType(1)); // sent
		assertEquals("甲", text(chat.findViewById(R.id.top_bar), R.id.name));
	}

	@Test
	public void requestShowsUnderRequestsWhereOneIsAcceptedAndAllCleared() throws Exception {
		// 甲 and 丙 both ask 乙, so once the requests are fetched the badge on 乙's chat list must
		// reach 2.
		String[] a = account("r1", "甲"), b = account("r2", "乙"), c = account("r3", "丙");
		api("addfid", a[0], "fid=" + b[3]);
		api("addfid", c[0], "fid=" + b[3]);
		as(b);
		Talk talk = Robolectric.buildActivity(Talk.class).setup().get();
		Screens.waitFor(() -> text(talk.getWindow().getDecorView(), R.id.unread_friendask_number).equals("2"));
		talk.findViewById(R.id.rl_newfriend).performClick();
		FriendAskActivity ask = Screens.next(FriendAskActivity.class);
		ListView list = (ListView) ask.findViewById(R.id.lv_main);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("甲", text(row, R.id.tv_friends_item_name));
		// Accepting the first row changes the shared static list the screen reads, which is what
		// the wait watches. The row then shows its result view, and 乙 has one friend on the
		// server.
		row.findViewById(R.id.tv_addfriend_ok).performClick();
		Screens.waitFor(() -> "已同意".equals(ChatAllHistoryFragment.addFriendItemList.get(0).getState()));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_addfriend_result).getVisibility());
		assertEquals(1, friends(b).size());
		// Clearing deletes the requests on the server and empties the list.
		ask.findViewById(R.id.tv_clear).performClick();
		Screens.waitFor(() -> "清空申请列表成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, api("getFidAply", b[0], "").getAsJsonArray("datas").size());
		assertEquals(0, list.getCount());
		// The toast is checked without a wait, because with nothing to clear the screen answers at
		// once.
		ask.findViewById(R.id.tv_clear).performClick(); // nothing left: not sent again
		assertEquals("当前没有好友申请.无需清空..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myRunFriendsListsFiltersOpensAChatDeletesAndAdds() throws Exception {
		String[] a = account("f1", "甲"), b = account("f2", "乙"), c = account("f3", "丙");
		// 乙 and 丙 each ask 甲 and 甲 accepts, so 甲 has two run friends.
		befriend(b, a);
		befriend(c, a);
		as(a);
		Robolectric.buildActivity(Talk.class).setup().get().findViewById(R.id.tv_myrunfriends).performClick();
		Main_HX_Contact_Activity mine = Screens.next(Main_HX_Contact_Activity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_myfriends);
		Screens.waitFor(() -> list.getCount() == 2);
		((EditText) mine.findViewById(R.id.et_query)).setText("丙");
		// Typing 丙 into the query box filters the list down to one row.
		Screens.waitFor(() -> list.getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("丙", text(row, R.id.name));
		list.performItemClick(row, 0, 0);
		assertEquals("丙", text(Screens.next(ChatActivity.class).getWindow().getDecorView(), R.id.name));
		// The long-click listener is called directly. Its confirm dialog's positive button deletes
		// 丙, which leaves 乙 as the only row and one friend on the server.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> list.getCount() == 1 && "乙".equals(text(list.getAdapter().getView(0, null, list), R.id.name)));
		assertEquals(1, friends(a).size());
		// The add icon leads to the runner search, and the back arrow closes the friend list.
		mine.findViewById(R.id.iv_friends_add).performClick();
		Screens.next(AddFriends.class);
		mine.findViewById(R.id.iv_goback).performClick();
		assertTrue(mine.isFinishing());
	}

	@Test
	public void searchListsMatchesWithDistanceOpensTheProfileAndSendsARequest() throws Exception {
		// Only the two 湖边 nicknames match the search. 乙 uploads a position, longitude first, and
		// 甲's own position is set through Tab1Fragment's static fields.
		String[] a = account("s1", "湖边甲"), b = account("s2", "湖边乙");
		account("s3", "山里丙");
		api("getZuoBiao", b[0], "zuobiao=120.01,30.0");
		Tab1Fragment.gpsLon = 120.0;
		Tab1Fragment.gpsLat = 30.0;
		as(a);
		AddFriends search = Robolectric.buildActivity(AddFriends.class).setup().get();
		((EditText) search.findViewById(R.id.et_query)).setText("湖边");
		search.findViewById(R.id.btn_sure_search).performClick();
		ListView list = (ListView) search.findViewById(R.id.lv_nearby_friends);
		Screens.waitFor(() -> list.getAdapter() != null);
		// Two accounts match but the list holds one row, so the searcher is left out of its own
		// results.
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("湖边乙", text(row, R.id.tv_friends_item_name));
		// Worked through: 0.01 degrees of longitude at latitude 30 is 111195 × 0.01 × cos 30°,
		// which is about 963 metres.
		assertEquals("离我963.0米", text(row, R.id.tv_friends_item_distance));
		list.performItemClick(row, 0, 0);
		// Tapping the row opens MyIntroduce with 乙's id as the uid extra.
		assertEquals(b[3], Screens.next(MyIntroduce.class).getIntent().getStringExtra("uid"));
		row.findViewById(R.id.iv_friends_add).performClick();
		Screens.waitFor(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
		// The add icon files a request, which 乙's request list shows under 甲's nickname.
		assertEquals("湖边甲", api("getFidAply", b[0], "").getAsJsonArray("datas").get(0).getAsJsonObject().get("nickname").getAsString());
	}

	@Test
	public void requestIsSeenOnlyByItsAddressee() throws Exception {
		// 甲 asks 乙, yet neither the sender 甲 nor the outsider 丙 sees the request, and both of
		// their badges stay hidden.
		String[] a = account("o1", "甲"), b = account("o2", "乙"), c = account("o3", "丙");
		api("addfid", a[0], "fid=" + b[3]);
		for (String[] other : new String[][] {a, c}) {
			as(other);
			Talk talk = Robolectric.buildActivity(Talk.class).setup().get();
			// requests() is -1 until a fetch ends, so waiting for 0 tells a fetched empty list
			// apart from one that has not been fetched yet.
			Screens.waitFor(() -> requests() == 0);
			assertEquals(View.GONE, talk.findViewById(R.id.unread_friendask_number).getVisibility());
		}
		as(b);
		Robolectric.buildActivity(Talk.class).setup();
		Screens.waitFor(() -> requests() == 1);
	}

	@Test
	public void acceptingMakesBothFriendsAndChatContactsAndDeletingPartsBothSides() throws Exception {
		String[] a = account("d1", "甲"), b = account("d2", "乙");
		// 乙 accepts 甲's request from the request screen.
		api("addfid", a[0], "fid=" + b[3]);
		as(b);
		Robolectric.buildActivity(Talk.class).setup().get().findViewById(R.id.rl_newfriend).performClick();
		Screens.waitFor(() -> requests() == 1);
		ListView asks = (ListView) Screens.next(FriendAskActivity.class).findViewById(R.id.lv_main);
		asks.getAdapter().getView(0, null, asks).findViewById(R.id.tv_addfriend_ok).performClick();
		// Accepting adds each account to the other's friend list on the server and to the other's
		// chat contacts. Which contacts are read follows the chat login, and as() switches that
		// login.
		Screens.waitFor(() -> friends(a).size() == 1);
		assertEquals(b[3], friends(a).get(0).getAsJsonObject().get("id").getAsString());
		assertEquals(a[3], friends(b).get(0).getAsJsonObject().get("id").getAsString());
		assertEquals(Arrays.asList(a[1]), EMContactManager.getInstance().getContactUserNames());
		as(a);
		assertEquals(Arrays.asList(b[1]), EMContactManager.getInstance().getContactUserNames());

		Main_HX_Contact_Activity mine = Robolectric.buildActivity(Main_HX_Contact_Activity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.lv_myfriends);
		Screens.waitFor(() -> list.getCount() == 1);
		// No row view is passed, only position 0.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting from one side removes the friendship and the chat contact on both sides, and
		// 乙's now empty list gives the no-friends toast.
		Screens.waitFor(() -> list.getCount() == 0);
		assertEquals(0, friends(a).size());
		assertEquals(0, friends(b).size());
		assertTrue(EMContactManager.getInstance().getContactUserNames().isEmpty());
		as(b);
		assertTrue(EMContactManager.getInstance().getContactUserNames().isEmpty());
		Robolectric.buildActivity(Main_HX_Contact_Activity.class).setup();
		Screens.waitFor(() -> "一个好友都没有,快去添加好友吧.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchAndAddTellABrokenReply() throws Exception {
		as(account("bs1", "湖边甲"));
		account("bs2", "湖边乙");
		// addfid is broken before the search, but searchNearPeople only after the first search has
		// filled the list, so a row exists to tap.
		Screens.answer("addfid", "<html>500</html>");
		AddFriends search = Robolectric.buildActivity(AddFriends.class).setup().get();
		((EditText) search.findViewById(R.id.et_query)).setText("湖边");
		search.findViewById(R.id.btn_sure_search).performClick();
		ListView list = (ListView) search.findViewById(R.id.lv_nearby_friends);
		Screens.waitFor(() -> list.getAdapter() != null);
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_friends_add).performClick();
		Screens.waitFor(() -> "添加好友失败,请检查并重试..".equals(ShadowToast.getTextOfLatestToast()));
		Screens.answer("searchNearPeople", "<html>500</html>");
		search.findViewById(R.id.btn_sure_search).performClick();
		Screens.waitFor(() -> "获取附近的人失败,请检查并重试..".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void acceptAndClearTellABrokenReply() throws Exception {
		String[] a = account("ba1", "甲"), b = account("ba2", "乙");
		api("addfid", a[0], "fid=" + b[3]);
		as(b);
		Robolectric.buildActivity(Talk.class).setup().get().findViewById(R.id.rl_newfriend).performClick();
		Screens.waitFor(() -> requests() == 1);
		FriendAskActivity ask = Screens.next(FriendAskActivity.class);
		ListView asks = (ListView) ask.findViewById(R.id.lv_main);
		// Both endpoints reply with HTML, so accepting and clearing each give their own failure
		// toast and the request row stays.
		Screens.answer("agreeFid", "<html>500</html>");
		Screens.answer("delFidAply", "<html>500</html>");
		asks.getAdapter().getView(0, null, asks).findViewById(R.id.tv_addfriend_ok).performClick();
		Screens.waitFor(() -> "获取数据失败..".equals(ShadowToast.getTextOfLatestToast()));
		ask.findViewById(R.id.tv_clear).performClick();
		Screens.waitFor(() -> "连接服务器失败,请检查原因并重试..".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, asks.getCount());
	}

	@Test
	public void myRunFriendsTellABrokenReply() throws Exception {
		String[] a = account("bf1", "甲"), b = account("bf2", "乙");
		befriend(b, a);
		as(a);
		MyDateBaseUtils.createDb(RuntimeEnvironment.getApplication(), "runlake.db", 1); // as SplashActivity does
		ListView list = (ListView) Robolectric.buildActivity(Main_HX_Contact_Activity.class).setup().get().findViewById(R.id.lv_myfriends);
		Screens.waitFor(() -> list.getCount() == 1);
		// The delete reply is broken first. Then getFriends is broken for a new account, whose
		// list gives the same toast as an empty one.
		Screens.answer("delFid", "<html>500</html>");
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> "连接服务器失败了,请检查网络并重试..".equals(ShadowToast.getTextOfLatestToast()));
		Screens.answer("getFriends", "<html>500</html>");
		as(account("bf3", "丙"));
		Robolectric.buildActivity(Main_HX_Contact_Activity.class).setup();
		Screens.waitFor(() -> "一个好友都没有,快去添加好友吧.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A new account made through the server as LoginActivity makes it: {code, hx_name, hx_sec, id, nickname}. */
	private static String[] account(String openid, String nickname) throws Exception {
		// Registers through regUser with an empty code and the nickname URL-encoded. The account's
		// id is then taken from getUserInfo's reply.
		JsonObject d = api("regUser", "", "source=qq&openid=" + openid + "&nickname=" + URLEncoder.encode(nickname, "UTF-8"))
				.getAsJsonObject("data");
		String code = d.get("code").getAsString();
		return new String[] {code, d.get("hx_name").getAsString(), d.get("hx_sec").getAsString(),
				api("getUserInfo", code, "").getAsJsonObject("data").get("id").getAsString(), nickname};
	}

	/** Signs in as the account: its code for the server, its chat login (as SplashActivity does). */
	private static void as(String[] account) {
		Myapp.code = account[0];
		EMChatManager.getInstance().login(account[1], account[2], new EMCallBack() {
			public void onSuccess() {
			}

			public void onProgress(int progress, String status) {
			}

			public void onError(int code, String message) {
				// A failed chat login is turned into an AssertionError.
				throw new AssertionError(message);
			}
		});
		// Cleared so that requests() reports -1 until the newly signed-in account fetches its own
		// requests.
		ChatAllHistoryFragment.addFriendItemList = null;
	}

	/** How many friend requests the chat list last fetched (-1: none fetched). */
	private static int requests() {
		return ChatAllHistoryFragment.addFriendItemList == null ? -1 : ChatAllHistoryFragment.addFriendItemList.size();
	}

	/** Sends text to the account through ChatActivity as the signed-in one; the chat screen. */
	private static ChatActivity send(String[] to, String text) {
		// Opens the chat with the receiver's chat name and nickname as extras, types the text and
		// taps send, with the signed-in account as the sender.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", to[1]).putExtra("nickName", to[4])).setup().get();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		return chat;
	}

	/** One account's request accepted by the other, through the server. */
	private static void befriend(String[] from, String[] to) throws Exception {
		api("addfid", from[0], "fid=" + to[3]);
		// The receiver's code accepts the request, naming the requester's id.
		api("agreeFid", to[0], "status=2&id=" + from[3]);
	}

	/**
	 * An account's friends, as the server lists them under data.
	 */
	private static JsonArray friends(String[] account) throws Exception {
		return api("getFriends", account[0], "").getAsJsonArray("data");
	}

	private static JsonObject api(String endpoint, String code, String query) throws Exception {
		// The caller encodes the query. The code is sent even when empty, as for regUser. A reply
		// that is not a JSON object throws, which fails the test.
		try (InputStream in = new URL("http://app.lake-trail.example/api/" + endpoint + ".php?code=" + code + "&" + query).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	private static String text(View parent, int id) {
		// Casts the view to TextView, so a missing id or a view of another type throws.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
