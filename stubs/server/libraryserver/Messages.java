// Stand-in for the library server: the user's push messages (seeded from library.json), listed newest first by
// category with paging, and read one by one.
package libraryserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import libraryserver.LibraryServer.Call;
import libraryserver.LibraryServer.Reply;
import libraryserver.LibraryServer.Xml;

final class Messages {
    static final class Seed {
        List<Message> messages = new ArrayList<>();
    }

    /** gb: S schedule, G student mail, C class notice. Sent daysAgo at time (HH:mm); date: yyyy-MM-dd HH:mm. */
    static final class Message {
        String user, gb, date, msg, time;
        int daysAgo;
        transient int seq;
    }

    private final List<Message> messages = new ArrayList<>();

    private Messages() {
    }

    static void register(LibraryServer s) {
        Messages m = new Messages();
        s.onReset(m::reset);
        s.on("xml_my_push_list.php", c -> m.list(s, c, "SGC"));
        s.on("xml_my_push_list_gang.php", c -> m.list(s, c, "SGC"));
        s.on("xml_my_push_list_won.php", c -> m.list(s, c, "SG"));
        s.on("xml_my_push_view.php", m::view);
    }

    private synchronized void reset() {
        messages.clear();
        messages.addAll(Library.seed(Seed.class).messages);
        for (int i = 0; i < messages.size(); i++) {
            Message m = messages.get(i);
            m.seq = i + 1;
            m.date = LocalDate.now().minusDays(m.daysAgo) + " " + m.time;
        }
    }

    /** The user's messages of a category (push_gb; A or none: all the list's categories), newest first. */
    private synchronized Reply list(LibraryServer s, Call c, String categories) {
        LibraryData.User u = s.user(c.get("real_id"));
        if (u == null) return new Xml("1", Accounts.NO_USER).reply();
        String gb = c.get("push_gb");
        List<Message> mine = new ArrayList<>();
        for (Message m : messages) {
            if (m.user.equals(u.id) && categories.contains(m.gb) && (gb.isEmpty() || gb.equals("A") || gb.equals(m.gb))) {
                mine.add(m);
            }
        }
        mine.sort(Comparator.comparing((Message m) -> m.date).thenComparing(m -> m.seq).reversed());
        Xml x = new Xml("0", Accounts.OK).add("totCnt", mine.size()).add("page", Library.num(c.get("page"), 1));
        for (Message m : Library.page(mine, c)) {
            x.open("item").add("push_seq", m.seq).add("push_gb", m.gb).add("send_date", m.date).add("msg", m.msg)
                    .close("item");
        }
        return x.reply();
    }

    private synchronized Reply view(Call c) {
        int seq = Library.num(c.get("push_seq"), 0);
        if (seq < 1 || seq > messages.size()) return new Xml("1", "메시지가 없습니다.").reply();
        Message m = messages.get(seq - 1);
        return new Xml("0", Accounts.OK).add("send_date", m.date).add("msg", m.msg).reply();
    }
}
