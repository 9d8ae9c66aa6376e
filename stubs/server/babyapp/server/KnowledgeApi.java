// Stand-in for the app's backend (api.babyapp.example): the tabData/, article/, autoResponse/, raffle/ and
// share/ endpoints, over the articles, banners, doctors, questions and raffles of data/knowledge.json.
// Raffle entries and shares are kept in memory; covers and photos are plain generated pictures under files/knowledge/.
package babyapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class KnowledgeApi {
    private static JsonObject data;
    /** Raffle entries: RaffleID -> (UserID -> the entry's fields). */
    public static final Map<String, Map<Integer, JsonObject>> entries = new HashMap<>();
    /** Reported shares: {UserID, ObjectType, ObjectID}. */
    public static final JsonArray shares = new JsonArray();

    static void register() {
        data = Data.json("knowledge.json").getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("articles")) {
            picture(e.getAsJsonObject().get("Cover").getAsString());
        }
        for (String banner : new String[] {"kxyyBanner", "yzhsBanner"}) {
            for (JsonElement e : data.getAsJsonArray(banner)) {
                picture(e.getAsJsonObject().get("Cover").getAsString());
            }
        }
        for (JsonElement e : data.getAsJsonArray("babySitter")) {
            picture(e.getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("doctors")) {
            picture(e.getAsJsonObject().get("Avatar").getAsString());
        }

        ApiServer.route("tabData/getKXYYTab", c -> {
            c.userOrNull();
            int size = c.ht.has("ItemPageSize") ? c.num("ItemPageSize") : 3;
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject tab = new JsonObject();
            tab.addProperty("RefreshTime", now);
            tab.add("Banner", data.getAsJsonArray("kxyyBanner"));
            tab.add("YZZNListInfo", page(articles("12", now, true), 1, size));
            tab.add("YQListInfo", page(articles("13", now, true), 1, size));
            tab.add("YEListInfo", page(articles("14", now, true), 1, size));
            return tab;
        });
        ApiServer.route("tabData/getYZHSTab", c -> {
            c.userOrNull();
            JsonObject tab = new JsonObject();
            tab.add("Banner", data.getAsJsonArray("yzhsBanner"));
            StringBuilder sitters = new StringBuilder();
            for (JsonElement e : data.getAsJsonArray("babySitter")) {
                sitters.append(sitters.length() > 0 ? "|" : "").append(Store.fileUrl(e.getAsString()));
            }
            tab.addProperty("BabySitter", sitters.toString());
            JsonArray doctors = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("doctors")) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                d.addProperty("Avatar", Store.fileUrl(d.get("Avatar").getAsString()));
                doctors.add(d);
            }
            tab.add("DoctorList", doctors);
            return tab;
        });

        ApiServer.route("article/getArticleList", c -> {
            c.userOrNull();
            List<JsonObject> list = new ArrayList<>();
            boolean desc = !c.str("SortDirection").equalsIgnoreCase("ASC");
            for (String acid : c.str("ACIDList").split("[,|]")) {
                list.addAll(articles(acid.trim(), c.str("RefreshTime"), desc));
            }
            return page(list, c.num("PageIndex"), c.num("PageSize"));
        });
        ApiServer.route("article/getArticleDetail", c -> {
            for (JsonElement e : data.getAsJsonArray("articles")) {
                if (e.getAsJsonObject().get("ArticleID").getAsString().equals(c.str("ArticleID"))) {
                    return e.getAsJsonObject();
                }
            }
            throw new ApiError(2, "文章不存在");
        });
        ApiServer.route("article/searchArticle", c -> {
            c.userOrNull();
            String key = c.str("SearchKey").trim();
            if (key.isEmpty()) {
                throw new ApiError(400, "请输入搜索内容");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : articles(null, "", true)) {
                if (contains(a, "ArticleTitle", key) || contains(a, "ArticleDescription", key)) {
                    found.add(a);
                }
            }
            JsonArray questions = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("questions")) {
                if (contains(e.getAsJsonObject(), "ARQuestion", key) || contains(e.getAsJsonObject(), "ARAnswer", key)) {
                    questions.add(e);
                }
            }
            JsonObject result = new JsonObject();
            result.add("ArticleList", page(found, c.num("PageIndex"), c.num("PageSize")));
            result.add("QuestionList", questions);
            return result;
        });

        ApiServer.route("autoResponse/getQuestionAnswerResponse", c -> {
            String question = c.str("Question").trim();
            List<JsonObject> related = related(question);
            JsonObject detail = new JsonObject();
            if (question.isEmpty()) {
                detail.addProperty("Message", "");
            } else if (related.isEmpty()) {
                detail.addProperty("Message", "抱歉，暂时没有找到相关答案，您可以拨打热线电话咨询医生。");
            } else {
                detail.addProperty("Message", related.get(0).get("ARAnswer").getAsString());
            }
            int size = c.ht.has("PageSize") ? c.num("PageSize") : -1;
            return Reply.of(detail, page(related, c.ht.has("PageIndex") ? c.num("PageIndex") : 1, size));
        });

        ApiServer.route("raffle/getRaffleDetail", c -> {
            User u = c.userOrNull();
            JsonObject raffle = raffle(c.str("RaffleID")).deepCopy();
            Map<Integer, JsonObject> entered = entries.get(raffle.get("RaffleID").getAsString());
            raffle.addProperty("Status", status(raffle, u));
            raffle.addProperty("AttendeeNum", String.valueOf(entered == null ? 0 : entered.size()));
            return raffle;
        });
        ApiServer.route("raffle/userRaffle", c -> {
            User u = c.user();
            JsonObject raffle = raffle(c.str("RaffleID"));
            String status = status(raffle, u);
            if (status.equals("1")) {
                throw new ApiError(2, "活动未开始");
            } else if (status.equals("2")) {
                throw new ApiError(3, "活动已结束");
            } else if (status.equals("4")) {
                throw new ApiError(4, "您已参加过本次抽奖");
            }
            JsonObject entry = new JsonObject();
            for (String k : new String[] {"ReceiverName", "ReceiverPhone", "ReceiverAddress"}) {
                if (c.str(k).trim().isEmpty()) {
                    throw new ApiError(400, "请填写完整的领奖信息");
                }
                entry.addProperty(k, c.str(k).trim());
            }
            entries.computeIfAbsent(raffle.get("RaffleID").getAsString(), k -> new LinkedHashMap<>()).put(u.id, entry);
            ApiServer.log("user " + u.id + " entered raffle " + c.str("RaffleID"));
            return null;
        });
        ApiServer.route("share/notifyShare", c -> {
            User u = c.user();
            JsonObject share = new JsonObject();
            share.addProperty("UserID", u.id);
            share.addProperty("ObjectType", c.num("ObjectType"));
            share.addProperty("ObjectID", c.str("ObjectID"));
            shares.add(share);
            return null;
        });
    }

    /** Articles of one class (all classes when acid is null) published by refreshTime ("" = any), newest first when desc. */
    private static List<JsonObject> articles(String acid, String refreshTime, boolean desc) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            String date = a.get("PublishDate").getAsString();
            if ((acid == null || a.get("ACID").getAsString().equals(acid))
                    && (refreshTime.isEmpty() || date.compareTo(refreshTime) <= 0)) {
                list.add(a);
            }
        }
        list.sort((x, y) -> (desc ? -1 : 1) * x.get("PublishDate").getAsString().compareTo(y.get("PublishDate").getAsString()));
        return list;
    }

    /** Page index (from 1) of size items; size <= 0 means all. */
    private static JsonArray page(List<JsonObject> list, int index, int size) {
        JsonArray out = new JsonArray();
        int from = size > 0 ? (Math.max(index, 1) - 1) * size : 0;
        int to = size > 0 ? Math.min(list.size(), from + size) : list.size();
        for (int i = from; i < to; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private static boolean contains(JsonObject o, String field, String key) {
        return o.has(field) && o.get(field).getAsString().toLowerCase().contains(key.toLowerCase());
    }

    /**
     * Questions sharing a two-character piece with the text (or containing it, when it is one character),
     * most shared pieces first; all questions for an empty text.
     */
    private static List<JsonObject> related(String text) {
        List<String> grams = new ArrayList<>();
        for (int i = 0; i + 2 <= text.length(); i++) {
            grams.add(text.substring(i, i + 2));
        }
        if (grams.isEmpty()) {
            grams.add(text);
        }
        List<JsonObject> out = new ArrayList<>();
        Map<JsonObject, Integer> score = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            int n = 0;
            for (String g : grams) {
                n += q.get("ARQuestion").getAsString().contains(g) ? 1 : 0;
            }
            if (n > 0) {
                out.add(q);
                score.put(q, n);
            }
        }
        out.sort((x, y) -> score.get(y) - score.get(x));
        return out;
    }

    private static JsonObject raffle(String id) {
        for (JsonElement e : data.getAsJsonArray("raffles")) {
            if (e.getAsJsonObject().get("RaffleID").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(2, "活动不存在");
    }

    /** "1" not started, "2" ended, "3" open, "4" open and already entered by u. */
    private static String status(JsonObject raffle, User u) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date now = new Date();
            if (now.before(f.parse(raffle.get("BeginTime").getAsString()))) {
                return "1";
            } else if (now.after(f.parse(raffle.get("EndTime").getAsString()))) {
                return "2";
            }
        } catch (ParseException e) {
            throw new IllegalStateException("raffle time", e);
        }
        Map<Integer, JsonObject> entered = entries.get(raffle.get("RaffleID").getAsString());
        return u != null && entered != null && entered.containsKey(u.id) ? "4" : "3";
    }

    /** Puts a plain one-colour picture at the relative path rel, so that GET /files/... serves it. */
    private static void picture(String rel) {
        if (Store.files.containsKey(rel)) {
            return;
        }
        BufferedImage im = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((rel.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
        int[] row = new int[160 * 100];
        Arrays.fill(row, rgb);
        im.setRGB(0, 0, 160, 100, row, 0, 160);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Store.files.put(rel, out.toByteArray());
    }
}
