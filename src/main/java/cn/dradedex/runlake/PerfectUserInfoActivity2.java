/*
 * Second profile step: the user edits the name and can replace the avatar with a picture from the
 * camera or the gallery. A bottom popup offers the two sources; it is built lazily and toggled by
 * one method. Each source launches an external activity with startActivityForResult, and
 * onActivityResult routes the reply by request code, cropping camera shots before they are shown.
 * The chosen image's Uri and file path go into static fields on Myapp. Myapp.isurl is set to 2 on
 * entry and to 1 once a local picture is taken up. Pressing next saves the trimmed name into
 * Myapp.oauthUser and opens PerfectUserInfoActivity3.
 */
package cn.dradedex.runlake;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.util.ActivityCollery;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PerfectUserInfoActivity2 extends BaseActivity {
	private Context context;

	private ImageView iv_user_girl;

	private EditText et_name;

	private Button backupButton;
	private Button nextButton;

	private RelativeLayout bg_perfect_user_logo;
	private RelativeLayout rl_iv_user_logo;
	private UserLogoClickListener userLogoClickListener;

	private PopupWindow popupWindow; // 拍照popwindow

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, PerfectUserInfoActivity2.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_perfect_userinfo_name2);
		// Reset on every creation, so isurl becomes 1 only after a pick on this screen reaches
		// onActivityResult.
		Myapp.isurl = 2;
		
		context = this;
		ActivityCollery.sonAddActivity(this);

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollery.sonRemoveActivity(this);
	}

	private void initView() {
		bg_perfect_user_logo = (RelativeLayout) findViewById(R.id.bg_perfect_user_logo);
		rl_iv_user_logo = (RelativeLayout) findViewById(R.id.rl_iv_user_logo);
		iv_user_girl = (ImageView) findViewById(R.id.iv_user_girl);

		et_name = (EditText) findViewById(R.id.et_name);

		backupButton = (Button) findViewById(R.id.btn_backup);
		nextButton = (Button) findViewById(R.id.btn_next);

		if (Myapp.oauthUser != null) {
			et_name.setText(Myapp.oauthUser.getName());
			// Places the cursor after the existing name so that typing appends to it.
			et_name.setSelection(Myapp.oauthUser.getName().length());
			// 有本地头像就从本地加载，否则从服务端加载
			if (Myapp.user_headphoto_uri != null)
				iv_user_girl.setImageURI(Myapp.user_headphoto_uri);
			else {
				// Volley shows the first drawable while the request is pending and the second if
				// the request fails.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						iv_user_girl,
						R.drawable.girl_logo_noborder,
						R.drawable.girl_logo);
				Myapp.mImageLoader.get(Myapp.oauthUser.getIcon(), listener);
			}
		}

		// Stored in a field, not a local, because showCarmerPhotoPopWindow later attaches the same
		// listener to the popup's buttons.
		userLogoClickListener = new UserLogoClickListener();
		backupButton.setOnClickListener(userLogoClickListener);
		nextButton.setOnClickListener(userLogoClickListener);
		rl_iv_user_logo.setOnClickListener(userLogoClickListener);
		bg_perfect_user_logo.setOnClickListener(userLogoClickListener);
	}

	/**
	 * 选择拍照或相册popwindow
	 */
	private void showCarmerPhotoPopWindow() {
		// The popup is built once on first use and then reused; later calls only toggle it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context, null, 0, 0);
			View view = View.inflate(context, R.layout.carmer_photo_pop, null);

			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setContentView(view);

			popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
			popupWindow.setOutsideTouchable(true);
			view.findViewById(R.id.btn_fromphoto).setOnClickListener(userLogoClickListener);
			view.findViewById(R.id.btn_carmer).setOnClickListener(userLogoClickListener);
			view.findViewById(R.id.btn_cancle).setOnClickListener(userLogoClickListener);
		}

		// Works as a toggle: the avatar click calls this to open the popup, and the popup buttons
		// call it to close the popup before starting their action.
		if (popupWindow.isShowing())
			popupWindow.dismiss();
		else
			popupWindow.showAtLocation(bg_perfect_user_logo, Gravity.BOTTOM, 0,
					0);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open popup; only a second press leaves the screen.
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
		else
			super.onBackPressed();
	}

	/**
	 * 自定义监听器
	 */
	private class UserLogoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_backup:
				finish();
				break;
			case R.id.btn_next:
				Myapp.showToastDebug("进入下一步");
				// The name is trimmed, so "  abc " is stored as "abc", and an all-blank field
				// stores an empty string.
				Myapp.oauthUser.setName(et_name.getText().toString().trim());
				PerfectUserInfoActivity3.actionStart(context);
				break;
			case R.id.btn_fromphoto:
				Myapp.showToastDebug("从相册选取");
				// The popup is showing when this button is pressed, so this call dismisses it
				// before the gallery opens.
				showCarmerPhotoPopWindow();
				takePhotoFromPhoto();
				break;
			case R.id.btn_carmer:
				Myapp.showToastDebug("拍照");
				showCarmerPhotoPopWindow();
				takePhotoFromCamera();
				break;
			case R.id.btn_cancle:
				showCarmerPhotoPopWindow();
				break;
			// Tapping the background closes the popup if it is open and never opens it.
			case R.id.bg_perfect_user_logo:
				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
				break;
			case R.id.rl_iv_user_logo:
				Myapp.showToastDebug("点击了头像");
				// 其实不需要变化，因为就一个头像
				showCarmerPhotoPopWindow();
				break;
			default:
				break;
			}
		}

	}

	// startActivityForResult()的请求码，在onActivityResult()中区分来源
	public static final int take_photo = 1; // 正常的拍照
	/**
	 * No click starts crop; only the camera reply under take_photo launches it.
	 */
	public static final int crop = 2; // 剪切照片
	public static final int from_photo = 3; // 从系统相册中选择

	// 从照相机中拍照得到图片
	private void takePhotoFromCamera() {
		File file_cameraphoto;
		// The file user_headphoto.jpg is deleted and recreated empty, so the camera always
		// writes to a fresh file. Its Uri and full path are stored globally, because
		// onActivityResult reads the Uri back and PerfectUserInfoActivity4 uploads the path.
		file_cameraphoto = new File(Environment.getExternalStorageDirectory(),
				"user_headphoto.jpg");
		if (file_cameraphoto.exists())
			file_cameraphoto.delete();
		try {
			file_cameraphoto.createNewFile();
			Myapp.user_headphoto_uri = Uri.fromFile(file_cameraphoto);
			Myapp.user_headphoto_path = file_cameraphoto.getPath();
			// 启动相机拍照，拍照完成后会回到onActivityResult()
			Intent carmerIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			carmerIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Myapp.user_headphoto_uri);
			// Nothing is shown yet; the camera reply under take_photo starts cropping on this same
			// Uri.
			startActivityForResult(carmerIntent, take_photo);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 从系统相册中选取图片
	private void takePhotoFromPhoto() {
		try {
			File user_headphoto = new File(Environment
					.getExternalStorageDirectory(),
					"user_headphoto.jpg");
			if (user_headphoto.exists())
				user_headphoto.delete();

			user_headphoto.createNewFile();
			// The Uri set here is replaced in onActivityResult by the Uri the gallery returns, and
			// the path is derived from that Uri; this method leaves user_headphoto_path untouched.
			Myapp.user_headphoto_uri = Uri.fromFile(user_headphoto);

			Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
			photoIntent.setType("image/*");
			// crop and scale are extra keys sent to the picker; the reply is still read only
			// through imageData.getData().
			photoIntent.putExtra("crop", true);
			photoIntent.putExtra("scale", true);
			photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Myapp.user_headphoto_uri);
			startActivityForResult(photoIntent, from_photo);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageData) {
		super.onActivityResult(requestCode, resultCode, imageData);

		switch (requestCode) {
		case take_photo:
			if (resultCode == RESULT_OK) {// 返回码为ok 选中的图片
				// The crop activity reads and writes the same file Uri, so after success the
				// cropped picture replaces the camera shot in user_headphoto.jpg.
				Intent intent = new Intent("com.android.camera.action.CROP"); // 直接剪切
				intent.setDataAndType(Myapp.user_headphoto_uri, "image/*");
				intent.putExtra("scale", true);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Myapp.user_headphoto_uri); // 剪切结果覆盖原文件
				startActivityForResult(intent, crop);
				// isurl becomes 1 here, when the crop is launched, not when the crop's reply
				// arrives.
				Myapp.isurl = 1;
			}
			break;
		case from_photo:
			if (resultCode == RESULT_OK) {// 返回码为ok 选中的图片
				Myapp.user_headphoto_uri = imageData.getData();
				// The file path is resolved before display, so a picture without a readable path
				// is never shown or marked as local.
				Myapp.user_headphoto_path = getRealPath(Myapp.user_headphoto_uri);
				Myapp.e("per2", "头像的文件路径:" + Myapp.user_headphoto_path);
				if (Myapp.user_headphoto_path == null) {
					// 取不到文件路径的图片无法上传, 仍用网络头像
					Myapp.isurl = 2;
					Myapp.showToast("无法读取该图片");
					break;
				}
				Myapp.e("test photo", imageData.getData().toString());
				iv_user_girl.setImageURI(imageData.getData());
				Myapp.isurl = 1;
			}
			break;
		// The cropped image is decoded from the file Uri set in takePhotoFromCamera, which the
		// crop wrote over.
		case crop: {// 剪切后进入
			if (resultCode == RESULT_OK) {// 返回码为ok 选中的图片
				try {
					Bitmap takephotohead = BitmapFactory
							.decodeStream(getContentResolver()
									.openInputStream(Myapp.user_headphoto_uri));
					iv_user_girl.setImageBitmap(takephotohead);
					Myapp.isurl = 1;
					//图片没有经过压缩，图片大了可能会发生OOM
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
			break;
		}
	}

	// 通过媒体库查询uri对应的文件路径
	private String getFilePathFromUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Returns the DATA column of the first row, or an empty string when the query gives no
		// cursor.
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		String imagePath;
		if (actualimagecursor == null) {
			Myapp.e("per2", "cursor为空");
			imagePath = "";
		} else {
			Myapp.e("per2", "cursor不为空");
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			imagePath = actualimagecursor.getString(actual_image_column_index);
		}
		return imagePath;
	}

	// url to path
	private String getRealPath(Uri fileUrl) {
		// Returns null for a null Uri, for schemes other than content and file, and when a content
		// query yields no row.
		String fileName = null;
		Uri filePathUri = fileUrl;
		if (fileUrl != null) {
			// compareTo(...) == 0 is an exact, case-sensitive string match on the scheme.
			if (fileUrl.getScheme().toString().compareTo("content") == 0) {
				// content://开头的uri
				Cursor cursor = context.getContentResolver().query(
						filePathUri, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndex(
							MediaStore.Images.Media.DATA);

					// A document Uri may have no DATA column or a null path; fileName stays null.
					fileName = column_index < 0 ? null : cursor.getString(column_index);
					Myapp.e("test get realpath", "content:" + fileName);
					
					// A content path that does not exist as given is prefixed with "/mnt". For
					// example, a missing "/sdcard/a.jpg" becomes "/mnt/sdcard/a.jpg".
					if(fileName != null && !fileName.startsWith("/mnt") && !new File(fileName).exists()){
						fileName = "/mnt" + fileName;
					}
					cursor.close();
				}
			} else if (filePathUri.getScheme().compareTo("file") == 0) { // file://开头的uri
				filePathUri.toString();
				fileName = filePathUri.getPath();
				Myapp.e("test get realpath", "file:" + fileName);
			}
		}
		return fileName;
	}

}
