// Stand-in for the app's own backend, part of StubServer: the routes of live rooms.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in server's routes of live rooms. It keeps the rooms (booked, live, ended),
 * who is in each and on which seat, the rooms' messages, the gifts given (paid from the sender's
 * coins), fans groups, follows and appointments while it runs. Categories, the fans-group prices,
 * chat bubbles, music and anchor tasks are in serverdata/live.json; account 1001 of the catalogue
 * is real-name verified there, which creating a room needs.
 */
class LiveRoutes implements StubServer.Area {
    static final int BOOKED = 1, LIVE = 2, ENDED = 3;
    static final int TEXT = 10000, GIFT = 30000, SEAT_UP = 20003, SEAT_DOWN = 20002, SEATS_CLOSED = 20005, SEATS_OPEN = 20006,
            JOIN = 40000, LEAVE = 40001, LIVE_END = 40005, MUTE = 50000, NOTICE = 60000, BACKGROUND = 60002, FOLLOW = 60006;
    private final StubServer s;
    private final JsonObject data;
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    /** Who follows whom: follower id to the ids followed, the community's follows (one list for both). */
    private final Map<Integer, Set<Integer>> follows;
    /** Fans groups: anchor id to member id to the membership's end (seconds). */
    private final Map<Integer, Map<Integer, Long>> fans = new HashMap<>();
    private final Set<Integer> realName = new HashSet<>();
    private int nextRoom = 1, nextMessage = 1, nextGuest = 900001;

    /** A live room and what happens in it. */
    static class Room {
        int id, owner, category, reward, newFans;
        String name, image, notice = "", background = "";
        int state;
        long startTime, createTime, endTime;
        boolean seatsOpen = true, allMuted, recorded;
        /** The object given for its recording's upload, and the one its host reported uploaded (its recording then). */
        String upload, uploaded;
        /** Who is in the room now, in the order they came. */
        final Set<Integer> present = new LinkedHashSet<>();
        /** Everyone who has been in the room, and who sent anything. */
        final Set<Integer> visitors = new LinkedHashSet<>(), talkers = new LinkedHashSet<>();
        /** Seat index to the user on it. */
        final Map<Integer, Integer> seats = new HashMap<>();
        final Set<Integer> muted = new HashSet<>();
        /** Coins (in user_money units) each user gave in this room. */
        final Map<Integer, Integer> given = new HashMap<>();
        final List<JsonObject> messages = new ArrayList<>();
    }

    LiveRoutes(StubServer s) {
        this.s = s;
        follows = CommunityRoutes.of(s).follows;
        try (InputStream in = LiveRoutes.class.getResourceAsStream("/serverdata/live.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("serverdata/live.json", e);
        }
        for (JsonElement e : data.getAsJsonArray("real_name_users")) realName.add(e.getAsInt());
        for (JsonElement e : data.getAsJsonArray("anchors")) {
            JsonObject o = e.getAsJsonObject();
            if (!s.users.containsKey(o.get("id").getAsInt())) s.newUser(o.get("phone").getAsString(), o.get("id").getAsInt()).name = o.get("name").getAsString();
            realName.add(o.get("id").getAsInt());
        }
        // Rooms from before the server started: ended ones (with a cover to start the next room from) and live ones.
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : data.getAsJsonArray("rooms")) {
            JsonObject o = e.getAsJsonObject();
            Room room = new Room();
            room.id = nextRoom++;
            room.owner = o.get("owner").getAsInt();
            room.name = o.get("name").getAsString();
            room.category = o.get("category").getAsInt();
            room.notice = data.get("notice").getAsString();
            if (o.has("live_for_minutes")) {
                room.state = LIVE;
                room.startTime = room.createTime = now - o.get("live_for_minutes").getAsLong() * 60;
                room.present.add(room.owner);
                room.visitors.add(room.owner);
            } else {
                room.state = ENDED;
                room.startTime = room.createTime = now - o.get("days_ago").getAsLong() * 86400;
                room.endTime = room.startTime + o.get("minutes").getAsLong() * 60;
                room.recorded = true;
            }
            if (o.has("messages")) for (JsonElement m : o.getAsJsonArray("messages")) room.messages.add(message(room, s.users.get(room.owner), TEXT, obj("content", m.getAsString(), "type", "1"), 0));
            rooms.put(room.id, room);
        }
    }

