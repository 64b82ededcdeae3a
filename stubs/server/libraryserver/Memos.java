// Stand-in for the library server: the memo boards. Plain (N), lost (L) and found (F) memos and the groups with
// their memos (G), seeded from library.json; keyword search, paging, writing, and deleting by the writer alone.
// A board or group is "new" while it holds a memo written today.
package libraryserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import libraryserver.LibraryServer.Call;
import libraryserver.LibraryServer.Reply;
import libraryserver.LibraryServer.Xml;

final class Memos {
    static final String NO_GROUP = "없는 그룹입니다.";

    static final class Seed {
        List<Group> groups = new ArrayList<>();
        List<Memo> memos = new ArrayList<>();
    }

    static final class Group {
        String name, user;
        transient int seq;
    }

    /** gb N, L, F, or G with its group's seq; written daysAgo at time (HH:mm). */
    static final class Memo {
        String gb, user, contents, time;
        int group, daysAgo;
        transient int seq;
        transient String date;
    }

    private final LibraryServer s;
    private final List<Group> groups = new ArrayList<>();
    private final List<Memo> memos = new ArrayList<>();
    private int lastSeq;

    private Memos(LibraryServer s) {
        this.s = s;
    }

    static void register(LibraryServer s) {
        Memos m = new Memos(s);
        s.onReset(m::reset);
        s.on("memoMain.php", m::main);
        s.on("memoList.php", c -> m.list(c, c.get("memoGB"), 0));
        s.on("groupMemoContentList.php", c -> {
            Group g = m.group(c.get("groupMemoSeq"));
            return g == null ? new Xml("1", NO_GROUP).reply() : m.list(c, "G", g.seq);
        });
        s.on("groupMemoList.php", m::groups);
        s.on("groupCreateMemo.php", m::createGroup);
        s.on("writeMemo.php", c -> c.get("groupId").isEmpty() || !"G".equals(c.get("memoGB"))
                ? m.write(c, c.get("memoGB"), null) : m.write(c, "G", m.group(c.get("groupId"))));
        s.on("writeGroupMemo.php", c -> m.write(c, "G", m.group(c.get("groupMemoSeq"))));
        s.on("delMemo.php", m::delete);
        s.on("delGroupMemo.php", m::delete);
    }

    private synchronized void reset() {
        Seed seed = Library.seed(Seed.class);
        groups.clear();
        groups.addAll(seed.groups);
        for (int i = 0; i < groups.size(); i++) groups.get(i).seq = i + 1;
        memos.clear();
        memos.addAll(seed.memos);
        lastSeq = 0;
        for (Memo m : memos) {
            m.seq = ++lastSeq;
            // A memo of today written later than now would come from the future: it is written now instead.
            LocalDateTime at = LocalDate.now().minusDays(m.daysAgo).atTime(LocalTime.parse(m.time));
            m.date = Seats.fmt(at.isAfter(Seats.now()) ? Seats.now() : at);
        }
    }

    /** The "new" badges of the menu's boards: N plain, F lost and found, G groups. */
    private synchronized Reply main(Call c) {
        Xml x = new Xml("0", Accounts.OK);
        String[][] boards = {{"N", "N", "메모"}, {"F", "LF", "분실물/습득물"}, {"G", "G", "그룹 메모"}};
        for (String[] b : boards) {
            boolean fresh = false;
            for (Memo m : memos) fresh |= b[1].contains(m.gb) && isNew(m);
            x.open("item").add("memoGB", b[0]).add("groupNm", b[2]).add("newYN", fresh ? "Y" : "N").close("item");
        }
        return x.reply();
    }

    /** A board's (or a group's) memos holding the keyword, newest first. */
    private synchronized Reply list(Call c, String gb, int group) {
        String keyword = c.get("keyword");
        List<Memo> found = new ArrayList<>();
        for (int i = memos.size() - 1; i >= 0; i--) {
            Memo m = memos.get(i);
            if (m.gb.equals(gb) && m.group == group && m.contents.contains(keyword)) found.add(m);
        }
        found.sort((a, b) -> b.date.compareTo(a.date));
        Xml x = new Xml("0", Accounts.OK).add("totCnt", found.size()).add("page", Library.num(c.get("page"), 1));
        for (Memo m : Library.page(found, c)) {
            LibraryData.User writer = s.data().user(m.user);
            x.open("item").add("seqID", m.seq).add("contents", m.contents).add("userID", encoded(m.user))
                    .add("userName", writer == null ? "" : writer.name).add("memoDt", m.date).close("item");
        }
        return x.reply();
    }

