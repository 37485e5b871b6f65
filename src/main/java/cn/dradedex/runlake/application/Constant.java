/*
 * Collects the app-wide string and int constants in one place. These are shared text and links,
 * SharedPreferences keys, request file names and screen codes. Most request names are bare file
 * names meant to follow baseUrl; baseUrlRes is the same root without the api path segment. Myapp
 * reads sp_name to open its preferences, and the share callbacks build their message text from
 * app_text and app_target_url.
 */
package cn.dradedex.runlake.application;

/**
 * 
 * 常量
 * 
 */
public class Constant {

	// APP介绍文本
	public static final String app_text="南北湖是我国唯一集山、海、湖为一体的风景区，位于浙江省嘉兴市海盐县境内，历史最早记载于宋，是浙江省第一批省级风景名胜区，浙江十大“最佳休闲度假胜地”之一";
	// APP名称
	public static final String appname = "runlake";
	// APP logo
	public static final String app_logo_rul="http://app.lake-trail.example/upload/uploadpic/2222.png";
	/**
	 * Key under which the logo link is stored, distinct from the app_logo_rul value itself.
	 */
	public static final String logourl = "logourl";
	// APP下载路径
	public static final String app_url="http://gdown.ws.jomodns.com/w.gdown.baidu.com/data/wisegame/a502d89741e8a718/zhoubianjiayouzhan_2.apk?f=m1101";
	// APP 跳转路径
	public static final String app_target_url = "http://app.lake-trail.example/download";
	/**
	 * Keys for welcome, link, source and time values; being plain strings, any typo in a caller
	 * silently creates a new key.
	 */
	public static final String iswelcome = "iswelcome";
	public static final String isurl = "isurl";
	public static final String source = "source";
	public static final String usetime = "usetime";
	public static final String etime = "etime";
	public static final String stime = "stime";
	public static final String code = "code";
	/**
	 * Root for resource paths such as uploaded pictures, while baseUrl adds the api segment that
	 * the request file names below are appended to.
	 */
	public static final String baseUrlRes = "http://app.lake-trail.example/";
	public static final String baseUrl = "http://app.lake-trail.example/api/";
	/**
	 * Each request name is relative, so a full request address is baseUrl plus the name, for
	 * example baseUrl + getNewVersionUrl.
	 */
	public static final String getNewVersionUrl = "getNewVersion.php";
	/**
	 * Integer delay value shared by callers; the unit is set wherever it is used.
	 */
	public static final int delayTime = 1000;
	public static final String showPicUrl = "showPic.php";
	public static final String getPersonInfoUrl = "getPersonInfo.php";
	public static final String getNearPeopleUrl = "getNearPeople.php";
	public static final String searchNearPeopleUrl = "searchNearPeople.php";
	public static final String getZuoBiaoUrl = "getZuoBiao.php";
	public static final String getLoverunUrl = "getLoverun.php";
	public static final String getUserInfoUrl = "getUserInfo.php";
	public static final String agreeFidUrl = "agreeFid.php";
	public static final String addfidUrl = "addfid.php";
	public static final String Zhuanfa = "zhuanfa.php";
	public static final String Comment = "comment.php";
	public static final String DianZan = "dianzan.php";
	public static final String getShare = "getShare.php";
	public static final String getdlbguijiUrl = "getdlbguiji.php";
	public static final String dalibaojifenUrl = "dalibaojifen.php";
	public static final String getxuanchuanpicUrl = "getxuanchuanpic.php";
	public static final String setUserInfoUrl = "setUserInfo.php";
	/**
	 * Holds the same file name as setUserInfoUrl, so both constants address one endpoint and must
	 * change together.
	 */
	public static final String setUserInfo = "setUserInfo.php";
	public static final String getfabuUrl = "getfabu.php";
	public static final String getxxgjUrl = "getxxgj.php";
	public static final String AboutRun="getabout.php";
	public static final String DeleteNotify="getDelete.php";
	/**
	 * Same file name as getfabuUrl; editing one without the other sends the two callers to
	 * different endpoints.
	 */
	public static final String RunAndCream = "getfabu.php";
	public static final String GetAboutMe="getMyRelation.php";
	public static final String ClearAboutMe="clearMyRelation.php";
	public static final String GetMyShare="getMyShare.php";
	public static final String DeleteItem="delShare.php";
	public static final String GetJiFen="getuserscore.php";
	public static final String MyGet="getxunzhang.php";
	public static final String OfficNotify="getnotice.php";
	public static final String shareToFriendUrl = "shareToFriend.php";
	public static final String getBindList = "getBindList.php";
	public static final String setBind = "setBind.php";
	public static final String delBind = "delBind.php";
	/**
	 * Fixed item identifiers compared against list entries, so they must not collide with real
	 * user names.
	 */
	public static final String GROUP_USERNAME = "item_groups";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String CHAT_ROOM = "item_chatroom";
	//通知栏消息
	public static final String getNoticeNumUrl="http://app.lake-trail.example/api/getNoticeNum.php";
	public static final String ACCOUNT_REMOVED = "account_removed";
	//反馈
	public static final String FeedBack="feedback.php";
	/**
	 * 通话
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/**
	 * Message attribute names that mark a message as a voice or video call record.
	 */
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	//sp_name文件名
	public static final String sp_name = "spinfo" ;
	public static final String xuanyan = "xuanyan";
	public static final String userId="userId";
	public static final String distance="distance";
	public static final String openid="openid";
	public static final String loginType="logintype";
	public static final String phone="phone";
	/**
	 * These three are not final, so any code can reassign them at runtime and every reader then
	 * sees the new value.
	 */
	public static String content="content";
	public static String sort="sort";
	public static String position="position";
	public static final String jifen="jifen";
	public static final String energy="energy";
	/**
	 * Distinct codes 0, 1 and 2 for where to go next: welcome, main or login.
	 */
	public static final int goWelcome = 0;
	public static final int goMain = 1;
	public static final int goLogin = 2;
	public static final String loginfirst = "loginfirst";
	public static final String regUrl = "regUser.php";