    @Override
    public Object route(Req r) throws Exception {
        switch (r.path) {
            // the live tab
            case "live/voice/category": return with(ok(), "lists", categories(true));
            case "live/voice/index": case "live/voice/lists": case "live/channel/recommend": return roomList(r);
            case "user/friend/related": return follow(r);
            // creating a room
            case "live/channel/category": return with(ok(), "lists", categories(false));
            case "live/channel/last": return last(r);
            case "live/channel/create": return create(r);
            case "live/channel/image": return background(r);
            case "live/channel/current": return current(r);
            case "live/channel/connection": return connection(r);
            // in a room
            case "live/channel/detail": return detail(r);
            case "live/channel/notice": return roomOf(r) == null ? html("公告", "<p>直播间不存在</p>") : html("公告", "<p>" + roomOf(r).notice.replace("<", "&lt;") + "</p>");
            case "live/channel/join": case "live/channel/token": return token(r);
            case "live/channel/leave": return leave(r);
            case "live/channel/userList": return members(r, null);
            case "live/reward/batchUserInfo": return members(r, r.s("Uids"));
            case "live/message/channel": return send(r);
            case "live/message/get": return messages(r);
            case "live/reward/config": return s.gifts();
            case "live/reward/chatconfig": return bubbles(r);
            case "live/reward/ranking": return ranking(r);
            case "live/reward/rankingservenhtml": case "live/reward/rankingcurrenthtml": case "live/reward/clientFansListHtml": return rankingPage(r);
            case "live/reward/fansPopHtml": return html("粉丝团", "<p>加入主播的粉丝团，可获得粉丝徽章和专属聊天气泡；粉丝团到期后徽章变灰，续费即可恢复。</p>");
            case "live/reward/followProductConfig": return with(ok(), "data", fansProducts());
            case "live/reward/followBuy": return fansBuy(r);
            case "live/reward/getCurrentUserFirstBuy": return r.u == null ? needLogin() : ok("尚未首充");
            case "user/task/index": return tasks(r);
            // music and recorded lives
            case "live/channel/media": return music();
            case "live/channel/audio": return audio(r);
            case "user/works/index": case "user/works/history": return works(r);
            case "live/works/detail": return workDetail(r);
            default:
                return r.path.startsWith(OBJECTS) ? object(r) : null;
        }
    }

    // ------------------------------------------------------------------ lists

