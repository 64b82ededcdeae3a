/*
 * Only title is mapped under data. Gson skips every other key in the reply.
 */
package com.jaldevex.gwnu.data.json;

/**
 * The JSON reply of /xml_book_info.php: whether it succeeded, the server's message and the book.
 */
public class GetBookInfoData {
    public boolean success;
    public String message;
    public Data data;

    public static class Data {
        public String title;
    }
}
