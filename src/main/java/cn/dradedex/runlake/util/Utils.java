/*
 * Static helpers for the app, in several groups: a connectivity check; Gson parsing of server
 * replies through the shared Myapp.gson; a blocking multipart upload; DownloadManager enqueue,
 * query and remove through Myapp.downloadManager; date text; bitmap compression and saving under
 * the external storage root; and path, URI, unit and version conversions. Several helpers chain
 * into each other. compressFileBySizeAndSave2Sd scales the image, then compresses it by JPEG
 * quality through compressBmpByQuality, then writes it with saveBmp2Sd. saveBMP2Sd derives a name
 * with getFileName and delegates to saveBmp2SdNoDel. The only class-level state is the three
 * static DecimalFormat fields.
 */
package cn.dradedex.runlake.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.GetUserInfoResponse;
import cn.dradedex.runlake.bean.RegisterSuccessResponse;
import cn.dradedex.runlake.bean.Response;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
 * Every member is static and the class keeps no per-instance data.
 */
public class Utils {
	// 保留两位、一位、零位小数的格式
	public static DecimalFormat decimalFormatTwoPonit = new DecimalFormat(
			"#####0.00");
	/**
	 * One required integer digit and exactly one fraction digit, rounded with DecimalFormat's
	 * default HALF_EVEN mode; for example 3.45 gives "3.4" and 3.46 gives "3.5".
	 */
	public static DecimalFormat decimalFormatOnePoint = new DecimalFormat(
			"#####0.0");
	/**
	 * No fraction digits are kept, so a value is rounded to a whole number; for example 2.6 rounds
	 * to 3.
	 */
	public static DecimalFormat decimalFormatZeroPoint = new DecimalFormat(
			"#####0.");