    JsonArray categories(boolean withRecommend) {
        JsonArray a = new JsonArray();
        if (withRecommend) a.add(obj("id", 0, "name", "推荐", "image_2x", s.img("live_category_0"), "image_3x", s.img("live_category_0")));
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("image_2x", s.img("live_category_" + c.get("id").getAsInt()));
            c.addProperty("image_3x", s.img("live_category_" + c.get("id").getAsInt()));
            a.add(c);
        }
        return a;
    }

    /** The room's cover; a room from serverdata has a drawn one. */
    String cover(Room room) {
        return room.image != null ? room.image : s.img("live_cover_" + room.id);
    }

    String categoryName(int id) {
        for (JsonElement e : data.getAsJsonArray("categories"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject().get("name").getAsString();
        return null;
    }

    /** A room as the lists show it (HomePageLiveBean). */
    JsonObject item(Room room, User viewer) {
        User owner = s.users.get(room.owner);
        JsonArray category = new JsonArray();
        category.add(categoryName(room.category));
        return obj("channel_id", String.valueOf(room.id), "name", room.name, "image", cover(room), "category", category, "state", room.state,
                "start_time", room.startTime, "online_count", String.valueOf(room.present.size()), "total_count", String.valueOf(room.visitors.size()),
                "user_id", room.owner, "user_nickname", owner.name, "user_avatar", s.avatarOf(owner),
                "user_is_follow", viewer != null && following(viewer.id, room.owner) ? 1 : 0);
    }

    /**
     * live/voice/index (the recommended tab), live/voice/lists (one category, category_id) and
     * live/channel/recommend: the rooms live now, newest first (type 1) or with most listeners
     * (type 2), the rooms booked, and the anchors live now.
     */
    JsonObject roomList(Req r) {
        int category = r.path.equals("live/voice/lists") ? r.i("category_id", 0) : 0;
        List<Room> live = new ArrayList<>(), booked = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (category != 0 && room.category != category) continue;
            if (room.state == LIVE) live.add(room);
            else if (room.state == BOOKED) booked.add(room);
        }
        if (r.i("type", 1) == 2) live.sort((a, b) -> b.present.size() != a.present.size() ? b.present.size() - a.present.size() : b.visitors.size() - a.visitors.size());
        else live.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        booked.sort((a, b) -> Long.compare(a.startTime, b.startTime));
        JsonArray liveItems = new JsonArray(), bookedItems = new JsonArray();
        for (Room room : live) liveItems.add(item(room, r.u));
        for (Room room : booked) bookedItems.add(item(room, r.u));
        JsonObject o = ok();
        o.add(r.path.equals("live/voice/index") ? "live_channel" : "lists", liveItems);
        o.add("subscribe_channel", bookedItems);
        o.add("recommend_user", category == 0 ? liveItems.deepCopy() : new JsonArray());
        return o;
    }

    boolean following(int follower, int followed) {
        return follows.getOrDefault(follower, new HashSet<>()).contains(followed);
    }

    /** user/friend/related: u_action 1 follows user_id, 2 stops following. */
    JsonObject follow(Req r) {
        if (r.u == null) return needLogin();
        int to = r.i("user_id", 0);
        if (!s.users.containsKey(to)) return err(FAIL, "用户不存在");
        if (to == r.u.id) return err(FAIL, "不能关注自己");
        return setFollow(r.u, to, r.i("u_action", 1) == 1) ? ok(r.i("u_action", 1) == 1 ? "关注成功" : "已取消关注") : ok("无需重复操作");
    }

    /** Whether the follow changed; a new follow leaves the followed user a message. */
    boolean setFollow(User u, int to, boolean on) {
        Set<Integer> mine = follows.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        boolean changed = on ? mine.add(to) : mine.remove(to);
        if (changed && on) {
            s.message(to, u.id, 3, u.id, u.name + " 关注了你");
            for (Room room : rooms.values()) if (room.owner == to && room.state == LIVE) room.newFans++;
        }
        return changed;
    }

    // ------------------------------------------------------------------ creating a room

    Room roomOf(Req r) {
        return rooms.get(r.i("channel_id", 0));
    }

    Room lastRoom(int owner) {
        Room last = null;
        for (Room room : rooms.values()) if (room.owner == owner) last = room;
        return last;
    }

    /** live/channel/last: the user's real-name state, and the last room's name, cover and category to start from. */
    JsonObject last(Req r) {
        if (r.u == null) return needLogin();
        JsonObject d = obj("idcard", obj("state", realName.contains(r.u.id) ? 2 : 0));
        Room room = lastRoom(r.u.id);
        if (room != null) {
            JsonArray category = new JsonArray();
            category.add(categoryName(room.category));
            for (Map.Entry<String, JsonElement> e : obj("channel_id", String.valueOf(room.id), "name", room.name, "image", cover(room), "category", category,
                    "label", categoryName(room.category), "state", String.valueOf(room.state), "start_time", String.valueOf(room.startTime)).entrySet())
                d.add(e.getKey(), e.getValue());
        }
        return with(ok(), "data", d);
    }

    /**
     * live/channel/create: name, category, the cover (a file in the field image, or else the last
     * room's) and, for a booked room, start_time in seconds. Needs a real-name verified account
     * with no other room live or booked.
     */
    JsonObject create(Req r) {
        if (r.u == null) return needLogin();
        if (!realName.contains(r.u.id)) return with(err(10001, "请先完成实名认证"), "data", obj("idcard", obj("state", 0)));
        String name = r.text("name");
        if (name.isEmpty()) return err(FAIL, "请输入房间名");
        if (name.length() > 30) return err(FAIL, "房间名不能超过30个字");
        if (categoryName(r.i("category", 0)) == null) return err(FAIL, "请选择标签");
        long now = System.currentTimeMillis() / 1000, start = r.p.containsKey("start_time") ? r.i("start_time", 0) : 0;
        if (r.p.containsKey("start_time") && start <= now) return err(FAIL, "预约时间已过，请重新选择");
        for (Room room : rooms.values())
            if (room.owner == r.u.id && (room.state == LIVE || room.state == BOOKED))
                return err(FAIL, room.state == LIVE ? "你已有正在直播的房间" : "你已有预约的直播");
        String image;
        if (!r.files.isEmpty()) image = s.upload(r).getAsJsonObject("data").get("src").getAsString();
        else if (lastRoom(r.u.id) != null) image = cover(lastRoom(r.u.id));
        else return err(FAIL, "请设置封面");
        Room room = new Room();
        room.id = nextRoom++;
        room.owner = r.u.id;
        room.name = name;
        room.category = r.i("category", 0);
        room.image = image;
        room.notice = data.get("notice").getAsString();
        room.createTime = now;
        room.startTime = start > 0 ? start : now;
        room.state = start > 0 ? BOOKED : LIVE;
        rooms.put(room.id, room);
        return with(ok("创建成功"), "data", obj("channel_id", String.valueOf(room.id)));
    }

    /** live/channel/image: the anchor's room background, uploaded in the field image. */
    JsonObject background(Req r) {
        if (r.u == null) return needLogin();
        Room room = null;
        for (Room each : rooms.values()) if (each.owner == r.u.id && each.state == LIVE) room = each;
        if (room == null) return err(FAIL, "没有正在直播的房间");
        if (r.files.isEmpty()) return err(FAIL, "没有上传图片");
        String url = s.upload(r).getAsJsonObject("data").get("src").getAsString();
        room.background = url;
        return with(ok("上传成功"), "data", obj("src", url, "channel_image_url", url));
    }

    /**
     * live/channel/current: a user's (user_id, or the signed-in user's) room, type 2 live or 1 booked, with its booking's name
     * and cover (CurrentLiveStateBean, AppointmentTimeBean); data null when the user has neither.
     */
    JsonObject current(Req r) {
        int user = r.p.containsKey("user_id") ? r.i("user_id", 0) : r.u == null ? 0 : r.u.id;
        if (user == 0) return needLogin();
        for (int state : new int[]{LIVE, BOOKED})
            for (Room room : rooms.values())
                if (room.owner == user && room.state == state) return with(ok(), "data", with(booking(room), "type", state));
        return with(ok(), "data", com.google.gson.JsonNull.INSTANCE);
    }

    /** A room's booking as the appointment pages show it. */
    JsonObject booking(Room room) {
        JsonArray category = new JsonArray();
        category.add(categoryName(room.category));
        User owner = s.users.get(room.owner);
        return obj("channel_id", String.valueOf(room.id), "name", room.name, "image", cover(room), "category", category, "state", String.valueOf(room.state),
                "start_time", String.valueOf(room.startTime), "create_time", String.valueOf(room.createTime), "user_nickname", owner.name, "user_avatar", s.avatarOf(owner),
                "share_title", room.name, "share_description", owner.name + "的直播间", "share_url", s.base + "live/channel/detail?channel_id=" + room.id);
    }

    /**
     * live/channel/connection: the anchor's booked room (channel_id); u_action 1 starts it now,
     * 2 cancels it; without u_action it is only shown.
     */
    JsonObject connection(Req r) {
        if (r.u == null) return needLogin();
        Room room = roomOf(r);
        if (room == null) return err(FAIL, "直播间不存在");
        if (room.owner != r.u.id) return err(FAIL, "只有主播可以管理预约");
        String action = r.s("u_action");
        if (!action.isEmpty() && room.state != BOOKED) return err(FAIL, "预约已失效");
        if (action.equals("1")) {
            room.state = LIVE;
            room.startTime = System.currentTimeMillis() / 1000;
        } else if (action.equals("2")) {
            room.state = ENDED;
            room.endTime = System.currentTimeMillis() / 1000;
        }
        return with(ok(), "data", booking(room));
    }

    // ------------------------------------------------------------------ in a room

    int viewerId(Req r) {
        if (r.u != null) return r.u.id;
        JsonObject device = s.prefs.computeIfAbsent(r.owner, k -> new JsonObject());
        if (!device.has("live_guest")) device.addProperty("live_guest", nextGuest++);
        return device.get("live_guest").getAsInt();
    }

    /** A user's standing toward a room's anchor (UserLiveLable): coins given, fans group (its badge's colour and icon), follow. */
    JsonObject standing(Room room, int user) {
        Long end = fans.getOrDefault(room.owner, new HashMap<>()).get(user);
        long now = System.currentTimeMillis() / 1000;
        boolean fan = end != null && end > now;
        int level = fan ? 1 + given(room.owner, user) / 1000 : 0;
        return obj("reward", String.valueOf(room.given.getOrDefault(user, 0)), "friend_state", following(user, room.owner) ? 1 : 0,
                "follow_level", level, "follow_title", fan ? "粉丝团" : "", "follow_is_expired", end == null ? -1 : fan ? 0 : 1,
                "follow_badge_bg_color", "#FF7A45", "follow_icon2x", s.img("badge"), "follow_icon3x", s.img("badge"),
                "follow_remain_days", fan ? (int) ((end - now + 86399) / 86400) : 0, "follow_alert_days", 3, "noble_level", 0, "noble_is_expired", -1);
    }

    /** A user's standing in the room that the request's channel_id names (a user card's badge_info), or null for none. */
    static JsonObject badge(StubServer s, Req r, int user) {
        for (StubServer.Area a : s.areas)
            if (a instanceof LiveRoutes && ((LiveRoutes) a).roomOf(r) != null) return ((LiveRoutes) a).standing(((LiveRoutes) a).roomOf(r), user);
        return null;
    }

    /** Coins user gave to anchor in all of the anchor's rooms. */
    int given(int anchor, int user) {
        int sum = 0;
        for (Room room : rooms.values()) if (room.owner == anchor) sum += room.given.getOrDefault(user, 0);
        return sum;
    }

    /** live/channel/detail: the room; a user who opens a live room is in it from then on. */
    JsonObject detail(Req r) {
        Room room = roomOf(r);
        if (room == null) return err(FAIL, "直播间不存在");
        int me = viewerId(r);
        if (room.state == LIVE) {
            room.present.add(me);
            room.visitors.add(me);
        }
        User owner = s.users.get(room.owner);
        JsonObject d = booking(room);
        for (Map.Entry<String, JsonElement> e : obj("user_id", String.valueOf(room.owner), "user_nickname", owner.name, "user_avatar", s.avatarOf(owner),
                "master_validate", realName.contains(room.owner) ? "1" : "0", "notice", room.notice,
                "notice_url", s.base + "live/channel/notice?channel_id=" + room.id, "background_image", room.background,
                "online_count", String.valueOf(room.present.size()), "total_count", String.valueOf(room.visitors.size()),
                "interactiver_count", String.valueOf(room.talkers.size()), "fans", String.valueOf(room.newFans), "reward", String.valueOf(room.reward),
                "roomIsFinish", room.state == ENDED, "noPermissionListener", false, "seatIsOpen", room.seatsOpen, "safe", data.get("safe").getAsString(),
                "rtc_token", token(room, me), "rtm_token", token(room, me), "tmp_user_id", String.valueOf(me), "user", standing(room, me)).entrySet())
            d.add(e.getKey(), e.getValue());
        return with(ok(), "data", d);
    }

    String token(Room room, int user) {
        return "live-" + room.id + "-" + user;
    }

    /** live/channel/token (and join): a new voice and message token for a user in the room. */
    JsonObject token(Req r) {
        Room room = roomOf(r);
        if (room == null) return err(FAIL, "直播间不存在");
        if (room.state != LIVE) return err(FAIL, "直播已结束");
        int me = viewerId(r);
        room.present.add(me);
        room.visitors.add(me);
        return with(ok(), "data", obj("channel_id", String.valueOf(room.id), "rtc_token", token(room, me), "rtm_token", token(room, me)));
    }

    /** live/channel/leave: channel_user_id (the signed-in user) leaves the room and its seat. */
    JsonObject leave(Req r) {
        Room room = roomOf(r);
        if (room == null) return err(FAIL, "直播间不存在");
        int me = viewerId(r);
        room.present.remove(me);
        room.seats.values().removeIf(id -> id == me);
        return ok("已离开直播间");
    }

    /** A member of a room (Member): name, avatar, coins given there and seat. */
    JsonObject member(Room room, int id) {
        User u = s.users.get(id);
        JsonObject m = standing(room, id);
        m.addProperty("user_id", String.valueOf(id));
        m.addProperty("user_nickname", u != null ? u.name : "游客" + id);
        m.addProperty("user_avatar", u != null ? s.avatarOf(u) : s.img("avatar_guest"));
        int seat = -1;
        for (Map.Entry<Integer, Integer> e : room.seats.entrySet()) if (e.getValue() == id) seat = e.getKey();
        m.addProperty("seat", seat);
        return m;
    }

    /** live/channel/userList (who is in the room, most generous first, pageSize of them) and live/reward/batchUserInfo (the Uids given). */
    JsonObject members(Req r, String ids) {
        Room room = roomOf(r);
        if (room == null) return err(FAIL, "直播间不存在");
        List<Integer> list = new ArrayList<>();
        if (ids == null) {
            list.addAll(room.present);
            list.sort((a, b) -> room.given.getOrDefault(b, 0) - room.given.getOrDefault(a, 0));
            int size = r.i("pageSize", 0);
            if (size > 0 && list.size() > size) list = list.subList(0, size);
        } else {
            for (String id : ids.split(",")) if (id.trim().matches("\\d+")) list.add(Integer.parseInt(id.trim()));
        }
        JsonArray a = new JsonArray();
        for (int id : list) a.add(member(room, id));
        return with(ok(), "data", a);
    }

    /**
     * live/message/channel: a message to the room (type, params as JSON; with user_id, to that
     * user only). The server keeps it and answers it whole. A gift (30000) is paid from the
     * sender's coins; the anchor alone ends the live (40005), mutes (50000) and sets the notice
     * (60000) and background (60002); a muted user can't send text.
     */
    JsonObject send(Req r) {
        if (r.u == null) return needLogin();
        Room room = roomOf(r);
        if (room == null) return err(FAIL, "直播间不存在");
        if (room.state != LIVE) return err(FAIL, room.state == ENDED ? "直播已结束" : "直播尚未开始");
        int type = r.i("type", TEXT), me = r.u.id;
        boolean anchor = me == room.owner;
        JsonObject params = new JsonObject();
        String raw = r.p.getOrDefault("params", "");
        if (!raw.trim().isEmpty()) {
            try {
                params = JsonParser.parseString(raw).getAsJsonObject();
            } catch (RuntimeException e) {
                return err(FAIL, "消息格式错误");
            }
        }
        String content = params.has("content") && !params.get("content").isJsonNull() ? params.get("content").getAsString().trim() : "";
        String target = params.has("user_id") && !params.get("user_id").isJsonNull() ? params.get("user_id").getAsString() : "";
        int consume = 0;
        room.present.add(me);
        room.visitors.add(me);
        switch (type) {
            case TEXT:
                if (content.isEmpty()) return err(FAIL, "请输入内容");
                if (!anchor && (room.allMuted || room.muted.contains(me))) return err(FAIL, "你已被禁言");
                if (content.length() > 100) return err(FAIL, "发言不能超过100个字");
                room.talkers.add(me);
                break;
            case GIFT:
                JsonObject gift = null;
                for (JsonElement e : s.gifts().getAsJsonArray("data"))
                    if (params.has("gift_id") && e.getAsJsonObject().get("callback_id").getAsString().equals(params.get("gift_id").getAsString())) gift = e.getAsJsonObject();
                if (gift == null) return err(FAIL, "礼物不存在");
                int amount = params.has("amount") ? params.get("amount").getAsInt() : 0;
                if (amount <= 0) return err(FAIL, "请选择礼物数量");
                List<Integer> to = new ArrayList<>();
                for (String id : target.split(",")) if (id.trim().matches("\\d+") && s.users.containsKey(Integer.parseInt(id.trim()))) to.add(Integer.parseInt(id.trim()));
                if (to.isEmpty()) to.add(room.owner);
                if (to.contains(me)) return err(FAIL, "不能给自己送礼物");
                consume = gift.get("reward_num").getAsInt() * 10 * amount * to.size();
                if (r.u.money < consume) return err(FAIL, "余额不足，请先充值");
                r.u.money -= consume;
                room.reward += consume;
                room.given.merge(me, consume, Integer::sum);
                room.talkers.add(me);
                content = r.u.name + " 送给" + (to.size() == 1 ? nameOf(to.get(0)) : to.size() + "人") + " " + gift.get("title").getAsString() + " x" + amount;
                params.addProperty("content", content);
                params.addProperty("user_id", target.isEmpty() ? String.valueOf(room.owner) : target);
                break;
            case LIVE_END:
                if (!anchor) return err(FAIL, "只有主播可以结束直播");
                room.state = ENDED;
                room.endTime = System.currentTimeMillis() / 1000;
                room.present.clear();
                room.seats.clear();
                break;
            case LEAVE:
                room.present.remove(me);
                room.seats.values().removeIf(id -> id == me);
                break;
            case MUTE:
                if (!anchor) return err(FAIL, "只有主播可以禁言");
                boolean on = params.has("type") && "1".equals(params.get("type").getAsString());
                if (!target.matches("\\d+")) return err(FAIL, "请选择禁言的用户");
                if (target.equals("0")) room.allMuted = on;
                else if (on) room.muted.add(Integer.parseInt(target));
                else room.muted.remove(Integer.parseInt(target));
                break;
            case NOTICE:
                if (!anchor) return err(FAIL, "只有主播可以修改公告");
                room.notice = content;
                break;
            case BACKGROUND:
                if (!anchor) return err(FAIL, "只有主播可以修改背景");
                room.background = content;
                break;
            case SEATS_OPEN: case SEATS_CLOSED:
                if (!anchor) return err(FAIL, "只有主播可以开关麦位");
                room.seatsOpen = type == SEATS_OPEN;
                if (!room.seatsOpen) room.seats.clear();
                break;
            case SEAT_UP:
                int seat = params.has("type") ? params.get("type").getAsInt() : -1;
                if (!room.seatsOpen || seat < 0 || seat >= 8) return err(FAIL, "麦位未开放");
                if (room.seats.containsKey(seat) && room.seats.get(seat) != me) return err(FAIL, "该麦位已有人");
                room.seats.values().removeIf(id -> id == me);
                room.seats.put(seat, me);
                break;
            case SEAT_DOWN:
                room.seats.values().removeIf(id -> id == me);
                break;
            case FOLLOW:
                if (anchor) return err(FAIL, "不能关注自己");
                boolean follow = !following(me, room.owner);
                setFollow(r.u, room.owner, follow);
                params.addProperty("content", follow ? r.u.name + " 关注了主播" : "");
                params.addProperty("is_fans_group", fans.getOrDefault(room.owner, new HashMap<>()).containsKey(me) ? 1 : 0);
                break;
            default:
                break;
        }
        JsonObject m = message(room, r.u, type, params, consume);
        if (r.p.containsKey("user_id")) m.addProperty("to", r.i("user_id", 0));
        room.messages.add(m);
        return with(ok(), "data", m);
    }

    /** A message of the room as the app reads it (Message). */
    JsonObject message(Room room, User from, int type, JsonObject params, int consume) {
        return obj("id", String.valueOf(nextMessage++), "type", type, "channel_id", String.valueOf(room.id), "user_id", String.valueOf(from.id),
                "user_nickname", from.name, "user_avatar", s.avatarOf(from), "create_time", String.valueOf(System.currentTimeMillis() / 1000),
                "consume_price", consume, "params", params, "user", standing(room, from.id));
    }

    String nameOf(int id) {
        User u = s.users.get(id);
        return u != null ? u.name : String.valueOf(id);
    }

    /** live/message/get: the room's last row_count messages of the types asked, oldest first; one sent to a user alone shows to that user. */
    JsonObject messages(Req r) {
        Room room = roomOf(r);
        if (room == null) return err(FAIL, "直播间不存在");
        Set<String> types = new HashSet<>();
        for (String t : r.s("type").split(",")) if (!t.trim().isEmpty()) types.add(t.trim());
        int me = viewerId(r), count = r.i("row_count", 20);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : room.messages) {
            if (!types.isEmpty() && !types.contains(m.get("type").getAsString())) continue;
            if (m.has("to") && m.get("to").getAsInt() != me && m.get("user_id").getAsInt() != me) continue;
            found.add(m);
        }
        JsonArray a = new JsonArray();
        for (JsonObject m : found.subList(Math.max(0, found.size() - count), found.size())) a.add(m);
        return with(ok(), "lists", a);
    }

    /** live/reward/chatconfig: the chat bubbles, those of the fans group got while the user is in it. */
    JsonObject bubbles(Req r) {
        Room room = roomOf(r);
        boolean fan = false;
        if (room != null && r.u != null) {
            Long end = fans.getOrDefault(room.owner, new HashMap<>()).get(r.u.id);
            fan = end != null && end > System.currentTimeMillis() / 1000;
        }
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("bubbles")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("chat_icon", s.img("bubble_" + b.get("type").getAsInt()));
            b.addProperty("is_get", b.get("type").getAsInt() == 0 && fan);
            b.addProperty("get_type_for_first_charge", false);
            a.add(b);
        }
        return with(ok(), "data", a);
    }

    /** Who gave most: in one room, or (room null) in all of anchor's rooms. */
    List<Map.Entry<Integer, Integer>> rank(Room room, int anchor) {
        Map<Integer, Integer> sums = new HashMap<>();
        for (Room each : rooms.values())
            if (room == null ? each.owner == anchor : each == room) each.given.forEach((k, v) -> sums.merge(k, v, Integer::sum));
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(sums.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue());
        return list;
    }

    /** live/reward/ranking: type 1 who gave most in the room, type 4 in all of the anchor's rooms (the fans list). */
    JsonObject ranking(Req r) {
        Room room = roomOf(r);
        if (room == null) return err(FAIL, "直播间不存在");
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, Integer> e : rank(r.i("type", 1) == 4 ? null : room, room.owner)) {
            JsonObject st = standing(room, e.getKey());
            User u = s.users.get(e.getKey());
            a.add(obj("nickname", nameOf(e.getKey()), "user_avatar", u != null ? s.avatarOf(u) : s.img("avatar_guest"), "coins", e.getValue() / 10,
                    "followlevel", st.get("follow_level").getAsInt(), "badge", obj("title", st.get("follow_title").getAsString(), "icon", s.img("badge"),
                            "expired_icon", s.img("badge_expired"), "badge_bg_color", "#FF7A45", "is_expired", st.get("follow_is_expired").getAsInt() == 1)));
        }
        return with(with(ok(), "data", a), "to_list_num", 10);
    }

    /** The ranking pages: rankingservenhtml (user_id, the anchor's fans of all rooms), rankingcurrenthtml and clientFansListHtml (channel_id, this room). */
    String rankingPage(Req r) {
        Room room = roomOf(r);
        int anchor = r.path.endsWith("rankingservenhtml") ? r.i("user_id", 0) : room == null ? r.i("channel_userid", 0) : room.owner;
        boolean all = r.path.endsWith("rankingservenhtml") || room == null;
        StringBuilder b = new StringBuilder("<p>").append(all ? nameOf(anchor) + " 的粉丝贡献榜" : room.name + " 本场贡献榜").append("</p><ol>");
        List<Map.Entry<Integer, Integer>> list = rank(all ? null : room, anchor);
        for (Map.Entry<Integer, Integer> e : list) b.append("<li>").append(nameOf(e.getKey())).append("：").append(e.getValue() / 10).append(" 听币</li>");
        if (list.isEmpty()) b.append("<li>还没有人送出礼物</li>");
        return html("贡献榜", b.append("</ol>").toString());
    }

    JsonArray fansProducts() {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("fans_products")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("activate", a.size() == 0);
            a.add(p);
        }
        return a;
    }

    /** live/reward/followBuy: joins the anchor's (channel_userid) fans group for product_id, paid from the coins. */
    JsonObject fansBuy(Req r) {
        if (r.u == null) return needLogin();
        int anchor = r.i("channel_userid", 0);
        if (!s.users.containsKey(anchor)) return err(FAIL, "主播不存在");
        if (anchor == r.u.id) return err(FAIL, "不能加入自己的粉丝团");
        JsonObject product = null;
        for (JsonElement e : data.getAsJsonArray("fans_products"))
            if (e.getAsJsonObject().get("product").getAsString().equals(r.s("product_id"))) product = e.getAsJsonObject();
        if (product == null) return err(FAIL, "请选择粉丝团套餐");
        int cost = product.get("amount").getAsInt() * 10;
        if (r.u.money < cost) return err(FAIL, "余额不足，请先充值");
        r.u.money -= cost;
        long now = System.currentTimeMillis() / 1000;
        Map<Integer, Long> group = fans.computeIfAbsent(anchor, k -> new HashMap<>());
        group.put(r.u.id, Math.max(group.getOrDefault(r.u.id, now), now) + product.get("days").getAsLong() * 86400);
        return ok("已加入粉丝团");
    }

    /** user/task/index: the anchor's tasks in the room (channel_id), done as the room's minutes, messages and gifts reach them. */
    String tasks(Req r) {
        Room room = roomOf(r);
        if (room == null) return html("今日任务", "<p>直播间不存在</p>");
        long end = room.state == ENDED ? room.endTime : System.currentTimeMillis() / 1000;
        int messages = 0, gifts = 0;
        for (JsonObject m : room.messages) {
            if (m.get("type").getAsInt() == TEXT) messages++;
            if (m.get("type").getAsInt() == GIFT) gifts++;
        }
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            String kind = t.get("kind").getAsString();
            long done = kind.equals("minutes") ? Math.max(0, end - room.startTime) / 60 : kind.equals("messages") ? messages : gifts;
            long goal = t.get("goal").getAsLong();
            b.append("<li>").append(t.get("title").getAsString()).append("（").append(Math.min(done, goal)).append("/").append(goal).append("）")
                    .append(done >= goal ? " 已完成，+" + t.get("integral").getAsInt() + "积分" : " 未完成").append("</li>");
        }
        return html("今日任务", b.append("</ul>").toString());
    }

    // ------------------------------------------------------------------ music and recorded lives

    JsonObject music() {
        JsonArray a = new JsonArray();
        int i = 1;
        for (JsonElement e : data.getAsJsonArray("music")) {
            JsonObject m = e.getAsJsonObject();
            a.add(obj("name", m.get("name").getAsString(), "duration", m.get("duration").getAsInt() * 1000, "path", s.base + "audio/live_music_" + i++ + ".wav"));
        }
        return with(ok(), "lists", a);
    }

    /** audio/live_music_N.wav: song N of the music list, a tone as long as the list says. */
    static byte[] song(StubServer s, String path) {
        for (StubServer.Area a : s.areas)
            if (a instanceof LiveRoutes) {
                JsonArray music = ((LiveRoutes) a).data.getAsJsonArray("music");
                for (int i = 1; i <= music.size(); i++)
                    if (path.equals("audio/live_music_" + i + ".wav")) return wav(523, music.get(i - 1).getAsJsonObject().get("duration").getAsInt());
            }
        return null;
    }

    /** A room that has ended, as a recorded live (LiveAudio.ListsBean): the ended rooms of serverdata have a recording, others the one their host uploaded. */
    JsonObject work(Room room) {
        JsonObject o = item(room, null);
        o.addProperty("create_time", room.createTime);
        o.addProperty("update_time", room.endTime);
        o.addProperty("duration", (int) Math.max(0, room.endTime - room.startTime));
        o.addProperty("path", room.recorded ? s.base + "audio/live_" + room.id + ".wav" : s.base + room.uploaded);
        o.addProperty("state", room.state);
        o.addProperty("user_id", String.valueOf(room.owner));
        o.addProperty("share_url", s.base + "live/works/detail?channel_id=" + room.id);
        return o;
    }

    /** user/works/index: the ended rooms of user_id (or the signed-in user) that have a recording; user/works/history: those the signed-in user was in; a page (offset) of row_count. */
    JsonObject works(Req r) {
        boolean history = r.path.equals("user/works/history");
        if (history && r.u == null) return needLogin();
        int user = r.p.containsKey("user_id") ? r.i("user_id", 0) : r.u == null ? 0 : r.u.id;
        List<Room> ended = new ArrayList<>();
        for (Room room : rooms.values())
            if (room.state == ENDED && (room.recorded || room.uploaded != null) && (history ? room.visitors.contains(r.u.id) && room.owner != r.u.id : room.owner == user)) ended.add(room);
        JsonArray a = new JsonArray();
        for (Room room : page(ended, r.i("offset", 1), r.i("row_count", 20))) a.add(work(room));
        return with(ok(), "lists", a);
    }

    /** audio/live_N.wav: the recording of room N, a tone as long as the room was live. */
    static byte[] recording(StubServer s, String path) {
        for (StubServer.Area a : s.areas)
            if (a instanceof LiveRoutes) for (Room room : ((LiveRoutes) a).rooms.values())
                if (room.recorded && path.equals("audio/live_" + room.id + ".wav")) return wav(392, (int) (room.endTime - room.startTime));
        return null;
    }

    JsonObject workDetail(Req r) {
        Room room = roomOf(r);
        if (room == null || room.state != ENDED || !room.recorded && room.uploaded == null) return err(FAIL, "回放不存在");
        return with(ok(), "data", work(room));
    }

    // ------------------------------------------------------------------ the object store recordings are uploaded to

    /**
     * The bucket of recorded lives, whose objects' names begin with OBJECTS; the objects stored in it
     * (by name), and the temporary keys given: key id to {secret, token, object name}.
     */
    static final String BUCKET = "quting-live", OBJECTS = "recordings/";
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String[]> keys = new HashMap<>();

    /**
     * live/channel/audio for a room's host: "info" gives a recording's upload (the bucket, a new
     * object and temporary keys for it, and this server as the object store's endpoint, by its host
     * name: the SDK then sends an object's requests to the endpoint as the bucket's own domain, where
     * for an IP address it would need a Host header the app doesn't set); "post" makes the object,
     * once stored, the room's recording.
     */
    JsonObject audio(Req r) throws Exception {
        if (r.u == null) return needLogin();
        Room room = roomOf(r);
        if (room == null || room.owner != r.u.id) return err(FAIL, "直播间不存在");
        if (r.s("u_action").equals("info")) {
            String id = "STS." + UUID.randomUUID().toString().replace("-", ""), secret = UUID.randomUUID().toString(), token = UUID.randomUUID().toString();
            room.upload = OBJECTS + room.id + "/" + UUID.randomUUID() + ".wav";
            // Keys put here stay valid for as long as this stub runs. Temporary STS keys for the
            // real store expire after the duration they were issued with.
            keys.put(id, new String[]{secret, token, room.upload});
            URI base = URI.create(s.base);
            String endpoint = base.getScheme() + "://" + InetAddress.getByName(base.getHost()).getCanonicalHostName() + ":" + base.getPort();
            return with(ok(), "data", obj("endpoint", endpoint, "bucket_name", BUCKET, "object_name", room.upload,
                    "access_key_id", id, "access_key_secret", secret, "security_token", token));
        }
        if (r.s("u_action").equals("post")) {
            if (room.upload == null || !objects.containsKey(room.upload)) return err(FAIL, "录音尚未上传");
            room.uploaded = room.upload;
            return ok("上传成功");
        }
        return err(FAIL, "u_action 无效");
    }

    /**
     * The object store's requests to the bucket's domain (the path is the object's name): a GET reads
     * an object (the bucket is public-read); a PUT stores one when it is signed, as the store checks,
     * with the temporary keys given for that object.
     */
    Object object(Req r) throws Exception {
        if (r.method.equals("GET")) return objects.get(r.path);
        String auth = String.valueOf(r.headers.getFirst("Authorization"));
        String[] given = auth.startsWith("OSS ") && auth.contains(":") ? keys.get(auth.substring(4, auth.lastIndexOf(':'))) : null;
        // Unlike the Alibaba Cloud object store this imitates, this check never reads the Date
        // header, so a correctly signed PUT is accepted however far its time is from now. The real
        // store refuses a request whose time is more than fifteen minutes off its own clock. This
        // stub also never compares the body with a Content-MD5 header, which the store checks when
        // one is sent.
        if (!r.method.equals("PUT") || given == null || !given[2].equals(r.path) || !given[1].equals(r.headers.getFirst("x-oss-security-token"))
                || !auth.endsWith(":" + signature(r, given[0]))) {
            r.status = 403;
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>AccessDenied</Code><Message>签名或临时密钥无效</Message><RequestId>"
                    + UUID.randomUUID() + "</RequestId><HostId>" + r.headers.getFirst("Host") + "</HostId></Error>";
        }
        objects.put(r.path, r.body);
        r.answerHeaders.put("ETag", "\"" + String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(r.body))) + "\"");
        r.answerHeaders.put("x-oss-request-id", UUID.randomUUID().toString());
        return new byte[0];
    }

    /** The request's signature: HMAC-SHA1 of its method, Content-MD5, Content-Type, Date, x-oss- headers and /bucket/object. */
    static String signature(Req r, String secret) throws Exception {
        StringBuilder b = new StringBuilder(r.method).append('\n');
        for (String h : new String[]{"Content-MD5", "Content-Type", "Date"}) b.append(r.headers.getFirst(h) == null ? "" : r.headers.getFirst(h)).append('\n');
        Map<String, String> oss = new TreeMap<>();
        r.headers.forEach((k, v) -> {
            if (k.toLowerCase().startsWith("x-oss-")) oss.put(k.toLowerCase(), v.get(0).trim());
        });
        oss.forEach((k, v) -> b.append(k).append(':').append(v).append('\n'));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(b.append('/').append(BUCKET).append('/').append(r.path).toString().getBytes(StandardCharsets.UTF_8)));
    }
}
