/*
 * The same fields serve both endpoints, so a renewal reply is read like a history list. Dates stay
 * strings exactly as the server sends them.
 */
package com.jaldevex.gwnu.data.json;

import java.util.List;

/**
 * Reply of GetLendHistory.asp and RunRenew.asp (JSON, read with Gson).
 */
public class GetLendHistoryData {
    public boolean success;
    public String message;
    public Data data;

    public static class Data {
        public int totalCount;
        public List<ListItem> list;
    }

    public static class ListItem {
        public String status;
        public String title;
        public String author;
        public String chargeDate;
        public String returnDate;
        public String returnDueDate;
        public String barcode;
        /**
         * The underscore matches the JSON key, since plain Gson matches field names exactly.
         */
        public String biblio_id;
    }
}