	/**
	 * Three distinct tag strings, one per platform, compared by value.
	 */
	public static final String qq = "qq";
	public static final String wechat = "wechat";
	public static final String sina = "sina";
	public static final String getRunUrl = "getRun.php";
	public static final String getOtherShareUrl = "getOtherShare.php";
	public static final String getOneShareUrl = "getOneShare.php";

	/**
	 * Name of the local database file.
	 */
	public static final String dbname = "runlake.db";
	public static final String getLastTalkUrl = "getLastTalk.php";
	public static final String getSixshouUrl = "getSixshou.php";
	public static final String getFriendsUrl = "getFriends.php";
	public static final String getFidAplyUrl = "getFidAply.php";
	public static final String delFidAplyUrl = "delFidAply.php";
	public static final String dealOnlineUrl = "dealOnline.php";
	public static final String delFidUrl = "delFid.php";
	/**
	 * Keys for stored splash and welcome version values, letting a later start compare against
	 * them.
	 */
	public static final String splashVersion = "splashversion";
	public static final String welcomeVersion = "welcomeversion";
	// --------------------------环信----------------------------------
	public static final String hx_username = "hx_username";
	public static final String hx_userName = "userName";
	public static final String hx_userHeader = "userHeader";
	public static final String hx_password = "hx_password";
	public static final String uid = "uid";
	public static final String sex = "sex";
	public static final String nickname = "nickname";
	public static final String photo = "photo";
	public static final String tizhong = "tizhong";
	public static final String shengao = "shengao";
	public static final String xunzhang_id = "xunzhang_id";
	public static final String url = "url";
	public static final String type = "type";
	public static final String pic = "pic";
	public static final String choice = "choice";
	public static final String sjingwei = "sjingwei";
	public static final String ejingwei = "ejingwei";
	// -------------------------配置变量---------------------------------------
	public static final String isscreenlightalltime = "isscreenlightalltime";
	public static final String issavemoney = "issavemoney";
	public static final String issavepawd = "issavepawd";
}
