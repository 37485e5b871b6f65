/*
 * Builds a post from typed text and up to six pictures, optionally framed as a stamp or a
 * postcard, and sends it to the server as a multipart POST. Three structures are kept in step:
 * dataT holds the grid cells, with one add-button cell always placed last; foreverrealPicArray
 * holds each picture's source path at the same index; realPicArray holds the paths to upload,
 * which are either the originals or the composed copies. Pictures come in through
 * onActivityResult, from a multi-pick intent or from the camera. Toggling either checkbox
 * recomposes every picture on a background task. Deleting a picture goes from a long-click dialog
 * through the handler, and publishing goes from publishContent to upLoad and then parses the reply
 * with Gson.
 */
package cn.dradedex.runlake;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dradedex.runlake.adapter.MyAdapter;
import cn.dradedex.runlake.adapter.MyGalleryAdapter;
import cn.dradedex.runlake.application.Constant;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.CustomGallery;
import cn.dradedex.runlake.bean.Response;
import cn.dradedex.runlake.customview.BottomPopwindow;
import cn.dradedex.runlake.util.Utils;

import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 边跑边拍的发表界面
 * 
 */
public class RunAndCrema1 extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "RunAndCrema1";

	/**
	 * Request codes are passed to startActivityForResult and matched in onActivityResult, and
	 * remove_cell is the message code the handler acts on.
	 */
	public static final int request_getimagefromgallery = 2;
	public static final int request_getimagefromcamera = 3;
	public static final int remove_cell = 1;

	private PopupWindow popupWindow;
	private Context context;
	private LinearLayout ll_runandcamera;
	private CheckBox cb_starcard;// 选明信片
	private CheckBox cb_youpiao;// 选邮票
	private EditText et_input;
	private BottomPopwindow popW;
	private TextView tv_adress;
	private Button btn_publish;
	private CheckBox cb_notplay;
	/**
	 * Decides whether upLoad sends Myapp.locationName or an empty position; cb_notplay sets it
	 * false while checked.
	 */
	private boolean isplay;
	private ImageView iv_goback;

	private ProgressDialog progressDialog;
	private String picturePath;
	private String sort;
	private String content;
	/**
	 * Holds realPicArray.length, copied on the UI thread in publishContent before the upload
	 * starts, and sets how many picN parts upLoad adds.
	 */
	private int photosize;
	private Bitmap bmp;
	/**
	 * These are scratch bitmaps shared by composeStamp and composePostcard; each call reassigns
	 * them and recycles them once the composite is saved.
	 */
	private Bitmap bgBitmap;
	private Bitmap resultBitmap;
	private Bitmap composedBitmap;
	private ArrayList<Bitmap> aList;
	private MyAdapter adapter;
	private static final int SCALE = 2;
	private ImageView photo1;
	private ImageView from;
	private ImageView crema_andphoto;
	/**
	 * Holds the camera output file; its path goes through onSaveInstanceState so that
	 * onActivityResult can still find the photo if the activity is recreated while the camera is
	 * in front.
	 */
	private File tempfile;
	private MyGalleryAdapter galleryAdapter;
	private GridView gridView1;
	private ImageLoader imageLoader;
	/**
	 * Paths to upload in grid order, without the add cell; an entry can be null when composing
	 * failed, and upLoad then falls back to the matching original.
	 */
	private String[] realPicArray;
	private String[] all_path;
	private static boolean hasChecked = true;

	private ProgressDialog makeimageProgressDialog;
	/**
	 * Original source paths, index-aligned with the picture cells of dataT; the checkbox toggles
	 * rebuild composites from these rather than from realPicArray.
	 */
	private List<String> foreverrealPicArray = new ArrayList<String>();
	private int checkboxstate = 0;//0代表无选择,1代表选择了邮票,2代表选择了明信片
	/**
	 * Badge id taken from the launching intent; it is sent as xunzhang_id, chooses the badge
	 * dialog after a successful post, and is cleared once a post succeeds.
	 */
	private String xunzhang = "";
	

	/**
	 * Both extras are read back in init; xunzhangid may be null, in which case no badge field is
	 * sent.
	 */
	public static void actionStart(Context context,String content,String xunzhangid) {
		Intent intent = new Intent(context, RunAndCrema1.class);
		intent.putExtra(Constant.content, content);
		intent.putExtra("xunzhang_id", xunzhangid);
		context.startActivity(intent);
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏状态栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		// setContentView comes after requestWindowFeature, because the platform only accepts
		// window features requested before any content is set.
		setContentView(R.layout.publish1);
		// Must run before init, because init hands imageLoader to the first MyGalleryAdapter.
		initImageLoader();

		/** 初始化部件 ***/
		init();
		// Restores the camera target saved by onSaveInstanceState, so a photo taken while the
		// activity was destroyed can still be added.
		if (savedInstanceState != null && savedInstanceState.getString("tempfile") != null) {
			tempfile = new File(savedInstanceState.getString("tempfile"));
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores null when no camera capture has been started yet.
		outState.putString("tempfile", tempfile == null ? null : tempfile.getPath());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_publish:

			// Publishing goes ahead when there is text or at least one picture; with neither, only
			// a toast is shown.
			if (!TextUtils.isEmpty(et_input.getText().toString())
					|| (realPicArray != null && realPicArray.length > 0)) {
				publishContent();// 发表内容

			} else {
				Myapp.showToast("当前没有任何内容要发表..");
			}

			break;

		case R.id.btn_fromphoto:
			// 调用系统相册选择多张照片
			showCarmerPhotoPopWindow();
			// The popup toggle above hides the sheet first, and then a custom multi-pick action is
			// started; its result is read as the string array extra "all_path".
			Intent intent = new Intent("cn.bill.runlake.ACTION_MULTIPLE_PICK");

			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivityForResult(intent, request_getimagefromgallery);

			break;

		case R.id.btn_carmer:
			// 调用系统相机拍照
			showCarmerPhotoPopWindow();
			// Capture needs mounted external storage; the photo goes into a runlake folder, and
			// the file name is made unique with Myapp.code plus the current milliseconds.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File tempdir = new File(Environment.getExternalStorageDirectory(), "runlake");
				if(!tempdir.exists()){
					tempdir.mkdir();
				}
				 tempfile = new File(tempdir,"runlake"+Myapp.code+System.currentTimeMillis()+".jpg");
				// Any stale file with the same name is deleted and an empty one is created, so the
				// camera has an existing target to write into.
				if (tempfile.exists()) {
					tempfile.delete();
				}
				try {
					tempfile.createNewFile();
									
					// uri
					Myapp.user_headphoto_uri = Uri.fromFile(tempfile);
				
					// EXTRA_OUTPUT makes the camera write to tempfile, so the camera branch of
					// onActivityResult reads tempfile and ignores the returned Intent.
					Intent carmeraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE); // 调用系统相机							
					carmeraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Myapp.user_headphoto_uri); // 设置系统相机拍照后的输出路径
					startActivityForResult(carmeraIntent,
							request_getimagefromcamera); // 转到后续操作

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Myapp.showToast("当前设备没有储存卡");
			}
			break;

		case R.id.btn_cancle:
			// On this path the toggle only hides the popup, because any click on the sheet arrives
			// while it is showing.
			showCarmerPhotoPopWindow();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the picture-source sheet if it is open, and only leaves the screen
		// when it is not.
		if (popupWindow != null && popupWindow.isShowing()) {
			showCarmerPhotoPopWindow();
		} else {
			super.onBackPressed();
		}
	}


	/**
	 * The popup is built lazily on the first call and reused after that; each later call just
	 * flips it between shown and hidden at the bottom of ll_runandcamera.
	 */
	private void showCarmerPhotoPopWindow() {

		if (popupWindow == null) {

			popupWindow = new PopupWindow(context, null, 0, 0);
			View view = View.inflate(context, R.layout.carmer_photo_pop,
					null);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setContentView(view);
			popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
			popupWindow.setOutsideTouchable(true);
			view.findViewById(R.id.btn_fromphoto).setOnClickListener(this);
			view.findViewById(R.id.btn_carmer).setOnClickListener(this);
			view.findViewById(R.id.btn_cancle).setOnClickListener(this);

		}

		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAtLocation(ll_runandcamera, Gravity.BOTTOM, 0, 0);
		}

	}

	private void init() {
		
		Intent it = getIntent();
		String content = "";
		// getStringExtra returns null for a missing extra, so xunzhang and content may be null
		// here.
		try{
			xunzhang = it.getStringExtra("xunzhang_id");
			content = it.getStringExtra(Constant.content);
		}catch(Exception e){
			e.printStackTrace();
		}

		ll_runandcamera = (LinearLayout) findViewById(R.id.ll_runandcamera);
		cb_starcard = (CheckBox) findViewById(R.id.cb_starcard);
		cb_youpiao = (CheckBox) findViewById(R.id.cb_youpiao);

		et_input = (EditText) findViewById(R.id.et_input);
		et_input.setText(content);
		tv_adress = (TextView) findViewById(R.id.tv_myadress);

		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_publish.setOnClickListener(this);

		cb_notplay = (CheckBox) findViewById(R.id.notplay);
	

		// Location is shown and sent by default until cb_notplay is checked.
		isplay = true;

		tv_adress.setText(Myapp.locationName);
		cb_notplay
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isplay = false;
							tv_adress.setTextColor(Color.GRAY);
						} else {
							isplay = true;
							tv_adress.setTextColor(Color.WHITE);
						}
					}
				});

		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		gridView1 = (GridView) findViewById(R.id.gridView1);
		// Seeds dataT with the add cell, which has no path and only a drawable; every later change
		// keeps this cell at the end.
		CustomGallery item = new CustomGallery();
		item.drawableRes = R.drawable.crema_andphoto;
		dataT.add(item);
		galleryAdapter = new MyGalleryAdapter(getApplicationContext(),
				imageLoader);
		gridView1.setAdapter(galleryAdapter);
		galleryAdapter.addAll(dataT);

		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Tapping the last cell opens the picture-source sheet; any other cell opens the
				// pager at that index of realPicArray, which lines up because the add cell is
				// last.
				if (position == dataT.size() - 1) {
					showCarmerPhotoPopWindow();
				} else {
					ImagePagerBrowerActivity.actionStart(context, 0, position,
							realPicArray);
				}
			}
		});
		gridView1
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						ImageView view1 = (ImageView) view.findViewById(R.id.iv);
						// Confirming the delete posts remove_cell with the tapped position to the
						// handler, which also ignores a tap on the add cell.
						new AlertDialog.Builder(RunAndCrema1.this)
								.setTitle("您确定要删除吗?")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												Message message = new Message();
												message.what = remove_cell;
												message.arg1 = position;
												handler.sendMessage(message);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).show();
						return true;
					}
				});

		cb_youpiao
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// setChecked(false) on the postcard box fires its own listener at once,
						// which puts the originals back and sets the state to 0; checkboxstate is
						// therefore set to 1 after that call.
						if (isChecked) {
							Myapp.showToastDebug("选择了使用邮票");
							if (cb_starcard.isChecked())
								cb_starcard.setChecked(false);
							checkboxstate = 1;
							
							// Sized dataT.size()-1 so that the add cell is left out; for example,
							// 3 pictures plus the add cell give a length of 3.
							realPicArray = new String[dataT.size()-1];
							
							new AsyncTask<Void, Void, Void>() {
								protected void onPreExecute() {
									super.onPreExecute();
									showMakeingDialog();
								};
								@Override
								protected Void doInBackground(
										Void... params) {

									// Walks the originals by index and updates the matching grid
									// cell; when composeStamp returns null, the cell keeps its old
									// path and realPicArray[i] stays null.
									for (int i = 0; i < foreverrealPicArray
											.size(); i++) {

										CustomGallery item = dataT.get(i);
										String filepath = foreverrealPicArray
												.get(i);
										String newImagePath = composeStamp(filepath);
										if (newImagePath != null) {
											item.sdcardPath = newImagePath;
											realPicArray[i] = newImagePath;

										}

									}

									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									// Runs on the UI thread after composing, so the adapter is
									// refilled from the updated cells.
									dissMakeingDialog();
									galleryAdapter.addAll(dataT);

								}
							}.execute();

						} else {
							
							// Unchecking restores the original paths in place on the UI thread, so
							// no dialog or background task is needed.
							checkboxstate = 0;
							realPicArray = new String[dataT.size()-1];
							
							
							for (int i = 0; i <foreverrealPicArray.size(); i++) {
								CustomGallery item = dataT.get(i);
							    item.sdcardPath = foreverrealPicArray.get(i);
							    realPicArray[i] = foreverrealPicArray.get(i);
							}
							
							galleryAdapter.addAll(dataT);
							
						}
					}
				});

		cb_starcard
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Myapp.showToastDebug("选择了使用明信片");
							if (cb_youpiao.isChecked())
								cb_youpiao.setChecked(false);
							// Set after unchecking the stamp box for the same reason as in the
							// stamp listener: that uncheck resets the state to 0.
							checkboxstate = 2;
							//把上传的图片数组长度变为集合的长度
							realPicArray = new String[dataT.size()-1];
							new AsyncTask<Void, Void, Void>() {
								protected void onPreExecute() {
									showMakeingDialog();
								};

								@Override
								protected Void doInBackground(
										Void... params) {
									//循环从集合中拿到路径并合成的路径再存入集合中并把最终路径赋值给上传的数组
									for (int i = 0; i < foreverrealPicArray
											.size(); i++) {
										CustomGallery item = dataT.get(i);
										String filepath = foreverrealPicArray.get(i);
										// Same flow as the stamp listener, but each original is
										// framed by composePostcard.
										String newImagePath = composePostcard(filepath);
										
										
										if (newImagePath != null) {
											item.sdcardPath = newImagePath;
											realPicArray[i] = newImagePath;
										}
									}
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									dissMakeingDialog();
									galleryAdapter.addAll(dataT);

								}
							}.execute();

						} else {
							checkboxstate = 0;
							realPicArray = new String[dataT.size()-1];
							for (int i = 0; i < foreverrealPicArray.size(); i++) {
								CustomGallery item = dataT.get(i);
								item.sdcardPath = foreverrealPicArray.get(i);
								realPicArray[i] = foreverrealPicArray.get(i);
							}
							galleryAdapter.addAll(dataT);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case request_getimagefromgallery:// 从手机相册中选择

			all_path = null;// 每次都要重新进行初始化一下
			// data is null when the picker returns without a result; all_path is then null and
			// nothing in the grid changes.
			all_path = data != null ? data.getStringArrayExtra("all_path") : null;

			if (all_path != null && all_path.length > 0) {
				// The add cell is taken off so new pictures are appended after the existing ones,
				// and it is put back as the last cell further down.
				if (dataT.size() > 0) {
					dataT.remove(dataT.size() - 1);
					Myapp.e("test", "移除最后一个加号,当前datat大小:" + dataT.size());
				}

				if (checkboxstate == 0) {

					for (int i = 0; i < all_path.length; i++) {
                           
						// The cap is counted on the originals list; for example, 4 existing
						// pictures plus 3 picked adds 2 and then shows the toast.
						if (foreverrealPicArray.size() >= 6) {
							Myapp.e("runandgallery","超过六张,自动忽略..");
							Myapp.showToast("最多上传6张图片.其余自动忽略..");
							break;
						}
						String path = all_path[i];
						foreverrealPicArray.add(path);
						CustomGallery item = new CustomGallery();
						item.sdcardPath = path;
						dataT.add(item);
						Myapp.e("runandgallery", " onActivityResult图片路径:" + path);
					}
					// At this point the add cell is not in dataT, so the array length equals the
					// number of pictures.
					realPicArray = new String[dataT.size()];
					for (int i = 0; i < dataT.size(); i++) {
						CustomGallery item = dataT.get(i);
						realPicArray[i] = item.sdcardPath;
						Myapp
								.e("runandgallery",
										" onActivityResult图片路径realPicArray:"
												+ item.sdcardPath);
					}

					Myapp.e("onActivityResult", "数组大小:"
							+ all_path.length);
					Myapp.e("test", "添加所有的图片后,当前datat大小:"
							+ dataT.size());
					CustomGallery item = new CustomGallery();
					item.sdcardPath = null;
					item.drawableRes = R.drawable.crema_andphoto;
					dataT.add(item);
					Myapp.e("test", "添加最后的加号后,当前datat大小:"
							+ dataT.size());

					// A fresh adapter is set after each gallery pick instead of refilling the old
					// one.
					galleryAdapter = null;
					galleryAdapter = new MyGalleryAdapter(context, imageLoader);
					gridView1.setAdapter(galleryAdapter);
					galleryAdapter.addAll(dataT);

				} 
				else if(checkboxstate == 1){
					
					// Stamp mode composes each new pick on a worker thread, and dataT,
					// foreverrealPicArray and realPicArray are all changed there; the adapter is
					// only rebuilt in onPostExecute.
					new AsyncTask<Void, Void, Void>() {
						
						
						

						@Override
						protected void onPreExecute() {
							showMakeingDialog();
						}

						@Override
						protected Void doInBackground(Void... params) {
							for (int i = 0; i < all_path.length; i++) {

								if(foreverrealPicArray.size()>=6){
									// The limit toast is posted to the UI thread, because this
									// loop runs inside doInBackground.
									runOnUiThread(new Runnable() {
										public void run() {
											Myapp.showToast("最多上传6张图片.其余自动忽略..");
										}
									});
									break;
								}
								String path = all_path[i];
								foreverrealPicArray.add(path);
								String newImagePath = composeStamp(path);
								CustomGallery item = new CustomGallery();
								item.sdcardPath = newImagePath;
								dataT.add(item);
								Myapp.e("runandgallery",
										" onActivityResult图片路径:" + newImagePath);
							}
							realPicArray = new String[dataT.size()];
							for (int i = 0; i < dataT.size(); i++) {
								CustomGallery item = dataT.get(i);
								realPicArray[i] = item.sdcardPath;
							}

							Myapp.e("onActivityResult", "数组大小:"
									+ all_path.length);
							Myapp.e("test", "添加所有的图片后,当前datat大小:"
									+ dataT.size());
							CustomGallery item = new CustomGallery();
							item.sdcardPath = null;
							item.drawableRes = R.drawable.crema_andphoto;
							dataT.add(item);
							Myapp.e("test", "添加最后的加号后,当前datat大小:"
									+ dataT.size());
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {

							dissMakeingDialog();

							galleryAdapter = null;
							galleryAdapter = new MyGalleryAdapter(context,
									imageLoader);
							gridView1.setAdapter(galleryAdapter);
							galleryAdapter.addAll(dataT);

						}

					}.execute();
					
				}else{
					
					// Postcard mode follows the same steps as the stamp branch, framing each pick
					// with composePostcard.
					new AsyncTask<Void, Void, Void>() {
						
						

						@Override
						protected void onPreExecute() {
							showMakeingDialog();
						}

						@Override
						protected Void doInBackground(Void... params) {
							for (int i = 0; i < all_path.length; i++) {

								if(foreverrealPicArray.size()>=6){
									runOnUiThread(new Runnable() {
										public void run() {
											Myapp.showToast("最多上传6张图片.其余自动忽略..");
										}
									});
									break;
								}
								String path = all_path[i];
								foreverrealPicArray.add(path);
								String newImagePath = composePostcard(path);
								CustomGallery item = new CustomGallery();
								item.sdcardPath = newImagePath;
								dataT.add(item);
								Myapp.e("runandgallery",
										" onActivityResult图片路径:" + newImagePath);
							}
							realPicArray = new String[dataT.size()];
							for (int i = 0; i < dataT.size(); i++) {
								CustomGallery item = dataT.get(i);
								realPicArray[i] = item.sdcardPath;
							}

							Myapp.e("onActivityResult", "数组大小:"
									+ all_path.length);
							Myapp.e("test", "添加所有的图片后,当前datat大小:"
									+ dataT.size());
							CustomGallery item = new CustomGallery();
							item.sdcardPath = null;
							item.drawableRes = R.drawable.crema_andphoto;
							dataT.add(item);
							Myapp.e("test", "添加最后的加号后,当前datat大小:"
									+ dataT.size());
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {

							dissMakeingDialog();

							galleryAdapter = null;
							galleryAdapter = new MyGalleryAdapter(context,
									imageLoader);
							gridView1.setAdapter(galleryAdapter);
							galleryAdapter.addAll(dataT);

						}

					}.execute();
					
				}
			}

			break;
		case request_getimagefromcamera:
			switch (resultCode) {
			case Activity.RESULT_OK:
				

				// dataT.size() still includes the add cell here; for example, 6 pictures plus the
				// add cell give 7, so the photo is dropped before anything is removed.
				if (dataT.size() > 6) { Myapp.showToast("最多上传6张图片.其余自动忽略.."); break; }
				// The add cell is removed so the photo goes in as the last picture, and it is
				// added back after the photo.
				dataT.remove(dataT.size() - 1);
				Myapp.e("request_getimagefromcamera", "移除最后一个加号,当前datat大小:" + dataT.size());
				
				if (checkboxstate == 0) {
					
					// After the removal, dataT counts only pictures; for example, 5 pictures pass
					// this check and the grid ends with 6 pictures plus the add cell.
					if(dataT.size()<6){
				
					// The photo path comes from tempfile, which the camera wrote to through
					// EXTRA_OUTPUT.
					String path = tempfile.getAbsolutePath();
					
					foreverrealPicArray.add(path);
					
					CustomGallery item = new CustomGallery();
					item.sdcardPath = path;
					dataT.add(item);
					Myapp.e("request_getimagefromcamera", " onActivityResult图片路径:" + path);
					realPicArray = new String[dataT.size()];
					for (int i = 0; i < dataT.size(); i++) {
						CustomGallery item1 = dataT.get(i);
						realPicArray[i] = item1.sdcardPath;
					}

					Myapp.e("request_getimagefromcamera", "添加所有的图片后,当前datat大小:" + dataT.size());
					CustomGallery item1 = new CustomGallery();
					item1.sdcardPath = null;
					item1.drawableRes = R.drawable.crema_andphoto;
					dataT.add(item1);
					Myapp.e("request_getimagefromcamera", "添加最后的加号后,当前datat大小:" + dataT.size());

					galleryAdapter = null;
					galleryAdapter = new MyGalleryAdapter(context, imageLoader);
					gridView1.setAdapter(galleryAdapter);
					galleryAdapter.addAll(dataT);
					
					}else{
						Myapp.showToast("最多上传6张图片.其余自动忽略..");
					}
				} 
				else if(checkboxstate == 1){
					
					// Stamp mode composes the photo in the background; onPostExecute refills the
					// existing adapter instead of creating a new one.
					new AsyncTask<Void, Void, Void>() {
						
						
						@Override
						protected void onPreExecute() {
							showMakeingDialog();
							
						}

						@Override
						protected Void doInBackground(
								Void... params) {
							if(dataT.size()<6){
								String path = tempfile.getAbsolutePath();
								
								foreverrealPicArray.add(path);
								
								String newPath = composeStamp(path);
								
								CustomGallery item = new CustomGallery();
								item.sdcardPath = newPath;
								dataT.add(item);
								Myapp.e("runandgallery",
										" onActivityResult图片路径:" + path);
								realPicArray = new String[dataT.size()];
								for (int i = 0; i < dataT.size(); i++) {
									CustomGallery galleryItem = dataT.get(i);
									realPicArray[i] = galleryItem.sdcardPath;
								}
		                       
								CustomGallery item1 = new CustomGallery();
								item1.sdcardPath = null;
								item1.drawableRes = R.drawable.crema_andphoto;
								dataT.add(item1);
								Myapp.e("test", "添加最后的加号后,当前datat大小:"
										+ dataT.size());
								
								
								
								
							}else{
								
								runOnUiThread(new Runnable() {
									public void run() {
										Myapp.showToast("最多上传6张图片.其余自动忽略..");
									}
								});
							}
							
							
							return null;
						}

						@Override
						protected void onPostExecute(
								Void result) {
							dissMakeingDialog();
							galleryAdapter.addAll(dataT);

						}
					}.execute();
				}else{
					// Postcard mode mirrors the stamp camera branch, using composePostcard.
					new AsyncTask<Void, Void, Void>() {
						

						@Override
						protected void onPreExecute() {
							showMakeingDialog();
						}

						@Override
						protected Void doInBackground(Void... params) {
							if(dataT.size()<6){
								String path = tempfile.getAbsolutePath();
								
								foreverrealPicArray.add(path);
								
								String newPath = composePostcard(path);
								
								CustomGallery item = new CustomGallery();
								item.sdcardPath = newPath;
								dataT.add(item);
								Myapp.e("runandgallery",
										" onActivityResult图片路径:" + path);
								realPicArray = new String[dataT.size()];
								for (int i = 0; i < dataT.size(); i++) {
									CustomGallery galleryItem = dataT.get(i);
									realPicArray[i] = galleryItem.sdcardPath;
								}

								Myapp.e("onActivityResult", "数组大小:"
										+ (all_path == null ? 0 : all_path.length));
								Myapp.e("test", "添加所有的图片后,当前datat大小:"
										+ dataT.size());
								CustomGallery item1 = new CustomGallery();
								item1.sdcardPath = null;
								item1.drawableRes = R.drawable.crema_andphoto;
								dataT.add(item1);
								Myapp.e("test", "添加最后的加号后,当前datat大小:"
										+ dataT.size());
								
								
								
								
							}else{
								
								
								runOnUiThread(new Runnable() {
									public void run() {
										Myapp.showToast("最多上传6张图片.其余自动忽略..");
									}
								});
								
							}
							
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							dissMakeingDialog();
							galleryAdapter.addAll(dataT);

						}
					}.execute();
				}
				break;
			case Activity.RESULT_CANCELED:
				// Cancelling the camera leaves dataT untouched; the empty file created for the
				// capture is not removed here.
				Myapp.showToast("拍照取消");
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Grid model: picture cells in upload order followed by one add cell; index i of a picture
	 * cell matches index i of foreverrealPicArray.
	 */
	private ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();

	// 自定义的handler
	public Handler handler = new Handler() {
		// The handler is created on the main thread during construction, so its messages run on
		// the UI thread. Example: with 3 pictures plus the add cell, position 3 is ignored, while
		// position 1 is removed from both lists and realPicArray is rebuilt with length 2.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case remove_cell:

				// 最后一格是添加按钮,不能删除
				if (msg.arg1 >= dataT.size() - 1) {
					break;
				}

				// Both lists lose the same index, which keeps the picture cells and the originals
				// aligned.
				dataT.remove(msg.arg1);
				foreverrealPicArray.remove(msg.arg1);

				galleryAdapter.addAll(dataT);
				
				realPicArray = new String[dataT.size()-1];
				
				// Stops before the last cell, so the add cell's null path is not copied into the
				// upload array.
				for (int i = 0; i < dataT.size()-1; i++) {
					CustomGallery item1 = dataT.get(i);
					realPicArray[i] = item1.sdcardPath;
				}
				
				Myapp.e("handler", "foreverrealPicArray集合大小:"+foreverrealPicArray.size());
				Myapp.e("handler", "realPicArray数组大小:"+realPicArray.length);

				break;

			}
		}
	};

	private void initImageLoader() {
		// Images are cached on disk, stretched exactly to the target view, and decoded as RGB_565
		// at 2 bytes per pixel, with a weak-reference memory cache; the shared ImageLoader
		// instance is initialised with this setup.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(options).memoryCache(
				new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * 发表内容
	 */
	public void publishContent() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showOrDissmissDialog();
				
				// The text and the picture count are read in onPreExecute, on the UI thread,
				// before upLoad runs on a worker thread.
				content = et_input.getText().toString();
				if (realPicArray != null) {
					photosize = realPicArray.length;
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				return upLoad(xunzhang);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The second toggle hides the upload dialog that onPreExecute showed.
				showOrDissmissDialog();
				MyRunAndCrema.isShouldRefresh = true;
				Response response = null;
				try{
			    // A malformed body is logged and leaves response null; Gson also returns null for
			    // a null string, so a failed upload falls through to the failure toast.
			    response = Myapp.gson.fromJson(result,Response.class);
				}catch(JsonSyntaxException e){
					e.printStackTrace();					
				}
                
				if (!TextUtils.isEmpty(result) && response != null && response.isSuccess()) {
					Myapp.showToast("发布边跑边拍成功");
					Myapp.e("test",result+"发布边跑边拍成功");
					// Badge ids "1" to "7" each choose a drawable for the badge dialog, and the
					// screen stays open while it shows; with no badge id, the screen closes after
					// success.
					if(!TextUtils.isEmpty(xunzhang)){
						if(xunzhang.equals("1")){
							//显示南北湖荣誉勋章
							Myapp.showGetHonourDialog(context, "签约 约跑南北湖啦\n你获得了一枚:", R.drawable.nanbeihu_honour, "成功注册约跑南北湖获得此勋章");
						}else
						if(xunzhang.equals("2")){
							Myapp.showGetHonourDialog(context, "签约 约跑南北湖啦\n你获得了一枚:", R.drawable.twolake_honour, "成功注册约跑南北湖获得此勋章");
						}else
						if(xunzhang.equals("3")){
							Myapp.showGetHonourDialog(context, "签约 约跑南北湖啦\n你获得了一枚:", R.drawable.dao_honour, "成功注册约跑南北湖获得此勋章");
						}else
						if(xunzhang.equals("4")){
							Myapp.showGetHonourDialog(context, "签约 约跑南北湖啦\n你获得了一枚:", R.drawable.mouton_honour, "成功注册约跑南北湖获得此勋章");
						}else
						if(xunzhang.equals("5")){
							Myapp.showGetHonourDialog(context, "签约 约跑南北湖啦\n你获得了一枚:", R.drawable.lake_honour, "成功注册约跑南北湖获得此勋章");
						}else
						if(xunzhang.equals("6")){
							Myapp.showGetHonourDialog(context, "签约 约跑南北湖啦\n你获得了一枚:", R.drawable.sunmoon_honour, "成功注册约跑南北湖获得此勋章");
						}else if(xunzhang.equals("7")){
							Myapp.showGetHonourDialog(context, "签约 约跑南北湖啦\n你获得了一枚:", R.drawable.love_honour, "成功注册约跑南北湖获得此勋章");
						}
						
						
					}else{
						
						finish();
					}
					xunzhang = "";
				} else {
					Myapp.showToast("发布边跑边拍失败,请检查网络或稍后重试！");
					Myapp.e("test",result+"发布边跑边拍失败");
				}
			}
		}.execute();
	}

	/**
	 * Lazily builds one upload dialog and flips it between shown and hidden, so calls must come in
	 * show/hide pairs.
	 */
	private void showOrDissmissDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("拼命上传服务器中..");
		}
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		else {
			progressDialog.show();
		}
	}

	/*** 上传 **/
	public String upLoad(String xunzhangid) {
		// Runs on a worker thread; returns the response body only for HTTP 200 and null for any
		// other status or a caught exception.
		String result = null;
		HttpClient httpClient = new DefaultHttpClient();

		String uri = Constant.baseUrl + Constant.getfabuUrl;

		HttpPost httpPost = new HttpPost(uri);

		Myapp.e("test", photosize + "图片数量");

		try {
               //非上邮票和非使用明信片,就进行图片压缩
			if(checkboxstate == 0 && realPicArray!=null){
				for (int i = 0; i < realPicArray.length; i++) {
					realPicArray[i] = Utils
							.compressFileBySizeAndSave2Sd(realPicArray[i]);
			    	}
			}
			
			
			MultipartEntity entity = new MultipartEntity();

			// Parts are numbered from 1; for example, photosize 2 sends pic1 and pic2. A null
			// upload path falls back to the original at the same index.
			for (int i = 1; i <= photosize; i++) {
				File file1 = new File(realPicArray[i - 1] != null ? realPicArray[i - 1] : foreverrealPicArray.get(i - 1));
				FileBody photo1 = new FileBody(file1);
				entity.addPart("pic" + i, photo1);
				Myapp.e("test", photosize + "图片数量,图片序号:" + i);
			}

			StringBody code = new StringBody(Myapp.code);
			// Content and source go out as UTF-8 because they may hold non-ASCII text; code, sort
			// and the picture count use the single-argument StringBody form.
			StringBody content1 = new StringBody(content, Consts.UTF_8);
			StringBody sort1 = new StringBody(sort + "");
			StringBody photosize1 = new StringBody(photosize + "");
			String laiyuan = "约跑南北湖";
			StringBody laiyuan1 = new StringBody(laiyuan, Consts.UTF_8);

			entity.addPart("code", code);
			entity.addPart(Constant.content, content1);
			entity.addPart(Constant.sort, sort1);
			entity.addPart("photo", photosize1);
			entity.addPart("laiyuan", laiyuan1);

			// When the location is hidden, the position field is still sent, but empty.
			if (isplay) {
				StringBody position = new StringBody(Myapp.locationName, Consts.UTF_8);
				entity.addPart(Constant.position, position);
			} else {
				StringBody position = new StringBody("");
				entity.addPart(Constant.position, position);
			}
			// xunzhang_id is added only when a badge id came with the launching intent.
			if(!TextUtils.isEmpty(xunzhangid)){
				StringBody xunzhang = new StringBody(xunzhangid);
				entity.addPart("xunzhang_id", xunzhang);
			}
			

			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity == null) {
					result = null;
					Myapp.e("utils upload", "entity为空");
				} else {
					result = EntityUtils.toString(resEntity);
					Myapp.e("utils upload", "entity不为空");
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			Myapp.e("utils upload", e1.getMessage());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Myapp.e("utils upload", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Myapp.e("utils upload", e.getMessage());
		}
		return result;
	}

	/**
	 * 合成邮票
	 * 
	 */
	private String composeStamp(String filepath) {
		// Returns the path from Utils.saveBMP2Sd for the framed image, or null when a bitmap
		// cannot be produced.
		String newfilepath = null;
		bgBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.stamp);
		resultBitmap = Utils.compressBmpBySize(filepath);

		if (bgBitmap != null && !bgBitmap.isRecycled()
				&& resultBitmap != null) {

			int resultWidth = resultBitmap.getWidth();
			int resultHeight = resultBitmap.getHeight();

			// Example: a 300x400 photo (120000 px) on a 500x600 stamp (300000 px) takes this
			// branch, so the canvas becomes 340x440, the stamp is stretched to fill it, and the
			// photo sits at (20,20) inside a 20 px border.
			if (resultWidth * resultHeight < bgBitmap.getHeight()
					* bgBitmap.getWidth()) {
				Log.e("composeStamp", "目标面积小于背景图片的面积,此时应该缩放背景图片");

				composedBitmap = Bitmap.createBitmap(resultWidth + 40,
						resultHeight + 40, Config.ARGB_8888);

				if (composedBitmap == null || composedBitmap.isRecycled()) {
					Log.e(TAG, "compose ERROR: composedBitmap is not valuable");
					return newfilepath;
				}

				if (resultBitmap == null || resultBitmap.isRecycled()) {
					Log.e(TAG, "compose ERROR: resultBitmap is not valuable");
					return newfilepath;
				}

				Canvas cv = new Canvas(composedBitmap); // cv加载合成内容

				// 对 需要合成的背景图片进行缩放操作

				bgBitmap = zoomImg(bgBitmap, resultWidth + 40,
						resultHeight + 40);

				cv.drawBitmap(bgBitmap, 0, 0, null); // 0,0坐标开始画原图bitmap
				cv.drawBitmap(resultBitmap, 20, 20, null);
				cv.save(Canvas.ALL_SAVE_FLAG);
				// 存储图层
				cv.restore();

				// Type 1 is passed for the stamp composite; composePostcard passes 2.
				newfilepath = Utils.saveBMP2Sd(filepath, 1, composedBitmap);

			} else {
				// Otherwise the canvas keeps the stamp's size and the photo is scaled to 40 px
				// less in each dimension, so the same 20 px border shows around it.
				Log.e("composeStamp", "目标面积大于背景图片的面积,此时应该缩放目标图片");

				composedBitmap = Bitmap.createBitmap(bgBitmap.getWidth(),
						bgBitmap.getHeight(), Config.ARGB_8888);
				if (composedBitmap == null || composedBitmap.isRecycled()) {
					Log.e(TAG, "compose ERROR: composedBitmap is not valuable");
					return newfilepath;
				}

				if (resultBitmap == null || resultBitmap.isRecycled()) {
					Log.e(TAG, "compose ERROR: resultBitmap is not valuable");
					return newfilepath;
				}

				Canvas cv = new Canvas(composedBitmap); // cv加载合成内容

				// 对 需要合成的目标图片进行缩放操作

				resultBitmap = zoomImg(resultBitmap,
						bgBitmap.getWidth() - 40, bgBitmap.getHeight() - 40);
				cv.drawBitmap(bgBitmap, 0, 0, null); // 0,0坐标开始画原图bitmap
				cv.drawBitmap(resultBitmap, 20, 20, null);
				cv.save(Canvas.ALL_SAVE_FLAG);
				// 存储图层
				cv.restore();

				newfilepath = Utils.saveBMP2Sd(filepath, 1, composedBitmap);

			}

			// All three bitmaps are recycled once the composite is on disk, and the next call
			// decodes fresh ones.
			bgBitmap.recycle();
			resultBitmap.recycle();
			composedBitmap.recycle();

		} else if (bgBitmap == null || bgBitmap.isRecycled()) {
			Log.e(TAG, "compose ERROR: bgBitmap is not valuable");
		}
		return newfilepath;
	}

	/**
	 * 合成明信片
	 */
	private  String composePostcard(String filepath) {
	String newfilepath = null;
	 // The postcard's picture box is 540x330 px; the photo is drawn at fixed offsets on the
	 // full-size postcard background.
	 int centerWidth = 540;
	 int centerHeight = 330;
	 int allSize = centerWidth * centerHeight; // 中间框面积
		bgBitmap = BitmapFactory
				.decodeResource(getResources(), R.drawable.postcard1);
		resultBitmap = Utils.compressBmpBySize(filepath);
		if (resultBitmap != null) {
			int resultWidth = resultBitmap.getWidth();
			int resultHeight = resultBitmap.getHeight();
			if (bgBitmap == null || bgBitmap.isRecycled()) {
				Log.e(TAG, "compose ERROR: bgBitmap is not valuable");
				return newfilepath;
			} else {



				Log.e("composePostcard", "图片面积大于中间框框的面积,应该去压缩目标图片");
				composedBitmap = Bitmap.createBitmap(bgBitmap.getWidth(),
						bgBitmap.getHeight(), Config.ARGB_8888);

				if (composedBitmap == null || composedBitmap.isRecycled()) {
					Log.e(TAG, "compose ERROR: composedBitmap is not valuable");
					return newfilepath;
				}

				if (resultBitmap == null || resultBitmap.isRecycled()) {
					Log.e(TAG, "compose ERROR: resultBitmap is not valuable");
					return newfilepath;
				}

				Canvas cv = new Canvas(composedBitmap); // cv加载合成内容
				cv.drawBitmap(bgBitmap, 0, 0, null); // 0,0坐标开始画原图bitmap
				// Width and height within 20 px count as square; for example, 1000x990 differs by
				// 10, so it becomes 330x330 at (150,15), while 1200x800 is stretched to 540x330 at
				// (15,15).
				if (Math.abs(resultHeight - resultWidth) < 20) {
					// 代表宽高相似 []

					resultBitmap = zoomImg(resultBitmap, centerHeight,
							centerHeight);
					cv.drawBitmap(resultBitmap, 150, 15, null);
				} else {
					// 宽高相差较大,按中间框的宽高缩放

					resultBitmap = zoomImg(resultBitmap, centerWidth,
							centerHeight);
					cv.drawBitmap(resultBitmap, 15, 15, null);
				}

				Log.e("composePostcard", "背景图片尺寸:" + "高" + bgBitmap.getHeight()
						+ "宽:" + bgBitmap.getWidth());
				Log.e("composePostcard", "目标图片尺寸:" + "高" + resultBitmap.getHeight()
						+ "宽:" + resultBitmap.getWidth());

				cv.save(Canvas.ALL_SAVE_FLAG);
				// 存储图层
				cv.restore();
				
				// The composite is saved with type 2, and then the three scratch bitmaps are
				// recycled.
				newfilepath = Utils.saveBMP2Sd(filepath, 2, composedBitmap);

				bgBitmap.recycle();
				resultBitmap.recycle();
				composedBitmap.recycle();

			}

		}
		return newfilepath;
	}

	/**
	 * 缩放图片
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// Each axis is scaled on its own, so the aspect ratio is not kept; for example, 200x100 to
		// 400x400 gives a scale of 2 horizontally and 4 vertically. createBitmap with filter true
		// smooths the result.
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

	/**
	 * 进行分辨率压缩
	 */
	public Bitmap compressBitmapFromSize(String filepath, int wantHeight,
			int wantWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		Bitmap resizeBmp = null;

		options.inJustDecodeBounds = false;
		Bitmap sizeBitmap = null;
		// The first decode loads the whole bitmap only to read its size; the second decode applies
		// inSampleSize.
		sizeBitmap = BitmapFactory.decodeFile(filepath);
		if (sizeBitmap == null) {

			Log.e("test", "sizeBitmap 为null");
			return null;
		} else {
			Log.e("test", "sizeBitmap 不为null");
			int sampleSize = 1;
			options.inJustDecodeBounds = false;

			int picWidth = sizeBitmap.getWidth();
			int picHeight = sizeBitmap.getHeight();

			Log.e("compress", "宽度:" + picWidth + ":" + "高度:" + picHeight);

			// sampleSize is an integer ratio on the longer side; for example, a 4000x3000 image
			// with wantWidth 1000 gives 4, and a square image keeps 1.
			if (picHeight > picWidth) {
				if (picHeight > wantHeight) {
					sampleSize = picHeight / wantHeight;
				}
			} else if (picHeight < picWidth) {
				if (picWidth > wantWidth) {
					sampleSize = picWidth / wantWidth;
				}
			}

			if (sampleSize <= 0) {
				sampleSize = 1;
			}

			options.inSampleSize = sampleSize;

			resizeBmp = BitmapFactory.decodeFile(filepath, options);

		}
		return resizeBmp;
	}

	private void showMakeingDialog() {

		// The spinner dialog is built once and reused by every compose task.
		if (makeimageProgressDialog == null) {
			makeimageProgressDialog = new ProgressDialog(context);
			makeimageProgressDialog.setMessage("拼命合成图片中..");
			makeimageProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		makeimageProgressDialog.show();

	}

	private void dissMakeingDialog() {

		// Dismisses only a dialog that is showing, so extra calls do nothing.
		if (makeimageProgressDialog != null
				&& makeimageProgressDialog.isShowing()) {

			makeimageProgressDialog.dismiss();
		}
	}

}
