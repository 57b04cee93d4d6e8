// Stand-in replacement of the app's backend: the endpoints and the in-memory state behind them.
//
// Rules this stand-in applies (taken from the app's own screens where it shows them):
// - A WeChat code seen for the first time makes a user (same code, same user) with 100 feathers;
//   each login hands out a new token, and old tokens stay valid. Nobody is admin (admin is 0).
// - VIP means overduedate lies ahead. Orders are recorded unpaid: the payment is not rebuilt.
// - Drawing costs what PaintingFragment.computeCost shows: 5 feathers an image, 10 with enable_hr,
//   and a batch of more than one image costs (int)(total * 0.5f) for a VIP, (int)(total * 0.8f)
//   otherwise. The reply's point is the balance left.
// - Task limits (VipActivity's rights table): -2002 when a non-VIP asks for 高清 (enable_hr) or
//   more than 4 images, or would pass 100 images today; -2000 when a non-VIP already has 5
//   unfinished tasks (both offer VIP), -2001 when a VIP has 50 (the app offers to view the task);
//   -1 when the feathers do not cover the cost (PaintingTaskCallback shows other codes' info).
// - A task advances on its own progress polls: 1st poll 2001 (queued, position = 1 + the earlier
//   unfinished tasks, VIP tasks ahead of others), 2nd poll 2002 (drawing, Base64 preview), from the
//   3rd poll 2003 (done: the images are made and put in the user's cloud history).
// - Cloud history keeps images 3 days (VIP 7); older ones are dropped when the history is read.
// - Check-in once a server day; the streak goes on from yesterday, else restarts at 1; the reward is
//   CheckInList's table {5,10,15,20,30,40,50,50} by streak day, doubled for a VIP.
// - Daily tasks (cid = the server's epoch day) and one-off tasks (cid 0) count real events; a claim
//   needs the count reached and adds the task's points once. Each ad view pays 10 feathers, 3 a day.
// - Draw-same (plaza_get_image_info): info_option 1 needs the viewer to follow the author,
//   info_option 2 moves 5 feathers from a non-VIP viewer to the author.
// - Invites: opening the invite link (GET /?uid=N) notes the inviter for that address; a user who
//   registers afterwards from the same address and calls check_invite_code is bound to the inviter.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.Json.obj;