    /** The groups, newest first; delYN is the group's "new" badge. */
    private synchronized Reply groups(Call c) {
        List<Group> all = new ArrayList<>(groups);
        all.sort((a, b) -> b.seq - a.seq);
        Xml x = new Xml("0", Accounts.OK).add("totCnt", all.size()).add("page", Library.num(c.get("page"), 1));
        for (Group g : Library.page(all, c)) {
            boolean fresh = false;
            for (Memo m : memos) fresh |= m.group == g.seq && isNew(m);
            x.open("item").add("groupMemoSeq", g.seq).add("groupMemoName", g.name).add("delYN", fresh ? "Y" : "N")
                    .close("item");
        }
        return x.reply();
    }

    private synchronized Reply createGroup(Call c) {
        LibraryData.User u = s.user(c.get("userID"));
        if (u == null) return new Xml("1", Accounts.NO_USER).reply();
        String name = c.get("groupMemoName").trim();
        if (name.isEmpty()) return new Xml("1", "그룹 이름을 입력해 주세요.").reply();
        for (Group g : groups) if (g.name.equals(name)) return new Xml("1", "이미 있는 그룹 이름입니다.").reply();
        Group g = new Group();
        g.name = name;
        g.user = u.id;
        g.seq = groups.size() + 1;
        groups.add(g);
        return new Xml("0", Accounts.OK).add("groupMemoSeq", g.seq).reply();
    }

    private synchronized Reply write(Call c, String gb, Group group) {
        LibraryData.User u = s.user(c.get("userID"));
        if (u == null) return new Xml("1", Accounts.NO_USER).reply();
        if (gb.equals("G") ? group == null : !List.of("N", "L", "F").contains(gb)) {
            return new Xml("1", gb.equals("G") ? NO_GROUP : "없는 게시판입니다.").reply();
        }
        if (c.get("contents").isBlank()) return new Xml("1", Library.EMPTY_TEXT).reply();
        Memo m = new Memo();
        m.gb = gb;
        m.group = group == null ? 0 : group.seq;
        m.user = u.id;
        m.contents = c.get("contents").trim();
        m.seq = ++lastSeq;
        m.date = LocalDate.now() + " " + String.format("%tR", LocalTime.now());
        memos.add(m);
        return new Xml("0", Accounts.OK).add("seqID", m.seq).reply();
    }

    /** Deletes the memo seqID (or groupMemoSeq when no seqID is sent) if userID wrote it. */
    private synchronized Reply delete(Call c) {
        LibraryData.User u = s.user(c.get("userID"));
        if (u == null) return new Xml("1", Accounts.NO_USER).reply();
        int seq = Library.num(c.get("seqID").isEmpty() ? c.get("groupMemoSeq") : c.get("seqID"), 0);
        Memo memo = null;
        for (Memo m : memos) if (m.seq == seq) memo = m;
        if (memo == null) return new Xml("1", "없는 메모입니다.").reply();
        if (!memo.user.equals(u.id)) return new Xml("1", "작성자만 삭제할 수 있습니다.").reply();
        memos.remove(memo);
        return new Xml("0", Accounts.OK).reply();
    }

    private Group group(String seq) {
        int n = Library.num(seq, 0);
        return n < 1 || n > groups.size() ? null : groups.get(n - 1);
    }

    private static boolean isNew(Memo m) {
        return m.date.startsWith(LocalDate.now().toString());
    }

    /** Writers' ids go out Base64-encoded, as the app sends and keeps its own (it marks its own memos so). */
    private static String encoded(String id) {
        return Base64.getEncoder().encodeToString(id.getBytes(StandardCharsets.UTF_8));
    }
}
