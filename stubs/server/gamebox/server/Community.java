/*
 * Part of the web API stand-in (see ApiServer): game comments, questions and answers, topics with
 * their comments and replies, and likes, all stored and counted in the state. Own code.
 */
package gamebox.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Community extends Api {
    Community(State s) {
        super(s);
    }

    /** 一楼（pid "0"）或某条的回复，新的在前 */
    List<State.Comment> find(String kind, String target, String pid) {
        List<State.Comment> out = new ArrayList<>();
        for (State.Comment c : s.comments) {
            if (c.kind.equals(kind) && (target == null || c.target.equals(target)) && c.pid.equals(pid)) out.add(0, c);
        }
        return out;
    }

    int replies(State.Comment c) {
        int n = 0;
        for (State.Comment o : s.comments) if (o.pid.equals(c.id)) n++;
        return n;
    }

    Map<String, Object> item(State.Comment c, String uid) {
        State.User u = s.user(c.uid);
        List<Map<String, Object>> sub = new ArrayList<>();
        for (State.Comment o : find(c.kind, c.target, c.id)) {
            sub.add(map("full_name", name(s.user(o.uid)), "content", o.content));
        }
        int n = replies(c);
        return map("id", c.id, "uid", c.uid, "full_name", name(u), "avatar", u == null ? "" : u.avatar,
                "content", c.content, "createtime", c.time, "number_reply", String.valueOf(n),
                "good", String.valueOf(c.likes.size()), "isgood", c.likes.contains(uid) ? 1 : 0, "score", c.score,
                "supermemberlevel", u == null ? -1 : u.vip, "super", u == null ? -1 : u.vip,
                "interaction_bar", map("count", String.valueOf(n)), "listscomments", sub);
    }

    static String name(State.User u) {
        return u == null ? "" : u.nickname.isEmpty() ? u.username : u.nickname;
    }

    List<Map<String, Object>> items(List<State.Comment> list, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Comment c : list) out.add(item(c, uid));
        return out;
    }

    /** Comments/get：type 1 评论、2 提问 */
    Object gameComments(Req r) {
        return commentPage(r, find(r.p("type").equals("2") ? "2" : "1", r.p("gid"), "0"));
    }

    /** Comments/listscomments：pid 的回答或回复 */
    Object gameReplies(Req r) {
        State.Comment c = s.comment(r.p("pid"));
        return commentPage(r, c == null ? new ArrayList<>() : find(c.kind, c.target, c.id));
    }

    Object commentPage(Req r, List<State.Comment> list) {
        State.User u = me(r);
        Map<String, Object> p = page(items(list, r.p("uid")), r.i("page", 1), PAGE);
        p.put("isgame", u != null && u.played.contains(r.p("gid")) ? 1 : 0);
        return ok("", p);
    }

    /** Comments/good、topic/good：每人一次 */
    Object like(Req r) {
        State.User u = me(r);
        State.Comment c = s.comment(r.p("id"));
        if (u == null) return fail("请先登录");
        if (c == null) return fail("评论不存在");
        if (c.likes.contains(u.id)) return fail("您已经点过赞了");
        c.likes.add(u.id);
        return map("a", "1", "b", "点赞成功", "c", String.valueOf(c.likes.size()));
    }

    /** Comments/commit：type 1 评论、2 提问；pid 不为空时回复或回答它 */
    Object commit(Req r) {
        if (s.game(r.p("gid")) == null) return fail("游戏不存在");
        return add(me(r), r.p("type").equals("2") ? "2" : "1", r.p("gid"), r.p("pid"), r.p("content"), r.p("score"));
    }

    /** Topic/addcooonets：话题评论，pid 不为空时回复它 */
    Object commitTopic(Req r) {
        State.Topic t = topic(r.p("topic_id"));
        if (t == null) return fail("话题不存在");
        return add(me(r), "topic", t.id, r.p("pid"), r.p("content"), "");
    }

    /** 存一条评论、提问、回答或回复 */
    Object add(State.User u, String kind, String target, String pid, String content, String score) {
        if (pid.isEmpty()) pid = "0";
        if (u == null) return fail("请先登录");
        if (content.trim().isEmpty()) return fail("内容不能为空");
        if (!pid.equals("0") && s.comment(pid) == null) return fail("评论不存在");
        if (kind.equals("2") && !pid.equals("0") && !u.played.contains(target)) return fail("这个游戏你还没玩过，暂时无法回答");
        State.Comment c = new State.Comment();
        c.id = s.nextId();
        c.kind = kind;
        c.target = target;
        c.pid = pid;
        c.uid = u.id;
        c.content = content.trim();
        if (!score.isEmpty()) c.score = score;
        c.time = now();
        s.comments.add(c);
        return map("a", "1", "b", "发表成功", "c", c.id);
    }

    /*------------------------------ 话题 ------------------------------*/

    State.Topic topic(String id) {
        for (State.Topic t : s.topics) if (t.id.equals(id)) return t;
        return s.topics.isEmpty() || !id.isEmpty() ? null : s.topics.get(s.topics.size() - 1);
    }

    /** Topic/indexInfo：topic_id 为空时为最新的话题；comments[0] 热门，comments[1] 这一页 */
    Object topicInfo(Req r) {
        State.Topic t = topic(r.p("topic_id"));
        if (t == null) return fail("话题不存在");
        List<State.Comment> all = find("topic", t.id, "0");
        List<State.Comment> hot = new ArrayList<>(all);
        hot.sort((a, b) -> b.likes.size() - a.likes.size());
        Map<String, Object> p = page(items(all, r.p("uid")), r.i("page", 1), PAGE);
        List<Object> comments = new ArrayList<>();
        comments.add(items(hot.subList(0, Math.min(3, hot.size())), r.p("uid")));
        comments.add(p.get("lists"));
        return map("now_page", p.get("now_page"), "total_page", p.get("total_page"),
                "url", WWW + "cdcloud/welcome/topic?id=" + t.id, "topic", t, "comments", comments);
    }

    /** topic/listscomments：一条话题评论和它的回复 */
    Object topicReplies(Req r) {
        State.Comment c = s.comment(r.p("pid"));
        if (c == null) return fail("评论不存在");
        Map<String, Object> p = page(items(find("topic", c.target, c.id), r.p("uid")), r.i("page", 1), PAGE);
        p.put("main", item(c, r.p("uid")));
        return ok("", p);
    }

    /** topic/indexList：往期话题 */
    Object pastTopics(Req r) {
        List<State.Topic> list = new ArrayList<>(s.topics);
        java.util.Collections.reverse(list);
        return map("a", "1", "posts", list);
    }

    Object topicPage(Req r) {
        State.Topic t = topic(r.p("id"));
        return t == null ? Reply.notFound() : Users.html(t.post_title, t.post_excerpt);
    }
}
