/*
 * Gson fills these public fields by name, so each field must match its JSON key. Absent keys leave
 * null, false or 0.
 */
package com.jaldevex.gwnu.data.json;

import java.util.List;

/**
 * Reply of the catalogue search (collections/1/search; JSON, read with Gson).
 */
public class BookSearchData {
    public boolean success;
    public String message;
    public Data data;

    /**
     * The nested classes are static so that Gson can create them without an enclosing instance.
     */
    public static class Data {
        public int totalCount;
        public List<ListItem> list;
    }

    public static class ListItem {
        public String id;
        public String titleStatement;
        public String author;
        public String publication;
        public List<BranchVolume> branchVolumes;
    }

    public static class BranchVolume {
        public String volume;
    }
}