final class Api {
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String info) {
            super(info);
            this.status = status;
        }
    }

    static final class Part {
        String filename;
        byte[] data;
    }

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        String token = "", remote = "";

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final class User {
        int id, sex, age, point, pointcost, regdate, lastdate, overduedate, checkincount, checkintime, invitedBy;
        long checkinDay = Long.MIN_VALUE;
        String username, nickname, userpic, intro = "", invitecode;
        final Set<Integer> follows = new LinkedHashSet<>();
        final List<Map<String, Object>> pointLog = new ArrayList<>();
        final Map<String, Integer> counts = new HashMap<>();
        final Set<String> claimed = new HashSet<>();
    }

    static final class Task {
        int no, w, h, n, polls, day;
        User user;
        boolean hr, vip;
        String prompt, model;
        long[] seeds;
        List<Hist> done;
    }

    /** One image of a finished task in the user's cloud history. */
    static final class Hist {
        final int id, time = now();
        final Task task;
        final long seed;
        final String url;

        Hist(int id, Task t, int i) {
            this.id = id;
            task = t;
            seed = t.seeds[i];
            url = "images/" + t.user.id + "/" + t.no + "_" + i + ".png";
        }
    }

    static final class Share {
        int id, iid, w, h, time, down, infoOpt;
        User user;
        Group group;
        String title, path, seed, info;
        List<String> tags;
    }

    static final class Group {
        int id, time, view;
        User owner;
        final List<Share> shares = new ArrayList<>();
        final Set<Integer> ups = new HashSet<>(), favs = new HashSet<>();
    }

    static final class Topic {
        String title;
        int view;
        final Set<Integer> users = new HashSet<>();
    }

    static final class Msg {
        final int id, from, to, time = now();
        final String text;
        boolean read;

        Msg(int id, int from, int to, String text) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.text = text;
        }
    }

    static final String NEED_LOGIN = "登录信息已失效，请重新登录";
    static final int[] CHECKIN = {5, 10, 15, 20, 30, 40, 50, 50};
    // Task table: id, title, times, point, loops, introduce, button, action. Task 13 sums the daily ones.
    static final Object[][] TASKS = {
            {1, "每日签到", 1, 5, 1, "", "去签到", "check_in"},
            {2, "每日绘画", 3, 10, 1, "", "去绘画", "go_painting"},
            {3, "分享作品到广场", 1, 10, 1, "", "去分享", "go_share"},
            {4, "为喜欢的作品点赞", 3, 5, 1, "", "去广场", "go_plaza"},
            {5, "观看视频", 3, 10, 1, "每次观看奖励10羽毛，看满3次再领10羽毛", "去观看", "go_view_ad"},
            {6, "完善个人资料", 1, 20, 0, "", "去完善", "go_modify_user_info"},
            {7, "邀请好友", 1, 50, 0, "", "去邀请", "go_invite"},
            {13, "完成全部每日任务", 5, 30, 1, "", "去完成", "go_painting"}};
    static final int[] VIP_DAYS = {2, 30, 90, 180};
    static final String[] VIP_PRICE = {"2.8", "19.9", "49.9", "89.9"};
    static final int[][] PACKS = {{600, 6, 0}, {1000, 10, 100}, {2000, 20, 400}, {5000, 50, 2000}, {10000, 100, 5000}, {20000, 200, 20000}};
    static final String[] DISABLED = {"nsfw", "nude", "naked", "血腥", "裸体"};
    static final String[] PROMPTS = {"1 girl, cherry blossoms, spring, soft light", "a cat sleeping on a windowsill, watercolor",
            "mountain lake at sunrise, mist, highly detailed", "cyberpunk street at night, neon, rain"};
    // Model catalogue: title, name, prompt, recommend, weight, tags, type (1 checkpoint, 2 LoRA).
    static final Object[][] MODELS = {
            {"通用写实", "realistic_v5", "", 1, "1", "写实,人像", 1},
            {"二次元", "anime_v3", "", 1, "1", "动漫", 1},
            {"水彩风景", "watercolor_v2", "", 0, "1", "风景,插画", 1},
            {"水墨", "ink_wash", "ink wash painting", 1, "0.8", "国风", 2},
            {"赛博朋克", "cyberpunk_lora", "neon lights", 0, "0.7", "科幻", 2},
            {"手办", "figure_lora", "figure, 3d", 0, "0.6", "3D,动漫", 2}};

    final Map<String, byte[]> files = new HashMap<>();
    final List<Map<String, Object>> orders = new ArrayList<>(), suggestions = new ArrayList<>(), reports = new ArrayList<>();
    private final Map<String, Integer> seq = new HashMap<>();
    private final Map<String, User> byCode = new HashMap<>(), tokens = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private final Map<Integer, Hist> history = new LinkedHashMap<>();
    private final Map<Integer, Share> shares = new LinkedHashMap<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private final Map<String, Topic> topics = new LinkedHashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, int[]> invites = new HashMap<>();
    private final Random random = new SecureRandom();
    /** The latest and the minimum app version the server announces. */
    final String[] appVersion = {"2.2.0", "2.0.0"};

    Api() {
        files.put("images/avatar/default.png", Png.solid(32, 32, 0x9e9e9e));
        for (Object[] m : MODELS) files.put("images/model/" + m[1] + ".png", Png.solid(32, 32, Png.colour((String) m[1], 0)));
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static long today() {
        return LocalDate.now().toEpochDay();
    }

    private int next(String kind) {
        return seq.merge(kind, 1, Integer::sum);
    }

    private User me(Req r) {
        return tokens.get(r.token);
    }

    private User need(Req r) {
        User u = me(r);
        if (u == null) throw new Fail(-1000, NEED_LOGIN);
        return u;
    }

    private static <T> T found(T v, String what) {
        if (v == null) throw new Fail(-1, what + "不存在");
        return v;
    }

    private static boolean vip(User u) {
        return u.overduedate > now();
    }

    private void points(User u, int delta, String reason) {
        u.point += delta;
        if (delta < 0) u.pointcost -= delta;
        u.pointLog.add(0, obj("reason", reason, "changedate", now(), "point", delta));
    }

    /** The answer of one call; a Fail carries any other status. */
    Object call(String name, Req r) {
        switch (name) {
            case "wx_gen_token_and_login": return login(r);
            case "get_user_info_by_token": {
                User u = need(r);
                u.lastdate = now();
                return userJson(u, r.token);
            }
            case "get_user_info_by_id": {
                User u = found(users.get(r.i("userid", -1)), "用户");
                User v = me(r);
                Map<String, Object> m = userJson(u, null);
                m.put("isFollow", v != null && v.follows.contains(u.id));
                return m;
            }
            case "check_invite_code": return checkInvite(r);
            case "user_center_page_info": {
                User u = need(r);
                int unread = (int) messages.stream().filter(m -> m.to == u.id && !m.read).count();
                return obj("userinfo", userJson(u, r.token), "time", now(), "msg_count", unread, "tasks", tasksJson(u));
            }
            case "common_check_in": return checkIn(need(r));
            case "claim_tasks_reward": return claim(need(r), r.i("tid", -1), r.i("cid", -1));
            case "common_view_ad_result": return viewAd(need(r), r.i("tid", -1), r.i("cid", -1));
            case "common_get_app_version":
                return obj("app_version", appVersion[0], "app_version_min", appVersion[1], "version_url", "https://www.drawapp.example/download",
                        "release_note", "优化绘制速度\n修复已知问题");
            case "common_get_point_history": return slice(need(r).pointLog, r.i("offset", 0), r.i("size", 20));
            case "common_submit_suggest": {
                if (r.s("content").trim().isEmpty()) throw new Fail(-1, "请填写反馈内容");
                User u = me(r);
                suggestions.add(obj("uid", u == null ? 0 : u.id, "tel", r.s("tel"), "content", r.s("content"), "time", now()));
                return "感谢您的反馈，我们会尽快处理！";
            }
            case "common_get_topic_info": {
                Topic t = found(topics.get(r.s("topic")), "话题");
                t.view++;
                return obj("title", t.title, "view", t.view, "usesage", t.users.size());
            }
            case "common_favorite_image": return toggle(need(r), r.i("groupid", -1), false);
            case "common_up_image": return toggle(need(r), r.i("groupid", -1), true);
            case "common_follow_user": {
                User u = need(r), t = found(users.get(r.i("uid", -1)), "用户");
                if (t == u) throw new Fail(-1, "不能关注自己");
                if (Boolean.parseBoolean(r.s("isFollow"))) u.follows.add(t.id);
                else u.follows.remove(t.id);
                return String.valueOf(u.follows.contains(t.id));
            }
            case "plaza_get_image_info": return imageInfo(r);
            case "plaza_check_download_option": {
                User u = need(r);
                if (u.point < 5) throw new Fail(-1, "您的可用羽毛不足 5");
                points(u, -5, "下载图片");
                return "true";
            }
            case "plaza_report_illegal_info": {
                User u = need(r);
                Share s = found(shares.get(r.i("id", -1)), "作品");
                reports.add(obj("uid", u.id, "id", s.id, "info", r.s("info"), "time", now()));
                return "举报成功，我们会尽快核实处理";
            }
            case "share_page_generate_group_id": {
                Group g = new Group();
                g.id = next("group");
                g.owner = need(r);
                g.time = now();
                groups.put(g.id, g);
                return String.valueOf(g.id);
            }
            case "share_page_start_share": return share(need(r), r);
            case "modify_user_info": return modify(need(r), r);
            case "paint_page_random_prompt": {
                List<String> all = new ArrayList<>(Arrays.asList(PROMPTS));
                for (Share s : shares.values()) {
                    String p = str(meta(s.info).get("prompt"));
                    if (!p.isEmpty()) all.add(p);
                }
                return all.get(random.nextInt(all.size()));
            }
            case "send_message_to_user": {
                User u = need(r), t = found(users.get(r.i("uid", -1)), "用户");
                if (t == u) throw new Fail(-1, "不能给自己发消息");
                if (r.s("message").trim().isEmpty()) throw new Fail(-1, "消息不能为空");
                messages.add(new Msg(next("msg"), u.id, t.id, r.s("message")));
                return "发送成功";
            }
            case "load_user_message": return chat(need(r), r.i("uid", -1), -1, true);
            case "load_user_new_message": return chat(need(r), r.i("uid", -1), r.i("mid", -1), false);
            case "load_message_conv_list": return conversations(need(r));
            case "paint_page_info": {
                List<Object> models = new ArrayList<>();
                for (Object[] m : MODELS)
                    models.add(obj("title", m[0], "name", m[1], "icon", "images/model/" + m[1] + ".png", "prompt", m[2],
                            "recommend", m[3], "favorite", 0, "weight", m[4], "tag", m[5], "type", m[6]));
                return obj("models_list", models, "disabled_prompt", Arrays.asList(DISABLED));
            }
            case "creations_page_info": {
                User u = need(r);
                List<Object> queued = unfinished(u).map(t -> obj("q", t.no, "p", t.no)).collect(Collectors.toList());
                List<Hist> h = historyOf(u);
                List<Share> s = sharesOf(u);
                // The app reads the history as one sequence, queued tasks first: size and offset count both.
                return obj("queued", queued, "history", histJson(slice(h, 0, 20)), "shared", sharedJson(slice(s, 0, 20)),
                        "size", obj("history", queued.size() + h.size(), "shared", s.size()));
            }
            case "creations_page_load_more_history": {
                User u = need(r);
                long queued = unfinished(u).count();
                return obj("history", histJson(slice(historyOf(u), r.i("offset", 0) - (int) queued, r.i("size", 20))));
            }
            case "creations_page_load_more_shared":
                return obj("shared", sharedJson(slice(sharesOf(need(r)), r.i("offset", 0), r.i("size", 20))));
            case "delete_history_creation": {
                User u = need(r);
                Hist h = history.get(r.i("id", -1));
                if (h == null || h.task.user != u) throw new Fail(-1, "作品不存在");
                history.remove(h.id);
                Task t = h.task;
                return obj("info", Json.write(obj("width", t.w, "height", t.h, "iid", t.no, "seed", String.valueOf(h.seed),
                        "prompt", t.prompt, "refiner_checkpoint", t.model, "enable_hr", t.hr)));
            }
            case "delete_shared_creation": {
                User u = need(r);
                Share s = shares.get(r.i("id", -1));
                if (s == null || s.user != u) throw new Fail(-1, "作品不存在");
                shares.remove(s.id);
                s.group.shares.remove(s);
                files.remove(s.path);
                return obj("info", "删除成功");
            }
            case "plaza_page_info": {
                User v = me(r);
                List<Group> gs = plaza(r.i("type", 0), v);
                List<Object> focus = new ArrayList<>();
                for (Topic t : hotTopics("", 3)) {
                    List<Group> tg = inTopic(t.title, 0);
                    if (!tg.isEmpty()) focus.add(obj("pic", tg.get(0).shares.get(0).path, "data", "https://www.drawapp.example/?a=topic&name=" + t.title + "@#@" + t.title, "title", t.title));
                }
                return obj("focus", focus, "types", "最新@#@热门@#@收藏最多@#@我收藏的@#@我关注的",
                        "images", items(slice(gs, 0, 20), v), "size", gs.size());
            }
            case "plaza_page_load_more": return page(plaza(r.i("type", 0), me(r)), r, me(r));
            case "share_page_search_hot_topic": {
                List<Object> list = new ArrayList<>();
                for (Topic t : hotTopics(r.s("q"), r.i("size", 20))) list.add(obj("title", t.title, "view", t.view));
                return obj("topic", list, "defaultTopic", "");
            }
            case "common_load_topic_image": return page(inTopic(r.s("topic"), r.i("type", 0)), r, me(r));
            case "common_load_user_image": {
                int uid = r.i("uid", -1), type = r.i("type", 0);
                List<Group> gs = listed().stream().filter(g -> type == 1 ? g.favs.contains(uid) : type == 2 ? g.ups.contains(uid)
                        : g.owner.id == uid).collect(Collectors.toList());
                return page(gs, r, me(r));
            }
            case "txt2img": return paint(need(r), r);
            case "progress": return progress(r.i("taskid", -1));
            case "request_order_number": return order(need(r), r.i("index", -1), Boolean.parseBoolean(r.s("point")));
            default: throw new Fail(-1, "接口不存在: " + name);
        }
    }

    // ---- users, tasks, points

    private Object login(Req r) {
        String code = r.s("code");
        if (code.isEmpty()) throw new Fail(-1, "登录失败");
        // The code is used as the user's key as it arrives, with no exchange at WeChat's servers
        // for a lasting account id, so only a repeated code finds the same user.
        User u = byCode.get(code);
        if (u == null) {
            u = new User();
            u.id = next("user");
            u.username = "wx_" + u.id;
            u.nickname = "画友" + u.id;
            u.userpic = "images/avatar/default.png";
            u.regdate = now();
            u.invitecode = Integer.toString(100000 + u.id, 36).toUpperCase(Locale.ROOT);
            points(u, 100, "新用户注册赠送");
            byCode.put(code, u);
            users.put(u.id, u);
        }
        u.lastdate = now();
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = HexFormat.of().formatHex(b);
        tokens.put(token, u);
        return userJson(u, token);
    }

    private Map<String, Object> userJson(User u, String token) {
        int up = 0, fav = 0;
        for (Group g : groups.values())
            if (g.owner == u && !g.shares.isEmpty()) {
                up += g.ups.size();
                fav += g.favs.size();
            }
        long follower = users.values().stream().filter(o -> o.follows.contains(u.id)).count();
        Map<String, Object> m = obj("userid", u.id, "username", u.username, "nickname", u.nickname, "userpic", u.userpic,
                "intro", u.intro, "following", u.follows.size(), "follower", follower, "up", up, "favorite", fav,
                "regdate", u.regdate, "lastdate", u.lastdate, "point", u.point, "pointcost", u.pointcost, "sex", u.sex,
                "age", u.age, "vip", vip(u) ? 1 : 0, "admin", 0, "overduedate", u.overduedate,
                "checkincount", u.checkinDay >= today() - 1 ? u.checkincount : 0, "checkintime", u.checkintime,
                "encrypt", "", "invitecode", u.invitecode, "imageCount", sharesOf(u).size());
        if (token != null) m.put("token", token);
        return m;
    }

    private Object checkInvite(Req r) {
        User u = need(r);
        int[] inv = invites.get(r.remote);
        User from = inv == null ? null : users.get(inv[0]);
        if (from == null || from == u || u.invitedBy != 0 || u.regdate < inv[1]) throw new Fail(-1, "没有邀请记录");
        invites.remove(r.remote);
        u.invitedBy = from.id;
        points(u, 20, "接受邀请奖励");
        count(from, 7);
        return "您已接受「" + from.nickname + "」的邀请，获得20羽毛奖励";
    }

    /** The invite link (GET /?uid=N) was opened from this address. */
    void inviteSeen(String remote, int uid) {
        if (users.containsKey(uid)) invites.put(remote, new int[]{uid, now()});
    }

    private static Object[] taskDef(int tid) {
        for (Object[] t : TASKS) if ((int) t[0] == tid) return t;
        throw new Fail(-1, "任务不存在");
    }

    private static int cid(Object[] t) {
        return (int) t[4] > 0 ? (int) today() : 0;
    }

    private void count(User u, int tid) {
        u.counts.merge(tid + ":" + cid(taskDef(tid)), 1, Integer::sum);
    }

    private int done(User u, Object[] t) {
        if ((int) t[0] == 13) {
            int n = 0;
            for (Object[] o : TASKS) if ((int) o[0] != 13 && (int) o[4] > 0 && done(u, o) >= (int) o[2]) n++;
            return Math.min(n, (int) t[2]);
        }
        return Math.min(u.counts.getOrDefault(t[0] + ":" + cid(t), 0), (int) t[2]);
    }

    private List<Object> tasksJson(User u) {
        List<Object> list = new ArrayList<>();
        for (Object[] t : TASKS)
            list.add(obj("id", t[0], "title", t[1], "times", t[2], "point", t[3], "loops", t[4], "introduce", t[5],
                    "button", t[6], "action", t[7], "cid", cid(t), "completion_count", done(u, t),
                    "claimed", u.claimed.contains(t[0] + ":" + cid(t)) ? 1 : 0));
        return list;
    }

    private Object claim(User u, int tid, int cid) {
        Object[] t = taskDef(tid);
        if (cid != cid(t)) throw new Fail(-1, "任务已过期，请刷新后再试");
        if (done(u, t) < (int) t[2]) throw new Fail(-1, "任务尚未完成");
        if (!u.claimed.add(tid + ":" + cid)) throw new Fail(-1, "奖励已经领取过了");
        points(u, (int) t[3], "任务奖励：" + t[1]);
        return "领取成功";
    }

    private Object viewAd(User u, int tid, int cid) {
        Object[] t = taskDef(tid);
        if (!"go_view_ad".equals(t[7]) || cid != cid(t)) throw new Fail(-1, "任务已过期，请刷新后再试");
        if (done(u, t) >= (int) t[2]) throw new Fail(-1, "今日观看奖励次数已用完");
        count(u, tid);
        points(u, 10, "观看视频奖励");
        return "获得10羽毛奖励";
    }

    private Object checkIn(User u) {
        long day = today();
        if (u.checkinDay == day) throw new Fail(-1, "今天已经签到过了");
        u.checkincount = u.checkinDay == day - 1 ? u.checkincount + 1 : 1;
        u.checkinDay = day;
        u.checkintime = now();
        int reward = CHECKIN[Math.min(u.checkincount, CHECKIN.length) - 1] * (vip(u) ? 2 : 1);
        points(u, reward, "签到奖励");
        count(u, 1);
        return "签到成功，获得" + reward + "羽毛";
    }

    private Object modify(User u, Req r) {
        // A missing part or "-1" leaves the value unchanged.
        String nick = r.p.getOrDefault("nickname", "-1").trim(), intro = r.p.getOrDefault("intro", "-1");
        if (!nick.equals("-1")) {
            if (nick.isEmpty() || nick.length() > 16) throw new Fail(-2, "昵称须为1到16个字");
            for (User o : users.values()) if (o != u && o.nickname.equals(nick)) throw new Fail(-2, "该昵称已被占用，请换一个");
        }
        int sex = r.i("sex", -1), age = r.i("age", -1);
        if (sex < -1 || sex > 2 || age < -1 || age > 7) throw new Fail(-2, "性别或年龄不正确");
        if (!nick.equals("-1")) u.nickname = nick;
        if (!intro.equals("-1")) u.intro = intro;
        if (sex >= 0) u.sex = sex;
        if (age >= 0) u.age = age;
        Part img = r.files.get("image");
        if (img != null && img.data.length > 0) {
            u.userpic = "images/avatar/" + u.id + "_" + next("pic") + ext(img.filename, "webp");
            files.put(u.userpic, img.data);
        }
        count(u, 6);
        return userJson(u, r.token);
    }

    private Object order(User u, int index, boolean pack) {
        if (index < 0 || index >= (pack ? PACKS.length : VIP_DAYS.length)) throw new Fail(-1, "套餐不存在");
        String no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", next("order"));
        String price = pack ? PACKS[index][1] + ".00" : VIP_PRICE[index];
        String subject = pack ? PACKS[index][0] + "羽毛" + (PACKS[index][2] > 0 ? "+赠送" + PACKS[index][2] : "") : VIP_DAYS[index] + "天会员";
        orders.add(obj("no", no, "uid", u.id, "index", index, "point", pack, "amount", price, "subject", subject, "time", now(), "paid", false));
        // The string has no sign or sign_type field, which Alipay's app payment requires of an
        // order string, so it describes the order but cannot be paid.
        return "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + no + "&total_amount=" + price
                + "&subject=" + java.net.URLEncoder.encode(subject, StandardCharsets.UTF_8);
    }

    // ---- painting

    private Object paint(User u, Req r) {
        Map<?, ?> q;
        try {
            q = (Map<?, ?>) Json.read(new String(Base64.getMimeDecoder().decode(r.s("prompt")), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new Fail(-1, "绘制参数错误");
        }
        Task t = new Task();
        t.prompt = str(q.get("prompt"));
        t.w = num(q.get("width"), 512);
        t.h = num(q.get("height"), 512);
        t.n = num(q.get("batch_size"), 1);
        t.hr = Boolean.TRUE.equals(q.get("enable_hr"));
        t.model = str(q.get("refiner_checkpoint"));
        if (t.model.isEmpty() && q.get("override_settings") instanceof Map)
            t.model = str(((Map<?, ?>) q.get("override_settings")).get("sd_model_checkpoint"));
        if (t.n < 1 || t.n > 8 || t.w < 64 || t.h < 64 || t.w > 2048 || t.h > 2048) throw new Fail(-1, "绘制参数错误");
        for (String w : DISABLED) if (t.prompt.contains(w)) throw new Fail(-1, "提示词中包含禁关键词，请移除后再试！");
        t.vip = vip(u);
        if (!t.vip && t.hr) throw new Fail(-2002, "开通会员后才可以高清绘制！");
        if (!t.vip && t.n > 4) throw new Fail(-2002, "开通会员后才可以使用8张绘制！");
        int max = t.vip ? 50 : 5;
        if (unfinished(u).count() >= max)
            throw new Fail(t.vip ? -2001 : -2000, "排队中的任务已达上限（" + max + "个），请等待任务完成后再试");
        t.day = (int) today();
        int drawn = tasks.values().stream().filter(o -> o.user == u && o.day == t.day).mapToInt(o -> o.n).sum();
        if (!t.vip && drawn + t.n > 100) throw new Fail(-2002, "今日绘制已达上限（100张），开通会员不限量");
        int cost = (t.hr ? 10 : 5) * t.n;
        if (t.n > 1) cost = (int) (t.vip ? cost * 0.5f : cost * 0.8f);
        if (cost > u.point) throw new Fail(-1, "您的可用羽毛不足 " + cost + "，完成任务可以获得羽毛");
        Object s = q.get("seed");
        long seed = s instanceof Number ? ((Number) s).longValue() : 0;
        if (seed <= 0) seed = 1 + random.nextInt(Integer.MAX_VALUE - 8);
        t.seeds = new long[t.n];
        for (int i = 0; i < t.n; i++) t.seeds[i] = seed + i;
        t.no = next("task");
        t.user = u;
        tasks.put(t.no, t);
        points(u, -cost, "绘制" + t.n + "张");
        count(u, 2);
        return obj("taskid", String.valueOf(t.no), "point", u.point);
    }

    /** The user's tasks still queued or drawing. */
    private Stream<Task> unfinished(User u) {
        return tasks.values().stream().filter(t -> t.user == u && t.done == null);
    }

    private Object progress(int no) {
        Task t = tasks.get(no);
        if (t == null) return obj("status", 2004, "progress", "0%", "images", List.of(), "id", List.of(), "info", List.of("任务不存在"));
        int step = t.polls++;
        if (step == 0) {
            long ahead = tasks.values().stream().filter(o -> o != t && o.done == null
                    && (o.vip && !t.vip || o.vip == t.vip && o.no < t.no)).count();
            return obj("status", 2001, "progress", "0%", "images", List.of(), "id", List.of(), "info", List.of(String.valueOf(ahead + 1)));
        }
        if (step == 1) {
            String preview = Base64.getEncoder().encodeToString(
                    Png.solid(t.w / 16, t.h / 16, Png.dim(Png.colour(t.prompt, t.seeds[0]))));
            return obj("status", 2002, "progress", "50%", "images", List.of(preview), "id", List.of(), "info", List.of());
        }
        if (t.done == null) {
            t.done = new ArrayList<>();
            for (int i = 0; i < t.n; i++) {
                Hist h = new Hist(next("hist"), t, i);
                files.put(h.url, Png.solid(t.w / 8, t.h / 8, Png.colour(t.prompt, h.seed)));
                history.put(h.id, h);
                t.done.add(h);
            }
        }
        return obj("status", 2003, "progress", "100%", "images", t.done.stream().map(h -> h.url).collect(Collectors.toList()),
                "id", t.done.stream().map(h -> h.id).collect(Collectors.toList()), "info", List.of());
    }

    private List<Hist> historyOf(User u) {
        int oldest = now() - (vip(u) ? 7 : 3) * 86400;
        history.values().removeIf(h -> h.task.user == u && h.time < oldest);
        List<Hist> l = history.values().stream().filter(h -> h.task.user == u).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    private static List<Object> histJson(List<Hist> l) {
        return l.stream().map(h -> (Object) obj("id", h.id, "url", h.url, "width", h.task.w, "height", h.task.h, "time", h.time))
                .collect(Collectors.toList());
    }

    // ---- shares, plaza, topics

    private Object share(User u, Req r) {
        Group g = groups.get(r.i("groupid", -1));
        if (g == null || g.owner != u) throw new Fail(-1, "分享分组不存在");
        Part f = r.files.get("file");
        if (f == null || f.data.length == 0) throw new Fail(-1, "缺少分享的图片");
        Share s = new Share();
        s.id = next("share");
        s.user = u;
        s.group = g;
        s.path = "images/s/" + s.id + ext(f.filename, "png");
        s.iid = r.i("iid", 0);
        s.w = r.i("width", 0);
        s.h = r.i("height", 0);
        s.time = now();
        s.down = r.i("down_option", 0);
        s.infoOpt = r.i("info_option", 0);
        s.title = r.s("title");
        s.seed = r.s("seed");
        s.info = r.s("info");
        s.tags = Arrays.stream(r.s("tags").split("@#@")).map(String::trim).filter(x -> !x.isEmpty()).distinct()
                .collect(Collectors.toList());
        files.put(s.path, f.data);
        shares.put(s.id, s);
        g.shares.add(s);
        for (String tag : s.tags) {
            Topic t = topics.computeIfAbsent(tag, k -> new Topic());
            t.title = tag;
            t.users.add(u.id);
        }
        if (g.shares.size() == 1) count(u, 3);
        return "分享成功";
    }

    private List<Share> sharesOf(User u) {
        List<Share> l = shares.values().stream().filter(s -> s.user == u).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    private static List<Object> sharedJson(List<Share> l) {
        return l.stream().map(s -> (Object) obj("id", s.id, "url", s.path, "width", s.w, "height", s.h, "time", s.time, "status", 1))
                .collect(Collectors.toList());
    }

    private Object toggle(User u, int groupid, boolean up) {
        Group g = groups.get(groupid);
        if (g == null || g.shares.isEmpty()) throw new Fail(-1, "作品不存在");
        Set<Integer> set = up ? g.ups : g.favs;
        boolean on = set.add(u.id);
        if (!on) set.remove(u.id);
        if (on && up) count(u, 4);
        return String.valueOf(on);
    }

    private Object imageInfo(Req r) {
        Share s = found(shares.get(r.i("id", -1)), "作品");
        User v = me(r), owner = s.user;
        if (s.infoOpt > 0 && v == null) throw new Fail(-1000, NEED_LOGIN);
        if (s.infoOpt == 1 && v != owner && !v.follows.contains(owner.id))
            throw new Fail(-1, "创作者设置关注后才可以画同款，请先关注创作者！");
        if (s.infoOpt == 2 && v != owner && !vip(v)) {
            if (v.point < 5) throw new Fail(-1, "您的可用羽毛不足 5");
            points(v, -5, "画同款");
            points(owner, 5, "作品被画同款");
        }
        s.group.view++;
        Map<String, Object> m = meta(s.info);
        Map<String, Object> c = obj("prompt", str(m.get("prompt")), "seed", m.containsKey("seed") ? str(m.get("seed")) : s.seed,
                "width", num(m.get("width"), s.w), "height", num(m.get("height"), s.h), "enable_hr", Boolean.TRUE.equals(m.get("enable_hr")));
        if (!str(m.get("refiner_checkpoint")).isEmpty()) c.put("refiner_checkpoint", str(m.get("refiner_checkpoint")));
        if (!str(c.get("seed")).matches("-?\\d+")) c.put("seed", "-1");
        return c;
    }

    private List<Group> listed() {
        List<Group> l = groups.values().stream().filter(g -> !g.shares.isEmpty()).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    /** Plaza tabs: 0 newest, 1 most upvoted, 2 most favourited, 3 my favourites, 4 authors I follow. */
    private List<Group> plaza(int type, User v) {
        List<Group> l = listed();
        if (type == 1) l.sort(Comparator.comparingInt((Group g) -> -g.ups.size()));
        if (type == 2) l.sort(Comparator.comparingInt((Group g) -> -g.favs.size()));
        if (type == 3) l.removeIf(g -> v == null || !g.favs.contains(v.id));
        if (type == 4) l.removeIf(g -> v == null || !v.follows.contains(g.owner.id));
        return l;
    }

    /** Topic tabs: 0 newest, 1 most upvoted, 2 most favourited. */
    private List<Group> inTopic(String topic, int type) {
        List<Group> l = plaza(type == 1 || type == 2 ? type : 0, null);
        l.removeIf(g -> g.shares.stream().noneMatch(s -> s.tags.contains(topic)));
        return l;
    }

    private List<Topic> hotTopics(String q, int size) {
        return topics.values().stream().filter(t -> t.title.contains(q))
                .sorted(Comparator.comparingInt((Topic t) -> -t.view).thenComparingInt(t -> -t.users.size()))
                .limit(Math.max(size, 0)).collect(Collectors.toList());
    }

    private Object page(List<Group> gs, Req r, User v) {
        return obj("images", items(slice(gs, r.i("offset", 0), r.i("size", 20)), v), "size", gs.size());
    }

    private List<Object> items(List<Group> gs, User v) {
        List<Object> list = new ArrayList<>();
        for (Group g : gs) {
            Map<String, Object> top = item(g.shares.get(0));
            top.put("isUp", v != null && g.ups.contains(v.id) ? "1" : "");
            top.put("isFav", v != null && g.favs.contains(v.id) ? "1" : "");
            top.put("isFollow", v != null && v.follows.contains(g.owner.id) ? "1" : "");
            top.put("nickname", g.owner.nickname);
            top.put("userpic", g.owner.userpic);
            top.put("sublist", g.shares.stream().map(this::item).collect(Collectors.toList()));
            list.add(top);
        }
        return list;
    }

    private Map<String, Object> item(Share s) {
        Group g = s.group;
        return obj("id", s.id, "uid", s.user.id, "iid", s.iid, "width", s.w, "height", s.h, "count", g.shares.size(),
                "groupid", g.id, "createtime", s.time, "view", g.view, "up", g.ups.size(), "favorite", g.favs.size(),
                "down_option", s.down, "info_option", s.infoOpt, "status", 1, "title", s.title, "path", s.path,
                "seed", s.seed, "tags", "@#@" + String.join("@#@", s.tags) + "@#@");
    }

    // ---- messages

    private Object chat(User u, int peer, int mid, boolean all) {
        found(users.get(peer), "用户");
        List<Object> list = new ArrayList<>();
        for (Msg m : messages) {
            boolean in = m.from == peer && m.to == u.id;
            if (all ? in || m.from == u.id && m.to == peer : in && m.id > mid) {
                if (in) m.read = true;
                list.add(obj("id", m.id, "send_uid", m.from, "receive_uid", m.to, "timestamp", m.time, "message", m.text));
            }
        }
        return list;
    }

    private Object conversations(User u) {
        Map<Integer, Msg> last = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if (m.from == u.id) last.putIfAbsent(m.to, m);
            else if (m.to == u.id) last.putIfAbsent(m.from, m);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Msg> e : last.entrySet()) {
            Msg m = e.getValue();
            User s = users.get(m.from), t = users.get(m.to);
            list.add(obj("uid", String.valueOf(e.getKey()), "message", m.text, "send_uid", m.from, "receive_uid", m.to,
                    "timestamp", m.time, "is_read", m.from == u.id || m.read ? 1 : 0, "s_nickname", s.nickname,
                    "s_userpic", s.userpic, "r_nickname", t.nickname, "r_userpic", t.userpic));
        }
        return list;
    }

    // ---- helpers

    private static <T> List<T> slice(List<T> l, int offset, int size) {
        int from = Math.max(0, Math.min(offset, l.size()));
        return new ArrayList<>(l.subList(from, Math.max(from, Math.min(l.size(), from + Math.max(size, 0)))));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> meta(String info) {
        try {
            Object o = Json.read(info == null ? "" : info);
            return o instanceof Map ? (Map<String, Object>) o : new HashMap<>();
        } catch (RuntimeException e) {
            return new HashMap<>();
        }
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static int num(Object o, int def) {
        try {
            return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String ext(String filename, String def) {
        String f = filename == null ? "" : filename.toLowerCase(Locale.ROOT);
        int dot = f.lastIndexOf('.');
        String e = dot < 0 ? def : f.substring(dot + 1);
        return "." + (e.matches("png|webp|jpg|jpeg|gif") ? e : def);
    }
}
