// Stand-in for the app's backend (api.babyapp.example): the mothers' circle endpoints bbs/getTopicList,
// getMyTopicList, getTopic, getReplyList, submitReply, favourTopic, cancelFavourTopic, deleteTopic, submitTopic,
// uploadMedia, and album/getMyShareAlbumList (the user's own hot albums, kept by AlbumApi/HotApi).
package babyapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Topics of category 2 (baby show) and 3 (forum), seeded from data/bbs.json, with pinned (IsTop) and good
 * (IsGood) flags, replies numbered by floor that may quote another reply, likes, and photos uploaded one by
 * one with the verify codes bbs/submitTopic hands out. Likes and replies from others become messages for the
 * topic's owner ({@link MessageApi}, board "bbs").
 */
public class BbsApi {
    static final class Topic {
        final int id, userId, category;
        String title = "", detail = "", description = "", time, isTop = "0", isGood = "0";
        /** author fields of a seed topic (userId 0); a user's topic reads them from the account */
        String nickName = "", birthDate = "";
        int views;
        final List<JsonObject> media = new ArrayList<>();
        /** verify codes not used yet, one per photo still to come */
        final List<String> codes = new ArrayList<>();
        /** replies, oldest first */
        final List<JsonObject> replies = new ArrayList<>();
        final Set<Integer> favours = new LinkedHashSet<>();

        Topic(int id, int userId, int category) {
            this.id = id;
            this.userId = userId;
            this.category = category;
        }
    }

    /** every topic, oldest first */
    static final List<Topic> topics = new ArrayList<>();

