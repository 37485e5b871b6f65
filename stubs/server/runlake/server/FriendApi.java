// Stands in for runlake's server: friend requests, friends (kept as contacts on the chat server too) and the runner
// search.
package runlake.server;

import com.easemob.chat.EMContactManager;
import runlake.server.State.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static runlake.server.State.*;
import static runlake.server.StubServer.*;

final class FriendApi {
	static void register(Map<String, Function<Req, Object>> api) {
		api.put("addfid", user((r, u) -> {
			User o = users.get(r.s("fid"));
			if (o == null) return fail("用户不存在");
			if (o == u) return fail("不能添加自己为好友");
			if (u.friends.contains(o.id)) return fail("你们已经是好友了");
			o.requests.putIfAbsent(u.id, "");
			return ok("好友申请已发送");
		}));
		api.put("getFidAply", user((r, u) -> {
			List<Object> list = new ArrayList<>();
			u.requests.forEach((id, state) -> list.add(map("id", id, "nickname", users.get(id).nickname, "photo", r.url(users.get(id).logourl), "state", state)));
			Map<String, Object> m = ok("");
			m.put("datas", list);
			return m;
		}));
		api.put("agreeFid", user((r, u) -> {
			User o = users.get(r.s("id"));
			if (o == null || !u.requests.containsKey(o.id)) return fail("好友申请不存在");
			if (!r.s("status").equals("2")) {
				u.requests.remove(o.id);
				return ok("已拒绝好友申请");
			}
			u.requests.put(o.id, "已同意");
			u.friends.add(o.id);
			o.friends.add(u.id);
			EMContactManager.link(u.hxName, o.hxName, true); // and on the chat server
			return ok("已同意好友申请");
		}));
		api.put("delFidAply", user((r, u) -> {
			u.requests.clear();
			return ok("清空申请列表成功");
		}));
		api.put("getFriends", user(FriendApi::friends));
		api.put("delFid", user((r, u) -> {
			if (!u.friends.remove(r.s("id"))) return fail("对方不是你的好友");
			users.get(r.s("id")).friends.remove(u.id);
			EMContactManager.link(u.hxName, users.get(r.s("id")).hxName, false);
			return ok("删除好友成功");
		}));
		api.put("searchNearPeople", user((r, u) -> {
			double[] here = lngLat(r.s("zuobiao"));
			List<Object> list = new ArrayList<>();
			for (User o : users.values()) if (o != u && o.nickname.contains(r.s("keys"))) list.add(MapApi.person(r, o, here));
			return withData(list);
		}));
	}

	private static Object friends(Req r, User u) {
		List<Object> list = new ArrayList<>();
		for (String id : u.friends) {
			User o = users.get(id);
			list.add(map("id", o.id, "hx_name", o.hxName, "hx_sec", o.hxSec, "nickname", o.nickname, "photo", r.url(o.logourl), "sex", o.sex));
		}
		return withData(list);
	}
}
