// Stand-in for the library server: the data it is seeded with (data.json next to this file), kept in memory.
package libraryserver;

import com.google.gson.Gson;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public final class LibraryData {
    /** The app's current version; older versions are told to update. */
    public String appVersion;
    /** Seconds an ID-card QR code stays valid. */
    public int qrSeconds;
    public List<User> users = new ArrayList<>();

    public static final class User {
        public String id;
        public String password;
        public String name;
        /** K or W. */
        public String campus;
        /** S student, P staff, N general, J special. */
        public String sinbun;
        /** 13 characters. */
        public String soneUserId;
        public String department;
        /** yyyy-MM-dd: validDays days from today when the data is loaded. */
        public String validUntil;
        public int validDays;
        /** Colour of the plain photo, #RRGGBB. */
        public String photo;
    }

    /** Reads data.json from the class path, else from stubs/server/libraryserver/ under the working directory. */
    public static LibraryData load() {
        try (InputStream in = open()) {
            LibraryData data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), LibraryData.class);
            for (User u : data.users) u.validUntil = LocalDate.now().plusDays(u.validDays).toString();
            return data;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static InputStream open() throws IOException {
        InputStream in = LibraryData.class.getResourceAsStream("data.json");
        return in != null ? in : new FileInputStream("stubs/server/libraryserver/data.json");
    }

    public User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) return u;
        }
        return null;
    }
}