	// 判断手机是否可以联网
	public static boolean isPhoneCanNetWork(Context context) {
		// The result is true only when an active network exists and reports itself available; a
		// null NetworkInfo (no active network) leaves it false.
		boolean result = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			result = true;
		}
		return result;

	}

	// 获取手机号码
	public static String GetNumber(Context context) {
		TelephonyManager phoneMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony value is returned unchanged, so callers must handle null or empty numbers
		// on devices that do not expose the line number.
		String number = phoneMgr.getLine1Number(); // 取出手机号码
		return number;
	}

	// 将服务器返回的json转化成对象“fail”或者“success”, 不是json的回复得到null
	public static Response fromJson2Response(String result) {
		Response response = null;
		// Malformed JSON throws JsonSyntaxException, which is logged and turned into a null
		// return, so callers must null-check.
		try {
			response = Myapp.gson.fromJson(result, Response.class);
		} catch (JsonSyntaxException e) {
			Myapp.e("utils", e.getMessage());
		}
		return response;
	}

	// 将服务器返回的注册成功的json转化成相应的对象
	public static RegisterSuccessResponse fromJson2LoginSuccessResponse(
			String result) {
		// This parser has no catch, unlike its two neighbours, so malformed JSON reaches the
		// caller as a JsonSyntaxException.
		RegisterSuccessResponse response = Myapp.gson.fromJson(result,
				RegisterSuccessResponse.class);
		return response;
	}

	// 将服务器返回的用户信息的json转化成相应的对象, 不是json的回复得到null
	public static GetUserInfoResponse fromJson2GetUserInfoResponse(
			String result) {
		GetUserInfoResponse response = null;
		try {
			response = Myapp.gson.fromJson(result,
					GetUserInfoResponse.class);
		} catch (JsonSyntaxException e) {
			Myapp.e("utils", e.getMessage());
		}
		return response;
	}

	// 上传数据和图片
	public static String upLoad(Bundle bundle) {
		// Bundle.getInt returns 0 for a missing key, so an absent type, shengao, tizhong, sex or
		// isurl is sent as "0".
		int type = bundle.getInt("type");
		String url = bundle.getString("url");
		String code = bundle.getString("code");
		Myapp.e("utils", "code:" + code);
		// 用户昵称
		String nickname = bundle.getString("nickname");
		// 上传的图片的地址
		String photo = bundle.getString("photo");
		int shengao = bundle.getInt("shengao");
		int tizhong = bundle.getInt("tizhong");
		int sex = bundle.getInt("sex");
		int isurl = bundle.getInt("isurl");
		String xunzhang_id = bundle.getString("xunzhang_id");
		String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			MultipartEntity multipartEntity = new MultipartEntity();
			// 是否是网络url地址
			FileBody bin;
			StringBody photo1;
			// With isurl equal to 2, the photo value travels as a plain text field; any other
			// value makes it a local path whose file content is attached.
			if (isurl == 2) {
				photo1 = new StringBody(photo);
				multipartEntity.addPart("photo", photo1);
			} else {
				File file = new File(photo);
				bin = new FileBody(file);
				multipartEntity.addPart("photo", bin);
			}
			// This part and the numeric parts use the StringBody default charset; only nickname is
			// encoded explicitly as UTF-8.
			StringBody code1 = new StringBody(code);
			// 用户昵称
			StringBody nickname1 = new StringBody(nickname, Consts.UTF_8);
			// 身高信息
			StringBody shengao1 = new StringBody(shengao + "");
			// 体重信息
			StringBody tizhong1 = new StringBody(tizhong + "");
			// 性别信息
			StringBody sex1 = new StringBody(sex + "");
			// 照片是网络还是本地（2网络，其他为本地）
			StringBody isurl1 = new StringBody(isurl + "");
			// 上传勋章信息
			StringBody xunzhang_id1 = new StringBody(xunzhang_id);

			multipartEntity.addPart("code", code1);
			multipartEntity.addPart("nickname", nickname1);
			multipartEntity.addPart("shengao", shengao1);
			multipartEntity.addPart("tizhong", tizhong1);
			multipartEntity.addPart("sex", sex1);
			// 照片是网络图片还是本地图片标识（2网络，其他为本地）
			multipartEntity.addPart("isurl", isurl1);
			multipartEntity.addPart("xunzhang_id", xunzhang_id1);
			httpPost.setEntity(multipartEntity);
			// The request runs synchronously on the calling thread, and Android forbids network
			// I/O on the main thread, so callers must invoke upLoad from a background thread.
			HttpResponse response = httpClient.execute(httpPost);
			// The body is read only for HTTP 200; any other status leaves result null.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = response.getEntity();
				// A 200 reply with no entity returns this fixed marker string rather than null, so
				// callers can tell it apart from a failed request.
				if(httpEntity==null){
					result = "空空空";
					Myapp.e("utils upload", "entity为空");
				}else{
					result = EntityUtils.toString(httpEntity);
					Myapp.e("utils upload", "entity不为空");
				}
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Myapp.e("utils upload", e.getMessage());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Myapp.e("utils upload", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Myapp.e("utils upload", e.getMessage());
		}
		// The result is null after any caught exception or a non-200 status; otherwise it holds
		// the body text or the marker.
		return result;
	}

	// 使用downloadmanager下载
	public static long downLoad(String fileDirectory, String fileName,
			String fileUrl) {
		// The return value is the DownloadManager id that queryDownloadStatus and removeDownLoad
		// expect, or -1 when nothing was enqueued.
		DownloadManager.Request request;
		long id;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String downloadPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// mkdir creates only one level, so fileDirectory must name a directory directly under
			// the storage root.
			File file = new File(downloadPath, fileDirectory);
			if (!file.exists()) {
				file.mkdir();
			}
			File targetFile = new File(file, fileName);
			// 如果文件已经存在，先删除
			if (targetFile.exists()) {
				// A stale file of the same name is removed before the new request targets that
				// exact path.
				targetFile.delete();
			}
			Uri source = Uri.parse(fileUrl);
			request = new DownloadManager.Request(source);
			// 允许移动网络和WIFI下载
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
					| DownloadManager.Request.NETWORK_WIFI);
			// 不允许在漫游的状态下载
			request.setAllowedOverRoaming(false);
			// 设定下载的文件的格式mime type
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			String mime = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
					.getFileExtensionFromUrl(fileUrl));
			// 设定保存的文件的格式
			request.setMimeType(mime);
			// 不显示下载的悬浮框
			request.setShowRunningNotification(false);
			request.setVisibleInDownloadsUi(false);
			// The public-directory destination resolves to the storage root plus fileDirectory,
			// which is the same location as targetFile above.
			request.setDestinationInExternalPublicDir(fileDirectory, fileName);
			try {
				// enqueue only schedules the transfer; completion must be checked later, for
				// example with queryDownloadStatus.
				id = Myapp.downloadManager.enqueue(request);// 加入下载任务
			} catch (Exception e) {
				id = -1;
				e.printStackTrace();
				Myapp.e("utilsdownload", "utilsdownload_使用downloadmanager加载下载任务失败"
						+ e.getMessage());
			}
			Myapp.e("utilsdownload", "加入下载任务后,序号:" + id);
		} else {
			id = -1;
			Myapp.e("utilsdownload", "用户当前没有安装sd卡,直接返回-1");
		}
		return id;
	}

	/**
	 * This returns the base name without its extension; for example "/sdcard/a/b.jpg" gives "b".
	 * The path must contain a dot, because an end index of -1 makes substring throw; null or empty
	 * input returns null.
	 */
	public static String getFileName(String filePath) {
		String fileName = null;
		if (!TextUtils.isEmpty(filePath)) {
			int start = filePath.lastIndexOf("/");
			int end = filePath.lastIndexOf(".");
			fileName = filePath.substring(start + 1, end);
		}

		return fileName;
	}

	public static String saveBMP2Sd(String fileName, int stampOrPostCard,
			Bitmap bitmap) {
		String name = getFileName(fileName);
		// A value of 1 selects the stamp prefix; every other value selects the postcard prefix.
		// For example, "/x/abc.png" with 1 becomes "runlakestampabc.jpg".
		if (stampOrPostCard == 1) {
			name = "runlakestamp" + name + ".jpg";
		} else {
			name = "runlakepostcard" + name + ".jpg";
		}
		// The no-delete saver is used, so if that name already exists its path is returned and the
		// bitmap is not written.
		String tempPath = saveBmp2SdNoDel("runlake", name, bitmap);
		return tempPath;
	}

	/**
	 * 获取带类型的文件名
	 */
	public static String getFileNameWithType(String filePath) {
		// Everything after the last slash is kept; for example "/a/b.jpg" gives "b.jpg". A path
		// with no slash is returned whole, and null returns null.
		int start = 0;
		String fileName = null;
		if (filePath != null) {
			start = filePath.lastIndexOf("/");
			fileName = filePath.substring(start + 1, filePath.length());
		}
		return fileName;
	}

	/**
	 * 把含有中文路径转换为GB2312编码格式路径
	 */
	public static String encodeGB(String filePath) {
		// 转换中文编码
		String[] split = filePath.split("/");
		// Index 0 doubles as the accumulator, so the first segment, such as a scheme like "http:",
		// is never encoded. Each later segment is encoded and appended with a slash.
		for (int i = 1; i < split.length; i++) {
			try {
				split[i] = URLEncoder.encode(split[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			split[0] = split[0] + "/" + split[i];
		}
		split[0] = split[0].replaceAll("\\+", "%20");// 处理空格
		return split[0];
	}

	/**
	 * 按UTF-8进行URL编码
	 */
	public static String gb2312ToUtf8(String chinese) {
		// An encoding failure leaves the empty string. Spaces become "+" here, unlike in encodeGB;
		// for example "a b" becomes "a+b".
		String after = "";
		try {
			after = URLEncoder.encode(chinese, "UTF-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return after;

	}

	// 检查某个id的下载任务状态
	public static void queryDownloadStatus(long id) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(id);
		Cursor c = Myapp.downloadManager.query(query);
		// When no download matches the id, the cursor is empty and nothing is logged. The method
		// only logs the status and returns nothing.
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			case DownloadManager.STATUS_PAUSED:
				Myapp.e("down", "STATUS_PAUSED");
				break;
			case DownloadManager.STATUS_PENDING:
				Myapp.e("down", "STATUS_PENDING");
				break;
			case DownloadManager.STATUS_RUNNING:
				Myapp.e("down", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				Myapp.e("down", "下载完成");
				break;
			case DownloadManager.STATUS_FAILED:
				Myapp.e("down", "STATUS_FAILED");
				break;
			default:
				break;
			}
		}
	}

	// 删除下载任务
	public static void removeDownLoad(long id) {
		Myapp.downloadManager.remove(id);
	}

	/**
	 * The result keeps the dot; for example "x/y.mp3" gives ".mp3". A URL without a dot makes
	 * lastIndexOf return -1, and substring then throws.
	 */
	public static String getFileTypeFromUrl(String url) {
		String type = url.substring(url.lastIndexOf("."), url.length());
		return type;
	}

	// Date转换年月日时分
	@SuppressLint("SimpleDateFormat")
	public static String formateDate(Date dateToFormate) {
		// A fresh SimpleDateFormat is built on each call because that class holds mutable state.
		// It uses the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String str = formatter.format(dateToFormate);
		return str;
	}

	// 转换为整形的时间字符串
	@SuppressLint("SimpleDateFormat")
	public static String formateDateInteger(Date dateToFormate) {
		// Fixed-width digits are used, for example "201403051407"; as strings they sort in the
		// same order as the dates.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
		String str = formatter.format(dateToFormate);
		return str;
	}

	// 将秒级时间戳转换成距今多久的描述（天、小时、分钟、秒前或刚刚）
	public static String getStandardDate(String timeStr) {

		StringBuffer sb = new StringBuffer();

		// The input is seconds since the epoch, so a non-numeric string throws
		// NumberFormatException.
		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - (t * 1000);
		// Integer division runs before each float division, so mill is plain truncation and ceil
		// has no effect on it. The other three units are rounded up.
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		// Each unit is chosen only when its rounded-up value is at least 2. For example, 90
		// seconds gives mill=90, minute=ceil(1.5)=2 and hour=1, which yields "2分钟前". For 30
		// seconds, minute=1, so the result falls through to "30秒前".
		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute - 1 > 0) {
			// A value of 60 is reachable because of the rounding. For 3590 seconds,
			// hour=ceil(0.997)=1 but minute=ceil(59.833)=60, so "1小时" is shown instead of "60分钟".
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (mill - 1 > 0) {
			if (mill == 60) {
				sb.append("1分钟");
			} else {
				sb.append(mill + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		// Future timestamps give negative values and also end in "刚刚", which takes no "前" suffix.
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}

	// 读取输入流
	public static String readInputStream(InputStream inStream) {
		try {
			// The stream is read to end of stream in 1 KB chunks and closed, so the caller must
			// not reuse it.
			ByteArrayOutputStream baot = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inStream.read(buffer)) != -1) {
				baot.write(buffer, 0, len);
			}
			inStream.close();
			baot.close();
			byte[] result = baot.toByteArray();
			// Bytes are decoded with the platform default charset.
			return new String(result);
		} catch (IOException e) {
			e.printStackTrace();
			// On failure a fixed text is returned instead of null.
			return "获取失败";
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String formateDateMD(Date dateToFormate) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
		String str = formatter.format(dateToFormate);
		return str;
	}

	public static String formateDateMDYear(Date dateToFormate) {
		// This pattern puts three spaces between date and time; formateDateYMDgang puts two.
		SimpleDateFormat formatter2 = new SimpleDateFormat(
				"yyyy-MM-dd   HH:mm");
		String str = formatter2.format(dateToFormate);
		return str;
	}

	@SuppressLint("SimpleDateFormat")
	public static String formateDateYMDgang(Date dateToFormate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		String str = formatter.format(dateToFormate);
		return str;
	}

	// 截图
	public static String handleScrenPath(View window) {
		// Locale.US keeps the digits in the timestamp ASCII; the colons in the pattern become part
		// of the file name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		// 得到sd卡的路径
		String screenPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// 在存储卡上创建文件夹
		File file = new File(screenPath + "/aaatestscreen/");
		if (!file.exists()) {
			file.mkdir();
		}// 检查文件夹是否存在，不存在则创建
		// 真正需要截图的文件的路径
		File realFile = new File(file, sdf.format(new Date()) + ".png");
		// 得到视图的顶级父类窗口view
		View decorview = window.getRootView();
		// The drawing cache of the root view holds the whole window, not just the view that was
		// passed in.
		decorview.setDrawingCacheEnabled(true);// 启动view的绘制缓存（快照）
		decorview.buildDrawingCache();// 获取view的快照
		Bitmap bitmap = decorview.getDrawingCache();// 获取bitmap(根据快照要求)
		if (bitmap != null) {
			Myapp.showToastDebug("截图已经获取到");
			try {
				// 将bitmap文件输出流，输出到一个文件中(realFile)，100==>>表示質量生成一张图片
				FileOutputStream fos = new FileOutputStream(realFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				Myapp.showToastDebug("截图已经成功保存");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			Myapp.showToastDebug("bitmap 为空了");
		}
		// The path is returned even when the bitmap was null or the write failed, so the file may
		// not exist.
		return realFile.getAbsolutePath();
	}

	// 将图片存放到SD卡而不删除
	public static String saveBmp2SdNoDel(String dirName, String fileName,
			Bitmap bmp) {
		// mkdirs also creates missing parent directories.
		File appDir = new File(Environment.getExternalStorageDirectory(),
				dirName);
		String filePath = null;
		if (!appDir.exists()) {
			appDir.mkdirs();
			Myapp.e("saveBmp2SdNoDel", "1目录不存在,正在创建");

		} else {
			Myapp.e("saveBmp2SdNoDel", "1目录已经存在");

		}
		File file = new File(appDir, fileName);
		// An existing file is never overwritten: its path is returned and bmp is ignored.
		if (file.exists()) {
			filePath = file.getAbsolutePath();
		} else {
			try {
				if (file.isDirectory()) {
					Myapp.e("test", "31这是一个目录");
				} else {
					Myapp.e("test", "31这不是一个目录");
				}

				if (file.isAbsolute()) {
					Myapp.e("test", "31" + "Absolute");
				} else {
					Myapp.e("test", "31" + "NotAbsolute");
				}

				if (file.isFile()) {
					Myapp.e("test", "31这是一个file");
				} else {
					Myapp.e("test", "31这不是一个file");
				}
				Myapp.e("test", "31");
				file.createNewFile();
				Myapp.e("test", "3");
				FileOutputStream fos = new FileOutputStream(file);
				Myapp.e("test", "4");
				// JPEG is always used regardless of the extension in fileName.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				Myapp.e("test", "5");
				fos.flush();
				Myapp.e("test", "6");
				fos.close();
				Myapp.e("test", "7");

				// filePath is set only after a successful write, so an IOException leaves null.
				filePath = file.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
				Myapp.e("test", "8" + e.getMessage());
			}

		}
		return filePath;
	}

	/**
	 * This is the same as saveBmp2SdNoDel, except that an existing file is deleted and rewritten
	 * with the new bitmap.
	 */
	public static String saveBmp2Sd(String dirName, String fileName, Bitmap bmp) {
		File appDir = new File(Environment.getExternalStorageDirectory(),
				dirName);
		String filePath = null;
		if (!appDir.exists()) {
			appDir.mkdirs();
			Myapp.e("test", "1目录不存在,正在创建");

		} else {
			Myapp.e("test", "1目录已经存在");

		}
		File file = new File(appDir, fileName);
		if (file.exists()) {
			file.delete();
			Myapp.e("test", "2文件存在,已删除");
		} else {
			Myapp.e("test", "2文件不存在,正在创建");
		}
		try {
			if (file.isDirectory()) {
				Myapp.e("test", "31这是一个目录");
			} else {
				Myapp.e("test", "31这不是一个目录");
			}

			if (file.isAbsolute()) {
				Myapp.e("test", "31" + "Absolute");
			} else {
				Myapp.e("test", "31" + "NotAbsolute");
			}

			if (file.isFile()) {
				Myapp.e("test", "31这是一个file");
			} else {
				Myapp.e("test", "31这不是一个file");
			}
			Myapp.e("test", "31");
			file.createNewFile();
			Myapp.e("test", "3");
			FileOutputStream fos = new FileOutputStream(file);
			Myapp.e("test", "4");
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			Myapp.e("test", "5");
			fos.flush();
			Myapp.e("test", "6");
			fos.close();
			Myapp.e("test", "7");

			filePath = file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			Myapp.e("test", "8" + e.getMessage());
		}
		return filePath;
	}

	/**
	 * 转换成utf-8
	 */
	public static String ecode(String str) {
		String result = null;
		try {
			// Text is encoded with the platform default charset and decoded as UTF-8. When the
			// default is UTF-8, as on Android, the result equals the input.
			result = new String(str.getBytes(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 通过压缩图片的质量来取得放小的图片，可以压缩到指定大小
	public static Bitmap compressBmpByQuality(Bitmap bitmap) {
		// The size target applies to the JPEG bytes. The returned bitmap is a decode of them, so
		// it keeps the original pixel dimensions.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		Myapp.e("utils", baos.toByteArray().length + "长度");
		// Integer division means the loop continues while the output is at least 101 KB, that is
		// 103424 bytes. Quality steps 100, 90, down to 0, which is 11 encodes at most.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			// This is reached only when even quality 0 is above the limit; the quality-0 result is
			// returned as is.
			if (options <= 0) {
				byte[] resultbyte = baos.toByteArray();
				ByteArrayInputStream bais = new ByteArrayInputStream(resultbyte);
				Bitmap result = BitmapFactory.decodeStream(bais);
				return result;
			}
			options -= 10;// 每次都减少10
			baos.reset();// 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			Myapp.e("utils", "while:质量级别:" + options + ","
					+ baos.toByteArray().length + "长度");
		}
		byte[] resultbyte = baos.toByteArray();
		ByteArrayInputStream bais = new ByteArrayInputStream(resultbyte);
		Bitmap result = BitmapFactory.decodeStream(bais);
		try {
			bais.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 方法二：通过质量压缩图片
	public static Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();// 创建一个字节数组输出流
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// After the first encode, the loop re-encodes at 100, 90, down to 0. It stops when the
		// output is at most 100 KB, or when options reaches -10.
		int options = 100;
		// 循环判断如果压缩后图片是否大于100kb,大于继续压缩，质量不能低于0
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	// 方法三：通过缩放大小来压缩bitmap
	public static Bitmap compressBmpBySize(String filePath) {
		// This is a two-pass decode. The first pass with inJustDecodeBounds returns no bitmap and
		// only fills outWidth and outHeight, which are used to choose the sample size.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		// 通过BitmapFactroy.decodeFile不会申请内存，只是读取全部图片的相关信息。
		BitmapFactory.decodeFile(filePath, newOpts);
		newOpts.inJustDecodeBounds = false;// 这里设置返回true后，Bitmap将返回为空。
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// For landscape 1920x1080, be=(int)(1920/480)=4, which gives 480x270. For portrait
		// 1080x1920, be=(int)(1920/800)=2, which gives 540x960. Square images and small images
		// keep be=1.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		// Per the BitmapFactory documentation, the decoder may round inSampleSize down to a power
		// of two.
		newOpts.inSampleSize = be;
		Bitmap tempbitmap = BitmapFactory.decodeFile(filePath, newOpts);
		return compressBmpByQuality(tempbitmap);
	}

	// 压缩图片到800高，480宽-》然后存放到本地是sd卡，返回地址
	public static String compressFileBySizeAndSave2Sd(String filePath) {
		Bitmap bitmap = compressBmpBySize(filePath);
		String filename = Utils.getFileNameWithType(filePath);
		// The original name and extension are kept, but saveBmp2Sd writes JPEG bytes and replaces
		// any same-named file in "runlake".
		String newFilePath = Utils.saveBmp2Sd("runlake", filename, bitmap);
		return newFilePath;
	}

	// 第一步质量压缩1024KB，480*800 --->>>>>>>>>再质量压缩到100kb以下
	public static Bitmap compressBmpBySize(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Only one fixed step to quality 50 is applied, and only when the full-quality JPEG
		// exceeds 1024 KB.
		if (baos.toByteArray().length / 1024 > 1024) {// 先判断图片大小，如果大于1024kb，进行一次压缩
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		BitmapFactory.Options newOptions = new BitmapFactory.Options();
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		newOptions.inJustDecodeBounds = true;
		// This is a bounds-only pass, so tempbitmap is null and only the out sizes matter.
		Bitmap tempbitmap = BitmapFactory.decodeStream(bais, null, newOptions);
		newOptions.inJustDecodeBounds = false;
		int w = newOptions.outWidth;
		int h = newOptions.outHeight;
		float ww = 480f;// 定义压缩到的宽是480
		float hh = 800f;// 定义压缩到的高是800
		int be = 1;
		// be stays at least 1 here, because each branch divides a dimension by a smaller target;
		// for example 1920x1080 gives 4.
		if (w > h && w > ww) {
			be = (int) (newOptions.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOptions.outHeight / hh);
		}
		newOptions.inSampleSize = be;
		// A new stream is needed because the bounds pass consumed the first one.
		ByteArrayInputStream bais1 = new ByteArrayInputStream(baos.toByteArray());
		Bitmap tempBitmap1 = BitmapFactory.decodeStream(bais1, null,
				newOptions);
		try {
			bais1.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap result = compressBmpByQuality(tempBitmap1);
		return result;
	}

	// 得到的格式：“经度,纬度”-》二者以逗号的方式排列的字符串，返回经纬度
	public static LatLng getLatLngFromText(String latlng) {
		// The text is "longitude,latitude", but LatLng takes latitude first, so the order is
		// swapped; for example "120.15,30.28" gives LatLng(30.28, 120.15). Fewer than two parts or
		// non-numeric text throws.
		String[] array = latlng.split(",");
		LatLng latlngreturn = new LatLng(Double.valueOf(array[1]),
				Double.valueOf(array[0]));
		return latlngreturn;
	}

	// 保存bitmap到Sd卡
	public static String getFilePath(String dirName, String fileName, Bitmap bitmap) {
		// This saves the bitmap as PNG under the storage root, replacing any same-named file. It
		// returns the path, or null on IOException.
		File appDir = new File(Environment.getExternalStorageDirectory(), dirName);
		String filePath = null;
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		File file = new File(appDir, fileName);
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so Bitmap.compress ignores the quality value of 80.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
			fos.flush();
			fos.close();
			filePath = file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filePath;
	}

	/**
	 * A content URI is resolved through the MediaStore DATA column, and a file URI through its
	 * path. Null input or any other scheme returns null.
	 */
	public static String getRealPathFromUrl(Context cx, Uri filePathUri) {
		String realPath = null;
		if (filePathUri != null) {
			if (filePathUri.getScheme().toString().compareTo("content") == 0) {
				// content://开头的uri
				Cursor cursor = cx
						.getContentResolver()
						.query(filePathUri, null,
								null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// Providers without a DATA column give index -1, which yields null instead of
					// throwing.
					realPath = column_index < 0 ? null : cursor.getString(column_index);
					Myapp.e("test get realpath", "content:" + realPath);
					// Paths from the media store that do not start with /mnt, and do not exist as
					// given, get it as a prefix.
					if (realPath != null && !realPath.startsWith("/mnt") && !new File(realPath).exists()) {// //预防 有些机型 content
														// 可获取的真是路径为/storage/sdcard/0... 不是以/mnt开头的
						realPath = "/mnt" + realPath;
					}
					cursor.close();
					cursor = null;
				}
			} else if (filePathUri.getScheme().compareTo("file") == 0) {
				// file:///开头的uri
				String path = filePathUri.toString();
				// Percent-escapes are already decoded by getPath, so a Chinese file name comes
				// back readable.
				realPath = filePathUri.getPath();
				Myapp.e("test get realpath", "file:" + realPath);
			} else {
				// scheme类型返回空
			}
		} else {
			// uri=null 返回空
		}
		return realPath;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int Dp2Px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds positive results to the nearest integer; for example
		// 3 dp at density 1.5 gives 4.5+0.5, which is 5 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int Px2Dp(Context context, float pxValue) {
		// For example, 100 px at density 1.5 gives 66.67+0.5, which truncates to 67 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	

	// 获取当前版本号
	public static String getVersionName(Context context) {
		// If getPackageInfo failed and returned null, this dereference throws
		// NullPointerException; the same holds for getVersionCode.
		return getPackageInfo(context).versionName;
	}

	// 获取自身版本的versioncode
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			// The own package name is looked up. versionName and versionCode are filled whatever
			// flag is passed, so GET_CONFIGURATIONS does not affect the fields read above.
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}

}
