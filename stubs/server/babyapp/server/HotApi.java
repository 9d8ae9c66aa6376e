// Stand-in for the app's backend (api.babyapp.example): the hot-album endpoints album/getShareAlbumList,
// getAlbumDetail, getReplyList, userReply, favourAlbum, cancelFavourAlbum, deleteShareAlbum.
package babyapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The shared albums are the ones album/shareAlbum2 made ({@link AlbumApi#hotAlbums}); this class keeps their
 * comments and likes. A comment or a like from another user becomes a message for the album's owner
 * ({@link MessageApi}, board "album").
 */
public class HotApi {
    /** comments of each album, oldest first */
    static final Map<Integer, List<JsonObject>> replies = new HashMap<>();
    /** ids of the users who like each album */
    static final Map<Integer, Set<Integer>> favours = new HashMap<>();

    static void register() {
        ApiServer.route("album/getShareAlbumList", c -> {
            User viewer = c.userOrNull();
            String until = c.str("RefreshTime");
            List<JsonObject> all = new ArrayList<>();
            for (int i = AlbumApi.hotAlbums.size() - 1; i >= 0; i--) {
                AlbumApi.HotAlbum a = AlbumApi.hotAlbums.get(i);
                if (a.checkStatus.equals("3") && (until.isEmpty() || a.createTime.compareTo(until) <= 0)) {
                    all.add(json(a, viewer == null ? -1 : viewer.id));
                }
            }
            return page(all, c);
        });
        ApiServer.route("album/getAlbumDetail", c -> {
            // sent with UserID and no token: the UserID only says whether HasFavour is "1"
            AlbumApi.HotAlbum a = album(c.str("AlbumID"));
            JsonObject o = json(a, c.str("UserID").matches("\\d+") ? Integer.parseInt(c.str("UserID")) : -1);
            JsonArray photos = new JsonArray();
            for (AlbumApi.Photo p : a.photos) {
                JsonObject i = new JsonObject();
                i.addProperty("PhotoID", String.valueOf(p.id));
                i.addProperty("PhotoUrl", Store.fileUrl(p.file));
                i.addProperty("PhotoDescription", p.description);
                photos.add(i);
            }
            o.add("PhotoList", photos);
            return o;
        });
        ApiServer.route("album/getReplyList", c -> {
            AlbumApi.HotAlbum a = album(c.str("HotAlbumID"));
            String until = c.str("RefreshTime");
            List<JsonObject> list = replies.getOrDefault(a.id, new ArrayList<>());
            List<JsonObject> all = new ArrayList<>();
            for (int i = list.size() - 1; i >= 0; i--) {
                if (until.isEmpty() || list.get(i).get("RecordCreateTime").getAsString().compareTo(until) <= 0) {
                    all.add(list.get(i));
                }
            }
            return page(all, c);
        });
        ApiServer.route("album/userReply", c -> {
            User u = c.user();
            AlbumApi.HotAlbum a = album(c.str("AlbumID"));
            String content = c.str("ReplyContent").trim();
            if (content.isEmpty()) {
                throw new ApiError(400, "亲，请先输入评论内容");
            }
            JsonObject r = new JsonObject();
            r.addProperty("ReplyID", String.valueOf(Store.seq("albumReply")));
            r.addProperty("AlbumID", String.valueOf(a.id));
            r.addProperty("UserID", String.valueOf(u.id));
            r.addProperty("ReplyContent", content);
            r.addProperty("RecordCreateTime", now());
            r.addProperty("UserAvatar", avatar(u));
            r.addProperty("UserNickName", nickName(u));
            replies.computeIfAbsent(a.id, k -> new ArrayList<>()).add(r);
            message(a, u, "2", content);
            return r;
        });
        ApiServer.route("album/favourAlbum", c -> favour(c, true));
        ApiServer.route("album/cancelFavourAlbum", c -> favour(c, false));
        ApiServer.route("album/deleteShareAlbum", c -> {
            User u = c.user();
            List<AlbumApi.HotAlbum> gone = new ArrayList<>();
            for (String id : c.str("ShareAlbumIDList").split("\\|")) {
                AlbumApi.HotAlbum a = album(id.trim());
                if (a.userId != u.id) {
                    throw new ApiError(403, "只能删除自己的相册");
                }
                gone.add(a);
            }
            for (AlbumApi.HotAlbum a : gone) {
                AlbumApi.hotAlbums.remove(a);
                replies.remove(a.id);
                favours.remove(a.id);
            }
            return null;
        });
    }

    /** favourAlbum (on) or cancelFavourAlbum: replies {"FavourCount":n}. */
    private static JsonObject favour(Call c, boolean on) {
        User u = c.user();
        AlbumApi.HotAlbum a = album(c.str("AlbumID"));
        Set<Integer> set = favours.computeIfAbsent(a.id, k -> new LinkedHashSet<>());
        boolean changed = on ? set.add(u.id) : set.remove(u.id);
        if (on && changed) {
            message(a, u, "1", "");
        }
        JsonObject o = new JsonObject();
        o.addProperty("FavourCount", set.size());
        return o;
    }

    /** A like ("1") or comment ("2") of u on album a, for its owner's album message feed. */
    private static void message(AlbumApi.HotAlbum a, User u, String replyType, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("ReplyType", replyType);
        m.addProperty("ReplyContent", content);
        m.addProperty("AlbumID", String.valueOf(a.id));
        m.addProperty("AlbumName", a.name);
        m.addProperty("AlbumDescription", a.description);
        m.addProperty("AlbumCover", Store.fileUrl(a.cover));
        MessageApi.add(a.userId, MessageApi.ALBUM, u, m);
    }

    /** HotPhoto as the lists and the detail read it, HasFavour for the viewer (-1: nobody). */
    static JsonObject json(AlbumApi.HotAlbum a, int viewerId) {
        User owner = Store.user(a.userId);
        Set<Integer> set = favours.getOrDefault(a.id, new LinkedHashSet<>());
        JsonObject o = new JsonObject();
        o.addProperty("AlbumID", String.valueOf(a.id));
        o.addProperty("UserID", String.valueOf(a.userId));
        o.addProperty("AlbumName", a.name);
        o.addProperty("AlbumCover", Store.fileUrl(a.cover));
        o.addProperty("AlbumDescription", a.description);
        o.addProperty("AlbumFrameID", String.valueOf(a.frameId));
        o.addProperty("AlbumMusicID", a.musicId);
        o.addProperty("HasFavour", set.contains(viewerId) ? "1" : "0");
        o.addProperty("FavourCount", String.valueOf(set.size()));
        o.addProperty("CheckStatus", a.checkStatus);
        o.addProperty("CreateTime", a.createTime);
        o.addProperty("Avatar", avatar(owner));
        o.addProperty("NickName", nickName(owner));
        return o;
    }

    static AlbumApi.HotAlbum album(String id) {
        for (AlbumApi.HotAlbum a : AlbumApi.hotAlbums) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        throw new ApiError(404, "相册不存在");
    }

    /** page PageIndex (1-based) of PageSize items */
    static JsonArray page(List<JsonObject> all, Call c) {
        int size = c.num("PageSize"), from = (c.num("PageIndex") - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && list.size() < size; i++) {
            list.add(all.get(i));
        }
        return list;
    }

    /** the user's avatar as an absolute URL, "" when none */
    static String avatar(User u) {
        String rel = u.profile.has("Avatar") ? u.profile.get("Avatar").getAsString() : "";
        return rel.isEmpty() ? "" : Store.fileUrl(rel);
    }

    static String nickName(User u) {
        return u.profile.has("NickName") ? u.profile.get("NickName").getAsString() : "";
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
