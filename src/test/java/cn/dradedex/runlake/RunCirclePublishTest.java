/*
 * Tests publishing a run-circle post in RunAndCrema1: photos, the postcard and stamp frames, the
 * six-photo limit, hiding the place and the medal for a together point. Photos arrive either
 * through pick, which answers the gallery request with an "all_path" array, or through shoot,
 * which writes a JPEG at the camera's EXTRA_OUTPUT path; both first call plus, which taps the
 * grid's last cell and a popup button. After publishing, the tests read the newest post on the
 * server with share(0) and count its comma-joined pic list.
 */
package cn.dradedex.runlake;

import static cn.dradedex.runlake.RunCircleTest.api;
import static cn.dradedex.runlake.RunCircleTest.me;
import static cn.dradedex.runlake.RunCircleTest.share;
import static cn.dradedex.runlake.RunCircleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradedex.runlake.bean.CustomGallery;
import cn.dradedex.runlake.customview.RefreshListView;

/** Publishing a run-circle post: RunAndCrema1. */
@RunWith(RobolectricTestRunner.class)
public class RunCirclePublishTest {

	@Before
	public void setUp() throws Exception {
		// Reuses RunCircleTest's setup, then mounts external storage and registers a media
		// provider so camera photos and stamps can be written.
		new RunCircleTest().setUp();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // an sd card for the camera's photo
		Robolectric.setupContentProvider(SignInTest.MediaScanner.class, MediaStore.AUTHORITY);
	}

	@Test
	public void aPostWithGalleryAndCameraPhotosIsPublishedToTheFeed() throws Exception {
		api("getfabu", 0, "code", RunCircleTest.other, "content", "湖边晨跑", "position", "");
		final RefreshListView list = RunCircleTest.feed();
		list.getRootView().findViewById(R.id.btn_haspublish).performClick();
		final RunAndCrema1 a = Screens.next(RunAndCrema1.class);
		// The place shown before publishing is also the position sent with the post.
		assertEquals("南北湖景区", text(a.findViewById(android.R.id.content), R.id.tv_myadress));
		((TextView) a.findViewById(R.id.et_input)).setText("边跑边拍");
		pick(a, image("a.png"), image("b.png"));
		shoot(a);
		GridView grid = grid(a);
		// Two picked photos and one camera photo make three cells plus the "+".
		assertEquals(4, grid.getAdapter().getCount()); // three photos and the "+"
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Tapping the first photo opens the viewer at "1/3".
		assertEquals("1/3", text(Screens.next(ImagePagerBrowerActivity.class).findViewById(android.R.id.content), R.id.indicator));
		// Long-pressing the second photo and confirming deletes it; idling the main looper lets
		// the grid update to two photos plus the "+".
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, grid.getAdapter().getCount());