    static void register() {
        long now = System.currentTimeMillis();
        for (JsonElement e : Data.json("bbs.json").getAsJsonObject().getAsJsonArray("topics")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic(Store.seq("topic"), 0, o.get("CategoryID").getAsInt());
            t.nickName = text(o, "UserNickName");
            t.birthDate = text(o, "BabyBirthDate");
            t.title = text(o, "TopicTitle");
            t.detail = text(o, "TopicDetail");
            t.description = text(o, "TopicDescription");
            t.isTop = o.has("IsTop") ? text(o, "IsTop") : "0";
            t.isGood = o.has("IsGood") ? text(o, "IsGood") : "0";
            t.views = o.get("ViewCount").getAsInt();
            t.time = format(new Date(now - o.get("HoursAgo").getAsLong() * 3600000L));
            topics.add(t);
        }
        topics.sort((a, b) -> a.time.compareTo(b.time));

        ApiServer.route("bbs/getTopicList", c -> {
            // sent with UserID (or -1) and no token: the UserID only says whether HasFavour is "1"
            int category = c.num("CategoryID");
            String until = c.str("RefreshTime");
            List<JsonObject> pinned = new ArrayList<>(), rest = new ArrayList<>();
            for (int i = topics.size() - 1; i >= 0; i--) {
                Topic t = topics.get(i);
                if (t.category == category && (until.isEmpty() || t.time.compareTo(until) <= 0)) {
                    (t.isTop.equals("1") ? pinned : rest).add(json(t, viewer(c)));
                }
            }
            pinned.addAll(rest);
            return HotApi.page(pinned, c);
        });
        ApiServer.route("bbs/getMyTopicList", c -> {
            // sent with UserID and no token; CategoryID -1 = both categories
            int category = c.num("CategoryID"), me = viewer(c);
            String until = c.str("RefreshTime");
            List<JsonObject> all = new ArrayList<>();
            for (int i = topics.size() - 1; i >= 0; i--) {
                Topic t = topics.get(i);
                if (t.userId == me && (category == -1 || t.category == category)
                        && (until.isEmpty() || t.time.compareTo(until) <= 0)) {
                    all.add(json(t, me));
                }
            }
            return HotApi.page(all, c);
        });
        ApiServer.route("bbs/getTopic", c -> {
            User u = c.userOrNull();
            Topic t = topic(c.str("TopicID"));
            t.views++;
            return json(t, u == null ? -1 : u.id);
        });
        ApiServer.route("bbs/getReplyList", c -> {
            Topic t = topic(c.str("TopicID"));
            String until = c.str("RefreshTime");
            boolean newestFirst = !c.str("SortDirection").equalsIgnoreCase("ASC");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject r : t.replies) {
                if (until.isEmpty() || r.get("RecordCreateTime").getAsString().compareTo(until) <= 0) {
                    all.add(newestFirst ? 0 : all.size(), r);
                }
            }
            return HotApi.page(all, c);
        });
        ApiServer.route("bbs/submitReply", c -> {
            User u = c.user();
            Topic t = topic(c.str("TopicID"));
            String content = c.str("ReplyContent").trim();
            if (content.isEmpty()) {
                throw new ApiError(400, "亲，请先输入评论内容");
            }
            JsonObject r = reply(Store.seq("reply"), u, content, t.replies.size() + 1);
            JsonObject quote = null;
            if (!c.str("QuoteReplyID").isEmpty()) {
                quote = replyOf(t, c.str("QuoteReplyID"));
                JsonObject q = quote.deepCopy();
                q.remove("QuoteReply");
                r.add("QuoteReply", q);
            }
            t.replies.add(r);
            JsonObject m = message(t, quote == null ? "2" : "3", content);
            if (quote != null) {
                m.addProperty("TargetUserID", quote.get("UserID").getAsString());
                m.addProperty("TargetUserNickName", quote.get("UserNickName").getAsString());
                m.addProperty("QuoteReplyContent", quote.get("ReplyContent").getAsString());
                int quoted = Integer.parseInt(quote.get("UserID").getAsString());
                if (quoted != t.userId) {
                    MessageApi.add(quoted, MessageApi.BBS, u, m.deepCopy());
                }
            }
            MessageApi.add(t.userId, MessageApi.BBS, u, m);
            return r;
        });
        ApiServer.route("bbs/favourTopic", c -> favour(c, true));
        ApiServer.route("bbs/cancelFavourTopic", c -> favour(c, false));
        ApiServer.route("bbs/deleteTopic", c -> {
            User u = c.user();
            List<Topic> gone = new ArrayList<>();
            for (String id : c.str("TopicIDList").split("[|,]")) {
                Topic t = topic(id.trim());
                if (t.userId != u.id) {
                    throw new ApiError(403, "只能删除自己的帖子");
                }
                gone.add(t);
            }
            topics.removeAll(gone);
            return null;
        });
        ApiServer.route("bbs/submitTopic", c -> {
            User u = c.user();
            int category = c.num("CategoryID"), count = c.num("MediaCount");
            if (category != 2 && category != 3) {
                throw new ApiError(400, "参数错误: CategoryID");
            }
            if (count < 0 || count > 3) {
                throw new ApiError(400, "最多三张图片");
            }
            Topic t = new Topic(Store.seq("topic"), u.id, category);
            if (category == 2) {
                if (count == 0) {
                    throw new ApiError(400, "亲爱哒，请至少添加一张宝宝或你的靓照哦~");
                }
                t.description = c.str("TopicDescription").trim();
            } else {
                t.title = c.str("TopicTitle").trim();
                t.detail = c.str("TopicDetail").trim();
                if (t.title.length() < 3 || t.title.length() > 50) {
                    throw new ApiError(400, "请输入(3-50字)标题");
                }
                if (t.detail.isEmpty() || t.detail.length() >= 3000) {
                    throw new ApiError(400, "请输入少于3000个字");
                }
            }
            t.time = format(new Date());
            JsonArray codes = new JsonArray();
            for (int i = 0; i < count; i++) {
                String code = UUID.randomUUID().toString().substring(0, 8);
                t.codes.add(code);
                codes.add(code);
            }
            topics.add(t);
            JsonObject o = new JsonObject();
            o.addProperty("TopicID", String.valueOf(t.id));
            o.add("VerifyCodeList", codes);
            return o;
        });
        ApiServer.route("bbs/uploadMedia", c -> {
            // no UserID or token: the verify code of the topic stands for them
            Topic t = topic(c.str("TopicID"));
            byte[] data = c.file("MediaFile");
            if (!t.codes.remove(c.str("VerifyCode"))) {
                throw new ApiError(403, "校验码错误");
            }
            if (data == null || data.length == 0) {
                throw new ApiError(400, "请选择图片");
            }
            String rel = Store.saveFile(data, null);
            JsonObject m = new JsonObject();
            m.addProperty("MediaID", String.valueOf(Store.seq("media")));
            m.addProperty("MediaType", "1");
            m.addProperty("MediaUri", rel);
            BufferedImage image = null;
            try {
                image = ImageIO.read(new ByteArrayInputStream(data));
            } catch (Exception e) {
                // not a picture the JDK reads: sizes stay 0
            }
            m.addProperty("Width", String.valueOf(image == null ? 0 : image.getWidth()));
            m.addProperty("Height", String.valueOf(image == null ? 0 : image.getHeight()));
            t.media.add(m);
            JsonObject o = new JsonObject();
            o.addProperty("MediaPath", rel);
            return o;
        });
        ApiServer.route("album/getMyShareAlbumList", c -> {
            User u = c.user();
            String until = c.str("RefreshTime");
            List<JsonObject> all = new ArrayList<>();
            for (int i = AlbumApi.hotAlbums.size() - 1; i >= 0; i--) {
                AlbumApi.HotAlbum a = AlbumApi.hotAlbums.get(i);
                if (a.userId == u.id && (until.isEmpty() || a.createTime.compareTo(until) <= 0)) {
                    all.add(HotApi.json(a, u.id));
                }
            }
            return HotApi.page(all, c);
        });
    }

    /** favourTopic (on) or cancelFavourTopic: replies {"FavourCount":n}. */
    private static JsonObject favour(Call c, boolean on) {
        User u = c.user();
        Topic t = topic(c.str("TopicID"));
        if (on ? t.favours.add(u.id) : t.favours.remove(u.id)) {
            if (on) {
                MessageApi.add(t.userId, MessageApi.BBS, u, message(t, "1", ""));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("FavourCount", t.favours.size());
        return o;
    }

    /** a message about topic t (ReplyType "1" like, "2" comment, "3" reply to a reply) */
    private static JsonObject message(Topic t, String replyType, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("ReplyType", replyType);
        m.addProperty("ReplyContent", content);
        m.addProperty("TopicID", String.valueOf(t.id));
        m.addProperty("CategoryID", String.valueOf(t.category));
        m.addProperty("TopicType", "2");
        m.addProperty("TopicTitle", t.title);
        m.addProperty("TopicDescription", t.category == 2 ? t.description : t.detail);
        m.addProperty("MediaUri", t.media.isEmpty() ? "" : t.media.get(0).get("MediaUri").getAsString());
        return m;
    }

    /** BeanPubContent of t as the viewer (-1: nobody) sees it */
    static JsonObject json(Topic t, int viewerId) {
        User owner = Store.user(t.userId);
        JsonObject o = new JsonObject();
        o.addProperty("TopicID", String.valueOf(t.id));
        o.addProperty("UserID", String.valueOf(t.userId));
        o.addProperty("UserNickName", owner == null ? t.nickName : HotApi.nickName(owner));
        o.addProperty("UserAvatar", owner == null ? "" : avatar(owner));
        o.addProperty("BabyBirthDate", owner == null ? t.birthDate : text(owner.profile, "BabyBirthDate"));
        o.addProperty("RecordCreateTime", t.time);
        o.addProperty("TopicType", "2");
        o.addProperty("TopicTitle", t.title);
        o.addProperty("TopicDetail", t.detail);
        o.addProperty("TopicDescription", t.description);
        o.addProperty("IsTop", t.isTop);
        o.addProperty("IsGood", t.isGood);
        o.addProperty("ViewCount", String.valueOf(t.views));
        o.addProperty("CheckStatus", "3");
        o.addProperty("HasFavour", t.favours.contains(viewerId) ? "1" : "0");
        o.addProperty("FavourCount", String.valueOf(t.favours.size()));
        o.addProperty("ReplyCount", String.valueOf(t.replies.size()));
        JsonArray media = new JsonArray();
        t.media.forEach(media::add);
        o.add("MediaList", media);
        return o;
    }

    /** BeanPubContentComment of a new reply */
    private static JsonObject reply(int id, User u, String content, int storey) {
        JsonObject r = new JsonObject();
        r.addProperty("ReplyID", String.valueOf(id));
        r.addProperty("UserID", String.valueOf(u.id));
        r.addProperty("UserNickName", HotApi.nickName(u));
        r.addProperty("UserAvatar", avatar(u));
        r.addProperty("ReplyContent", content);
        r.addProperty("HasFavour", "0");
        r.addProperty("Storey", String.valueOf(storey));
        r.addProperty("FavourCount", "0");
        r.addProperty("IsForbidden", "0");
        r.addProperty("RecordCreateTime", format(new Date()));
        return r;
    }

    private static JsonObject replyOf(Topic t, String id) {
        for (JsonObject r : t.replies) {
            if (r.get("ReplyID").getAsString().equals(id)) {
                return r;
            }
        }
        throw new ApiError(404, "评论不存在");
    }

    static Topic topic(String id) {
        for (Topic t : topics) {
            if (String.valueOf(t.id).equals(id)) {
                return t;
            }
        }
        throw new ApiError(404, "帖子不存在");
    }

    /** the UserID a list request names (no token is sent with it), -1 for none */
    private static int viewer(Call c) {
        return c.str("UserID").matches("\\d+") ? Integer.parseInt(c.str("UserID")) : -1;
    }

    /** the user's avatar as the relative path the app prefixes with the image host, "" when none */
    private static String avatar(User u) {
        return text(u.profile, "Avatar");
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }
}
