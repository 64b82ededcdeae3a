// Stand-in for the library server: books and loans. The catalogue's search and holdings (JSON), my books, shelf
// location with its map page and location QR codes, loans with their renewal (the history also in its older XML
// form, under /legacy/), the NFC self-loan, book reviews and the monthly study time. Seeded from library.json
// (read like data.json), state in memory.
package libraryserver;

import com.google.gson.Gson;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import libraryserver.LibraryServer.Call;
import libraryserver.LibraryServer.Reply;
import libraryserver.LibraryServer.Xml;

final class Library {
    static final int LOAN_DAYS = 14;
    static final String NO_BOOK = "등록되지 않은 도서입니다.";
    static final String EMPTY_TEXT = "내용을 입력해 주세요.";
    private static final Gson GSON = new Gson();
    /** Under this path the loan history answers in its older XML form (the old loan-history screen reads that). */
    static final String LEGACY = "/legacy/";
    private static final Pattern ITEMS = Pattern.compile(".*/biblios/([^/]+)/items");

    /** What this area reads of library.json. */
    static final class Seed {
        List<Book> books = new ArrayList<>();
        List<Shelf> shelves = new ArrayList<>();
        List<Location> locations = new ArrayList<>();
        List<MyBook> myBooks = new ArrayList<>();
        List<Loan> loans = new ArrayList<>();
    }

    static final class Book {
        long id;
        String title, author, publisher, year;
        List<Item> items = new ArrayList<>();
    }

    static final class Item {
        String barcode, callNo, branch, location, shelf, preservationNo = "", state = "정상";
        int column;
        transient Book book;
    }

    static final class Shelf {
        String id, info, mapName;
        int columns;
    }

    static final class Location {
        String qr, mapName, name;
    }

    static final class MyBook {
        String user;
        long book;
    }

    static final class Loan {
        String user, barcode;
        int daysAgo;
        Integer returnedDaysAgo;
        transient LocalDate charged, due, returned;
        transient boolean renewed;
    }

    static final class Review {
        final int seq;
        final String user;
        final long book;
        String text;

        Review(int seq, String user, long book, String text) {
            this.seq = seq;
            this.user = user;
            this.book = book;
            this.text = text;
        }
    }

    private final LibraryServer s;
    private Seed seed;
    private final List<Loan> loans = new ArrayList<>();
    private final List<MyBook> myBooks = new ArrayList<>();
    private final List<Review> reviews = new ArrayList<>();

    private Library(LibraryServer s) {
        this.s = s;
    }

    static void register(LibraryServer s) {
        Library l = new Library(s);
        s.onReset(l::reset);
        s.on("/pyxis-api/1/collections/1/search", l::search);
        s.on("items", l::holdings);
        s.on("regMyBook.php", l::regMyBook);
        s.on("myBookList.php", l::myBookList);
        s.on("bookLocationInfo.php", l::locationInfo);
        s.on("bookMyLocationCheck.php", l::locationCheck);
        s.on("bookLocationInfoMobile.php", l::mapPage);
        s.on("GetLendInfo.asp", l::lendInfo);
        s.on("GetLendHistory.asp", l::lendHistory);
        s.on("RunRenew.asp", l::renew);
        s.on("xml_book_info.php", l::bookInfo);
        s.on("xml_book_loan.php", l::bookLoan);
        s.on("xml_tag_info.php", l::tagInfo);
        s.on("writeBookReview.php", l::writeReview);
        s.on("updateBookReview.php", l::updateReview);
        s.on("myPageStudy.php", l::study);
    }

    private synchronized void reset() {
        seed = seed(Seed.class);
        for (Book b : seed.books) b.items.forEach(i -> i.book = b);
        LocalDate today = LocalDate.now();
        loans.clear();
        for (Loan loan : seed.loans) {
            loan.charged = today.minusDays(loan.daysAgo);
            loan.due = loan.charged.plusDays(LOAN_DAYS);
            loan.returned = loan.returnedDaysAgo == null ? null : today.minusDays(loan.returnedDaysAgo);
            loans.add(loan);
        }
        myBooks.clear();
        myBooks.addAll(seed.myBooks);
        reviews.clear();
    }

    // The catalogue (JSON)

