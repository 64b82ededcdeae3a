/*
 * Gson mapping of one biblio's copies: barcode, call and preservation numbers, due date, and four
 * objects that each wrap a name.
 */
package com.jaldevex.gwnu.data.json;

import java.util.List;

/**
 * Reply of biblios/{id}/items: the holdings of one biblio. Each item is read with Gson.
 */
public class BookSearchDetailData {
    public boolean success;
    public String code;
    public String message;
    public Data data;

    public static class Data {
        public List<ListItem> list;
    }

    public static class ListItem {
        public String barcode;
        public String callNo;
        public String preservationNo;
        public String dueDate;
        public Name branch;
        public Name location;
        public Name circulationState;
        public Name itemState;
    }

    /**
     * branch, location, circulationState and itemState share this shape because each arrives as an
     * object whose only mapped field is name.
     */
    public static class Name {
        public String name;
    }
}
