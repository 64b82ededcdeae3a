// Stand-in for the library server: accounts. Version check, one-time key, login, push key, ID-card info and the
// plain photo that info points at.
package libraryserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import libraryserver.LibraryServer.Reply;
import libraryserver.LibraryServer.Xml;

final class Accounts {
    static final String OK = "정상 처리되었습니다.";
    static final String LOGIN_FAILED = "아이디 또는 비밀번호가 일치하지 않습니다.";
    static final String NO_USER = "등록되지 않은 사용자입니다.";

    private Accounts() {
    }

    static void register(LibraryServer s) {
        s.on("xml_app_version_check.php", c -> {
            boolean old = compareVersions(c.get("app_version"), s.data().appVersion) < 0;
            return new Xml(old ? "1" : "0", old ? "새 버전이 있습니다. 업데이트 후 이용해 주세요." : OK).reply();
        });
        s.on("xml_user_key.php", c -> {
            String key = LibraryServer.randomHex(16);
            s.userKeys.put(s.userId(c.get("user_id")), key);
            return new Xml("0", OK).add("sec_key", key).reply();
        });
        s.on("xml_login_new.php", c -> {
            String id = s.userId(c.get("real_id"));
            String key = s.userKeys.remove(id);
            LibraryData.User u = s.data().user(id);
            if (u == null || key == null || !u.password.equals(decrypt(c.get("pass_wd"), key))) {
                return new Xml("1", LOGIN_FAILED).reply();
            }
            String auth = LibraryServer.randomHex(16);
            s.authKeys.put(id, auth);
            return new Xml("0", OK).add("user_id", u.id).add("sinbun", u.sinbun).add("sone_id", u.soneUserId)
                    .add("name", u.name).add("sec_key", auth).reply();
        });
        s.on("xml_pushkey_insert.php", c -> {
            LibraryData.User u = s.user(c.get("real_id"));
            if (u == null) return new Xml("1", NO_USER).reply();
            if (c.get("push_key").isEmpty()) s.pushKeys.remove(u.id);
            else s.pushKeys.put(u.id, c.get("push_key"));
            return new Xml("0", OK).reply();
        });
        s.on("xml_userinfo.php", c -> {
            LibraryData.User u = s.user(c.get("real_id"));
            if (u == null) return new Xml("1", NO_USER).reply();
            String qr = u.id + "-" + LibraryServer.randomHex(8);
            s.qrCodes.put(u.id, qr);
            return new Xml("0", OK).add("user_name", u.name).add("user_code", u.id)
                    .add("user_patName", typeName(u.sinbun) + " (유효기간 " + u.validUntil + ")")
                    .add("user_deptName", u.department).add("qr_code", qr)
                    .add("user_photoUrl", s.baseUrl() + "/photo/" + u.id + ".png")
                    .add("userType", u.sinbun).add("qr_time", s.data().qrSeconds).reply();
        });
        s.on("/photo/", c -> {
            String name = c.path().substring(c.path().lastIndexOf('/') + 1);
            LibraryData.User u = s.data().user(name.replaceFirst("\\.png$", ""));
            if (u == null) return Reply.text(404, "text/plain", "no photo: " + name);
            return new Reply(200, "image/png", png(90, 120, Integer.parseInt(u.photo.substring(1), 16)));
        });
    }

    static String typeName(String sinbun) {
        switch (sinbun) {
            case "S": return "학생";
            case "P": return "교직원";
            case "N": return "일반";
            case "J": return "특별";
            default: return "";
        }
    }

    /** Dotted versions compared part by part as numbers ("1.10" > "1.9"); missing or non-numeric parts count 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * The password the app sends: Base64 (standard, no wraps) of AES/ECB/PKCS5Padding with the key = the first
     * 16 bytes of SHA-256 over the one-time key's UTF-8 bytes. Null when it does not decrypt.
     */
    static String decrypt(String passWd, String secKey) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(secKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(passWd)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** A w x h PNG of one colour (8-bit RGB, no filter). */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
