// Stand-in for the library server: group study rooms and carrels. Floors and carrel types, timetables of a day in
// 30-minute slots (today's past slots taken), reservations with their members (none that starts in the past), cancel
// and return, their pages of "my seat" and their history.
// Rooms and seed reservations come from seats.json; the state is held by Seats.
package libraryserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import libraryserver.LibraryServer.Call;
import libraryserver.LibraryServer.Reply;
import libraryserver.LibraryServer.Xml;
import libraryserver.Seats.Place;

final class Rooms {
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    /** A seed reservation in seats.json: day is counted from today, from/to are HH:mm. */
    static final class Seed {
        String kind, room, from, to;
        int day;
        List<String> members;
    }

    /** A reservation of a study room (kind G) or a carrel (C): from and to in minutes of the day; ended 9 or 6. */
    static final class Reservation {
        String no, kind;
        LocalDate date;
        Place room;
        int from, to;
        List<String> members;
        String ended;

        /** 5 reserved, 7 in use, 8 used, 9 cancelled, 6 returned. */
        String status() {
            if (ended != null) return ended;
            LocalDateTime now = Seats.now();
            return now.isBefore(date.atStartOfDay().plusMinutes(from)) ? "5"
                    : now.isBefore(date.atStartOfDay().plusMinutes(to)) ? "7" : "8";
        }

        boolean active() {
            String st = status();
            return st.equals("5") || st.equals("7");
        }
    }

    private Rooms() {
    }

    static void load(Seats st) {
        st.reservations.clear();
        st.nextReserveNo = 1001;
        for (Seed seed : st.data.reservations) {
            add(st, seed.kind, room(st, seed.kind, seed.room), LocalDate.now().plusDays(seed.day), minutes(seed.from),
                    minutes(seed.to), new ArrayList<>(seed.members));
        }
    }

    static void register(LibraryServer s) {
        Seats st = Seats.of(s);
        st.on("xml_Study_Room_Floor_List.php", c -> {
            Xml x = new Xml("0", Accounts.OK);
            for (Place f : st.data.floors) {
                if (!f.campus.equals(c.get("campus_gb"))) continue;
                x.open("item").add("roomGB", f.gb).add("mainTitle", f.title).add("subTitle", f.sub).close("item");
            }
            return x.reply();
        });
        st.on("xml_sroom_status_list.php", c -> {
            Map<Integer, List<Place>> bySize = new TreeMap<>();
            for (Place r : rooms(st, "G", c)) bySize.computeIfAbsent(r.seats, k -> new ArrayList<>()).add(r);
            Xml x = new Xml("0", Accounts.OK);
            bySize.forEach((size, rooms) -> x.open("item").add("roomGB", rooms.get(0).gb).add("seatCnt", size)
                    .add("roomName", size + "인실").add("mainTitle", rooms.size() + "실 · 오늘 예약 "
                            + count(st, rooms, LocalDate.now()) + "건")
                    .add("photoUrl", rooms.get(0).info).close("item"));
            return x.reply();
        });
        st.on("xml_carrel_gb_list.php", c -> {
            Xml x = new Xml("0", Accounts.OK);
            for (Place t : st.data.carrelTypes) {
                if (!t.campus.equals(c.get("campus_gb"))) continue;
                List<Place> carrels = st.data.carrels.stream().filter(r -> r.gb.equals(t.gb)).toList();
                x.open("item").add("roomGB", t.gb).add("seatCnt", carrels.size()).add("roomName", t.title)
                        .add("mainTitle", t.sub + " · 오늘 예약 " + count(st, carrels, LocalDate.now()) + "건")
                        .add("photoUrl", t.info).close("item");
            }
            return x.reply();
        });
        st.on("xml_Study_Room_Map.php", c -> map(st, "G", c));
        st.on("xml_Carrel_Map.php", c -> map(st, "C", c));
        st.on("xml_Study_Room_Reserve.php", c -> reserve(st, "G", c));
        st.on("xml_Carrel_Reserve_Name.php", c -> reserve(st, "C", c));
        st.on("xml_carrel_list.php", c -> {
            LocalDate date = date(c.get("reserve_date"));
            if (date == null) return new Xml("1", "날짜가 올바르지 않습니다.").reply();
            Xml x = new Xml("0", Accounts.OK);
            for (Place r : rooms(st, "C", c)) {
                boolean free = free(st, r, date, minutes(st.data.open), minutes(st.data.close));
                x.open("item").add("roomNo", r.no).add("roomName", r.name).add("useYN", free ? "Y" : "N")
                        .add("useTime", st.data.open + "~" + st.data.close).close("item");
            }
            return x.reply();
        });
        st.on("xml_carrel_reserve.php", c -> {
            LibraryData.User u = s.user(c.get("real_id"));
            if (u == null) return new Xml("1", Accounts.NO_USER).reply();
            Place r = room(st, "C", c.get("room_no"));
            LocalDate date = date(c.get("reserve_date"));
            if (r == null || date == null) return new Xml("1", "없는 캐럴이거나 날짜가 올바르지 않습니다.").reply();
            int from = minutes(st.data.open), to = minutes(st.data.close);
            if (!free(st, r, date, from, to)) return new Xml("1", "이미 예약된 캐럴입니다.").reply();
            add(st, "C", r, date, from, to, new ArrayList<>(List.of(u.id)));
            return new Xml("0", r.name + " 예약이 완료되었습니다.").reply();
        });
        st.on("xml_Study_Room_Cancel.php", c -> cancel(st, "G", c));
        st.on("xml_carrel_cancel.php", c -> cancel(st, "C", c));
        st.on("xml_Study_Room_Return.php", c -> giveBack(st, "G", c));
        st.on("xml_carrel_return.php", c -> giveBack(st, "C", c));
    }

