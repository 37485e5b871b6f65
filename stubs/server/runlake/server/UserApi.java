// Stands in for runlake's server: accounts, sign-in, profile, medals, points, binds, notices, version, about, feedback.
package runlake.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import runlake.server.State.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import static runlake.server.State.*;
import static runlake.server.StubServer.*;

final class UserApi {
	static void register(Map<String, Function<Req, Object>> api) {
		api.put("regUser", r -> {
			String source = source(r.s("source")), openid = r.s("openid");
			if (openid.isEmpty()) return fail("缺少openid");
			User u = byAccount.get(source + ":" + openid);
			if (u == null) {
				u = new User();
				u.id = next();
				u.code = UUID.randomUUID().toString().replace("-", "");
				u.hxName = "runlake" + u.code.substring(0, 8); // the chat server outlives a reset: no name twice
				u.hxSec = UUID.randomUUID().toString().substring(0, 8);
				u.nickname = r.s("nickname");
				u.logourl = r.s("logourl").isEmpty() ? str(data.get("logo")) : r.s("logourl");
				u.openid = openid;
				u.binds.put(source, openid);
				users.put(u.id, u);
				byCode.put(u.code, u);
				byAccount.put(source + ":" + openid, u);
			}
			Map<String, Object> m = ok(u.profileSet ? "登录成功" : "注册成功");
			m.put("data", map("code", u.code, "hx_name", u.hxName, "hx_sec", u.hxSec, "hasUser", u.profileSet ? 1 : 0));
			return m;
		});
		api.put("getUserInfo", user((r, u) -> {
			Map<String, Object> m = ok("");
			m.put("data", map("id", u.id, "logourl", r.url(u.logourl), "nickname", u.nickname, "sex", u.sex, "xuanyan", u.xuanyan,
					"shengao", u.shengao, "tizhong", u.tizhong, "total_score", u.total(), "openid", u.openid));
			return m;
		}));
		api.put("setUserInfo", user((r, u) -> {
			if (r.p.containsKey("nickname")) u.nickname = r.s("nickname");
			if (r.p.containsKey("sex")) u.sex = r.s("sex");
			if (r.p.containsKey("xuanyan")) u.xuanyan = r.s("xuanyan");
			if (r.p.containsKey("shengao")) u.shengao = r.s("shengao");
			if (r.p.containsKey("tizhong")) u.tizhong = r.s("tizhong");
			if (r.files.containsKey("photo")) u.logourl = save("photo", r.files.get("photo"));
			else if (!r.s("photo").isEmpty()) u.logourl = r.s("photo");
			if (!r.s("xunzhang_id").isEmpty()) medal(u, r.s("xunzhang_id"));
			u.profileSet = true;
			return ok("资料保存成功");
		}));
		api.put("dealOnline", user((r, u) -> {
			if (!r.s("status").matches("[12]")) return fail("状态错误");
			u.online = r.s("status").equals("1");
			return ok(u.online ? "上线成功" : "下线成功");
		}));
		api.put("showPic", r -> {
			JsonObject pics = data.getAsJsonObject("pics");
			Map<String, Object> m = ok("");
			m.put("data", map("version", str(pics.get("version")), "pic", cells(r, pics.getAsJsonArray("pic")), "adv", cells(r, pics.getAsJsonArray("adv"))));
			return m;
		});
		api.put("getNewVersion", r -> {
			JsonObject v = data.getAsJsonObject("version");
			if (r.s("versionid").matches("\\d+") && Integer.parseInt(r.s("versionid")) >= v.get("code").getAsInt()) return ok("当前已是最新版本");
			Map<String, Object> m = reply(true, 2, "发现新版本" + str(v.get("name")));
			m.put("apkurl", r.url(str(v.get("apkurl"))));
			return m;
		});
		api.put("getxunzhang", user((r, u) -> {
			List<Object> list = new ArrayList<>();
			u.medals.forEach((id, time) -> {
				JsonObject md = data.getAsJsonObject("medals").getAsJsonObject(id);
				list.add(map("laiyuan", str(md.get("laiyuan")), "name", str(md.get("name")), "picurls", r.url(str(md.get("picurls"))),
						"desc", str(md.get("desc")), "addtime", String.valueOf(time)));
			});
			return withData(list);
		}));
		api.put("getuserscore", user((r, u) -> {
			List<Object> list = new ArrayList<>();
			for (String[] s : u.scores) list.add(0, map("addtime", s[2], "source", s[0], "score", s[1]));
			return withData(list);
		}));
		api.put("getnotice", user((r, u) -> {
			List<Object> list = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("notices")) {
				JsonObject n = e.getAsJsonObject();
				if (!u.deletedNotices.contains(str(n.get("id")))) list.add(map("id", str(n.get("id")), "content", str(n.get("content")), "addtime", str(n.get("addtime"))));
			}
			return withData(list);
		}));
		api.put("getDelete", user((r, u) -> {
			for (JsonElement e : data.getAsJsonArray("notices"))
				if (str(e.getAsJsonObject().get("id")).equals(r.s("id")) && u.deletedNotices.add(r.s("id"))) return ok("删除成功");
			return fail("通知不存在");
		}));
		api.put("getBindList", user((r, u) -> {
			Map<String, Object> m = ok("");
			m.putAll(map("qq_bind", u.binds.containsKey("qq"), "weixin_bind", u.binds.containsKey("weixin"), "sina_bind", u.binds.containsKey("sina")));
			return m;
		}));
		api.put("setBind", user((r, u) -> {
			String source = source(r.s("source")), key = source + ":" + r.s("openid");
			if (r.s("openid").isEmpty() || source.isEmpty()) return fail("缺少绑定账号");
			if (byAccount.containsKey(key) && byAccount.get(key) != u) return fail("该账号已绑定其他用户");
			if (u.binds.containsKey(source)) byAccount.remove(source + ":" + u.binds.get(source));
			u.binds.put(source, r.s("openid"));
			byAccount.put(key, u);
			return ok("绑定成功");
		}));
		api.put("delBind", user((r, u) -> {
			String openid = u.binds.remove(source(r.s("source")));
			if (openid == null) return fail("尚未绑定该账号");
			byAccount.remove(source(r.s("source")) + ":" + openid);
			return ok("解绑成功");
		}));
		api.put("getabout", r -> {
			JsonObject a = data.getAsJsonObject("about");
			Map<String, Object> m = ok("");
			m.put("data", map("content", str(a.get("content")), "pic", r.url(str(a.get("pic")))));
			return m;
		});
		api.put("feedback", user((r, u) -> {
			if (r.s("content").isEmpty()) return fail("反馈内容不能为空");
			feedback.add(new String[] {u.id, r.s("content"), String.valueOf(now())});
			return ok("感谢您的反馈");
		}));
	}

	/** Login sends "wechat", binding sends "weixin": one account source. */
	static String source(String s) {
		return s.equals("wechat") ? "weixin" : s;
	}

	private static List<Object> cells(Req r, JsonArray paths) {
		List<Object> list = new ArrayList<>();
		for (JsonElement e : paths) list.add(map("picurl", r.url(e.getAsString()), "num", String.valueOf(list.size() + 1)));
		return list;
	}
}
