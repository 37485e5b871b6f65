// Stands in for runlake's server: the run circle (posts, likes, comments, forwards, relations) and profiles.
package runlake.server;

import runlake.server.State.Act;
import runlake.server.State.Post;
import runlake.server.State.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static runlake.server.State.*;
import static runlake.server.StubServer.*;

final class CircleApi {
	static void register(Map<String, Function<Req, Object>> api) {
		api.put("getShare", user((r, u) -> withData(page(r, feed(null), false))));
		api.put("getMyShare", user((r, u) -> withData(page(r, feed(u.id), true))));
		api.put("getOtherShare", user((r, u) -> {
			if (!users.containsKey(r.s("other_uid"))) return fail("用户不存在");
			List<Object> list = new ArrayList<>();
			for (Post p : feed(r.s("other_uid"))) list.add(share(r, p, false));
			return withData(list);
		}));
		api.put("dianzan", user((r, u) -> {
			Post p = posts.get(r.s("id"));
			if (p == null) return fail("该分享不存在");
			for (Act a : p.likes) if (a.uid.equals(u.id)) return reply(false, -4, "你已经赞过了");
			p.likes.add(new Act(u.id, ""));
			return ok("点赞成功");
		}));
		api.put("comment", user((r, u) -> {
			Post p = posts.get(r.s("id"));
			if (p == null) return fail("该分享不存在");
			if (r.s("comment").isEmpty()) return fail("评论内容不能为空");
			p.comments.add(new Act(u.id, r.s("comment")));
			return ok("评论成功");
		}));
		api.put("zhuanfa", user((r, u) -> {
			Post p = posts.get(r.s("id"));
			if (p == null) return fail("该分享不存在");
			p.forwards.add(new Act(u.id, r.s("desc")));
			return ok("转发成功");
		}));
		api.put("getfabu", user((r, u) -> {
			List<String> pics = new ArrayList<>();
			for (int i = 1; r.files.containsKey("pic" + i); i++) pics.add(save("post", r.files.get("pic" + i)));
			if (pics.isEmpty() && r.s("content").isEmpty()) return fail("发布内容不能为空");
			Post p = newPost(u, r.s("content"), r.s("position"));
			p.pics.addAll(pics);
			p.sort = r.s("sort");
			p.laiyuan = r.s("laiyuan");
			if (!r.s("xunzhang_id").isEmpty()) medal(u, r.s("xunzhang_id"));
			return ok("发布成功");
		}));
		api.put("getMyRelation", user((r, u) -> {
			List<Object[]> acts = new ArrayList<>(); // {act, what}
			for (Post p : feed(u.id)) {
				for (Act a : p.likes) acts.add(new Object[] {a, "赞了你的边跑边拍"});
				for (Act a : p.comments) acts.add(new Object[] {a, "评论了你的边跑边拍:" + a.text});
				for (Act a : p.forwards) acts.add(new Object[] {a, "转发了你的边跑边拍"});
			}
			acts.sort((x, y) -> ((Act) y[0]).seq - ((Act) x[0]).seq);
			List<Object> list = new ArrayList<>();
			for (Object[] x : acts) {
				Act a = (Act) x[0];
				if (a.uid.equals(u.id) || a.seq <= u.relationsCleared) continue;
				User o = users.get(a.uid);
				list.add(map("nickname", o.nickname, "photo", r.url(o.logourl), "content", x[1], "addtime", String.valueOf(a.time)));
			}
			return withData(list);
		}));
		api.put("clearMyRelation", user((r, u) -> {
			u.relationsCleared = State.seq;
			return ok("清空成功");
		}));
		api.put("getOneShare", user((r, u) -> {
			Post p = posts.get(r.s("shareid"));
			if (p == null || !p.uid.equals(u.id)) return fail("该分享不存在");
			p.readSeq = State.seq;
			return ok("");
		}));
		api.put("delShare", user((r, u) -> {
			Post p = posts.get(r.s("shareid"));
			if (p == null || !p.uid.equals(u.id)) return fail("该分享不存在");
			posts.remove(p.id);
			return ok("删除成功");
		}));
		api.put("getPersonInfo", user((r, u) -> {
			User o = users.get(r.s("uid"));
			if (o == null) return fail("用户不存在");
			List<String> pics = new ArrayList<>();
			for (Post p : feed(o.id)) for (String pic : p.pics) pics.add(r.url(pic));
			double ranMetres = 0; // the runner's kilometres, from the runs getLoverun kept
			for (Map<String, String> run : o.runs) if (run.get("distance").matches("\\d+(\\.\\d+)?")) ranMetres += Double.parseDouble(run.get("distance"));
			return withData(List.of(map("nickname", o.nickname, "distance", String.valueOf((long) (ranMetres / 1000)), "xuanyan", o.xuanyan, "score", o.total(),
					"photo", r.url(o.logourl), "imgpic", String.join(",", pics))));
		}));
	}

	static Post newPost(User u, String content, String position) {
		Post p = new Post();
		p.id = next();
		p.uid = u.id;
		p.content = content;
		p.position = position;
		p.addtime = now();
		posts.put(p.id, p);
		return p;
	}

	/** Posts newest first, all or one user's. */
	private static List<Post> feed(String uid) {
		List<Post> list = new ArrayList<>();
		for (Post p : posts.values()) if (uid == null || p.uid.equals(uid)) list.add(0, p);
		return list;
	}

	private static List<Object> page(Req r, List<Post> list, boolean mine) {
		int page = r.s("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.s("page"))) : 1;
		int size = r.s("pagesize").matches("\\d+") ? Math.max(1, Integer.parseInt(r.s("pagesize"))) : 20;
		List<Object> out = new ArrayList<>();
		for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) out.add(share(r, list.get(i), mine));
		return out;
	}

	/** A post as GetShareData, or with the owner's unread counts as GetMyShareData. */
	private static Map<String, Object> share(Req r, Post p, boolean mine) {
		User a = users.get(p.uid);
		List<Object> zan = new ArrayList<>(), comment = new ArrayList<>();
		for (Act x : p.likes) zan.add(acts(r, x));
		for (Act x : p.comments) comment.add(acts(r, x));
		List<String> pics = new ArrayList<>();
		for (String pic : p.pics) pics.add(r.url(pic));
		Map<String, Object> m = map("id", p.id, "uid", p.uid, "nickname", a.nickname, "hx_name", a.hxName, "photo", r.url(a.logourl),
				"content", p.content, "pic", String.join(",", pics), "position", p.position, "addtime", String.valueOf(p.addtime),
				"zhuanfa", String.valueOf(p.forwards.size()), "zan", zan, "comment", comment);
		if (mine) m.putAll(map("zan_noread", unread(p, p.likes), "comment_noread", unread(p, p.comments), "zhuanfa_noread", unread(p, p.forwards)));
		return m;
	}

	private static Map<String, Object> acts(Req r, Act x) {
		User a = users.get(x.uid);
		Map<String, Object> m = map("addtime", String.valueOf(x.time), "logourl", r.url(a.logourl), "photo", r.url(a.logourl), "nickname", a.nickname);
		if (!x.text.isEmpty()) m.put("content", x.text);
		return m;
	}

	private static String unread(Post p, List<Act> acts) {
		int n = 0;
		for (Act a : acts) if (!a.uid.equals(p.uid) && a.seq > p.readSeq) n++;
		return String.valueOf(n);
	}
}