    private synchronized Reply search(Call c) {
        String all = c.get("all");
        String keyword = (all.startsWith("k|a|") ? all.substring(4) : all).trim().toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Book b : seed.books) {
            if (!b.title.toLowerCase().contains(keyword) && !b.author.toLowerCase().contains(keyword)) continue;
            Map<String, Integer> perBranch = new LinkedHashMap<>();
            b.items.forEach(i -> perBranch.merge(i.branch, 1, Integer::sum));
            List<Map<String, Object>> volumes = new ArrayList<>();
            perBranch.forEach((branch, n) -> volumes.add(obj("name", branch, "volume", branch + " " + n + "권")));
            found.add(obj("id", b.id, "titleStatement", b.title, "author", b.author,
                    "publication", b.publisher + ", " + b.year, "branchVolumes", volumes));
        }
        int offset = Math.max(0, num(c.get("offset"), 0)), max = Math.max(1, num(c.get("max"), 20));
        List<Map<String, Object>> list = found.subList(Math.min(offset, found.size()),
                Math.min(found.size(), offset + max));
        return json(obj("success", true, "data", obj("totalCount", found.size(), "list", list)));
    }

    private synchronized Reply holdings(Call c) {
        Matcher m = ITEMS.matcher(c.path());
        if (!m.matches()) return Reply.text(404, "text/plain", "no such endpoint: " + c.path());
        Book b = book(m.group(1));
        if (b == null) return json(obj("success", false, "code", "404", "message", NO_BOOK, "data", obj()));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Item i : b.items) {
            Loan loan = activeLoan(i.barcode);
            items.add(obj("barcode", i.barcode, "callNo", i.callNo, "preservationNo", i.preservationNo,
                    "dueDate", loan == null ? null : loan.due + " 23:59", "branch", obj("name", i.branch),
                    "location", obj("name", i.location),
                    "circulationState", obj("name", loan != null ? "대출중" : "정상".equals(i.state) ? "대출가능" : "대출불가"),
                    "itemState", obj("name", i.state)));
        }
        return json(obj("success", true, "code", "200", "message", "", "data", obj("items", items)));
    }

    // My books

    private synchronized Reply regMyBook(Call c) {
        LibraryData.User u = s.user(c.get("userID"));
        if (u == null) return new Xml("1", Accounts.NO_USER).reply();
        Book b = book(c.get("bookID"));
        if (b == null) return new Xml("1", NO_BOOK).reply();
        MyBook mine = null;
        for (MyBook m : myBooks) if (m.user.equals(u.id) && m.book == b.id) mine = m;
        switch (c.get("crud")) {
            case "I":
                if (mine != null) return new Xml("1", "이미 내 서재에 있는 도서입니다.").reply();
                mine = new MyBook();
                mine.user = u.id;
                mine.book = b.id;
                myBooks.add(0, mine);
                return new Xml("0", Accounts.OK).reply();
            case "D":
                if (mine == null) return new Xml("1", "내 서재에 없는 도서입니다.").reply();
                myBooks.remove(mine);
                return new Xml("0", Accounts.OK).reply();
            default:
                return new Xml("1", "잘못된 요청입니다.").reply();
        }
    }

    private synchronized Reply myBookList(Call c) {
        LibraryData.User u = s.user(c.get("userID"));
        if (u == null) return new Xml("1", Accounts.NO_USER).reply();
        List<Book> books = new ArrayList<>();
        for (MyBook m : myBooks) if (m.user.equals(u.id)) books.add(book(String.valueOf(m.book)));
        Xml x = new Xml("0", Accounts.OK).add("totCnt", books.size()).add("page", num(c.get("page"), 1));
        for (Book b : page(books, c)) {
            x.open("item").add("bookID", b.id).add("bookTitle", b.title).add("author", b.author)
                    .add("publisher", b.publisher).add("pubYear", b.year).close("item");
        }
        return x.reply();
    }

    // Shelf location

    private synchronized Reply locationInfo(Call c) {
        Item i = item(c.get("barcodeNO"));
        Shelf shelf = i == null ? null : shelf(i.shelf);
        if (shelf == null) return new Xml("1", "소장 위치 정보가 없습니다.").reply();
        return new Xml("0", Accounts.OK).open("item").add("shelfInfo", shelf.info).add("mapName", shelf.mapName)
                .add("columnUseYN", shelf.columns > 0 ? "Y" : "N").add("totalColumnCnt", shelf.columns)
                .add("bookColumnNo", i.column).close("item").reply();
    }

    private synchronized Reply locationCheck(Call c) {
        Location loc = location(c.get("myLocationQR"));
        if (loc == null) return new Xml("1", "등록되지 않은 위치 QR 코드입니다.").reply();
        if (!loc.mapName.equals(c.get("mapName"))) {
            return new Xml("1", "도서가 있는 층의 위치가 아닙니다. (" + loc.name + ")").reply();
        }
        return new Xml("0", Accounts.OK).reply();
    }

    /** The map page the WebViews load: the shelf, its columns with the book's, and the scanned location. */
    private synchronized Reply mapPage(Call c) {
        Item i = item(c.get("barcodeNO"));
        Shelf shelf = i == null ? null : shelf(i.shelf);
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>서가 위치</title></head><body>");
        if (shelf == null) {
            h.append("<p>소장 위치 정보가 없습니다.</p>");
        } else {
            h.append("<h3>").append(html(shelf.info)).append("</h3><p>").append(html(i.book.title)).append(" (")
                    .append(html(i.callNo)).append(")</p><table border=\"1\"><tr>");
            for (int col = 1; col <= shelf.columns; col++) {
                h.append(col == i.column ? "<td style=\"background:#f2a33a\"><b>" + col + "</b></td>" : "<td>" + col + "</td>");
            }
            h.append("</tr></table>");
            Location loc = location(c.get("myLocationQR"));
            if (loc != null && loc.mapName.equals(shelf.mapName)) h.append("<p>내 위치: ").append(html(loc.name)).append("</p>");
        }
        return Reply.text(shelf == null ? 404 : 200, "text/html", h.append("</body></html>").toString());
    }

    // Loans (JSON)

    private synchronized Reply lendInfo(Call c) {
        LibraryData.User u = s.user(c.get("user_id"));
        if (u == null) return json(obj("success", false, "message", Accounts.NO_USER));
        int count = 0;
        for (Loan loan : loans) if (loan.user.equals(u.id) && loan.returned == null) count++;
        return json(obj("success", true, "message", "", "data", obj("totalCount", count)));
    }

    private synchronized Reply lendHistory(Call c) {
        LibraryData.User u = s.user(c.get("user_id"));
        if (u == null) return json(obj("success", false, "message", Accounts.NO_USER));
        int year = num(c.get("year"), LocalDate.now().getYear());
        List<Loan> mine = new ArrayList<>();
        for (Loan loan : loans) if (loan.user.equals(u.id) && loan.charged.getYear() == year) mine.add(loan);
        mine.sort(Comparator.comparing((Loan loan) -> loan.charged).reversed());
        if (c.path().startsWith(LEGACY)) {
            Xml x = new Xml("OK", Accounts.OK).add("resultCount", mine.size());
            for (Loan loan : mine) {
                Book b = item(loan.barcode).book;
                x.open("item").add("regno", b.id).add("stitle", b.title).add("lenddate", loan.charged)
                        .add("returndate", loan.returned != null ? loan.returned : loan.due).close("item");
            }
            return x.reply();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Loan loan : mine) {
            Book b = item(loan.barcode).book;
            list.add(obj("status", loan.returned != null ? "반납" : overdue(loan) ? "연체" : "대출", "title", b.title,
                    "author", b.author, "chargeDate", loan.charged.toString(),
                    "returnDate", loan.returned == null ? "" : loan.returned.toString(),
                    "returnDueDate", loan.due.toString(), "barcode", loan.barcode, "biblio_id", String.valueOf(b.id)));
        }
        return json(obj("success", true, "message", "", "data", obj("totalCount", list.size(), "list", list)));
    }

    private synchronized Reply renew(Call c) {
        Loan loan = activeLoan(c.get("book_id"));
        String refused = loan == null ? "대출 중인 도서가 아닙니다."
                : overdue(loan) ? "연체된 도서는 연장할 수 없습니다."
                : loan.renewed ? "이미 연장한 도서입니다. 연장은 한 번만 할 수 있습니다." : null;
        if (refused != null) return json(obj("success", false, "message", refused));
        loan.due = loan.due.plusDays(LOAN_DAYS);
        loan.renewed = true;
        return json(obj("success", true, "message", "반납예정일이 " + loan.due + "까지 연장되었습니다."));
    }

    // NFC self-loan: the book id on the tag is the item's barcode

    private synchronized Reply bookInfo(Call c) {
        Item i = item(c.get("book_id"));
        if (i == null) return json(obj("success", false, "message", NO_BOOK));
        return json(obj("success", true, "message", "", "data", obj("title", i.book.title)));
    }

    private synchronized Reply bookLoan(Call c) {
        LibraryData.User u = s.user(c.get("real_id"));
        if (u == null) return new Xml("1", Accounts.NO_USER).reply();
        if (!c.get("auth_key").equals(s.authKey(u.id))) {
            return new Xml("1", "로그인 정보가 만료되었습니다. 다시 로그인해 주세요.").reply();
        }
        Item i = item(c.get("book_id"));
        String refused = i == null ? NO_BOOK : activeLoan(i.barcode) != null ? "이미 대출 중인 도서입니다."
                : !"정상".equals(i.state) ? "대출할 수 없는 도서입니다. (" + i.state + ")" : null;
        if (refused != null) return new Xml("0", Accounts.OK).add("message", refused).reply();
        Loan loan = new Loan();
        loan.user = u.id;
        loan.barcode = i.barcode;
        loan.charged = LocalDate.now();
        loan.due = loan.charged.plusDays(LOAN_DAYS);
        loans.add(loan);
        return new Xml("0", Accounts.OK).add("message", "").reply();
    }

    /**
     * The command that sets the tag's security off (OFF: AFI C2, lent) or on (ON: AFI 07, on the shelf), in hex:
     * addressed Write AFI (flags 22, command 27), the tag's 8-byte UID as the app sends it, the AFI.
     */
    private Reply tagInfo(Call c) {
        String afi = "OFF".equals(c.get("tagInfo")) ? "C2" : "ON".equals(c.get("tagInfo")) ? "07" : null;
        byte[] id;
        try {
            id = new BigInteger(c.get("tagID"), 16).toByteArray();
        } catch (NumberFormatException e) {
            id = null;
        }
        if (afi == null || id == null || id.length > 9) return new Xml("1", "잘못된 태그 정보입니다.").reply();
        StringBuilder uid = new StringBuilder();
        for (int k = 8; k > 0; k--) {
            int b = k > id.length ? (id[0] < 0 ? 0xff : 0) : id[id.length - k];
            uid.append(String.format("%02X", b & 0xff));
        }
        return new Xml("0", Accounts.OK).add("tagSecure", "2227" + uid + afi).reply();
    }

    // Reviews and study time

    private synchronized Reply writeReview(Call c) {
        LibraryData.User u = s.user(c.get("userID"));
        if (u == null) return new Xml("1", Accounts.NO_USER).reply();
        Book b = book(c.get("bookID"));
        if (b == null) return new Xml("1", NO_BOOK).reply();
        if (c.get("review").isBlank()) return new Xml("1", EMPTY_TEXT).reply();
        Review r = new Review(reviews.size() + 1, u.id, b.id, c.get("review").trim());
        reviews.add(r);
        return new Xml("0", Accounts.OK).add("seqID", r.seq).reply();
    }

    private synchronized Reply updateReview(Call c) {
        LibraryData.User u = s.user(c.get("userID"));
        if (u == null) return new Xml("1", Accounts.NO_USER).reply();
        int seq = num(c.get("seqID"), 0);
        Review r = seq < 1 || seq > reviews.size() ? null : reviews.get(seq - 1);
        if (r == null || !r.user.equals(u.id)) return new Xml("1", "수정할 수 있는 서평이 없습니다.").reply();
        if (c.get("review").isBlank()) return new Xml("1", EMPTY_TEXT).reply();
        r.text = c.get("review").trim();
        return new Xml("0", Accounts.OK).reply();
    }

    /** The study time of the twelve months up to this one (last year's, then this year's), "H:MM:SS" each. */
    private Reply study(Call c) {
        LibraryData.User u = s.user(c.get("userID"));
        if (u == null) return new Xml("1", Accounts.NO_USER).reply();
        Xml x = new Xml("0", Accounts.OK);
        for (int back = 11; back >= 0; back--) {
            YearMonth ym = YearMonth.now().minusMonths(back);
            long minutes = Seats.studyMinutes(s, u.id, ym.getYear(), ym.getMonthValue());
            x.open("useMonthList").add("useYear", ym.getYear()).add("useMonth", ym.getMonthValue())
                    .add("useTime", String.format("%d:%02d:00", minutes / 60, minutes % 60)).close("useMonthList");
        }
        return x.reply();
    }

    // Look-ups and helpers

    private Book book(String id) {
        for (Book b : seed.books) if (String.valueOf(b.id).equals(id.trim())) return b;
        return null;
    }

    private Item item(String barcode) {
        for (Book b : seed.books) for (Item i : b.items) if (i.barcode.equals(barcode.trim())) return i;
        return null;
    }

    private Shelf shelf(String id) {
        for (Shelf sh : seed.shelves) if (sh.id.equals(id)) return sh;
        return null;
    }

    private Location location(String qr) {
        for (Location loc : seed.locations) if (loc.qr.equals(qr.trim())) return loc;
        return null;
    }

    private Loan activeLoan(String barcode) {
        for (Loan loan : loans) if (loan.barcode.equals(barcode.trim()) && loan.returned == null) return loan;
        return null;
    }

    private static boolean overdue(Loan loan) {
        return loan.returned == null && loan.due.isBefore(LocalDate.now());
    }

    /** library.json from the class path, else from stubs/server/libraryserver/ under the working directory. */
    static <T> T seed(Class<T> type) {
        InputStream found = Library.class.getResourceAsStream("library.json");
        try (InputStream in = found != null ? found : new FileInputStream("stubs/server/libraryserver/library.json")) {
            return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The asked page of a list: page from 1, rows a page (all when not asked). */
    static <T> List<T> page(List<T> all, Call c) {
        int rows = Math.max(1, num(c.get("rows"), Math.max(1, all.size())));
        int from = (Math.max(1, num(c.get("page"), 1)) - 1) * rows;
        return all.subList(Math.min(from, all.size()), Math.min(all.size(), from + rows));
    }

    static int num(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        return m;
    }

    static Reply json(Object body) {
        return Reply.text(200, "application/json", GSON.toJson(body));
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