    /** The user's study-room and carrel sections of "my seat": the reservations not yet over. */
    static void sections(Seats st, String user, Xml x) {
        for (String kind : List.of("G", "C")) {
            String tag = kind.equals("G") ? "studyRoom" : "carrel", p = kind.equals("G") ? "s" : "c";
            List<Reservation> mine = st.reservations.stream()
                    .filter(r -> r.kind.equals(kind) && r.members.contains(user) && r.active()).toList();
            if (mine.isEmpty()) x.open(tag).add(p + "RoomDataEmpty", "Y").close(tag);
            for (Reservation r : mine) {
                x.open(tag).add(p + "RoomDataEmpty", "N").add(p + "RoomReserveNo", r.no)
                        .add(p + "RoomMainChkj", r.members.get(0).equals(user) ? "Y" : "N").add(p + "RoomNm", r.room.name)
                        .add(p + "RoomLoc", r.room.location).add(p + "RoomUseDt", r.date.toString())
                        .add(p + "RoomUseStm", hm(r.from)).add(p + "RoomUseEtm", hm(r.to))
                        .add(p + "RoomStat", r.status()).add(p + "RoomStatNm", statusName(r.status())).close(tag);
            }
        }
    }

    /** The user's reservations of a kind (G or C) as history rows, the latest first. */
    static List<Map<String, Object>> rows(Seats st, String user, String kind) {
        List<Reservation> mine = new ArrayList<>(st.reservations.stream()
                .filter(r -> r.kind.equals(kind) && r.members.contains(user)).toList());
        mine.sort(Comparator.comparing((Reservation r) -> r.date.atStartOfDay().plusMinutes(r.from)).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Reservation r : mine) {
            rows.add(Seats.row("useDt", r.date.toString(), "roomGb", kind, "room_name", r.room.name,
                    "seat_info", r.room.location, "use_time", Seats.hours(r.to - r.from), "startTm", hm(r.from),
                    "endTm", hm(r.to), "sRoomStat", r.status(), "sRoomStatNm", statusName(r.status()),
                    "sRoomMainChk", r.members.get(0).equals(user) ? "Y" : "N", "sRoomRerveNoj", r.no));
        }
        return rows;
    }

    private static Reply map(Seats st, String kind, Call c) {
        LocalDate date = date(c.get("reserve_date"));
        if (date == null) return new Xml("1", "날짜가 올바르지 않습니다.").reply();
        List<Place> rooms = rooms(st, kind, c);
        Xml x = new Xml("0", Accounts.OK).add("roomName", String.join(", ", rooms.stream().map(r -> r.name).toList()))
                .add("selectDay", st.data.reserveDays);
        for (int t = minutes(st.data.open); t < minutes(st.data.close); t += 30) {
            x.open("time_list").add("timePeriod", hm(t).replace(":", ""));
            for (Place r : rooms) {
                boolean open = free(st, r, date, t, t + 30) && !past(date, t);
                x.open("time_info").add("time_room_no", r.no).add("time_status", open ? "0" : "5").close("time_info");
            }
            x.close("time_list");
        }
        return x.reply();
    }

    /** A reservation of members "a|b" (the first is the main one) from start_time for use_time minutes. */
    private static Reply reserve(Seats st, String kind, Call c) {
        Place r = room(st, kind, c.get("room_no"));
        LocalDate date = date(c.get("reserve_date"));
        if (r == null || date == null) return new Xml("1", "없는 방이거나 날짜가 올바르지 않습니다.").reply();
        List<String> members = new ArrayList<>();
        for (String sent : c.get("user_id").split("\\|")) {
            if (sent.trim().isEmpty()) continue;
            LibraryData.User u = st.s.user(sent.trim());
            if (u == null) return new Xml("1", Accounts.NO_USER + " (" + sent.trim() + ")").reply();
            if (!members.contains(u.id)) members.add(u.id);
        }
        if (members.isEmpty()) return new Xml("1", Accounts.NO_USER).reply();
        int from = minutes(c.get("start_time")), length = Seats.num(c.get("use_time"), 0), to = from + length;
        if (length <= 0) return new Xml("1", "이용 시간을 선택해 주세요.").reply();
        if (from < minutes(st.data.open) || from >= minutes(st.data.close) || past(date, from)) {
            return new Xml("1", "예약할 수 없는 시간입니다.").reply();
        }
        if (!free(st, r, date, from, Math.min(to, from + 30))) return new Xml("1", "이미 예약된 시간입니다.").reply();
        if (to > minutes(st.data.close) || !free(st, r, date, from, to)) {
            return new Xml("1", "예약 가능한 시간을 넘었습니다. 이용 시간을 줄여 주세요.").reply();
        }
        add(st, kind, r, date, from, to, members);
        return new Xml("0", r.name + " " + date + " " + hm(from) + "~" + hm(to) + " 예약이 완료되었습니다.").reply();
    }