		a.findViewById(R.id.btn_publish).performClick();
		Screens.waitFor(a::isFinishing);
		// Only the two remaining photos are uploaded.
		assertEquals(2, share(0).get("pic").getAsString().split(",").length);
		assertEquals("南北湖景区", share(0).get("position").getAsString());
		RunCircleTest.drag(list, 10, 410);
		Screens.waitFor(() -> "边跑边拍".equals(text(RunCircleTest.row(list, 0), R.id.tv_introduce)));
	}

	@Test
	public void aPostFromATogetherPointFramedAsPostcardEarnsItsMedal() throws Exception {
		// Opens the editor with a preset text and medal "3".
		final RunAndCrema1 a = open("到达小岛相守点", "3");
		pick(a, image("c.png"));
		((CheckBox) a.findViewById(R.id.cb_starcard)).performClick();
		// Framing as a postcard replaces the photo's path asynchronously, so the test waits until
		// the first item's path points to the framed copy.
		Screens.waitFor(() -> String.valueOf(((CustomGallery) grid(a).getAdapter().getItem(0)).sdcardPath).contains("runlakepostcardc"));
		a.findViewById(R.id.btn_publish).performClick();
		Screens.waitFor(() -> "发布边跑边拍成功".equals(ShadowToast.getTextOfLatestToast()));
		Dialog medal = ShadowDialog.getLatestDialog();
		assertTrue(medal.isShowing());
		ImageView picture = (ImageView) medal.findViewById(R.id.iv_imageget);
		assertEquals(R.drawable.dao_honour, shadowOf(picture.getDrawable()).getCreatedFromResId());
		// The medal dialog is shown and the editor stays open instead of finishing.
		assertFalse(a.isFinishing());
		assertEquals("小岛勋章", api("getxunzhang", 0, "code", me).getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
		assertEquals(1, share(0).get("pic").getAsString().split(",").length);
	}

	@Test
	public void aStampedPhotoKeepsItsSizeInsideTheStamp() throws Exception {
		final RunAndCrema1 a = open("", "");
		File photo = new File(image("s.png"));
		// A 400x300 photo framed by the stamp comes out at 440x340, that is 400 + 2 × 20 by 300 +
		// 2 × 20.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
		pick(a, photo.getPath());
		((CheckBox) a.findViewById(R.id.cb_youpiao)).performClick();
		Screens.waitFor(() -> String.valueOf(((CustomGallery) grid(a).getAdapter().getItem(0)).sdcardPath).contains("runlakestamp"));
		BufferedImage stamped = ImageIO.read(new File(((CustomGallery) grid(a).getAdapter().getItem(0)).sdcardPath));
		assertEquals("440x340", stamped.getWidth() + "x" + stamped.getHeight()); // the photo 20 px inside the stamp's edge
	}

	@Test
	public void atMostSixPhotosAreKeptAndThePlusStays() throws Exception {
		RunAndCrema1 a = open("", "");
		// Seven photos are picked in two batches; only six are kept, plus the "+", for 7 cells,
		// and the limit toast appears.
		pick(a, image("1.png"), image("2.png"), image("3.png"), image("4.png"));
		pick(a, image("5.png"), image("6.png"), image("7.png"));
		assertEquals("最多上传6张图片.其余自动忽略..", ShadowToast.getTextOfLatestToast());
		assertEquals(7, grid(a).getAdapter().getCount());
		// Clears the toast so the next check sees only what the camera step shows.
		ShadowToast.reset();
		shoot(a);
		assertEquals("最多上传6张图片.其余自动忽略..", ShadowToast.getTextOfLatestToast());
		GridView grid = grid(a);
		assertEquals(7, grid.getAdapter().getCount());
		// Cell 6 is still the "+": tapping it opens the add-photo popup and starts no activity.
		grid.performItemClick(grid.getChildAt(6), 6, 6); // still the "+": the popup, no photo viewer
		assertTrue(RunCircleTest.popup().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.btn_publish).performClick();
		Screens.waitFor(a::isFinishing);
		// Six photos are sent, matching what the grid kept.
		assertEquals(6, share(0).get("pic").getAsString().split(",").length);
	}

	@Test
	public void aHiddenPlaceIsSentEmpty() throws Exception {
		RunAndCrema1 a = open("不告诉你在哪", "");
		((CheckBox) a.findViewById(R.id.notplay)).performClick();
		a.findViewById(R.id.btn_publish).performClick();
		Screens.waitFor(a::isFinishing);
		assertEquals("不告诉你在哪", share(0).get("content").getAsString());
		assertEquals("", share(0).get("position").getAsString());
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsAdded() throws Exception {
		ActivityController<RunAndCrema1> c = Robolectric.buildActivity(RunAndCrema1.class).setup();
		ShadowActivity.IntentForResult asked = plus(c.get(), R.id.btn_carmer);
		// Recreates the activity while the camera request is open; the photo must still land in
		// the new instance, giving one photo plus the "+".
		c.recreate(); // the system took the screen down while the camera was open
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(c.get()).receiveResult(asked.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid(c.get()).getAdapter().getCount());
	}

	@Test
	public void aStampThatCannotBeSavedSendsThePhotoAsPicked() throws Exception {
		final RunAndCrema1 a = open("", "");
		((CheckBox) a.findViewById(R.id.cb_youpiao)).performClick();
		// A plain file named runlake blocks the stamps' folder, so stamping fails and the photo
		// goes as picked: two cells, one pic sent.
		new File(Environment.getExternalStorageDirectory(), "runlake").createNewFile(); // a file where the stamps' folder goes
		pick(a, image("f.png"));
		Screens.waitFor(() -> grid(a).getAdapter().getCount() == 2);
		a.findViewById(R.id.btn_publish).performClick();
		Screens.waitFor(a::isFinishing);
		assertEquals(1, share(0).get("pic").getAsString().split(",").length);
	}

	// ---- helpers ----

	static RunAndCrema1 open(String content, String medal) throws Exception {
		// Starts the editor from a bare Activity, then creates the started RunAndCrema1.
		RunAndCrema1.actionStart(Robolectric.buildActivity(Activity.class).setup().get(), content, medal);
		return Screens.next(RunAndCrema1.class);
	}

	static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.gridView1);
	}

	/** Taps the "+" cell and a button of its popup; returns what the screen started for a result. */
	static ShadowActivity.IntentForResult plus(RunAndCrema1 a, int button) {
		GridView grid = grid(a);
		// The "+" cell is always the last one in the grid.
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getChildAt(last), last, last);
		RunCircleTest.popup().getContentView().findViewById(button).performClick();
		// Takes the request and then clears the list, so a later plus call sees only its own
		// request.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).clearNextStartedActivities();
		return asked;
	}

	/** Picks photos in the multi-pick gallery (the app's own CustomGalleryActivity answers the action). */
	static void pick(RunAndCrema1 a, String... paths) {
		ShadowActivity.IntentForResult asked = plus(a, R.id.btn_fromphoto);
		assertEquals(CustomGalleryActivity.class.getName(),
				a.getPackageManager().resolveActivity(asked.intent, 0).activityInfo.name);
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("all_path", paths));
		// Idling runs work the result handler posted, so the grid holds the photos when pick
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes a photo with the camera: writes it where the app asked and answers RESULT_OK. */
	static void shoot(RunAndCrema1 a) throws Exception {
		ShadowActivity.IntentForResult asked = plus(a, R.id.btn_carmer);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A small real picture on the sd card; returns its path. */
	static String image(String name) throws Exception {
		// Writes a 40x30 PNG under DCIM on external storage; mkdirs creates the folder on first
		// use.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getPath();
	}
}
