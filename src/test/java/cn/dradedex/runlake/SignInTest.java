/*
 * Covers sign-in through LoginActivity, with the third-party account given by
 * Platform.setNextAccount, against StubServer, which setUp clears. A new account goes through
 * PerfectUserInfoActivity1 (sex), 2 (name and avatar), 3 (height) and 4 (weight) to MainActivity,
 * and the screens it leaves finish; a returning one goes straight to MainActivity. Camera, crop
 * and album requests are answered by answer(), which writes the picture where it was asked and
 * returns OK, and MediaScanner serves the media queries the app makes. Results are checked by
 * reading the account back over HTTP with get().
 */
package cn.dradedex.runlake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.dradedex.runlake.application.Myapp;
import cn.sharesdk.framework.Platform;
import net.simonvt.numberpicker.NumberPicker;

/**
 * Native graphics decode the written PNGs into bitmaps of their real size, which the avatar width
 * check reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
	/**
	 * Base of every get() request; each endpoint is fetched as endpoint.php under it.
	 */
	static final String API = "http://app.lake-trail.example/api/";

	@Before
	public void setUp() {
		Screens.server();
		// These statics outlive a test, so a new-user flag or avatar Uri from an earlier test is
		// cleared.
		Myapp.isNewUser = false;
		Myapp.user_headphoto_uri = null;
		// the phone's own number, sent with regUser (one that gives none can't sign in: Volley refuses a null param)
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13800000000");
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	@Test
	public void newWeChatAccountCompletesItsProfileWithACameraAvatar() throws Exception {
		Platform.setNextAccount("wx-new", "湖畔新人", "", "m");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_login_wechat).performClick();
		PerfectUserInfoActivity1 sex = Screens.next(PerfectUserInfoActivity1.class);
		assertTrue(login.isFinishing());
		assertTrue(Myapp.isNewUser);
		View bg = sex.findViewById(R.id.bg_perfect_user_logo);
		// The background starts blue and turns pink once the girl is picked; the server then
		// stores sex 2.
		assertEquals(color(R.color.nearby_friend_blue), ((ColorDrawable) bg.getBackground()).getColor());
		sex.findViewById(R.id.iv_user_girl).performClick();
		assertEquals(color(R.color.perfect_user_info_pink), ((ColorDrawable) bg.getBackground()).getColor());
		sex.findViewById(R.id.btn_next).performClick();

		PerfectUserInfoActivity2 name = Screens.next(PerfectUserInfoActivity2.class);
		EditText et = (EditText) name.findViewById(R.id.et_name);
		assertEquals("湖畔新人", et.getText().toString());
		// The surrounding spaces must be trimmed before upload.
		et.setText(" 湖畔小鹿 ");
		name.findViewById(R.id.rl_iv_user_logo).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_carmer).performClick();
		// The camera writes a 40-pixel picture and the crop a 24-pixel one. The avatar's width of
		// 24 shows that the cropped file, not the photo, became the avatar.
		answer(name, MediaStore.ACTION_IMAGE_CAPTURE, image(40), null);
		byte[] cropped = image(24);
		answer(name, "com.android.camera.action.CROP", cropped, null);
		ImageView avatar = (ImageView) name.findViewById(R.id.iv_user_girl);
		assertEquals(24, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
		name.findViewById(R.id.btn_next).performClick();

		// Picks 182 and 64 on the height and weight pickers, then lands on MainActivity.
		MainActivity main = finish(182, 64);
		assertTrue(sex.isFinishing() && name.isFinishing());
		// A new account is shown a medal dialog; closing it leaves MainActivity open.
		Dialog medal = ShadowDialog.getLatestDialog();
		assertTrue(medal.isShowing());
		assertEquals("签约 约跑南北湖啦\n你获得了一枚:", ((TextView) medal.findViewById(R.id.tv_qian)).getText().toString());
		medal.findViewById(R.id.iv_remove).performClick();
		assertFalse(medal.isShowing());
		assertFalse(main.isFinishing());

		JsonObject me = get("getUserInfo", "code", Myapp.code).getAsJsonObject("data");
		assertEquals("湖畔小鹿", me.get("nickname").getAsString());
		assertEquals("2", me.get("sex").getAsString());
		assertEquals("182", me.get("shengao").getAsString());
		assertEquals("64", me.get("tizhong").getAsString());
		// The uploaded avatar must match the cropped bytes exactly.
		assertArrayEquals(cropped, bytes(me.get("logourl").getAsString()));
		assertEquals("南北湖勋章", get("getxunzhang", "code", Myapp.code).getAsJsonArray("data").get(0)
				.getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void newQQAccountTakesItsAvatarFromTheAlbum() throws Exception {
		Platform.setNextAccount("qq-new", "小湖", "", "m");
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.iv_login_qq).performClick();
		Screens.next(PerfectUserInfoActivity1.class).findViewById(R.id.btn_next).performClick();
		PerfectUserInfoActivity2 name = Screens.next(PerfectUserInfoActivity2.class);
		name.findViewById(R.id.rl_iv_user_logo).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_fromphoto).performClick();
		File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.png");
		byte[] png = image(30);
		Files.write(picked.toPath(), png);
		answer(name, Intent.ACTION_GET_CONTENT, null, new Intent().setData(Uri.fromFile(picked)));
		name.findViewById(R.id.btn_next).performClick();

		finish(170, 50);
		JsonObject me = get("getUserInfo", "code", Myapp.code).getAsJsonObject("data");
		assertEquals("1", me.get("sex").getAsString());
		assertEquals("小湖", me.get("nickname").getAsString());
		assertArrayEquals(png, bytes(me.get("logourl").getAsString()));
	}

	@Test
	public void anAlbumPictureWithoutAFileToastsAndOneFromTheMediaStoreIsUploaded() throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.iv_login_qq).performClick();
		Screens.next(PerfectUserInfoActivity1.class).findViewById(R.id.btn_next).performClick();
		PerfectUserInfoActivity2 name = Screens.next(PerfectUserInfoActivity2.class);
		File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media.png");
		byte[] png = image(20);
		Files.write(picked.toPath(), png);
		// Without a file parameter MediaScanner returns only a display name, which the app can't
		// read, so it toasts. With ?file= the row holds the path in DATA, and that file is
		// uploaded.
		pick(name, "content://media/external/images/media/7");
		assertEquals("无法读取该图片", ShadowToast.getTextOfLatestToast());
		pick(name, "content://media/external/images/media/7?file=" + picked.getPath());
		name.findViewById(R.id.btn_next).performClick();
		finish(170, 50);
		assertArrayEquals(png, bytes(get("getUserInfo", "code", Myapp.code).getAsJsonObject("data").get("logourl").getAsString()));
	}

	@Test
	public void returningWeiboAccountGoesStraightToMain() throws Exception {
		// Registered beforehand with the same openid, so regUser finds the existing account.
		String code = account("sina", "wb-back", "老跑友").get("code").getAsString();
		Platform.setNextAccount("wb-back", "老跑友", "", "m");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_login_sina).performClick();
		Screens.next(MainActivity.class);
		assertTrue(login.isFinishing());
		assertFalse(Myapp.isNewUser);
		assertEquals(code, Myapp.code);
		assertEquals(code, Myapp.sharedPreferences.getString("code", ""));
		assertTrue(Myapp.sharedPreferences.getBoolean("issavepawd", false));
		assertEquals("老跑友", Myapp.getUserInfoResponse.getData().getNickname());
		// The latest dialog is still the progress dialog, which shows that no medal dialog was
		// opened.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // no medal
	}

	@Test
	public void aSecondTapWhileSigningInOnlyToasts() throws Exception {
		Platform.setNextAccount("qq-twice", "双击者", "", "w");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_login_qq).performClick();
		// The second tap comes while the QQ sign-in is still running, so it only toasts; the QQ
		// sign-in carries on.
		login.findViewById(R.id.iv_login_wechat).performClick();
		assertEquals("正在授权中,无需重复点击..", ShadowToast.getTextOfLatestToast());
		Screens.next(PerfectUserInfoActivity1.class);
		assertEquals("双击者", Myapp.oauthUser.getName());
		assertEquals("qq", LoginActivity.loginType);
	}

	@Test
	public void aRefusedSignInToastsAndLetsTheUserTryAgain() throws Exception {
		// An empty openid makes the server refuse. The toast shows, LoginActivity stays open, and
		// a second try goes through.
		Platform.setNextAccount("", "无名", "", "m");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_login_wechat).performClick();
		Screens.waitFor(() -> "缺少openid".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		login.findViewById(R.id.iv_login_qq).performClick();
		Screens.next(PerfectUserInfoActivity1.class);
	}

	@Test
	public void aRegistrationReplyThatIsNoJsonToastsAndLetsTheUserTryAgain() throws Exception {
		// An HTML regUser reply must toast, close the progress dialog and keep LoginActivity open.
		Screens.answer("regUser", "<html>502 Bad Gateway</html>");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_login_qq).performClick();
		Screens.waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}

	/** Height and weight on their pickers, then the upload; returns the main screen it lands on. */
	private static MainActivity finish(int height, int weight) throws Exception {
		PerfectUserInfoActivity3 h = Screens.next(PerfectUserInfoActivity3.class);
		NumberPicker hp = (NumberPicker) h.findViewById(R.id.numberPicker_height);
		// Both pickers must start at their defaults, 170 and 50, before the test sets them.
		assertEquals(170, hp.getValue());
		hp.setValue(height);
		h.findViewById(R.id.btn_next).performClick();
		PerfectUserInfoActivity4 w = Screens.next(PerfectUserInfoActivity4.class);
		NumberPicker wp = (NumberPicker) w.findViewById(R.id.numberPicker_weight);
		assertEquals(50, wp.getValue());
		wp.setValue(weight);
		w.findViewById(R.id.btn_next).performClick();
		// The upload shows a progress dialog until MainActivity starts.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		MainActivity main = Screens.next(MainActivity.class);
		assertTrue(h.isFinishing() && w.isFinishing());
		return main;
	}

	/** Picks this picture in the album. */
	private static void pick(Activity screen, String uri) throws Exception {
		screen.findViewById(R.id.rl_iv_user_logo).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_fromphoto).performClick();
		answer(screen, Intent.ACTION_GET_CONTENT, null, new Intent().setData(Uri.parse(uri)));
	}

	/** Answers the other app the screen started: writes a picture where it was asked to, returns OK. */
	private static void answer(Activity screen, String action, byte[] picture, Intent data) throws Exception {
		// The application's started list is cleared too, so Screens.next never mistakes the
		// camera, crop or album intent for the next screen.
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertEquals(action, asked.intent.getAction());
		if (picture != null) {
			// Writes to the path in EXTRA_OUTPUT, as a camera or crop app would. Album picks pass
			// a null picture and deliver their Uri in data instead.
			Files.write(new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), picture);
		}
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, data);
	}

	/** A small real PNG, size x size. */
	static byte[] image(int size) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new BufferedImage is all black; only its size matters to the tests.
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	/** An account with its profile set, made through the server as the app makes it; regUser's data. */
	static JsonObject account(String source, String openid, String nickname) throws Exception {
		// Registers the account, then sets the profile with setUserInfo. It returns regUser's
		// data, which holds code, hx_name and hx_sec.
		JsonObject reg = get("regUser", "source", source, "openid", openid, "nickname", nickname).getAsJsonObject("data");
		get("setUserInfo", "code", reg.get("code").getAsString(), "nickname", nickname, "sex", "1", "shengao", "175",
				"tizhong", "66");
		return reg;
	}

	/** Signed in as LoginActivity leaves it: the code and chat account kept, the guide seen; the code. */
	static String signedIn(String openid, String nickname) throws Exception {
		JsonObject reg = account("qq", openid, nickname);
		// Stores the keys in the shared preferences that a finished LoginActivity leaves, so
		// another screen can start as an already signed-in user.
		Myapp.editSp("code", reg.get("code").getAsString());
		Myapp.editSp("hx_username", reg.get("hx_name").getAsString());
		Myapp.editSp("hx_password", reg.get("hx_sec").getAsString());
		Myapp.editSp("issavepawd", true);
		Myapp.editSp("iswelcome", false);
		return reg.get("code").getAsString();
	}

	static JsonObject get(String endpoint, String... kv) throws Exception {
		// Every pair is followed by "&", and with no pairs the URL ends in "?". Values are
		// URL-encoded as UTF-8.
		StringBuilder q = new StringBuilder(API + endpoint + ".php?");
		for (int i = 0; i < kv.length; i += 2) {
			q.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
		}
		return JsonParser.parseString(new String(bytes(q.toString()), "UTF-8")).getAsJsonObject();
	}

	private static byte[] bytes(String url) throws Exception {
		// Reads any URL fully; it serves both the JSON replies and the avatar bytes behind
		// logourl.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The phone's media scanner: Android scans a camera's file:// output for a targetSdk 22 app; it keeps the file's Uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/** An album picture: a media row that holds its file, or a document that holds only its name. */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// A file query parameter gives a row with MediaStore DATA set to that path. Without it
			// the row holds only _display_name, so no file path can be read.
			String file = u.getQueryParameter("file");
			MatrixCursor row = new MatrixCursor(new String[] { file != null ? MediaStore.Images.Media.DATA : "_display_name" });
			row.addRow(new Object[] { file != null ? file : "picture.png" });
			return row;
		}

		/**
		 * The remaining operations are not used by these tests and return null or 0.
		 */
		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
