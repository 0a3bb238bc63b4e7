/*
 * Part of the backend stand-in (see BackendServer): the in-memory data and the answer for each path
 * the app calls. Every answer has the JSON shape of the model class its caller parses (field names
 * of com.tencent.dreamreader.pojo.Item / VoiceInfo and the components' *NetData / *Model classes).
 */
package com.tencent.dreamreader.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Backend {

    /** Where the seed file is read from: the test class path, else this path. */
    static final String SEED_RESOURCE = "/backend-seed.json";
    static final String SEED_PATH = "stubs/server/resources/backend-seed.json";
    static final int LOGIN_TIMEOUT = 6000;
    static final int PAGE_SIZE = 10;
    /** A column's first page comes with v1/discoverypage; v1/discovery/list pages on from pn 2. */
    static final int COLUMN_PAGE_SIZE = 3;

    public static final class User {
        public String id, name, sign, province, city, birthday, userType, code, token, icon = "";
        public int sex, newUser;
        public boolean anchor;
        public long anchorLikes;
    }

    public static final class Channel {
        public String id, name, desc, type, color;
        public int showType;
    }

    public static final class Article {
        public String id, channel, title, text, summary, publishTime, articleType, srcfrom, commentId, authorId = "", shortcut = "";
        public boolean topic;
        public final List<String> images = new ArrayList<String>();
    }

    public static final class Voice {
        public String id, articleId, userId, timelen, publishTime;
        /** All listens, and the day's (day_listen_num in the seed, counted on with each listen). */
        public long listens, dayListens, thumbBase, ballots;
        public int toneHz;
        public Upload upload;
        public final Set<String> likedBy = new LinkedHashSet<String>();
    }

    public static final class Comment {
        public String id, commentId, userId, content, time;
        public long up;
        public final Set<String> upBy = new LinkedHashSet<String>();
    }

    /** A file sent in a multipart request and kept by the server. */
    public static final class Upload {
        public final String field, filename, contentType;
        public final byte[] bytes;
        public String id = "", kind = "", userId = "", time = "";

        public Upload(String field, String filename, String contentType, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        String contentRange;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final BackendServer server;
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, Channel> channels = new LinkedHashMap<String, Channel>();
    public final Map<String, Article> articles = new LinkedHashMap<String, Article>();
    public final Map<String, Voice> voices = new LinkedHashMap<String, Voice>();
    public final Map<String, List<Comment>> comments = new LinkedHashMap<String, List<Comment>>();
    /** user id to anchor ids followed, in follow order. */
    public final Map<String, LinkedHashSet<String>> follows = new HashMap<String, LinkedHashSet<String>>();
    /** user id to liked article ids, in like order. */
    public final Map<String, LinkedHashSet<String>> likes = new HashMap<String, LinkedHashSet<String>>();
    /** user id to listened voice ids, oldest first (a repeat moves to the end). */
    public final Map<String, LinkedHashSet<String>> records = new HashMap<String, LinkedHashSet<String>>();
    public final Map<String, Set<String>> dislikes = new HashMap<String, Set<String>>();
    public final Map<String, Set<String>> interestTags = new HashMap<String, Set<String>>();
    public final Map<String, Map<String, String>> newestRead = new HashMap<String, Map<String, String>>();
    public final Map<String, List<JsonObject>> messages = new HashMap<String, List<JsonObject>>();
    public final Map<String, List<JsonObject>> notices = new HashMap<String, List<JsonObject>>();
    public final Map<String, Integer> ballots = new HashMap<String, Integer>();
    public final Map<String, String> pushSwitch = new HashMap<String, String>();
    public final Map<String, JsonObject> pushThirdIds = new HashMap<String, JsonObject>();
    public final List<Upload> uploads = new ArrayList<Upload>();
    /** Packages of code offered for download (plug-ins, native libraries) by resource id; none until offer(). */
    public final Map<String, Package> packages = new LinkedHashMap<String, Package>();
    private final JsonObject seed;
    /** The background music tracks listed (v1/config/bgm/get); only these are served, at static/bgm/<index>.wav. */
    public final JsonArray bgm;
    private int nextId = 1;

    Backend(BackendServer server) {
        this.server = server;
        this.seed = readSeed();
        this.bgm = seed.getAsJsonArray("bgm");
        load();
    }

    // ---------------------------------------------------------------- seed

    private static JsonObject readSeed() {
        try {
            InputStream in = Backend.class.getResourceAsStream(SEED_RESOURCE);
            if (in == null) in = Files.newInputStream(Paths.get(SEED_PATH));
            try {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed data " + SEED_RESOURCE + " not found", e);
        }
    }

    private void load() {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = s(o, "user_id");
            u.name = s(o, "user_name");
            u.sex = o.get("sex").getAsInt();
            u.sign = s(o, "sign");
            u.province = s(o, "province");
            u.city = s(o, "city");
            u.birthday = s(o, "birthday");
            u.userType = s(o, "user_type");
            u.code = s(o, "code");
            u.anchor = o.get("anchor").getAsBoolean();
            u.token = "sign-" + u.id;
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            JsonObject o = e.getAsJsonObject();
            Channel c = new Channel();
            c.id = s(o, "channel");
            c.name = s(o, "name");
            c.desc = s(o, "desc");
            c.type = s(o, "type");
            c.color = s(o, "color");
            c.showType = o.get("showType").getAsInt();
            channels.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject o = e.getAsJsonObject();
            Article a = new Article();
            a.id = s(o, "article_id");
            a.channel = s(o, "channel");
            a.title = s(o, "title");
            a.text = s(o, "text");
            a.summary = s(o, "long_summary");
            a.publishTime = s(o, "publish_time");
            a.articleType = s(o, "article_type");
            a.srcfrom = s(o, "srcfrom");
            a.commentId = s(o, "audio_comment_id");
            a.topic = o.get("topic").getAsBoolean();
            a.images.add("img/article-" + a.id);
            articles.put(a.id, a);
        }
        for (JsonElement e : seed.getAsJsonArray("voices")) {
            JsonObject o = e.getAsJsonObject();
            Voice v = new Voice();
            v.id = s(o, "voice_id");
            v.articleId = s(o, "article_id");
            v.userId = s(o, "user_id");
            v.timelen = s(o, "voice_timelen");
            v.publishTime = s(o, "publish_time");
            v.listens = Long.parseLong(s(o, "listen_num"));
            v.dayListens = toInt(s(o, "day_listen_num"), 0);
            v.thumbBase = Long.parseLong(s(o, "voice_thumbup"));
            v.toneHz = o.get("tone_hz").getAsInt();
            voices.put(v.id, v);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = s(o, "id");
            c.commentId = s(o, "audio_comment_id");
            c.userId = s(o, "user_id");
            c.content = s(o, "reply_content");
            c.time = s(o, "time");
            c.up = Long.parseLong(s(o, "up"));
            commentsOf(c.commentId).add(c);
        }
        readSets(seed.getAsJsonObject("follows"), follows);
        readSets(seed.getAsJsonObject("likes"), likes);
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("records").entrySet()) {
            for (JsonElement id : e.getValue().getAsJsonArray()) {
                List<Voice> vs = voicesOf(id.getAsString());
                if (!vs.isEmpty()) setOf(records, e.getKey()).add(vs.get(0).id);
            }
        }
        readLists(seed.getAsJsonObject("messages"), messages);
        readLists(seed.getAsJsonObject("notices"), notices);
    }

    private static void readSets(JsonObject o, Map<String, LinkedHashSet<String>> into) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            for (JsonElement id : e.getValue().getAsJsonArray()) setOf(into, e.getKey()).add(id.getAsString());
        }
    }

    private static void readLists(JsonObject o, Map<String, List<JsonObject>> into) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement m : e.getValue().getAsJsonArray()) list.add(m.getAsJsonObject().deepCopy());
            into.put(e.getKey(), list);
        }
    }

    // ---------------------------------------------------------------- dispatch

    /** One call: the request, the current user ("" when none) and the JSON body if any. */
    private static final class Call {
        final BackendServer.Received request;
        final JsonObject json;
        final User user;
        final String uid;

        Call(BackendServer.Received request, JsonObject json, User user) {
            this.request = request;
            this.json = json;
            this.user = user;
            this.uid = user == null ? "" : user.id;
        }

        String p(String name) {
            String v = request.param(name);
            return v == null ? "" : v;
        }

        int pn() {
            return Math.max(1, toInt(p("pn"), 1));
        }

        int rn() {
            int rn = toInt(p("rn"), PAGE_SIZE);
            return rn > 0 ? rn : PAGE_SIZE;
        }
    }

    Response answer(BackendServer.Received r, JsonObject json) {
        if (r.path.startsWith("static/")) return ranged(staticFile(r.path.substring("static/".length())), r.param("Range"));
        synchronized (this) {
            Call c = new Call(r, json, userOf(r));
            JsonObject result = route(r.path, c);
            if (result == null) {
                return new Response(404, "application/json; charset=utf-8",
                        utf8("{\"errno\":404,\"errmsg\":\"no such path: " + r.path + "\"}"));
            }
            return new Response(200, "application/json; charset=utf-8", utf8(BackendServer.GSON.toJson(result)));
        }
    }

    private JsonObject route(String path, Call c) {
        switch (path) {
            case "v1/common/config": return ok(withSoConfigs(seed.getAsJsonObject("config").deepCopy()));
            case "v1/channel/lists": return channelLists(c);
            case "v1/dolphin_account/lists": return dolphinAccounts(c);
            case "v1/article_listen/lists": return articleListenLists(c);
            case "v1/article_interest/lists": return articleInterest(c);
            case "v1/article/mget": return articleMget(c);
            case "v1/article/detail": return articleDetail(c, false);
            case "v1/article/productinfo": return articleDetail(c, true);
            case "v1/article/voice/lists": return articleVoices(c);
            case "v1/voice/mget": return voiceMget(c);
            case "v1/voice/listen": return voiceListen(c);
            case "v1/article/record/list": return recordList(c);
            case "v1/article/record/del": return recordDel(c);
            case "v1/article/like": return articleLike(c, true);
            case "v1/article/unlike": return articleLike(c, false);
            case "v1/anchor/like/product/list": return likeList(c);
            case "v1/anchor/thumbup": return thumbUp(c, true);
            case "v1/voice/like/cancel": return thumbUp(c, false);
            case "v1/anchor/like": return anchorLike(c);
            case "v1/anchor/listen": return follow(c, true);
            case "v1/anchor/unlisten": return follow(c, false);
            case "v1/listener/lists": return followingList(c);
            case "v1/follower/lists": return fansList(c);
            case "v1/newest_product/read": return newestRead(c);
            case "v1/article/concern/lists": return concernList(c);
            case "v1/anchor/product/lists": return anchorProducts(c);
            case "v1/anchorinfo/get": return anchorInfo(c);
            case "v1/anchor/ranklist": return rankList(c);
            case "v1/userinfo/get": return userInfo(c);
            case "v1/user/info/set": return userInfoSet(c);
            case "v1/user/status": return userStatus(c);
            case "v1/user/login": return login(c);
            case "v1/search": return search(c);
            case "v1/search/autocomplete": return autocomplete(c);
            case "v1/article_listen/search": return listenSearch(c);
            case "v1/article/comments/list": return commentList(c);
            case "v1/article/comment": return commentPost(c);
            case "v1/article/comment/del": return commentDel(c);
            case "v1/article/comment/up": return commentUp(c);
            case "v1/product/upload": return productUpload(c, c.p("article_id"), "product");
            case "v1/anchor/original_article/save": return originalSave(c);
            case "v1/anchor/original/upload": return originalUpload(c);
            case "v1/image/upload": return imageUpload(c);
            case "v1/product/lists": return productList(c);
            case "v1/product/del": return productDel(c);
            case "v1/topic/article": return topicArticles(c);
            case "v1/article_broadcast/lists": return channelArticles(c);
            case "v1/discovery/list": return columnArticles(c);
            case "v1/discoverypage": return discoverPage(c);
            case "v1/playpage/config": return ok(seed.getAsJsonArray("record_tabs").deepCopy(), true);
            case "v1/config/bgm/get": return bgm(c);
            case "v1/config/location/get": return ok(obj("location", seed.getAsJsonArray("locations").deepCopy()));
            case "v1/activity/list": return activityList(c);
            case "v1/activity/config": return activityConfig(c);
            case "v1/activity/productinfo": return activityProductInfo(c);
            case "v1/activity/ballot": return ballot(c);
            case "v1/article/interest_tag/list": return interestTags(c);
            case "v1/article/interest_tag/set": return interestTagSet(c);
            case "v1/article_share/get": return articleShare(c);
            case "v1/article/dislike": return dislike(c);
            case "v1/inbox/notice/list": return inbox(c, notices);
            case "v1/inbox/message/list": return inbox(c, messages);
            case "v1/push/switch": return pushSwitch(c);
            case "v1/push/thirdid": return pushThirdId(c);
            case "v1/publish/config/get": return packageConfig(c);
            case "getPatchAndroid2": return patchInfo(c);
            case "v1/log/reporter": return logReport(c);
            case "briefing/getbriefing": return briefing(c);
            case "briefing/gettitlelist": return briefingTitles();
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users

    /** The user whose user_sign the request carries (header or parameter); null when none. */
    private User userOf(BackendServer.Received r) {
        String sign = r.param("user_sign");
        if (sign == null || sign.isEmpty()) return null;
        for (User u : users.values()) {
            if (sign.equals(u.token)) return u;
        }
        return null;
    }

    private JsonObject login(Call c) {
        // WeChat sends its sign-in code as the ticket; QQ sends an empty ticket and its openid.
        String code = c.p("ticket").isEmpty() ? c.p("open_openid") : c.p("ticket");
        if (code.isEmpty()) return fail(1, "ticket is empty");
        User user = null;
        for (User u : users.values()) {
            if (code.equals(u.code)) user = u;
        }
        if (user == null) {
            user = new User();
            user.id = "u" + (3000 + nextId++);
            user.name = "用户" + user.id.substring(1);
            user.sign = "";
            user.province = "";
            user.city = "";
            user.birthday = "";
            user.userType = "0";
            user.code = code;
            user.token = "sign-" + user.id;
            user.newUser = 1;
            users.put(user.id, user);
        }
        JsonObject info = userJson(user);
        info.addProperty("openid", c.p("openid"));
        return ok(obj("user_sign", user.token, "user_info", info));
    }

    private JsonObject userStatus(Call c) {
        if (c.user == null) return loginTimeout();
        return ok(userJson(c.user));
    }

    private JsonObject userInfo(Call c) {
        if (c.user == null) return loginTimeout();
        User u = c.user;
        JsonObject anchor = anchorJson(u, c.uid);
        JsonObject o = obj("user_id", u.id, "user_name", u.name, "user_icon", iconOf(u),
                "anchor_hot_value", anchor.get("anchor_hot_value"), "anchor_listen_num", String.valueOf(setOf(follows, u.id).size()),
                "anchor_followers", anchor.get("anchor_followers"), "anchor_rank_text", anchor.get("anchor_rank_text"),
                "anchor_product_num", anchor.get("anchor_product_num"), "anchor_like_num", anchor.get("anchor_like_num"),
                "unread_message_cnt", String.valueOf(unread(notices, u.id) + unread(messages, u.id)),
                "user_sex", String.valueOf(u.sex), "province", u.province, "city", u.city, "sign", u.sign,
                "birthday", u.birthday, "check_msg", "", "check_status", "", "check_toast", "", "edit_ver", 0,
                "label_list", new JsonArray());
        return ok(o);
    }

    private JsonObject userInfoSet(Call c) {
        if (c.user == null) return loginTimeout();
        User u = c.user;
        if (!c.p("user_name").isEmpty()) u.name = c.p("user_name");
        if (!c.p("sex").isEmpty()) u.sex = toInt(c.p("sex"), u.sex);
        if (c.request.param("sign") != null) u.sign = c.p("sign");
        if (c.request.param("province") != null) u.province = c.p("province");
        if (c.request.param("city") != null) u.city = c.p("city");
        if (c.request.param("birthday") != null) u.birthday = c.p("birthday");
        if (!c.p("user_icon").isEmpty()) u.icon = c.p("user_icon");
        return ok(obj("res", true));
    }

    private JsonObject userJson(User u) {
        return obj("sex", u.sex, "user_id", u.id, "user_name", u.name, "user_icon", iconOf(u), "province", u.province,
                "city", u.city, "country", "中国", "tp_src", "", "status", "", "sign", u.sign, "os", "android",
                "imei_id", "", "new_user", u.newUser, "openid", "");
    }

    private String iconOf(User u) {
        return u.icon.isEmpty() ? url("img/user-" + u.id + ".png") : u.icon;
    }

    // ---------------------------------------------------------------- JSON of the models

    /** com.tencent.dreamreader.pojo.VoiceInfo */
    private JsonObject voiceJson(Voice v, String viewer) {
        User u = users.get(v.userId);
        long now = System.currentTimeMillis() / 1000;
        return obj("user_icon", u == null ? "" : iconOf(u), "user_name", u == null ? "" : u.name, "user_id", v.userId,
                "user_label", new JsonArray(), "voice_id", v.id, "voice_deadline", String.valueOf(now + 86400),
                "voice_size", String.valueOf(audioOf(v).length), "voice_timelen", v.timelen,
                "voice_hot_val", String.valueOf(v.listens + 10 * likeCount(v)), "voice_thumbup", String.valueOf(likeCount(v)),
                "voice_status", "2", "voice_url", url("audio/" + v.id + ".wav"),
                "voice_like", v.likedBy.contains(viewer) ? "1" : "0", "voice_time", v.publishTime,
                "listen_num", String.valueOf(v.listens), "like_num", String.valueOf(likeCount(v)),
                "user_like_num", String.valueOf(anchorLikeCount(v.userId)), "user_title_style", "", "user_title", "",
                "share_url", "https://app.example/share/voice?voice_id=" + v.id, "share_num", "0",
                "relation_status", relation(viewer, v.userId), "user_type", u == null ? "" : u.userType,
                "publish_time", v.publishTime, "ballot_num", String.valueOf(v.ballots), "show_vote_btn", "0");
    }

    /** com.tencent.dreamreader.pojo.Item, carrying the given voices. */
    private JsonObject itemJson(Article a, List<Voice> vs, String viewer) {
        JsonArray voiceArray = new JsonArray();
        for (Voice v : vs) voiceArray.add(voiceJson(v, viewer));
        JsonArray images = new JsonArray();
        for (String img : a.images) images.add(imageJson(img));
        List<Comment> cs = comments.get(a.commentId);
        return obj("title", a.title, "shortcut", shortcutOf(a), "article_id", a.id, "publish_time", a.publishTime,
                "cms_pub_time", a.publishTime, "read_time", "", "type", "", "article_type", a.articleType,
                "channel", a.channel, "srcfrom", a.srcfrom, "long_summary", a.summary, "flag", "",
                "share_url", "https://app.example/share/article?article_id=" + a.id,
                "is_like", setOf(likes, viewer).contains(a.id) ? "1" : "0", "show_channel", a.channel,
                "audio_comment_id", a.commentId, "participant_number", String.valueOf(voicesOf(a.id).size()),
                "voiceinfo", voiceArray, "image_list", images,
                "commentinfo", obj("total", String.valueOf(cs == null ? 0 : cs.size()), "last", "", "hasnext", true,
                        "audio_comment_id", a.commentId));
    }

    private JsonObject itemJson(Article a, String viewer) {
        return itemJson(a, voicesOf(a.id), viewer);
    }

    private JsonObject imageJson(String key) {
        String u = key.startsWith("http") ? key : url(key + ".png");
        return obj("url", u, "orig_url", u, "compressUrl", u, "thumb", u, "width", "64", "height", "64", "is_gif", "0", "desc", "");
    }

    private String shortcutOf(Article a) {
        if (!a.shortcut.isEmpty()) return a.shortcut;
        return a.images.isEmpty() ? "" : imageJson(a.images.get(0)).get("url").getAsString();
    }

    /** com.tencent.dreamreader.pojo.SimpleNewsDetail (as "data" of the detail answers). */
    private JsonObject detailJson(Article a, List<Voice> vs, String viewer) {
        JsonObject o = itemJson(a, vs, viewer);
        o.addProperty("text", a.text);
        o.add("content", obj("text", a.text));
        // The body's <!--IMG_n--> placeholders name the article's n-th image.
        JsonObject attribute = new JsonObject();
        for (int i = 0; i < a.images.size(); i++) {
            if (a.text.contains("<!--IMG_" + i + "-->")) attribute.add("IMG_" + i, imageJson(a.images.get(i)));
        }
        o.add("attribute", attribute);
        o.addProperty("copyright", "");
        o.addProperty("copyright_wording", "");
        o.addProperty("short_summary", a.summary);
        o.addProperty("voice_summary_deadline", "0");
        o.addProperty("voice_summary", "");
        o.addProperty("voice_timelen", vs.isEmpty() ? "" : vs.get(0).timelen);
        o.addProperty("voice_size", vs.isEmpty() ? "" : String.valueOf(audioOf(vs.get(0)).length));
        o.addProperty("summary_show", "1");
        o.addProperty("challenge_share_url", "https://app.example/share/challenge?article_id=" + a.id);
        o.addProperty("total_readers", String.valueOf(voicesOf(a.id).size()));
        JsonArray anchors = new JsonArray();
        for (Voice v : vs) {
            User u = users.get(v.userId);
            if (u != null) anchors.add(anchorJson(u, viewer));
        }
        o.add("recommend_anchor", anchors);
        return o;
    }

    /** AnchorInfoData */
    private JsonObject anchorJson(User u, String viewer) {
        long listens = 0, liked = 0;
        int products = 0;
        String recent = "";
        String recentTime = "";
        for (Voice v : voices.values()) {
            if (!v.userId.equals(u.id)) continue;
            listens += v.listens;
            liked += likeCount(v);
            products++;
            if (v.publishTime.compareTo(recentTime) > 0) {
                recentTime = v.publishTime;
                Article a = articles.get(v.articleId);
                recent = a == null ? "" : a.title;
            }
        }
        int rank = rankOf(u.id);
        return obj("anchor_hot_value", String.valueOf(listens + 10 * liked), "anchor_listen_num", String.valueOf(setOf(follows, u.id).size()),
                "anchor_followers", String.valueOf(fansOf(u.id).size()), "relation_status", toInt(relation(viewer, u.id), 0),
                "user_name", u.name, "user_icon", iconOf(u), "user_id", u.id, "user_sex", String.valueOf(u.sex),
                "anchor_rank_text", rank > 0 ? "第" + rank + "名" : "", "anchor_rank_number", rank > 0 ? String.valueOf(rank) : "99+",
                "anchor_product_num", String.valueOf(products), "anchor_like_num", String.valueOf(liked + u.anchorLikes),
                "sign", u.sign, "anchor_share_url", "https://app.example/share/anchor?anchor_id=" + u.id,
                "is_virtual_user", false, "recent_product_title", recent, "label_list", new JsonArray());
    }

    /** ChannelListItems: one page of items. */
    private JsonObject pageOf(List<JsonObject> all, int pn, int rn) {
        JsonArray items = new JsonArray();
        for (int i = (pn - 1) * rn; i < Math.min(all.size(), pn * rn); i++) items.add(all.get(i));
        return obj("items", items, "pn", pn, "cnt", String.valueOf(rn), "total", String.valueOf(all.size()));
    }

    // ---------------------------------------------------------------- channels and article lists

    private JsonObject channelLists(Call c) {
        JsonArray list = new JsonArray();
        for (Channel ch : channels.values()) {
            List<User> anchors = anchorsIn(ch.id);
            long listens = 0;
            for (Article a : articlesIn(ch.id, "")) for (Voice v : voicesOf(a.id)) listens += v.listens;
            JsonArray accounts = new JsonArray();
            for (int i = 0; i < Math.min(PAGE_SIZE, anchors.size()); i++) accounts.add(columnJson(anchors.get(i), c.uid));
            list.add(obj("name", ch.name, "icon", url("img/channel-" + ch.id + ".png"), "channel", ch.id,
                    "listen_num", String.valueOf(listens), "desc", ch.desc, "type", ch.type, "dolphin_account", accounts,
                    "curPn", 2, "hasMore", anchors.size() > PAGE_SIZE, "showType", ch.showType, "color", ch.color));
        }
        return ok(obj("items_listen", list));
    }

    /** ColumnData */
    private JsonObject columnJson(User u, String viewer) {
        return obj("user_name", u.name, "user_id", u.id, "user_type", u.userType, "user_icon", iconOf(u),
                "show_text", u.sign, "relation_status", relation(viewer, u.id));
    }

    private JsonObject dolphinAccounts(Call c) {
        List<User> anchors = anchorsIn(c.p("channel"));
        int pn = c.pn();
        JsonArray list = new JsonArray();
        for (int i = (pn - 1) * PAGE_SIZE; i < Math.min(anchors.size(), pn * PAGE_SIZE); i++) list.add(columnJson(anchors.get(i), c.uid));
        return ok(obj("total", String.valueOf(anchors.size()), "pn", String.valueOf(pn), "cnt", String.valueOf(PAGE_SIZE), "list", list));
    }

    private JsonObject articleListenLists(Call c) {
        String channel = c.p("channel");
        List<Article> list;
        if ("dr_follow".equals(channel)) {
            list = new ArrayList<Article>();
            for (Article a : articlesWithVoices()) {
                for (Voice v : voicesOf(a.id)) {
                    if (setOf(follows, c.uid).contains(v.userId) && !list.contains(a)) list.add(a);
                }
            }
        } else {
            list = articlesIn(channel, c.uid);
        }
        int start = "1".equals(c.p("pn")) ? 0 : Math.max(0, toInt(c.p("ipage"), 0)) * PAGE_SIZE;
        String after = c.p("article_id");
        for (int i = 0; i < list.size() && !after.isEmpty(); i++) {
            if (list.get(i).id.equals(after)) start = i + 1;
        }
        JsonArray items = new JsonArray();
        for (int i = start; i < Math.min(list.size(), start + PAGE_SIZE); i++) items.add(itemJson(list.get(i), c.uid));
        return ok(obj("items", items, "pn", start / PAGE_SIZE + 1, "cnt", String.valueOf(PAGE_SIZE),
                "total", String.valueOf(list.size())), true);
    }

    private JsonObject articleInterest(Call c) {
        Set<String> heard = new LinkedHashSet<String>();
        for (String voiceId : setOf(records, c.uid)) {
            Voice v = voices.get(voiceId);
            if (v != null) heard.add(v.articleId);
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Article a : articlesWithVoices()) {
            if (!heard.contains(a.id) && !disliked(c.uid, a.id)) {
                items.add(itemJson(a, c.uid));
                break;
            }
        }
        return ok(pageOf(items, 1, PAGE_SIZE), true);
    }

    private JsonObject articleMget(Call c) {
        JsonObject map = new JsonObject();
        for (String id : split(c.p("article_ids"))) {
            Article a = articles.get(id);
            if (a != null) map.add(id, itemJson(a, c.uid));
        }
        return ok(map, true);
    }

    private JsonObject articleDetail(Call c, boolean firstPageOfVoices) {
        Article a = articles.get(c.p("article_id"));
        if (a == null) return fail(404, "article not found");
        List<Voice> vs = new ArrayList<Voice>(voicesOf(a.id));
        Voice wanted = voices.get(c.p("voice_id"));
        if (wanted != null && vs.remove(wanted)) vs.add(0, wanted);
        if (firstPageOfVoices && vs.size() > PAGE_SIZE) vs = new ArrayList<Voice>(vs.subList(0, PAGE_SIZE));
        JsonObject data = detailJson(a, vs, c.uid);
        if ("1".equals(c.p("item_data"))) data.add("item_data", itemJson(a, c.uid));
        return ok(data);
    }

    private JsonObject articleVoices(Call c) {
        List<Voice> vs = voicesOf(c.p("article_id"));
        int pn = c.pn();
        JsonArray items = new JsonArray();
        for (int i = (pn - 1) * PAGE_SIZE; i < Math.min(vs.size(), pn * PAGE_SIZE); i++) items.add(voiceJson(vs.get(i), c.uid));
        return ok(obj("cnt", PAGE_SIZE, "pn", pn, "total", vs.size(), "items", items));
    }

    private JsonObject voiceMget(Call c) {
        JsonObject map = new JsonObject();
        for (String id : split(c.p("voice_ids"))) {
            Voice v = voices.get(id);
            if (v != null) map.add(id, voiceJson(v, c.uid));
        }
        return ok(map, true);
    }

    private JsonObject topicArticles(Call c) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (Article a : articles.values()) if (a.topic) all.add(itemJson(a, c.uid));
        JsonObject page = pageOf(all, c.pn(), c.rn());
        return ok(obj("items", page.get("items")));
    }

    private JsonObject channelArticles(Call c) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (Article a : articlesIn(c.p("column_id"), c.uid)) all.add(itemJson(a, c.uid));
        return ok(pageOf(all, c.pn(), PAGE_SIZE));
    }

    /** The spoken briefing: one main row per article (the ones article_ids names, else all), its title as the text. */
    private JsonObject briefing(Call c) {
        List<String> ids = split(c.p("article_ids"));
        JsonArray list = new JsonArray();
        for (Article a : articles.values()) {
            if (ids.isEmpty() || ids.contains(a.id)) list.add(obj("article_id", a.id, "type", "main_sec", "text", a.title));
        }
        return ok(obj("article_list", list), true);
    }

    /** The titles the custom brief picker offers: one per article. */
    private JsonObject briefingTitles() {
        JsonArray list = new JsonArray();
        for (Article a : articles.values()) list.add(obj("article_id", a.id, "hot_title", a.title));
        return ok(list, true);
    }

    private JsonObject columnArticles(Call c) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (Article a : columnArticles(c.p("column_id"))) all.add(itemJson(a, c.uid));
        return ok(pageOf(all, c.pn(), COLUMN_PAGE_SIZE));
    }

    private List<Article> columnArticles(String columnId) {
        List<Article> list = new ArrayList<Article>();
        for (JsonElement e : seed.getAsJsonArray("columns")) {
            JsonObject col = e.getAsJsonObject();
            if (!s(col, "column_id").equals(columnId)) continue;
            for (JsonElement id : col.getAsJsonArray("article_ids")) {
                Article a = articles.get(id.getAsString());
                if (a != null) list.add(a);
            }
        }
        return list;
    }

    private JsonObject discoverPage(Call c) {
        JsonArray banners = new JsonArray();
        int n = 0;
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            banners.add(obj("icon_link_big", url("img/banner-" + (n++) + ".png"), "link", s(b, "link"), "title", s(b, "title")));
        }
        JsonArray topics = new JsonArray();
        for (Article a : articles.values()) if (a.topic) topics.add(itemJson(a, c.uid));
        JsonArray columns = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("columns")) {
            JsonObject col = e.getAsJsonObject();
            JsonArray items = new JsonArray();
            List<Article> list = columnArticles(s(col, "column_id"));
            for (int i = 0; i < Math.min(COLUMN_PAGE_SIZE, list.size()); i++) items.add(itemJson(list.get(i), c.uid));
            columns.add(obj("column_id", s(col, "column_id"), "column_name", s(col, "column_name"),
                    "column_share_url", "https://app.example/share/column?column_id=" + s(col, "column_id"),
                    "jump_h5_url", "", "article_item", items, "pre_article_item", new JsonArray(), "can_refresh_down", "1"));
        }
        JsonArray rank = new JsonArray();
        List<User> ranked = rankedAnchors(false);
        for (int i = 0; i < ranked.size(); i++) rank.add(rankItemJson(ranked.get(i), i + 1, c.uid, false));
        return ok(obj("discovery", obj("banner", banners, "topic", topics, "column", columns),
                "rank", obj("week_rank", rank, "all_rank", rank.deepCopy())));
    }

    // ---------------------------------------------------------------- listening records and likes

    private JsonObject voiceListen(Call c) {
        Voice v = voices.get(c.p("voice_id"));
        if (v == null) return fail(404, "voice not found");
        v.listens++;
        v.dayListens++;
        if (c.user != null) {
            LinkedHashSet<String> heard = setOf(records, c.uid);
            heard.remove(v.id);
            heard.add(v.id);
        }
        return ok(obj("res", true));
    }

    private JsonObject recordList(Call c) {
        if (c.user == null) return loginTimeout(true);
        List<String> ids = new ArrayList<String>(setOf(records, c.uid));
        Collections.reverse(ids);
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (String id : ids) {
            Voice v = voices.get(id);
            Article a = v == null ? null : articles.get(v.articleId);
            if (a != null) all.add(itemJson(a, Collections.singletonList(v), c.uid));
        }
        return ok(pageOf(all, c.pn(), c.rn()), true);
    }

    private JsonObject recordDel(Call c) {
        if (c.user == null) return loginTimeout(true);
        Set<String> gone = new LinkedHashSet<String>(articleIds(c, "article_ids"));
        setOf(records, c.uid).removeIf(voiceId -> voices.get(voiceId) == null || gone.contains(voices.get(voiceId).articleId));
        return ok(null, true);
    }

    private JsonObject articleLike(Call c, boolean like) {
        if (c.user == null) return loginTimeout(true);
        for (String id : articleIds(c, like ? "article_id" : "article_ids")) {
            if (like && articles.containsKey(id)) setOf(likes, c.uid).add(id);
            if (!like) setOf(likes, c.uid).remove(id);
        }
        return ok(null, true);
    }

    /** The ids in the named parameter (comma separated), else every "article_id" in the JSON body. */
    private List<String> articleIds(Call c, String param) {
        List<String> ids = split(c.p(param));
        if (ids.isEmpty()) ids = split(c.p(param.endsWith("s") ? "article_id" : "article_ids"));
        if (ids.isEmpty() && c.json != null) collect(c.json, ids);
        return ids;
    }

    private static void collect(JsonElement e, List<String> into) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (m.getKey().startsWith("article_id") && m.getValue().isJsonPrimitive()) into.addAll(split(m.getValue().getAsString()));
                else collect(m.getValue(), into);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collect(x, into);
        }
    }

    private JsonObject likeList(Call c) {
        if (c.user == null) return loginTimeout(true);
        List<Article> liked = new ArrayList<Article>();
        for (String id : setOf(likes, c.uid)) if (articles.containsKey(id)) liked.add(articles.get(id));
        for (Voice v : voices.values()) {
            Article a = articles.get(v.articleId);
            if (v.likedBy.contains(c.uid) && a != null && !liked.contains(a)) liked.add(a);
        }
        Collections.reverse(liked);
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (Article a : liked) all.add(itemJson(a, c.uid));
        return ok(pageOf(all, c.pn(), c.rn()), true);
    }

    private JsonObject thumbUp(Call c, boolean like) {
        if (c.user == null) return loginTimeout();
        Voice v = voices.get(c.p("voice_id"));
        if (v == null) return fail(404, "voice not found");
        if (like) v.likedBy.add(c.uid);
        else v.likedBy.remove(c.uid);
        return ok(obj("res", true));
    }

    private JsonObject anchorLike(Call c) {
        User u = users.get(c.p("anchor_id"));
        if (u == null) return fail(404, "anchor not found");
        u.anchorLikes += Math.max(1, toInt(c.p("like_num"), 1));
        return ok(obj("res", true));
    }

    // ---------------------------------------------------------------- follows

    private JsonObject follow(Call c, boolean on) {
        if (c.user == null) return loginTimeout();
        User anchor = users.get(c.p("anchor_id"));
        if (anchor == null) return fail(404, "anchor not found");
        boolean changed = on ? setOf(follows, c.uid).add(anchor.id) : setOf(follows, c.uid).remove(anchor.id);
        if (on && changed && !anchor.id.equals(c.uid)) {
            listOf(messages, anchor.id).add(0, obj("msg_id", "g" + (1000 + nextId++), "text", "关注了你", "from", c.uid,
                    "action", "listen", "create_time", now(), "is_read", "0", "target", anchor.id,
                    "target_type", "anchor", "target_name", anchor.name));
        }
        return ok(obj("res", true, "relation_status", relation(c.uid, anchor.id), "anchor_id", anchor.id));
    }

    /** "1" when viewer follows the user, "2" when both follow each other, else "0". */
    private String relation(String viewer, String userId) {
        if (viewer.isEmpty() || !setOf(follows, viewer).contains(userId)) return "0";
        return setOf(follows, userId).contains(viewer) ? "2" : "1";
    }

    private List<String> fansOf(String userId) {
        List<String> fans = new ArrayList<String>();
        for (Map.Entry<String, LinkedHashSet<String>> e : follows.entrySet()) {
            if (e.getValue().contains(userId)) fans.add(e.getKey());
        }
        Collections.sort(fans);
        return fans;
    }

    /** FollowBarItemModel / FollowItem / FansItem (the first holds the others' fields). */
    private JsonObject personJson(User u, String viewer) {
        Voice latest = latestVoiceOf(u.id);
        String read = newestReadOf(viewer).get(u.id);
        boolean fresh = latest != null && (read == null || latest.publishTime.compareTo(read) > 0);
        return obj("user_id", u.id, "user_name", u.name, "user_icon", iconOf(u), "relation_status", relation(viewer, u.id),
                "show_text", latest == null ? u.sign : titleOf(latest), "article_id", latest == null ? "" : latest.articleId,
                "user_type", u.userType, "has_newest_product", fresh ? "1" : "0");
    }

    private JsonObject followingList(Call c) {
        String of = c.p("anchor_id").isEmpty() ? c.uid : c.p("anchor_id");
        List<JsonObject> all = new ArrayList<JsonObject>();
        List<String> ids = new ArrayList<String>(setOf(follows, of));
        Collections.reverse(ids);
        for (String id : ids) if (users.containsKey(id)) all.add(personJson(users.get(id), c.uid));
        return ok(personPage(all, c.pn()));
    }

    private JsonObject fansList(Call c) {
        String of = c.p("anchor_id").isEmpty() ? c.uid : c.p("anchor_id");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (String id : fansOf(of)) if (users.containsKey(id)) all.add(personJson(users.get(id), c.uid));
        return ok(personPage(all, c.pn()));
    }

    private JsonObject personPage(List<JsonObject> all, int pn) {
        JsonObject page = pageOf(all, pn, PAGE_SIZE);
        return obj("items", page.get("items"), "pn", pn, "cnt", PAGE_SIZE, "total", all.size());
    }

    private JsonObject newestRead(Call c) {
        Voice latest = latestVoiceOf(c.p("anchor_id"));
        newestReadOf(c.uid).put(c.p("anchor_id"), latest == null ? now() : latest.publishTime);
        return ok(obj("res", true));
    }

    private Map<String, String> newestReadOf(String userId) {
        Map<String, String> m = newestRead.get(userId);
        if (m == null) newestRead.put(userId, m = new HashMap<String, String>());
        return m;
    }

    private JsonObject concernList(Call c) {
        Set<String> followed = setOf(follows, c.uid);
        String listType = followed.isEmpty() ? "recommend" : "follow";
        List<Voice> vs = new ArrayList<Voice>();
        for (Voice v : voices.values()) {
            if ((followed.isEmpty() || followed.contains(v.userId)) && articles.containsKey(v.articleId)) vs.add(v);
        }
        vs.sort(new Comparator<Voice>() {
            @Override
            public int compare(Voice a, Voice b) {
                return b.publishTime.compareTo(a.publishTime);
            }
        });
        // The publish_time the client sends is the cursor: "up" asks for older voices, "down" for newer ones.
        String timestamp = c.p("timestamp");
        int pn = c.pn();
        if (!timestamp.isEmpty()) {
            boolean older = "up".equals(c.p("act"));
            List<Voice> picked = new ArrayList<Voice>();
            for (Voice v : vs) {
                int cmp = v.publishTime.compareTo(timestamp);
                if (older ? cmp < 0 : cmp > 0) picked.add(v);
            }
            vs = picked;
            pn = 1;
        }
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (Voice v : vs) all.add(itemJson(articles.get(v.articleId), Collections.singletonList(v), c.uid));
        return ok(obj("items", pageOf(all, pn, PAGE_SIZE).get("items"), "list_type", listType));
    }

    private JsonObject anchorProducts(Call c) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (Voice v : productsOf(c.p("anchor_id"))) all.add(itemJson(articles.get(v.articleId), Collections.singletonList(v), c.uid));
        int pn = c.pn();
        return ok(obj("items", pageOf(all, pn, PAGE_SIZE).get("items"), "total", all.size(), "pn", pn, "cnt", PAGE_SIZE));
    }

    private JsonObject anchorInfo(Call c) {
        User u = users.get(c.p("anchor_id"));
        if (u == null) return fail(404, "anchor not found");
        return ok(anchorJson(u, c.uid));
    }

    private JsonObject rankList(Call c) {
        boolean day = "day".equals(c.p("type"));
        List<User> ranked = rankedAnchors(day);
        List<JsonObject> all = new ArrayList<JsonObject>();
        JsonObject mine = null;
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject item = rankItemJson(ranked.get(i), i + 1, c.uid, day);
            all.add(item);
            if (ranked.get(i).id.equals(c.uid)) mine = item;
        }
        int pn = c.pn();
        int rn = c.rn();
        JsonObject data = obj("items", pageOf(all, pn, rn).get("items"), "share_url", "https://app.example/share/rank?type=" + c.p("type"),
                "pn", String.valueOf(pn), "cnt", String.valueOf(rn), "total", String.valueOf(all.size()));
        if (mine != null) data.add("myrank", mine);
        return ok(data, true);
    }

    /** RankingItemInfo; its listens are the ones the ranking goes by (the day's on the day ranking, else all). */
    private JsonObject rankItemJson(User u, int rank, String viewer, boolean day) {
        JsonObject a = anchorJson(u, viewer);
        return obj("user_icon", iconOf(u), "user_name", u.name, "user_like_num", a.get("anchor_like_num"), "user_id", u.id,
                "like_num", a.get("anchor_like_num"), "relation_status", relation(viewer, u.id),
                "hot_value", a.get("anchor_hot_value"), "listen_num", String.valueOf(listensOf(u.id, day)), "rank_num", String.valueOf(rank));
    }

    /** The anchors by the day's listens (day), else by all listens. */
    private List<User> rankedAnchors(boolean day) {
        List<User> list = new ArrayList<User>();
        final Map<String, Long> hot = new HashMap<String, Long>();
        for (User u : users.values()) {
            if (!u.anchor && productsOf(u.id).isEmpty()) continue;
            list.add(u);
            hot.put(u.id, listensOf(u.id, day));
        }
        list.sort(new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return Long.compare(hot.get(b.id), hot.get(a.id));
            }
        });
        return list;
    }

    /** The listens of the user's works: the day's (day), else all. */
    private long listensOf(String userId, boolean day) {
        long listens = 0;
        for (Voice v : productsOf(userId)) listens += day ? v.dayListens : v.listens;
        return listens;
    }

    private int rankOf(String userId) {
        List<User> ranked = rankedAnchors(false);
        for (int i = 0; i < ranked.size(); i++) if (ranked.get(i).id.equals(userId)) return i + 1;
        return 0;
    }

    // ---------------------------------------------------------------- search

    private boolean matches(Article a, String q) {
        return !q.isEmpty() && (a.title.contains(q) || a.summary.contains(q) || a.text.contains(q));
    }

    private JsonObject search(Call c) {
        String q = c.p("query").trim();
        String type = c.p("query_type");
        List<JsonObject> all = new ArrayList<JsonObject>();
        if (!"article".equals(type)) {
            for (User u : users.values()) {
                if (!q.isEmpty() && u.name.contains(q) && (u.anchor || !productsOf(u.id).isEmpty())) {
                    all.add(obj("type", "anchor", "anchor", anchorJson(u, c.uid)));
                }
            }
        }
        if (!"anchor".equals(type)) {
            for (Article a : articlesWithVoices()) if (matches(a, q)) all.add(obj("type", "article", "article", itemJson(a, c.uid)));
        }
        int pn = c.pn();
        JsonObject page = pageOf(all, pn, PAGE_SIZE);
        return ok(obj("is_more", pn * PAGE_SIZE < all.size() ? "1" : "0", "cnt", String.valueOf(PAGE_SIZE),
                "pn", String.valueOf(pn), "total", String.valueOf(all.size()), "items", page.get("items")), true);
    }

    private JsonObject autocomplete(Call c) {
        String q = c.p("query").trim();
        JsonArray names = new JsonArray();
        for (Article a : articlesWithVoices()) if (!q.isEmpty() && a.title.contains(q)) names.add(obj("name", a.title));
        for (User u : users.values()) if (!q.isEmpty() && u.name.contains(q)) names.add(obj("name", u.name));
        return ok(names, true);
    }

    private JsonObject listenSearch(Call c) {
        String q = c.p("query").trim();
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (Article a : articlesWithVoices()) if (matches(a, q)) all.add(itemJson(a, c.uid));
        return ok(pageOf(all, c.pn(), c.rn()), true);
    }

    // ---------------------------------------------------------------- comments

    /** Comment */
    private JsonObject commentJson(Comment m, String viewer) {
        User u = users.get(m.userId);
        Article a = null;
        for (Article x : articles.values()) if (x.commentId.equals(m.commentId)) a = x;
        return obj("publish_request_id", "", "bind_article_id", a == null ? "" : a.id, "pub_status", 2, "time", m.time,
                "id", m.id, "reply_content", m.content, "up", String.valueOf(m.up), "like_status", m.upBy.contains(viewer) ? 1 : 0,
                "user_name", u == null ? "" : u.name, "user_icon", u == null ? "" : iconOf(u), "user_id", m.userId);
    }

    private JsonObject commentList(Call c) {
        String commentId = c.p("audio_comment_id");
        List<Comment> list = new ArrayList<Comment>(commentsOf(commentId));
        Collections.reverse(list);
        int start = 0;
        String last = c.p("last");
        for (int i = 0; i < list.size() && !last.isEmpty(); i++) if (list.get(i).id.equals(last)) start = i + 1;
        JsonArray items = new JsonArray();
        int end = Math.min(list.size(), start + PAGE_SIZE);
        for (int i = start; i < end; i++) items.add(commentJson(list.get(i), c.uid));
        return ok(obj("items", items, "total", String.valueOf(list.size()), "last", end > start ? list.get(end - 1).id : last,
                "hasnext", end < list.size(), "audio_comment_id", commentId));
    }

    private JsonObject commentPost(Call c) {
        if (c.user == null) return loginTimeout();
        String content = c.p("content").trim();
        if (content.isEmpty()) return fail(1, "评论内容为空");
        Comment m = new Comment();
        m.id = "m" + (1000 + nextId++);
        m.commentId = c.p("audio_comment_id");
        m.userId = c.uid;
        m.content = content;
        m.time = now();
        commentsOf(m.commentId).add(m);
        return ok(commentJson(m, c.uid));
    }

    private JsonObject commentDel(Call c) {
        if (c.user == null) return loginTimeout();
        Comment m = findComment(c);
        if (m == null) return fail(404, "comment not found");
        if (!m.userId.equals(c.uid)) return fail(403, "not your comment");
        commentsOf(m.commentId).remove(m);
        return ok(commentJson(m, c.uid));
    }

    private JsonObject commentUp(Call c) {
        if (c.user == null) return loginTimeout();
        Comment m = findComment(c);
        if (m == null) return fail(404, "comment not found");
        if (m.upBy.add(c.uid)) m.up++;
        return ok(commentJson(m, c.uid));
    }

    private Comment findComment(Call c) {
        for (List<Comment> list : comments.values()) {
            for (Comment m : list) if (m.id.equals(c.p("id"))) return m;
        }
        return null;
    }

    private List<Comment> commentsOf(String commentId) {
        List<Comment> list = comments.get(commentId);
        if (list == null) comments.put(commentId, list = new ArrayList<Comment>());
        return list;
    }

    // ---------------------------------------------------------------- uploads and products

    private Upload store(Call c, String field, String kind) {
        Upload up = c.request.files.get(field);
        if (up == null && !c.request.files.isEmpty()) up = c.request.files.values().iterator().next();
        if (up == null) return null;
        up.id = "f" + (nextId++);
        up.kind = kind;
        up.userId = c.uid;
        up.time = now();
        uploads.add(up);
        return up;
    }

    private JsonObject productUpload(Call c, String articleId, String kind) {
        if (c.user == null) return loginTimeout(true);
        Article a = articles.get(articleId);
        if (a == null) return fail(404, "article not found", true);
        Upload up = store(c, "file", kind);
        if (up == null) return fail(1, "no file", true);
        Voice v = new Voice();
        v.id = "v" + (9000 + nextId++);
        v.articleId = a.id;
        v.userId = c.uid;
        v.timelen = String.valueOf(Math.max(1, toInt(c.p("voice_duration"), 1)));
        v.publishTime = now();
        v.upload = up;
        voices.put(v.id, v);
        return ok(obj("res", "1", "voice_id", v.id), true);
    }

    private JsonObject originalSave(Call c) {
        if (c.user == null) return loginTimeout();
        Article a = articles.get(c.p("article_id"));
        if (a == null || !c.uid.equals(a.authorId)) {
            a = new Article();
            a.id = "a" + (9000 + nextId++);
            a.authorId = c.uid;
            a.publishTime = now();
            a.articleType = "1";
            a.srcfrom = c.user.name;
            a.commentId = "c" + a.id.substring(1);
            articles.put(a.id, a);
        }
        a.title = c.p("title");
        a.text = c.p("content");
        a.summary = a.text.length() > 40 ? a.text.substring(0, 40) : a.text;
        a.channel = c.p("channel");
        a.shortcut = c.p("shortcut");
        a.images.clear();
        for (String img : split(c.p("image_list").replace("[", "").replace("]", "").replace("\"", ""))) a.images.add(img);
        return ok(obj("article_id", a.id));
    }

    private JsonObject originalUpload(Call c) {
        JsonObject result = productUpload(c, c.p("article_id"), "original");
        if (!"0".equals(result.get("errno").getAsString())) {
            result.addProperty("errno", result.get("errno").getAsInt());
            return result;
        }
        return ok(obj("res", true));
    }

    private JsonObject imageUpload(Call c) {
        Upload up = store(c, "upload_file", "image");
        if (up == null) return fail(1, "no file");
        return ok(obj("url", url("upload/" + up.id)));
    }

    private JsonObject productList(Call c) {
        if (c.user == null) return loginTimeout();
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (Voice v : productsOf(c.uid)) all.add(itemJson(articles.get(v.articleId), Collections.singletonList(v), c.uid));
        return ok(pageOf(all, c.pn(), c.rn()));
    }

    private JsonObject productDel(Call c) {
        if (c.user == null) return loginTimeout();
        Voice v = voices.get(c.p("voice_id"));
        if (v == null) return fail(404, "voice not found");
        if (!v.userId.equals(c.uid)) return fail(403, "not your product");
        voices.remove(v.id);
        return ok(obj("res", true));
    }

    private JsonObject logReport(Call c) {
        Upload up = store(c, "log", "log");
        return up == null ? fail(1, "no file") : ok(obj("res", true));
    }

    /** The user's voices, newest first. */
    private List<Voice> productsOf(String userId) {
        List<Voice> list = new ArrayList<Voice>();
        for (Voice v : voices.values()) if (v.userId.equals(userId) && articles.containsKey(v.articleId)) list.add(v);
        list.sort(new Comparator<Voice>() {
            @Override
            public int compare(Voice a, Voice b) {
                return b.publishTime.compareTo(a.publishTime);
            }
        });
        return list;
    }

    private Voice latestVoiceOf(String userId) {
        List<Voice> list = productsOf(userId);
        return list.isEmpty() ? null : list.get(0);
    }

    // ---------------------------------------------------------------- config, activities, inbox, push

    /** A package of code: a zip made here holding the named files, with its version and md5. */
    public static final class Package {
        public final String version, md5;
        public final byte[] zip;

        Package(String version, byte[] zip) {
            this.version = version;
            this.zip = zip;
            this.md5 = Media.md5(zip);
        }
    }

    /** Offers a package for download under a resource id (a plug-in's id, or a native library set such as "ffmpeg_so"). */
    public synchronized void offer(String id, String version, String... files) {
        packages.put(id, new Package(version, Media.zip(files)));
    }

    /** The remote config carries a native library set's config (DynamicSoConfig) under its id. */
    private JsonObject withSoConfigs(JsonObject config) {
        for (Map.Entry<String, Package> e : packages.entrySet()) {
            if (!e.getKey().endsWith("_so")) continue;
            config.add(e.getKey(), obj("version", e.getValue().version, "url", url("pkg/" + e.getKey() + ".zip"),
                    "md5", e.getValue().md5, "isOpen", true, "canDownloadIn4G", true));
        }
        return config;
    }

    /** The download config (ResConfigList) of the package asked for by id; an empty map when none is offered. */
    private JsonObject packageConfig(Call c) {
        JsonObject data = new JsonObject();
        Package p = packages.get(c.p("id"));
        if (p != null) {
            data.add(c.p("id"), obj("id", c.p("id"), "version", toInt(p.version, 0), "downloadUrl", url("pkg/" + c.p("id") + ".zip"),
                    "md5", p.md5, "size", p.zip.length, "autoDownload", 1, "mobileDownload", 1,
                    "description", c.p("id") + " " + p.version));
        }
        return ok(data);
    }

    /** The hot-patch server's answer: the package offered as "hotpatch", or no patch (empty data). */
    /** The patch offered as "hotpatch:<appversion>" for the client's app version, unless the client has it (patchVer). */
    private JsonObject patchInfo(Call c) {
        String id = "hotpatch:" + c.p("appversion");
        Package p = packages.get(id);
        if (p == null || toInt(c.p("patchVer"), 0) >= toInt(p.version, 0)) return ok(new JsonObject());
        return ok(obj("patchVersion", toInt(p.version, 0), "patchVersionName", p.version, "md5", p.md5,
                "downloadUrl", url("pkg/" + id + ".zip")));
    }

    private JsonObject bgm(Call c) {
        JsonArray items = new JsonArray();
        int i = 0;
        for (JsonElement e : bgm) {
            JsonObject b = e.getAsJsonObject();
            items.add(obj("name", s(b, "name"), "img", url("img/bgm-" + i + ".png"), "time_len", s(b, "time_len"),
                    "url", url("bgm/" + i + ".wav"), "local_url", ""));
            i++;
        }
        return ok(obj("items", items), true);
    }

    private JsonObject activityList(Call c) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        int i = 0;
        for (JsonElement e : seed.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            all.add(obj("title", s(a, "title"), "desc", s(a, "desc"), "url", "https://app.example/activity/" + i,
                    "img", url("img/activity-" + i + ".png"), "state", a.get("state").getAsInt(), "last_day", s(a, "last_day")));
            i++;
        }
        return ok(obj("total", all.size(), "items", pageOf(all, c.pn(), PAGE_SIZE).get("items")));
    }

    private JsonObject activityConfig(Call c) {
        JsonObject p = seed.getAsJsonObject("share_poster");
        JsonArray list = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("active")) {
            JsonObject a = e.getAsJsonObject();
            list.add(obj("id", s(a, "id"), "poster_url", url("img/poster-" + s(a, "id") + ".png"),
                    "link_url", "https://app.example/activity/poster?id=" + s(a, "id"), "title", s(a, "title"),
                    "title_no_join", s(a, "title_no_join")));
        }
        return ok(obj("is_open", s(p, "is_open"), "icon_url", url("img/poster-icon.png"), "link_url", "https://app.example/activity/poster",
                "total_readers", s(p, "total_readers"), "money_total", s(p, "money_total"),
                "close_icon_url", url("img/poster-close.png"), "active_list", list));
    }

    private JsonObject activityProductInfo(Call c) {
        Voice v = voices.get(c.p("product_id"));
        if (v == null) return fail(404, "product not found");
        Article a = articles.get(v.articleId);
        User u = users.get(v.userId);
        JsonArray active = seed.getAsJsonObject("share_poster").getAsJsonArray("active");
        return ok(obj("title", a == null ? "" : a.title, "shortcut", a == null ? "" : shortcutOf(a), "author_id", v.userId,
                "anchor_name", u == null ? "" : u.name, "author_avatar", u == null ? "" : iconOf(u),
                "ballot_num", String.valueOf(v.ballots), "active_days", "7",
                "share_url", "https://app.example/share/voice?voice_id=" + v.id,
                "activity_title", active.size() == 0 ? "" : s(active.get(0).getAsJsonObject(), "title")));
    }

    private JsonObject ballot(Call c) {
        Voice v = voices.get(c.p("content_id"));
        if (v == null) return fail(404, "content not found");
        String voter = c.p("voter").isEmpty() ? c.uid : c.p("voter");
        String key = voter + "/" + (System.currentTimeMillis() / 86400000L);
        int used = ballots.containsKey(key) ? ballots.get(key) : 0;
        if (used >= seed.get("ballots_per_day").getAsInt()) return fail(7001, "今日票数已用完");
        ballots.put(key, used + 1);
        v.ballots++;
        return ok(obj("vote_res", true, "ballot_num", String.valueOf(v.ballots)));
    }

    private JsonObject interestTags(Call c) {
        JsonArray list = new JsonArray();
        Set<String> chosen = plainSetOf(interestTags, c.uid);
        for (JsonElement e : seed.getAsJsonArray("interest_tags")) {
            JsonObject t = e.getAsJsonObject();
            // "id" for the interest page's InterestModel, "chid" for the older page's LikeChannelItem
            list.add(obj("id", s(t, "id"), "chid", s(t, "id"), "name", s(t, "name"), "like", chosen.contains(s(t, "id")) ? "1" : "0"));
        }
        return ok(list, true);
    }

    private JsonObject interestTagSet(Call c) {
        Set<String> chosen = plainSetOf(interestTags, c.uid);
        chosen.clear();
        chosen.addAll(split(c.p("tag_ids")));
        return ok(obj("res", true));
    }

    private JsonObject articleShare(Call c) {
        List<Article> list = new ArrayList<Article>();
        for (String id : split(c.p("article_ids"))) if (articles.containsKey(id)) list.add(articles.get(id));
        if (list.isEmpty()) return fail(404, "article not found");
        Article first = list.get(0);
        return ok(obj("share_url", "https://app.example/share/articles?article_ids=" + c.p("article_ids"),
                "title", list.size() == 1 ? first.title : first.title + "等" + list.size() + "篇",
                "desc", first.summary, "image_url", shortcutOf(first)));
    }

    private JsonObject dislike(Call c) {
        JsonElement d = c.json == null ? null : c.json.get("dislike");
        if (d != null && d.isJsonObject()) {
            for (String id : d.getAsJsonObject().keySet()) plainSetOf(dislikes, c.uid).add(id);
        }
        return ok(obj("res", true));
    }

    private JsonObject inbox(Call c, Map<String, List<JsonObject>> box) {
        if (c.user == null) return loginTimeout();
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject m : listOf(box, c.uid)) {
            JsonObject item = m.deepCopy();
            if (box == messages) {
                User from = users.get(s(m, "from"));
                item.addProperty("from_username", from == null ? "" : from.name);
                item.addProperty("from_avatar", from == null ? "" : iconOf(from));
                item.addProperty("to", c.uid);
                item.addProperty("target_icon", "");
                item.addProperty("relation_status", relation(c.uid, s(m, "from")));
            } else {
                item.addProperty("to", c.uid);
            }
            all.add(item);
            m.addProperty("is_read", "1");
        }
        return ok(personPage(all, c.pn()));
    }

    private JsonObject pushSwitch(Call c) {
        pushSwitch.put(c.p("guid"), c.p("push"));
        return ok(obj("res", true));
    }

    private JsonObject pushThirdId(Call c) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"thirdid", "validthirdid", "thirdtype", "guid"}) o.addProperty(key, c.p(key));
        pushThirdIds.put(c.p("guid"), o);
        return ok(obj("res", true));
    }

    // ---------------------------------------------------------------- static files

    private Response staticFile(String name) {
        synchronized (this) {
            if (name.startsWith("audio/") && name.endsWith(".wav")) {
                Voice v = voices.get(name.substring("audio/".length(), name.length() - ".wav".length()));
                if (v != null) {
                    return new Response(200, v.upload == null ? "audio/wav" : v.upload.contentType, audioOf(v));
                }
            } else if (name.startsWith("bgm/") && name.endsWith(".wav") && toInt(name.substring(4, name.length() - 4), -1) >= 0
                    && toInt(name.substring(4, name.length() - 4), -1) < bgm.size()) {
                return new Response(200, "audio/wav", Media.wavTone(330 + 110 * toInt(name.substring(4, name.length() - 4), 0), 3));
            } else if (name.startsWith("img/") && name.endsWith(".png")) {
                return new Response(200, "image/png", Media.png(0x404040 | (name.hashCode() & 0xbfbfbf), 16));
            } else if (name.startsWith("pkg/") && packages.containsKey(name.substring(4).replace(".zip", ""))) {
                return new Response(200, "application/zip", packages.get(name.substring(4).replace(".zip", "")).zip);
            } else if (name.startsWith("upload/")) {
                for (Upload up : uploads) {
                    if (up.id.equals(name.substring("upload/".length()))) return new Response(200, up.contentType, up.bytes);
                }
            }
        }
        return new Response(404, "text/plain", utf8("not found"));
    }

    /** Honours "Range: bytes=FROM-[TO]" (players ask for the rest of a file) with a 206 answer. */
    private static Response ranged(Response full, String range) {
        if (full.status != 200 || range == null || !range.startsWith("bytes=")) return full;
        String[] fromTo = range.substring("bytes=".length()).split("-", -1);
        int from = toInt(fromTo[0], -1);
        int to = fromTo.length > 1 && !fromTo[1].trim().isEmpty() ? toInt(fromTo[1], -1) : full.body.length - 1;
        if (from < 0 || from >= full.body.length || to < from) return full;
        to = Math.min(to, full.body.length - 1);
        byte[] part = new byte[to - from + 1];
        System.arraycopy(full.body, from, part, 0, part.length);
        Response r = new Response(206, full.contentType, part);
        r.contentRange = "bytes " + from + "-" + to + "/" + full.body.length;
        return r;
    }

    private byte[] audioOf(Voice v) {
        return v.upload != null ? v.upload.bytes : Media.wavTone(v.toneHz, Math.max(1, toInt(v.timelen, 1)));
    }

    // ---------------------------------------------------------------- helpers

    private List<Article> articlesWithVoices() {
        List<Article> list = new ArrayList<Article>();
        for (Article a : articles.values()) if (!voicesOf(a.id).isEmpty()) list.add(a);
        return list;
    }

    private List<Article> articlesIn(String channel, String viewer) {
        List<Article> list = new ArrayList<Article>();
        for (Article a : articlesWithVoices()) if (a.channel.equals(channel) && !disliked(viewer, a.id)) list.add(a);
        return list;
    }

    private List<User> anchorsIn(String channel) {
        List<User> list = new ArrayList<User>();
        for (Article a : articlesIn(channel, "")) {
            for (Voice v : voicesOf(a.id)) {
                User u = users.get(v.userId);
                if (u != null && !list.contains(u)) list.add(u);
            }
        }
        return list;
    }

    private List<Voice> voicesOf(String articleId) {
        List<Voice> list = new ArrayList<Voice>();
        for (Voice v : voices.values()) if (v.articleId.equals(articleId)) list.add(v);
        return list;
    }

    private String titleOf(Voice v) {
        Article a = articles.get(v.articleId);
        return a == null ? "" : a.title;
    }

    private boolean disliked(String viewer, String articleId) {
        return plainSetOf(dislikes, viewer).contains(articleId);
    }

    private static long likeCount(Voice v) {
        return v.thumbBase + v.likedBy.size();
    }

    private long anchorLikeCount(String userId) {
        User u = users.get(userId);
        long n = u == null ? 0 : u.anchorLikes;
        for (Voice v : voices.values()) if (v.userId.equals(userId)) n += likeCount(v);
        return n;
    }

    private static int unread(Map<String, List<JsonObject>> box, String userId) {
        int n = 0;
        List<JsonObject> list = box.get(userId);
        if (list != null) for (JsonObject m : list) if ("0".equals(s(m, "is_read"))) n++;
        return n;
    }

    private String url(String path) {
        return server.baseUrl() + "static/" + path;
    }

    private static LinkedHashSet<String> setOf(Map<String, LinkedHashSet<String>> map, String key) {
        LinkedHashSet<String> set = map.get(key);
        if (set == null) map.put(key, set = new LinkedHashSet<String>());
        return set;
    }

    private static Set<String> plainSetOf(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) map.put(key, set = new LinkedHashSet<String>());
        return set;
    }

    private static List<JsonObject> listOf(Map<String, List<JsonObject>> map, String key) {
        List<JsonObject> list = map.get(key);
        if (list == null) map.put(key, list = new ArrayList<JsonObject>());
        return list;
    }

    static List<String> split(String s) {
        List<String> list = new ArrayList<String>();
        if (s == null) return list;
        for (String part : s.split(",")) if (!part.trim().isEmpty()) list.add(part.trim());
        return list;
    }

    static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** The envelope every answer has: errno (a number, or a string where the model holds one), errmsg, data. */
    private static JsonObject ok(JsonElement data) {
        return ok(data, false);
    }

    private static JsonObject ok(JsonElement data, boolean stringErrno) {
        JsonObject o = stringErrno ? obj("errno", "0", "errmsg", "") : obj("errno", 0, "errmsg", "");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject fail(int errno, String errmsg) {
        return fail(errno, errmsg, false);
    }

    private static JsonObject fail(int errno, String errmsg, boolean stringErrno) {
        return stringErrno ? obj("errno", String.valueOf(errno), "errmsg", errmsg) : obj("errno", errno, "errmsg", errmsg);
    }

    private static JsonObject loginTimeout() {
        return fail(LOGIN_TIMEOUT, "登录已过期，请重新登录");
    }

    private static JsonObject loginTimeout(boolean stringErrno) {
        return fail(LOGIN_TIMEOUT, "登录已过期，请重新登录", stringErrno);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String key = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) o.add(key, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.add(key, new JsonPrimitive((Number) v));
            else if (v instanceof Boolean) o.add(key, new JsonPrimitive((Boolean) v));
            else o.add(key, new JsonPrimitive(v.toString()));
        }
        return o;
    }
}
