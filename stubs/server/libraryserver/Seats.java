// Stand-in for the library server: reading-room seats (room list, seat-map page, assigning, my seat, extend, return,
// history), preferred seats, push settings, the beacon check, help images and the library list. Seeded from
// seats.json next to this file; the state lives in memory (rooms and carrels in Rooms) and goes back to the file at
// every reset. Seats in use whose end time has passed go to the history.
package libraryserver;

import com.google.gson.Gson;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import libraryserver.LibraryServer.Reply;
import libraryserver.LibraryServer.Xml;

public final class Seats {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Map<LibraryServer, Seats> ALL = Collections.synchronizedMap(new HashMap<>());

    /** seats.json. */
    static final class Data {
        int useMinutes, extendMinutes, extendLimit, reserveDays;
        /** HH:mm, the opening hours of the study rooms and carrels. */
        String open, close;
        List<Place> libraries, readingRooms, floors, studyRooms, carrelTypes, carrels, pushes;
        /** Seats in use at load time (start now) and the finished uses. */
        List<Use> inUse, history, picks;
        List<Rooms.Seed> reservations;
        List<String> beacons;
        /** Per help item, the colours of its images. */
        List<List<String>> help;
    }

    /** A library, reading room, floor, study room, carrel type, carrel or push kind: the fields its list uses. */
    static final class Place {
        String no, name, campus, gb, title, sub, location, info;
        int seats;
    }

    /**
     * A seat's use (start and end yyyy-MM-dd HH:mm, extensions), or a preferred seat (user, room, seat). In seats.json
     * the history gives start and end as HH:mm of the day daysAgo days before today.
     */
    static final class Use {
        String user, room, seat, start, end;
        int ext, daysAgo;
    }

    final LibraryServer s;
    Data data;
    final List<Use> inUse = new ArrayList<>(), history = new ArrayList<>(), picks = new ArrayList<>();
    /** Per user, the push kinds turned off. */
    final Map<String, Set<String>> pushOff = new HashMap<>();
    final List<Rooms.Reservation> reservations = new ArrayList<>();
    int nextReserveNo;

    private Seats(LibraryServer s) {
        this.s = s;
    }

    static Seats of(LibraryServer s) {
        return ALL.get(s);
    }

    /**
     * Minutes of reading-room use of the user (id plain or Base64) in that month: the finished uses in the seat
     * history whose start falls in it. 0 for a user with none.
     */
    public static int studyMinutes(LibraryServer s, String userId, int year, int month) {
        Seats st = of(s);
        if (st == null) return 0;
        synchronized (st) {
            st.expire();
            String id = s.userId(userId);
            int sum = 0;
            for (Use u : st.history) {
                LocalDateTime a = parse(u.start);
                if (u.user.equals(id) && a.getYear() == year && a.getMonthValue() == month) {
                    sum += (int) Duration.between(a, parse(u.end)).toMinutes();
                }
            }
            return sum;
        }
    }

