// Stand-in for the app's backend (api.babyapp.example): the growth album endpoints album/addPhoto, editPhoto,
// syncToCloud, syncByTime, syncToApp, getDataMonth, shareAlbum2, editAlbumName, selectAlbumMusic, editAlbumCover.
package babyapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each user's cloud photos and album settings. The album name, music and cover go into the user's profile
 * (AlbumName, AlbumMusicID, AlbumCoverURL), so that user/login hands them back. Hot albums made by
 * album/shareAlbum2 are kept in {@link #hotAlbums} for the hot-album endpoints.
 */
public class AlbumApi {
    /** A photo in a user's cloud album. */
    static final class Photo {
        final int id;
        final int userId;
        String date;
        String description;
        /** relative path from Store.saveFile */
        String file;
        /** yyyy-MM-dd HH:mm:ss of the last upload or edit */
        String time;

        Photo(int id, int userId) {
            this.id = id;
            this.userId = userId;
        }

        /** PhotoItemNet: TakePictureDate, PhotoID, PhotoUrl (absolute), Description */
        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("TakePictureDate", date);
            o.addProperty("PhotoID", String.valueOf(id));
            o.addProperty("PhotoUrl", Store.fileUrl(file));
            o.addProperty("Description", description);
            return o;
        }
    }

    /** An album a user shared with album/shareAlbum2: one day's photos, as they were when shared. */
    static final class HotAlbum {
        final int id;
        final int userId;
        String name, description, date, createTime, musicId;
        /** relative path of the cover: the user's album cover, else the first photo */
        String cover;
        int frameId;
        /** "3" (passed): the stand-in has no reviewer */
        String checkStatus = "3";
        final List<Photo> photos = new ArrayList<>();

        HotAlbum(int id, int userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    /** every user's photos by PhotoID, in upload order */
    static final Map<Integer, Photo> photos = new LinkedHashMap<>();
    /** shared hot albums, oldest first */
    static final List<HotAlbum> hotAlbums = new ArrayList<>();
    /** the frame (0..2) of each user's album cover, by user id */
    static final Map<Integer, Integer> frames = new LinkedHashMap<>();

    static void register() {
        ApiServer.route("album/addPhoto", c -> savePhoto(c, null));
        ApiServer.route("album/editPhoto", c -> {
            Photo p = photos.get(c.num("PhotoID"));
            if (p == null || p.userId != c.user().id) {
                throw new ApiError(404, "照片不存在");
            }
            return savePhoto(c, p);
        });
        ApiServer.route("album/syncToCloud", c -> {
            // the day's cloud photos become the ones named: the phone's copy of the day overwrites the cloud's
            User u = c.user();
            String date = date(c.str("SyncTime"));
            List<Integer> keep = ids(c.str("PhotoIDs"));
            photos.values().removeIf(p -> p.userId == u.id && p.date.equals(date) && !keep.contains(p.id));
            JsonObject o = new JsonObject();
            HotAlbum a = hotAlbum(u.id, date);
            o.addProperty("HotAlbumID", a == null ? 0 : a.id);
            return o;
        });
        ApiServer.route("album/syncByTime", c -> {
            User u = c.user();
            String since = c.str("LatestSyncTime");
            int size = c.num("PageSize"), from = (c.num("PageIndex") - 1) * size;
            JsonArray list = new JsonArray();
            int i = 0;
            for (Photo p : photos.values()) {
                if (p.userId == u.id && p.time.compareTo(since) >= 0 && i++ >= from && list.size() < size) {
                    list.add(p.json());
                }
            }
            return list;
        });
        ApiServer.route("album/syncToApp", c -> {
            User u = c.user();
            String date = date(c.str("SyncTime"));
            JsonArray list = new JsonArray();
            for (Photo p : photos.values()) {
                if (p.userId == u.id && p.date.equals(date)) {
                    list.add(p.json());
                }
            }
            return list;
        });
        ApiServer.route("album/getDataMonth", c -> {
            // one element a day of the month that has photos: {"TakePictureDate":"yyyy-MM-dd","PhotoCount":n}
            User u = c.user();
            String month = c.str("Month");
            if (!month.matches("\\d{4}-\\d{2}")) {
                throw new ApiError(400, "参数错误: Month");
            }
            Map<String, Integer> days = new TreeMap<>();
            for (Photo p : photos.values()) {
                if (p.userId == u.id && p.date.startsWith(month + "-")) {
                    days.merge(p.date, 1, Integer::sum);
                }
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> e : days.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("TakePictureDate", e.getKey());
                o.addProperty("PhotoCount", e.getValue());
                list.add(o);
            }
            return list;
        });
        ApiServer.route("album/shareAlbum2", c -> {
            User u = c.user();
            String date = date(c.str("AlbumDate"));
            List<Photo> list = new ArrayList<>();
            for (int id : ids(c.str("PhotoIDs"))) {
                Photo p = photos.get(id);
                if (p != null && p.userId == u.id) {
                    list.add(p);
                }
            }
            if (list.isEmpty()) {
                throw new ApiError(400, "相册里没有已上传的照片");
            }
            // applying again for the same day renews that day's album
            HotAlbum a = hotAlbum(u.id, date);
            if (a == null) {
                a = new HotAlbum(Store.seq("hotAlbum"), u.id);
                a.date = date;
                hotAlbums.add(a);
            }
            a.name = c.str("AlbumName");
            a.description = c.str("AlbumDescription");
            a.createTime = now();
            a.musicId = u.profile.get("AlbumMusicID").getAsString();
            String cover = u.profile.get("AlbumCoverURL").getAsString();
            a.cover = cover.isEmpty() ? list.get(0).file : cover;
            a.frameId = frames.getOrDefault(u.id, 0);
            a.photos.clear();
            a.photos.addAll(list);
            JsonObject o = new JsonObject();
            o.addProperty("HotAlbumID", a.id);
            return o;
        });
        ApiServer.route("album/editAlbumName", c -> {
            User u = c.user();
            String name = c.str("AlbumName").trim();
            if (name.isEmpty()) {
                throw new ApiError(400, "请输入相册名称");
            }
            u.profile.addProperty("AlbumName", name);
            return null;
        });
        ApiServer.route("album/selectAlbumMusic", c -> {
            User u = c.user();
            u.profile.addProperty("AlbumMusicID", String.valueOf(c.num("AlbumMusicID")));
            return null;
        });
        ApiServer.route("album/editAlbumCover", c -> {
            User u = c.user();
            byte[] data = c.file("AlbumCover");
            if (data == null) {
                throw new ApiError(400, "请上传相册封面");
            }
            frames.put(u.id, c.num("AlbumFrameID"));
            u.profile.addProperty("AlbumCoverURL", Store.saveFile(data, null));
            return null;
        });
    }

    /** addPhoto (p null) or editPhoto: stores the file Photo and the caption; replies {"PhotoID":id}. */
    private static JsonObject savePhoto(Call c, Photo p) {
        User u = c.user();
        byte[] data = c.file("Photo");
        if (p == null) {
            if (data == null) {
                throw new ApiError(400, "请上传照片");
            }
            p = new Photo(Store.seq("photo"), u.id);
            photos.put(p.id, p);
        }
        if (data != null) {
            p.file = Store.saveFile(data, null);
        }
        p.date = date(c.str("TakePictureDate"));
        p.description = c.str("Description");
        p.time = now();
        JsonObject o = new JsonObject();
        o.addProperty("PhotoID", p.id);
        return o;
    }

    static HotAlbum hotAlbum(int userId, String date) {
        for (HotAlbum a : hotAlbums) {
            if (a.userId == userId && a.date.equals(date)) {
                return a;
            }
        }
        return null;
    }

    /** "5|7" → [5, 7]; parts that are no number are left out */
    private static List<Integer> ids(String s) {
        List<Integer> list = new ArrayList<>();
        for (String part : s.split("\\|")) {
            if (part.trim().matches("\\d+")) {
                list.add(Integer.parseInt(part.trim()));
            }
        }
        return list;
    }

    /** a day as yyyy-MM-dd, the form the app compares as text */
    private static String date(String s) {
        if (!s.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new ApiError(400, "日期格式错误");
        }
        return s;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
