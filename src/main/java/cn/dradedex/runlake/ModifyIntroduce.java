/*
 * Lets the signed-in user edit their profile: nickname, sex, height, weight, signature and avatar.
 * `init` and `getInfo` fill the views from the global `Myapp.getUserInfoResponse`. Edits come back
 * from child activities started for result, or from a sex pop-up, and accepted edits set
 * `isChange` and show the save button. Saving posts a multipart form on an `AsyncTask` background
 * thread. A 200 reply with a body then queues a Volley request that reloads the profile into the
 * global and into the local `namemap` table. Back navigation closes an open pop-up first, then
 * offers the save dialog if there are unsaved edits, and only then finishes.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.GetUserInfoResponseData;
import cn.dradedex.runlake.bean.Response;
import cn.dradedex.runlake.customview.MyCustomPopUpWindow;
import cn.dradedex.runlake.customview.RoundImageViewByXfermode;
import cn.dradedex.runlake.util.MyDateBaseUtils;
import cn.dradedex.runlake.util.Utils;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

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

public class ModifyIntroduce extends BaseActivity implements OnClickListener {

	/**
	 * Request codes passed to `startActivityForResult` and matched again in `onActivityResult`;
	 * each code tells which view the returned extra should update.
	 */
	public static final int Request_Gallery=1; //请求相册
	public static final int Request_NickName=2;//请求昵称修改
	public static final int Request_Height=3;//请求身高修改
	public static final int Request_Weight=4;//请求体重修改
	public static final int Request_Qianming=5;//请求签名修改
	private static final int  SCALE=2;
	/**
	 * Snapshot of the global profile taken in `init`. `getInfo` fills the views from it, and
	 * `upLoad` sends its `logourl` when no new avatar was picked.
	 */
	private  GetUserInfoResponseData data;
	/**
	 * Path of the local file holding the picked avatar. A non-empty value makes `upLoad` send a
	 * file part and `isurl` "1".
	 */
	private String filepath;
	private ProgressDialog myProgressDialog;
	protected MyCustomPopUpWindow pop;
	/**
	 * Set by every accepted edit and cleared only after a successful save. `onBackPressed` and
	 * `ModifyClick` read it to decide whether to ask before leaving.
	 */
	private boolean isChange=false;
	//控件
	private TextView tv_save,tv_modname,tv_modsex,tv_modheight,tv_modweight,tv_modqianming;
	private RoundImageViewByXfermode iv_personal_image;
	private RelativeLayout rl_name,rl_sex,rl_height,rl_weight,rl_qianming;
	private int type; //1为男，2为女
	private Dialog saveInfoDialog;
	private RequestQueue mQueue;
	/**
	 * 性别选择弹出框的按钮监听器
	 */
	private OnClickListener clickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Men and women flag a change only when the shown sex actually differs; all three
			// buttons close the pop-up.
			switch (v.getId()) {
			case R.id.tv_men:
				// The check compares against the literal "男" while setting `R.string.men`, so it
				// relies on that resource showing the same text that `upLoad` tests when it sends
				// sex "1".
				if (!tv_modsex.getText().equals("男")) {
					tv_modsex.setText(R.string.men);
					isChange=true;
					tv_save.setVisibility(View.VISIBLE);
				}
				pop.dismiss();
				break;
			case R.id.tv_woman:
				if (!tv_modsex.getText().equals("女")) {
					tv_modsex.setText(R.string.woman);
					isChange=true;
					tv_save.setVisibility(View.VISIBLE);
				}
				
				pop.dismiss();

				break;
			case R.id.tv_canclee:
				pop.dismiss();
				break;
			default:
				break;
			}
			
		}
	};
	
	
	/**
	 * Order matters here. The title feature must be requested before `setContentView`, and `init`
	 * must run before `getInfo` because `getInfo` reads `data` and the views that `init` assigns.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modifyintroduce);	
		mQueue=Volley.newRequestQueue(this);
		init();
		getInfo();
	}
	

	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 控件初始化和点击事件绑定
	 */
	private void init(){
		// If the global profile is null, nothing is looked up and no click listener is attached,
		// so `data` stays null and `getInfo` only shows a debug toast.
		if (Myapp.getUserInfoResponse!=null) {
			 data = Myapp.getUserInfoResponse.getData();
			 //控件初始化
			 iv_personal_image = (RoundImageViewByXfermode) findViewById(R.id.iv_personal_image);
			 tv_save = (TextView) findViewById(R.id.tv_save);
			 tv_save.setOnClickListener(this);
			 tv_modname = (TextView) findViewById(R.id.tv_modname);
			 tv_modsex = (TextView) findViewById(R.id.tv_modsex);
			 tv_modheight = (TextView) findViewById(R.id.tv_modheight);
			 tv_modweight = (TextView) findViewById(R.id.tv_modweight);
			 tv_modqianming = (TextView) findViewById(R.id.tv_modqianming);//显示签名tv
			 //初始化rl
			 rl_name= (RelativeLayout) findViewById(R.id.rl_name);
			 rl_sex =(RelativeLayout) findViewById(R.id.rl_sex);
			 rl_height= (RelativeLayout) findViewById(R.id.rl_height);
			 rl_weight=(RelativeLayout) findViewById(R.id.rl_weight);
			 rl_qianming =(RelativeLayout) findViewById(R.id.rl_qianming);
			 //点击事件绑定
			 iv_personal_image.setOnClickListener(this);
			 rl_name.setOnClickListener(this);
			 rl_sex.setOnClickListener(this);
			 rl_height.setOnClickListener(this);
			 rl_weight.setOnClickListener(this);
			 rl_qianming.setOnClickListener(this);
			 // `getInfo` has not run yet, so this is still the layout's initial text. `type`
			 // becomes 1 or 2 when it matches the men or women string, else 0, and only when it
			 // differs from the stored sex.
			 String s_sex=tv_modsex.getText().toString();
			 //初始化type
			if (!data.getSex().toString().equals(s_sex)) {
				//判断s_sex是男或者女，然后初始化type的值
				if (s_sex.equals(getString(R.string.men))) {
					type = 1;
				}else if(s_sex.equals(getString(R.string.woman))){
					type=2;
				}else{
					type=0;//没有该项
				}
			}
		}	
	}
	
	/**
	 * 点击事件方法
	 */
	public void onClick(View v) {
		
		switch (v.getId()) {
		//保存
		case R.id.tv_save:
			setPhotoAndSex();
			break;
		case R.id.iv_personal_image:						//点击更换头像
			// Opens a content picker for images with crop and scale extras. The chosen content Uri
			// arrives in `onActivityResult` under `Request_Gallery`.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
			intent.setType("image/*");
			intent.putExtra("crop", true);  
			intent.putExtra("scale", true);  
			startActivityForResult(intent, Request_Gallery);
			break;
		case R.id.rl_name://点击修改昵称
			// The same editor screen serves nickname and signature, told apart by title and
			// request code. It returns its text in the "backContent" extra.
			ModfiyNickName.actionStart(ModifyIntroduce.this,"修改昵称", tv_modname.getText().toString(),Request_NickName);
			break;
		case R.id.rl_sex://点击修改性别
			showpop();
			
			break;

		case R.id.rl_height://点击修改身高
			String heightvalue=tv_modheight.getText().toString();
			// `ModfiyHeight` also serves height and weight, with last argument 0 for height and 1
			// for weight. It returns the new text in the "value" extra.
			ModfiyHeight.actionStart(ModifyIntroduce.this,heightvalue,Request_Height,0);
			break;
		case R.id.rl_weight://点击修改体重
			String weightvalue=tv_modweight.getText().toString();
			ModfiyHeight.actionStart(ModifyIntroduce.this,weightvalue,Request_Weight,1);
			break;
		case R.id.rl_qianming://修改签名
			ModfiyNickName.actionStart(ModifyIntroduce.this,"修改签名", tv_modqianming.getText().toString(),Request_Qianming);
			break;
		}
	}

	/**
	 * 显示修改性别的pop
	 */
	private void showpop() {
		// The pop-up is built once, anchored to the signature row, with its three buttons wired to
		// `clickListener`. Later calls only toggle its visibility.
		if (pop==null) {
			pop=new MyCustomPopUpWindow(ModifyIntroduce.this, findViewById(R.id.rl_qianming));
			View view=View.inflate(this, R.layout.modifysex, null);
			pop.setContentView(view);
			pop.setFocusable(false);
			view.findViewById(R.id.tv_men).setOnClickListener(clickListener);
			view.findViewById(R.id.tv_woman).setOnClickListener(clickListener);
			view.findViewById(R.id.tv_canclee).setOnClickListener(clickListener);
		}
		//设置菜单显示的位置
		if (pop.isShowing()) {
			pop.dismiss();
		}else{
		pop.showAtLocation((View) findViewById(R.id.rl_qianming), Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onBackPressed() {
		// An open pop-up takes precedence over the unsaved-changes prompt, and the default back
		// action runs only when neither applies.
		if (pop != null&&pop.isShowing()) {
			pop.dismiss();
		}else if (isChange) {
			showSaveInfoDialog();
		}
		else{
			super.onBackPressed();
		}
	}
	 
	/**
	 * 获取信息并填入
	 */
	private void getInfo(){
		// `data` is null only when `init` found no global profile; the views are then left as the
		// layout defines them.
		if(data==null){
			Myapp.showToastDebug("获取数据错误");
		}else{
			
				tv_modname.setText(data.getNickname());
				// Only "1" shows as male; any other stored value, "2" included, shows as female.
				if (data.getSex().equals("1")) {
					tv_modsex.setText(R.string.men);
				}else{
					tv_modsex.setText(R.string.woman);
				}
				
				tv_modheight.setText(data.getShengao());
				tv_modweight.setText(data.getTizhong());
				tv_modqianming.setText(data.getXuanyan());
				//从全局变量取头像
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.boy_logo)
						.showImageOnFail(R.drawable.boy_logo).cacheInMemory(true)
						.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
				String logourl=Myapp.getUserInfoResponse.getData().getLogourl();
				Myapp.e("modifyintroduce", "头像地址:"+logourl);
				ImageLoader.getInstance().displayImage(logourl,
						iv_personal_image, options);

		}
	}
	/**
	 * @param cr内容解析器
	 * @param url相册uri
	 * @return上传uri的 file路径
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static final String getFilePathFromUrl(ContentResolver cr, Uri url)
			throws FileNotFoundException, IOException {
		// Copies the content stream into one fixed file on external storage in 4 KB chunks and
		// returns its absolute path. Any earlier copy is deleted first, so each call replaces the
		// last one.
		InputStream input = cr.openInputStream(url);
		File f=new File(Environment.getExternalStorageDirectory(), "testtemp.jpg");
		if (f.exists()) {
			f.delete();
		}
		f.createNewFile();
		FileOutputStream fileOutputStream = new FileOutputStream(f);
		byte[] temp = new byte[1024*4];
		int len;
		while ((len = input.read(temp))!=-1) {
			fileOutputStream.write(temp,0,len);
		}
		input.close();
		fileOutputStream.close();
		return f.getAbsolutePath();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch acts only on `RESULT_OK`; cancelled or failed child screens leave the views
		// and `isChange` untouched.
		switch (requestCode) {
		case Request_Gallery://相册
			switch (resultCode) {
			case RESULT_OK:		
			
				Uri dataUri=data.getData();
				ContentResolver resolver = getContentResolver();  
				try {
					// Decodes the full image, shows the Uri directly, then writes the bitmap
					// through `Utils.getFilePath` to a file named with `Myapp.code`. On an
					// exception the trace is printed and `filepath` keeps its old value.
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, dataUri);
					iv_personal_image.setImageURI(dataUri);
					filepath = Utils.getFilePath("runlake", "runlake"+Myapp.code+".jpg",photo);
					Myapp.showToastDebug("头像路径:"+filepath);
					if (!TextUtils.isEmpty(filepath)) {
						isChange=true;
						tv_save.setVisibility(View.VISIBLE);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			break;
		case Request_NickName:
			switch (resultCode) {
			case RESULT_OK:
				//取出传过来的数据
				if (!tv_modname.getText().toString().equals(data.getStringExtra("backContent"))) {
					tv_modname.setText(data.getStringExtra("backContent"));
					isChange=true;
					tv_save.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			break;
		case Request_Height:
			switch (resultCode) {
			case RESULT_OK:
				// Unlike nickname and signature, height is marked changed even if the returned
				// value equals the current one.
				String resultValue = data.getStringExtra("value");
				tv_modheight.setText(resultValue);
				isChange=true;
				tv_save.setVisibility(View.VISIBLE);
				
				break;
			default:
				break;
			}
			break;
		case Request_Weight:
			switch (resultCode) {
			case RESULT_OK:
				// Weight, like height, is marked changed without comparing the returned value to
				// the current text.
				String resultValue = data.getStringExtra("value");
				tv_modweight.setText(resultValue);
				isChange=true;
				tv_save.setVisibility(View.VISIBLE);
				
				break;
			default:
				break;
			}
			break;
		case Request_Qianming:
			switch (resultCode) {
			case RESULT_OK:
				//取出传过来的数据
				if (!tv_modqianming.getText().toString().equals(data.getStringExtra("backContent"))) {
					tv_modqianming.setText(data.getStringExtra("backContent"));
					isChange=true;
					tv_save.setVisibility(View.VISIBLE);
				}
				
				break;
			default:
			
				}
			break;
		default:
			break;
		}
				
	}
	
	/**
	 * 使图片成为圆形
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Crops to a centred square the size of the shorter side, then clips it to a circle.
		// Example: 300x200 gives `roundPx` 100, clip 50, `src` (50,0,250,200), `dst` (0,0,200,200)
		// and a 200x200 output.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			// Integer division happens before the float assignment, so an odd side such as 201
			// gives a radius of 100.
			roundPx = width / 2;
			left = 0;
			top = 0;
			right = width;
			bottom = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			// `(width - height) / 2` is also integer division, so an odd difference drops half a
			// pixel from the left margin.
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Clears the new bitmap to fully transparent, so everything outside the circle stays
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// `SRC_IN` keeps source pixels only where the opaque round rect was drawn; its grey colour
		// never shows, only its coverage counts.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
	/**
	 * 标题栏按钮点击监听（返回和导航）
	 * @param v 要传入的View
	 */
	public void ModifyClick(View v) {
			// Follows the same precedence as `onBackPressed`, but calls `finish` directly instead
			// of the default back handling.
			switch(v.getId()){
			case R.id.iv_goback :
				if (pop != null&&pop.isShowing()) {
					pop.dismiss();
				}else if (isChange) {
					showSaveInfoDialog();
				}else {
					finish();
					
				}
			}
	}
	
	
	/**
	 * 保存信息
	 */
	private void setPhotoAndSex(){
		// `onPreExecute` shows the spinner on the UI thread, `doInBackground` runs the network
		// upload off it, and `onPostExecute` hides the spinner and parses the reply as `Response`.
		AsyncTask<Void, Void, String>task=new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				
				String result=upLoad();
				return result;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog();
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				dissProgressDialog();
				// A null result, from a non-200 status, an empty body or an exception, and
				// unparseable JSON both end in the same failure toast.
				if (result!=null) {
					Response response;
					try {
						response=Myapp.gson.fromJson(result, Response.class);
					} catch (JsonSyntaxException e) {
						Myapp.showToast("修改资料失败");
						return;
					}
					// Only a successful reply clears `isChange`, hides the save button and sets
					// the global `isChangeInfo` flag; on a server refusal its message is shown and
					// edits stay pending.
					if (response.isSuccess()) {
						Myapp.showToast("修改资料成功");
						Myapp.isChangeInfo = true;
						//初始化信息
						isChange=false;
						tv_save.setVisibility(View.GONE);
					}else{
						Myapp.showToast(response.getMessage());
					}
					
				}else{
					Myapp.showToast("修改资料失败");
				}
				Myapp.showToastDebug(result);
				Myapp.e("modify", "修改资料得到的结果:"+result);
			}
		};
		task.execute();
	}
	
	
	/**
	 * 显示保存时的对话框
	 */
	private void showSaveInfoDialog(){
		// The dialog is built once. "Yes" saves but stays on the screen, while "No" finishes and
		// drops the unsaved edits.
		if (saveInfoDialog==null) {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("当前资料已经产生变化,是否保存?");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setPhotoAndSex();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
						ModifyIntroduce.this.finish();
				}
			});
			saveInfoDialog=builder.create();
		}
		if (saveInfoDialog.isShowing()) {
			saveInfoDialog.dismiss();
		}else{
			saveInfoDialog.show();
		}
	}
	/**
	 * 上传用户资料,带isurl参数区分是否上传了新头像
	 * @return 上传完毕服务器信息
	 */
	private String upLoad(){
		 // Builds one multipart POST with the current view texts and `Myapp.code`. A new client is
		 // created per call and shut down at the end.
		 String url=Constant.baseUrl + Constant.setUserInfoUrl;
		 
         String result=null;
         HttpClient httpClient = new DefaultHttpClient();
         HttpPost httpPost=new HttpPost(url);
         try {
        	 MultipartEntity multipartEntity = new MultipartEntity();
        	 StringBody codeBody,nicknameBody,sexBody,shengaoBody,tizhongBody,xuanyanBody,isurlBody;
        	 // With a picked file the photo part is the file itself and `isurl` is "1". Otherwise
        	 // the photo part is the existing logo URL as text and `isurl` is "2".
        	 if (!TextUtils.isEmpty(filepath)) {
        		 isurlBody=new StringBody("1");
        		 File file = new File(filepath);   
        		 FileBody photoBody=new FileBody(file);
        		 multipartEntity.addPart("photo", photoBody);
        	 }else{
            	 isurlBody=new StringBody("2");
        		 StringBody photoBody=new StringBody(data.getLogourl());
        		 multipartEntity.addPart("photo", photoBody);
        	 }
          
         
        	 codeBody=new StringBody(Myapp.code);
        	 // Nickname and signature are encoded as UTF-8; the other parts use `StringBody`'s
        	 // default charset.
        	 nicknameBody=new StringBody(tv_modname.getText().toString(), Consts.UTF_8);
        	 shengaoBody=new StringBody(tv_modheight.getText().toString());
        	 tizhongBody=new StringBody(tv_modweight.getText().toString());
        	 xuanyanBody=new StringBody(tv_modqianming.getText().toString(), Consts.UTF_8);
        	 // Sex is sent as "1" only when the view shows "男"; any other text sends "2".
        	 if (tv_modsex.getText().equals("男")) {
				sexBody=new StringBody("1");
        	 }else{
        		 sexBody=new StringBody("2");
        	 }
        	
        	 multipartEntity.addPart("code",codeBody);
        	 multipartEntity.addPart("nickname",nicknameBody);
        	 multipartEntity.addPart("shengao",shengaoBody);
        	 multipartEntity.addPart("tizhong",tizhongBody);
        	 multipartEntity.addPart("sex",sexBody);
        	 multipartEntity. addPart("xuanyan",xuanyanBody);
        	 multipartEntity.addPart("isurl", isurlBody);
             httpPost.setEntity(multipartEntity);
           
             HttpResponse httpResponse = httpClient.execute(httpPost);
             // Only a 200 with a body produces a result. At that point the profile refresh is
             // queued, so it runs alongside `onPostExecute` rather than after it.
             if(httpResponse.getStatusLine().getStatusCode()==200){
                 HttpEntity entity = httpResponse.getEntity();
                 if(entity==null){
                	 Myapp.e("utils upload", "entity为空");
                 }else{
                	 result=EntityUtils.toString(entity);
                	 Myapp.e("utils upload", "entity不为空");
                	 getUserInfo();
                 }
            }else{
            	Myapp.showToast("上传资料发生未知错误,请重试");
            	dissProgressDialog();
            }
         } catch (UnsupportedEncodingException e1) {
             e1.printStackTrace();
             Myapp.e("utils upload", e1.getMessage());
             Myapp.showToast("上传资料发生未知错误,请重试");
            	dissProgressDialog();
         } catch (ClientProtocolException e) {
             e.printStackTrace();
             Myapp.e("utils upload", e.getMessage());
             Myapp.showToast("上传资料发生未知错误,请重试");
         	dissProgressDialog();
         } catch (IOException e) {
             e.printStackTrace();
             Myapp.e("utils upload", e.getMessage());
             Myapp.showToast("上传资料发生未知错误,请重试");
           	dissProgressDialog();
         }
         // Runs on every path, including after a caught exception, releasing the connections of
         // this call's client.
         httpClient.getConnectionManager().shutdown();
          
         return result;
        }
	
	/**
	 * 显示对话框
	 */
	private void showProgressDialog() {
		// The spinner is created once and reused. A second call while it is showing hides it
		// instead.
		if(myProgressDialog==null){
			 myProgressDialog=new ProgressDialog(this);
			 myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			 myProgressDialog.setMessage("努力提交资料中..");
		}
		
		if (myProgressDialog.isShowing()) {
			 myProgressDialog.dismiss();
		}else{
			myProgressDialog.show();
		}
	}
	/**
	 * Does nothing when the spinner was never created or is already hidden.
	 */
	private void dissProgressDialog() {
		if(myProgressDialog!=null){
			if(myProgressDialog.isShowing()){
				myProgressDialog.dismiss();
			}
		}
	}
	
	
	/**
	 * 获取到用户信息并且更新数据库(这个方法没有dialog)
	 */
	private void getUserInfo(){
		Myapp.e("modify", "myappcode:"+Myapp.code);
		// Needs `Myapp.code` for the query string. Without it nothing is requested and only a
		// debug message is shown.
		if(!TextUtils.isEmpty(Myapp.code)){
			String url=Constant.baseUrl + Constant.getUserInfoUrl + "?code="+Myapp.code;
			StringRequest getUserInfoSR=new StringRequest(url, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					Myapp.showToastDebug(response);
					Myapp.e("modify", response);
					// The parsed reply replaces the global profile, which later screens and
					// `getInfo` read; a parse that yields null leaves the preferences and database
					// untouched.
					Myapp.getUserInfoResponse=Utils.fromJson2GetUserInfoResponse(response);
					//利用json解析得到的response获取用户信息
					if(Myapp.getUserInfoResponse!=null){
						GetUserInfoResponseData data=Myapp.getUserInfoResponse.getData();
						//更新Sharedpreference的头像参数
						Myapp.editSp("logourl", Myapp.getUserInfoResponse.getData().getLogourl());
						// The database is opened before querying so `getCursor` has a handle to
						// use.
						MyDateBaseUtils.createDb(ModifyIntroduce.this, Constant.dbname, 1);
	 		   		    Cursor cursor=MyDateBaseUtils.getCursor("namemap", "uid", data.getId());
	 		   		    // With no row for this uid, a full row including uid is inserted.
	 		   		    // Otherwise the existing row is updated by uid, which itself is left
	 		   		    // unchanged.
	 		   		    if(!cursor.moveToFirst()){
	 		   		    	ContentValues cValues=new ContentValues();
	 		   		    	cValues.put("uid", data.getId());
	 		   		    	cValues.put("nickname", data.getNickname());
	 		   		    	cValues.put("logourl", data.getLogourl());
	 		   		    	cValues.put("sex", data.getSex());
	 		   		    	cValues.put("xuanyan", data.getXuanyan());
	 		   		    	MyDateBaseUtils.insert2Db("namemap", cValues);
	 		   		    	Myapp.e("modifyintroduce", "插入数据库成功");
	 		   		    }else{
	 		   		    	ContentValues cValues=new ContentValues();
	 		   		    	cValues.put("nickname", data.getNickname());
	 		   		    	cValues.put("logourl", data.getLogourl());
	 		   		    	cValues.put("sex", data.getSex());
	 		   		    	cValues.put("xuanyan", data.getXuanyan());
	 		   		    	MyDateBaseUtils.updateValue("namemap", cValues, "uid=?", new String[]{data.getId()});
	 		   		    	Myapp.e("modifyintroduce", "更新数据库成功");
	 		   		    }
	 		   		    if(cursor!=null) cursor.close();//关闭查询的cursor
					}
					
				}
			}, new ErrorListener() {

				// A failed request is only logged, so the global profile, preferences and database
				// keep their earlier values.
				@Override
				public void onErrorResponse(VolleyError error) {
					Myapp.showToastDebug("获取用户信息失败");
					Myapp.e("modify", "获取用户信息失败");
				}
			});
			mQueue.add(getUserInfoSR);
			
			
		}else{
			Myapp.showToastDebug("当前程序code为空了");
			Myapp.e("modify", "当前程序code为空了");
		}
		
	}
}