    /** Cancels a reservation not yet begun: the whole of it by its main member, another member only leaves it. */
    private static Reply cancel(Seats st, String kind, Call c) {
        LibraryData.User u = st.s.user(c.get("real_id"));
        Reservation r = u == null ? null : mine(st, kind, u.id, c.get("reserve_no"));
        if (r == null) return new Xml("1", "예약 내역이 없습니다.").reply();
        if (!r.status().equals("5")) return new Xml("1", "이미 시작되었거나 끝난 예약은 취소할 수 없습니다.").reply();
        if (!r.members.get(0).equals(u.id)) {
            r.members.remove(u.id);
            return new Xml("0", "예약에서 빠졌습니다.").reply();
        }
        r.ended = "9";
        return new Xml("0", "예약이 취소되었습니다.").reply();
    }

    /** Returns a reservation in use: its time ends now and the rest is free again. */
    private static Reply giveBack(Seats st, String kind, Call c) {
        LibraryData.User u = st.s.user(c.get("real_id"));
        Reservation r = u == null ? null : mine(st, kind, u.id, c.get("reserve_no"));
        if (r == null) return new Xml("1", "예약 내역이 없습니다.").reply();
        if (!r.status().equals("7")) return new Xml("1", "이용 중인 예약만 반납할 수 있습니다.").reply();
        LocalDateTime now = Seats.now();
        r.to = Math.max(r.from, Math.min(r.to, now.getHour() * 60 + now.getMinute()));
        r.ended = "6";
        return new Xml("0", "반납되었습니다.").reply();
    }

    private static Reservation mine(Seats st, String kind, String user, String no) {
        for (Reservation r : st.reservations) {
            if (r.kind.equals(kind) && r.no.equals(no) && r.members.contains(user)) return r;
        }
        return null;
    }

    private static void add(Seats st, String kind, Place room, LocalDate date, int from, int to, List<String> members) {
        Reservation r = new Reservation();
        r.no = String.valueOf(st.nextReserveNo++);
        r.kind = kind;
        r.room = room;
        r.date = date;
        r.from = from;
        r.to = to;
        r.members = members;
        st.reservations.add(r);
    }

    /** Whether a time (minutes of the day) of that day has passed: today's past slots are taken. */
    private static boolean past(LocalDate date, int minutes) {
        return date.atStartOfDay().plusMinutes(minutes).isBefore(Seats.now());
    }

    /** Whether no reservation that is not cancelled holds any of [from, to) of the room that day. */
    private static boolean free(Seats st, Place room, LocalDate date, int from, int to) {
        for (Reservation r : st.reservations) {
            if (r.room == room && r.date.equals(date) && !"9".equals(r.ended) && r.from < to && from < r.to) return false;
        }
        return true;
    }

    private static long count(Seats st, List<Place> rooms, LocalDate date) {
        return st.reservations.stream().filter(r -> rooms.contains(r.room) && r.date.equals(date) && !"9".equals(r.ended))
                .count();
    }

    /** The study rooms (G: of floor room_gb, of seat_cnt seats when given) or carrels (C: of type room_gb). */
    private static List<Place> rooms(Seats st, String kind, Call c) {
        int size = Seats.num(c.get("seat_cnt"), 0);
        return (kind.equals("G") ? st.data.studyRooms : st.data.carrels).stream()
                .filter(r -> r.campus.equals(c.get("campus_gb")) && r.gb.equals(c.get("room_gb")))
                .filter(r -> size == 0 || r.seats == size).toList();
    }

    private static Place room(Seats st, String kind, String no) {
        for (Place r : kind.equals("G") ? st.data.studyRooms : st.data.carrels) {
            if (r.no.equals(no)) return r;
        }
        return null;
    }

    private static LocalDate date(String yyyyMMdd) {
        try {
            return LocalDate.parse(yyyyMMdd.trim(), DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Minutes of the day of "HHmm" or "HH:mm"; -1 when it is neither. */
    private static int minutes(String time) {
        int n = Seats.num(time.replace(":", ""), -1);
        return n < 0 ? -1 : n / 100 * 60 + n % 100;
    }

    private static String hm(int minutes) {
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String statusName(String status) {
        switch (status) {
            case "5": return "예약";
            case "7": return "이용중";
            case "8": return "이용완료";
            case "9": return "취소";
            case "6": return "반납";
            default: return "";
        }
    }
}