    static void register(LibraryServer s) {
        Seats st = new Seats(s);
        ALL.put(s, st);
        s.onReset(st::load);
        st.on("xml_seat_status_list_new.php", c -> {
            Xml x = new Xml("0", Accounts.OK);
            for (Place r : st.data.readingRooms) {
                if (!r.campus.equals(c.get("campus_gb"))) continue;
                long used = st.inUse.stream().filter(u -> u.room.equals(r.no)).count();
                x.open("item").add("room_no", r.no).add("room_name", r.name).add("useYN", "Y")
                        .add("timeStart", st.data.open).add("timeEnd", st.data.close).add("total_seat", r.seats)
                        .add("use_seat", used).add("remain_seat", r.seats - used)
                        .add("use_rate", String.format(Locale.ROOT, "%.1f", 100.0 * used / r.seats)).close("item");
            }
            return x.reply();
        });
        st.on("xml_seat_map.php", c -> {
            // PA/xml_seat_map.php?param_room_no= to take a seat: free seats only; MA/...?roomNo= to prefer one: all
            boolean prefer = c.get("param_room_no").isEmpty();
            Place r = st.room(prefer ? c.get("roomNo") : c.get("param_room_no"));
            if (r == null) return Reply.text(404, "text/html", "<html><body>없는 열람실입니다.</body></html>");
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(r.name))
                    .append("</title></head><body><h3>").append(esc(r.name)).append("</h3><p>");
            for (int n = 1; n <= r.seats; n++) {
                if (prefer || st.taker(r.no, String.valueOf(n)) == null) {
                    h.append("<a href=\"#\" onclick=\"window.mobile.setSeat('").append(esc(r.name)).append("','")
                            .append(esc(r.no)).append("','").append(n).append("');return false;\">").append(n).append("</a> ");
                } else {
                    h.append("<s>").append(n).append("</s> ");
                }
            }
            return Reply.text(200, "text/html", h.append("</p></body></html>\n").toString());
        });
        st.on("setSeat.php", c -> {
            LibraryData.User u = s.user(c.get("real_id"));
            if (u == null) return new Xml("1", Accounts.NO_USER).reply();
            Place r = st.room(c.get("room_no"));
            String seat = st.seatNo(r, c.get("seat_no"));
            if (seat == null) return new Xml("1", "없는 좌석입니다.").reply();
            if (st.seatOf(u.id) != null) return new Xml("1", "이미 배정받은 좌석이 있습니다. 반납 후 신청해 주세요.").reply();
            if (st.taker(r.no, seat) != null) return new Xml("1", "이미 사용 중인 좌석입니다.").reply();
            Use use = new Use();
            use.user = u.id;
            use.room = r.no;
            use.seat = seat;
            use.start = fmt(now());
            use.end = fmt(now().plusMinutes(st.data.useMinutes));
            st.inUse.add(use);
            return new Xml("0", r.name + " " + seat + "번 좌석이 배정되었습니다. (" + hm(use.end) + "까지)").reply();
        });
        for (String name : List.of("xml_mySeat_status_list_gang.php", "xml_mySeat_status_list_won.php")) {
            st.on(name, c -> {
                LibraryData.User u = s.user(c.get("real_id"));
                if (u == null) return new Xml("1", Accounts.NO_USER).reply();
                Xml x = new Xml("0", Accounts.OK).open("library");
                Use use = st.seatOf(u.id);
                if (use == null) {
                    x.add("libDataEmpty", "Y").add("seat_room_name", "");
                } else {
                    Place r = st.room(use.room);
                    long left = Math.max(0, Duration.between(now(), parse(use.end)).toMinutes());
                    int rest = st.data.extendLimit - use.ext;
                    x.add("libDataEmpty", "N").add("seat_room_no", r.no).add("seat_room_name", r.name)
                            .add("seat_seat_no", use.seat).add("seat_use_time", hm(use.start) + "~" + hm(use.end))
                            .add("seat_gate_in_time", "N").add("seat_gate_out_time", "").add("lib_gb", r.campus)
                            .add("seat_r_cont_cnt", rest).add("seat_start_time", hm(use.start))
                            .add("seat_end_time", hm(use.end)).add("remTm", left / 60 + ":" + left % 60)
                            .add("contCnt", use.ext + "/" + rest).add("inLimitTm", "").add("outYn", "N")
                            .add("status", "1").add("resrveYn", "N").add("reserveTm", "").add("location", r.location);
                }
                Rooms.sections(st, u.id, x.close("library"));
                return x.reply();
            });
        }
        st.on("xml_mySeat_cont.php", c -> {
            LibraryData.User u = s.user(c.get("real_id"));
            if (u == null) return new Xml("1", Accounts.NO_USER).reply();
            Use use = st.held(u.id, c);
            if (use == null) return new Xml("1", "사용 중인 좌석이 없습니다.").reply();
            if (use.ext >= st.data.extendLimit) {
                return new Xml("1", "연장은 " + st.data.extendLimit + "회까지 할 수 있습니다.").reply();
            }
            use.ext++;
            use.end = fmt(parse(use.end).plusMinutes(st.data.extendMinutes));
            return new Xml("0", hm(use.end) + "까지 연장되었습니다. (남은 연장 " + (st.data.extendLimit - use.ext) + "회)").reply();
        });
        st.on("xml_mySeat_return.php", c -> {
            LibraryData.User u = s.user(c.get("real_id"));
            if (u == null) return new Xml("1", Accounts.NO_USER).reply();
            Use use = st.held(u.id, c);
            if (use == null) return new Xml("1", "사용 중인 좌석이 없습니다.").reply();
            st.inUse.remove(use);
            use.end = fmt(now());
            st.history.add(use);
            return new Xml("0", "좌석이 반납되었습니다.").reply();
        });
        st.on("xml_mySeat_History.php", c -> st.history(c, "R"));
        st.on("xml_mySeat_History_gang.php", c -> st.history(c, c.get("room_gb").isEmpty() ? "R" : c.get("room_gb")));
        st.on("mySelSeat.php", c -> {
            LibraryData.User u = s.user(c.get("userID"));
            if (u == null) return new Xml("1", Accounts.NO_USER).reply();
            Xml x = new Xml("0", Accounts.OK);
            for (Use p : st.picks) {
                if (!p.user.equals(u.id)) continue;
                x.open("item").add("roomNo", p.room).add("roomName", st.room(p.room).name).add("seatNo", p.seat)
                        .add("useYN", st.taker(p.room, p.seat) == null ? "Y" : "N").close("item");
            }
            return x.reply();
        });
        st.on("insertMySelSeat.php", c -> {
            LibraryData.User u = s.user(c.get("userID"));
            if (u == null) return new Xml("1", Accounts.NO_USER).reply();
            Place r = st.room(c.get("roomNo"));
            String seat = st.seatNo(r, c.get("seatNo"));
            Use p = seat == null ? null : st.pick(u.id, r.no, seat);
            if ("D".equals(c.get("crud"))) {
                if (p == null) return new Xml("1", "등록되지 않은 선호좌석입니다.").reply();
                st.picks.remove(p);
                return new Xml("0", "선호좌석이 삭제되었습니다.").reply();
            }
            if (!"I".equals(c.get("crud"))) return new Xml("1", "잘못된 요청입니다.").reply();
            if (seat == null) return new Xml("1", "없는 좌석입니다.").reply();
            if (p != null) return new Xml("1", "이미 선호좌석으로 등록된 좌석입니다.").reply();
            if (st.picks.stream().filter(q -> q.user.equals(u.id)).count() >= 3) {
                return new Xml("1", "선호좌석은 3개까지 등록할 수 있습니다.").reply();
            }
            p = new Use();
            p.user = u.id;
            p.room = r.no;
            p.seat = seat;
            st.picks.add(p);
            return new Xml("0", "선호좌석이 등록되었습니다.").reply();
        });
        st.on("xml_my_push_setting_list.php", c -> {
            LibraryData.User u = s.user(c.get("real_id"));
            if (u == null) return new Xml("1", Accounts.NO_USER).reply();
            Set<String> off = st.pushOff.getOrDefault(u.id, Set.of());
            Xml x = new Xml("0", Accounts.OK);
            for (Place p : st.data.pushes) {
                x.open("item").add("pushID", p.no).add("pushName", p.name)
                        .add("pushUse", off.contains(p.no) ? "N" : "Y").close("item");
            }
            return x.reply();
        });
        st.on("xml_my_push_setting_insert.php", c -> {
            LibraryData.User u = s.user(c.get("real_id"));
            if (u == null) return new Xml("1", Accounts.NO_USER).reply();
            Set<String> chosen = new HashSet<>(Arrays.asList(c.get("pushID").split("\\|")));
            chosen.remove("");
            Set<String> off = new HashSet<>();
            for (Place p : st.data.pushes) {
                if (!chosen.remove(p.no)) off.add(p.no);
            }
            if (!chosen.isEmpty()) return new Xml("1", "알 수 없는 알림입니다: " + String.join(", ", chosen)).reply();
            st.pushOff.put(u.id, off);
            return new Xml("0", "알림 설정이 저장되었습니다.").reply();
        });
        st.on("beaconCheck.php", c -> {
            boolean known = st.data.beacons.stream().anyMatch(b -> b.equalsIgnoreCase(c.get("beaconID").trim()));
            return known ? new Xml("0", Accounts.OK).reply() : new Xml("1", "등록되지 않은 비콘입니다.").reply();
        });
        st.on("help.php", c -> {
            int item = num(c.get("helpGB"), 0), first = 0;
            if (item < 1 || item > st.data.help.size()) return new Xml("1", "도움말이 없습니다.").reply();
            for (int i = 1; i < item; i++) first += st.data.help.get(i - 1).size();
            Xml x = new Xml("0", Accounts.OK);
            for (int k = 1; k <= st.data.help.get(item - 1).size(); k++) {
                x.open("item").add("imgURL", s.baseUrl() + "/help/" + (first + k) + ".png").close("item");
            }
            return x.reply();
        });
        st.on("/help/", c -> {
            List<String> colours = st.data.help.stream().flatMap(List::stream).toList();
            int n = num(c.path().substring(c.path().lastIndexOf('/') + 1).replaceFirst("\\.png$", ""), 0);
            if (n < 1 || n > colours.size()) return Reply.text(404, "text/plain", "no help image: " + c.path());
            return new Reply(200, "image/png", Accounts.png(360, 640, Integer.parseInt(colours.get(n - 1).substring(1), 16)));
        });
        st.on("libList.php", c -> {
            Xml x = new Xml("0", Accounts.OK);
            for (Place l : st.data.libraries) x.open("item").add("libName", l.name).add("libGB", l.gb).close("item");
            return x.reply();
        });
    }

    /** Registers an endpoint that runs alone on this state, after the seats whose time is over are freed. */
    void on(String name, LibraryServer.Endpoint e) {
        s.on(name, c -> {
            synchronized (this) {
                expire();
                return e.handle(c);
            }
        });
    }

    private synchronized void load() {
        try (InputStream in = open()) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        inUse.clear();
        history.clear();
        picks.clear();
        pushOff.clear();
        for (Use u : data.inUse) {
            u.start = fmt(now());
            u.end = fmt(now().plusMinutes(data.useMinutes));
            inUse.add(u);
        }
        for (Use u : data.history) {
            String day = now().toLocalDate().minusDays(u.daysAgo) + " ";
            u.start = day + u.start;
            u.end = day + u.end;
            history.add(u);
        }
        picks.addAll(data.picks);
        Rooms.load(this);
    }

    /** seats.json from the class path, else from stubs/server/libraryserver/ under the working directory. */
    private static InputStream open() throws IOException {
        InputStream in = Seats.class.getResourceAsStream("seats.json");
        return in != null ? in : new FileInputStream("stubs/server/libraryserver/seats.json");
    }

    private void expire() {
        LocalDateTime now = now();
        for (Use u : new ArrayList<>(inUse)) {
            if (!parse(u.end).isAfter(now)) {
                inUse.remove(u);
                history.add(u);
            }
        }
    }

    private Reply history(LibraryServer.Call c, String gb) {
        LibraryData.User u = s.user(c.get("real_id"));
        if (u == null) return new Xml("1", Accounts.NO_USER).reply();
        List<Map<String, Object>> rows = new ArrayList<>();
        if ("R".equals(gb)) {
            List<Use> mine = new ArrayList<>(history.stream().filter(h -> h.user.equals(u.id)).toList());
            mine.sort(Comparator.comparing((Use h) -> h.start).reversed());
            for (Use h : mine) {
                Place r = room(h.room);
                rows.add(row("useDt", h.start.substring(0, 10), "roomGb", "R", "room_name", r.name, "seatNo", h.seat,
                        "seat_info", r.name + " " + h.seat + "번", "use_time",
                        hours(Duration.between(parse(h.start), parse(h.end)).toMinutes()), "startTm", hm(h.start), "endTm", hm(h.end)));
            }
        } else {
            rows = Rooms.rows(this, u.id, gb);
        }
        int page = Math.max(1, num(c.get("page"), 1)), per = Math.max(1, num(c.get("rows"), Math.max(1, rows.size())));
        Xml x = new Xml("0", Accounts.OK).add("totCnt", rows.size()).add("page", page);
        rows.stream().skip((long) (page - 1) * per).limit(per).forEach(r -> {
            x.open("item");
            r.forEach(x::add);
            x.close("item");
        });
        return x.reply();
    }

    static Map<String, Object> row(Object... tagsAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < tagsAndValues.length; i += 2) row.put((String) tagsAndValues[i], tagsAndValues[i + 1]);
        return row;
    }

    private Place room(String no) {
        for (Place r : data.readingRooms) {
            if (r.no.equals(no)) return r;
        }
        return null;
    }

    /** The seat number as the server keeps it ("12"), null when the room has no such seat. */
    private String seatNo(Place room, String sent) {
        int n = num(sent, 0);
        return room == null || n < 1 || n > room.seats ? null : String.valueOf(n);
    }

    private Use taker(String room, String seat) {
        for (Use u : inUse) {
            if (u.room.equals(room) && u.seat.equals(seat)) return u;
        }
        return null;
    }

    private Use seatOf(String user) {
        for (Use u : inUse) {
            if (u.user.equals(user)) return u;
        }
        return null;
    }

    /** The user's seat in use when it is the room and seat asked (a missing one matches). */
    private Use held(String user, LibraryServer.Call c) {
        Use u = seatOf(user);
        boolean room = c.get("room_no").isEmpty() || u != null && u.room.equals(c.get("room_no"));
        boolean seat = c.get("seat_no").isEmpty() || u != null && u.seat.equals(String.valueOf(num(c.get("seat_no"), 0)));
        return room && seat ? u : null;
    }

    private Use pick(String user, String room, String seat) {
        for (Use p : picks) {
            if (p.user.equals(user) && p.room.equals(room) && p.seat.equals(seat)) return p;
        }
        return null;
    }

    static LocalDateTime now() {
        return LocalDateTime.now().withSecond(0).withNano(0);
    }

    static String fmt(LocalDateTime time) {
        return TIME.format(time);
    }

    static LocalDateTime parse(String time) {
        return LocalDateTime.parse(time, TIME);
    }

    /** HH:mm of a yyyy-MM-dd HH:mm time. */
    static String hm(String time) {
        return time.substring(11);
    }

    /** Minutes as H:mm. */
    static String hours(long minutes) {
        return minutes / 60 + ":" + String.format(Locale.ROOT, "%02d", minutes % 60);
    }

    static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("&", "&amp;").replace("<", "&lt;")
                .replace("\"", "&quot;");
    }
}
