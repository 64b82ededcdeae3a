/*
 * Only the count under data is mapped. If data is absent, the field stays null.
 */
package com.jaldevex.gwnu.data.json;

/**
 * Reply of GetLendInfo.asp (JSON, read with Gson).
 */
public class GetLendInfoData {
    public boolean success;
    public String message;
    public Data data;

    public static class Data {
        public int totalCount;
    }
}
