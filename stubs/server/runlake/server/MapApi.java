// Stands in for runlake's server: the map tab (positions, runs, together points, gift bags, nearby runners) and the go tab.
package runlake.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import runlake.server.State.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static runlake.server.State.*;
import static runlake.server.StubServer.*;

final class MapApi {
	static void register(Map<String, Function<Req, Object>> api) {
		api.put("getZuoBiao", user((r, u) -> {
			double[] pos = lngLat(r.s("zuobiao"));
			if (pos == null) return fail("坐标错误");
			u.pos = pos;
			return ok("坐标上传成功");
		}));
		api.put("getLoverun", user((r, u) -> {
			Map<String, String> run = new LinkedHashMap<>();
			for (String k : new String[] {"stime", "etime", "sjingwei", "ejingwei", "distance", "usetime", "energy", "jifen"}) run.put(k, r.s(k));
			if (!run.get("etime").matches("\\d+") || !run.get("usetime").matches("\\d+")) return fail("成绩数据不完整");
			if (r.files.containsKey("pic")) run.put("pic", save("run", r.files.get("pic")));
			u.runs.add(run);
			if (run.get("jifen").matches("\\d+") && !run.get("jifen").equals("0")) u.scores.add(new String[] {"跑步", run.get("jifen"), run.get("etime")});
			return ok("成绩提交成功");
		}));
		api.put("getRun", user((r, u) -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> run : u.runs)
				list.add(0, map("distance", run.get("distance"), "usetime", run.get("usetime"), "etime", run.get("etime"), "energy", run.get("energy")));
			return withData(list);
		}));
		api.put("shareToFriend", user((r, u) -> {
			if (!r.files.containsKey("photo")) return fail("缺少图片");
			CircleApi.newPost(u, "", "").pics.add(save("share", r.files.get("photo")));
			return ok("已分享到爱跑圈");
		}));
		api.put("getSixshou", r -> withData(data.get("together")));
		api.put("getdlbguiji", user((r, u) -> {
			List<Object> list = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("gifts")) {
				JsonObject g = e.getAsJsonObject().deepCopy();
				g.addProperty("is_has", u.gifts.contains(str(g.get("id"))) ? 1 : 0);
				list.add(g);
			}
			return withData(list);
		}));
		api.put("dalibaojifen", user((r, u) -> {
			for (JsonElement e : data.getAsJsonArray("gifts")) {
				String id = str(e.getAsJsonObject().get("id")), score = str(e.getAsJsonObject().get("score"));
				if (score.equals(r.s("jifen")) && u.gifts.add(id)) {
					State.score(u, "空投大礼包", score);
					return ok("恭喜获得" + score + "积分");
				}
			}
			return fail("该大礼包已经领取过了");
		}));
		api.put("getNearPeople", user((r, u) -> {
			double[] here = lngLat(r.s("zuobiao"));
			if (here == null) return fail("坐标错误");
			List<User> near = new ArrayList<>();
			for (User o : users.values()) if (o != u && o.pos != null) near.add(o);
			near.sort(Comparator.comparingDouble(o -> Double.parseDouble(metres(here, o.pos))));
			List<Object> list = new ArrayList<>();
			for (User o : near) list.add(person(r, o, here));
			return withData(list);
		}));
		api.put("getxuanchuanpic", user((r, u) -> {
			List<Object> tiles = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("tiles")) tiles.add(tile(r, e.getAsJsonObject()));
			return withData(tiles);
		}));
	}

	/** Another runner as NearByFriendsInfo, with the distance from here in metres. */
	static Map<String, Object> person(Req r, User o, double[] here) {
		return map("id", o.id, "nickname", o.nickname, "hx_name", o.hxName, "hx_sec", o.hxSec, "photo", r.url(o.logourl), "sex", o.sex,
				"xuanyan", o.xuanyan, "lng", o.pos == null ? null : String.valueOf(o.pos[0]), "lat", o.pos == null ? null : String.valueOf(o.pos[1]),
				"ages", "", "juli", metres(here, o.pos));
	}

	private static Map<String, Object> tile(Req r, JsonObject t) {
		Map<String, Object> m = map("name", str(t.get("name")), "picurls", r.url(str(t.get("picurls"))), "urls", r.url(str(t.get("urls"))));
		if (t.has("childs")) {
			List<Object> childs = new ArrayList<>();
			for (JsonElement c : t.getAsJsonArray("childs")) childs.add(tile(r, c.getAsJsonObject()));
			m.put("childs", childs);
		}
		return m;
	}
}
