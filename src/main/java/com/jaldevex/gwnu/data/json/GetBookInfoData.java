package com.jaldevex.gwnu.data.json;

/**
 * Reply of xml_book_info.php (JSON, read with Gson).
 */
public class GetBookInfoData {
    public boolean success;
    public String message;
    public Data data;

    public static class Data {
        public String title;
    }
}
