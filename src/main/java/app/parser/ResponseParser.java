package app.parser;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import base.ListItem;
import model.BookLoanResult;
import model.BookLocationResult;
import model.BookReviewListResult;
import model.BookSearchResult;
import model.CarrelListResult;
import model.GroupMemoListResult;
import model.HelpListResult;
import model.LendHistoryResult;
import model.LibraryListResult;
import model.LoginResult;
import model.MemoListResult;
import model.MemoMainResult;
import model.MyBookListResult;
import model.MySeatStatusResult;
import model.MySelectedSeatResult;
import app.model.NoticeListResult;
import model.PushListResult;
import model.PushSettingListResult;
import model.PushViewResult;
import app.model.ResultData;
import model.RoomMapResult;
import model.SeatHistoryListResult;
import model.SeatStatusListResult;
import model.StudyRoomFloorListResult;
import model.StudyRoomTypeListResult;
import model.StudyStatsResult;
import model.TagInfoResult;
import model.UserInfoResult;
import model.UserKeyResult;

/**
 * This is a stateless utility with a single static entry point. It maps each request path to the
 * tags its response carries.
 */
public final class ResponseParser {

    /**
     * Parses the XML response of the given request path into a new instance of the given result class.
     * Returns null for an empty response.
     */
    public static ResultData parse(String path, String response, Class<? extends ResultData> clazz) {
        // TextUtils.isEmpty also covers null, so a null or "" response returns null and no
        // instance is created.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        // clazz must have a no-argument constructor that can be called, and it must match path.
        // Every cast below assumes the concrete type for that path, and a mismatch throws
        // ClassCastException to the caller.
        ResultData result = null;
        try {
            result = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // the list entry currently being filled, added to its list on the matching end tag
        ListItem item = null;
        // the time entry of a room map, added to the current time list on </time_info>
        RoomMapResult.TimeInfo timeInfo = null;
        try {
            // A new factory and parser are made on every call, and no state is kept in fields.
            // Separate calls share nothing.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName() gives the local name without any prefix. A prefixed
            // tag therefore still matches these cases.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // getBytes("UTF-8") can throw UnsupportedEncodingException. That is an IOException, so
            // it lands in the outer catch.
            byte[] binaryData = response.getBytes("UTF-8");
            // The charset is passed explicitly, so the parser decodes with the same charset used
            // to encode the string just above.
            parser.setInput(new ByteArrayInputStream(binaryData), "UTF-8");
            // The loop handles only START_TAG and END_TAG. Text events are read only through
            // nextText(). Other events are passed over until END_DOCUMENT.
            int eventTag = parser.getEventType();
            while (eventTag != XmlPullParser.END_DOCUMENT) {
                switch (eventTag) {
                    // A value read with nextText() leaves the parser on that element's END_TAG,
                    // and the parser.next() call below steps past it. Such elements never reach
                    // the END_TAG branch. Container tags such as "item", "library" or "time_list"
                    // must never be read with nextText(), or their end handling would be skipped.
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();
                        // This common switch runs first for every tag, on every path. A name it
                        // consumes here must not also call nextText() in a path switch below,
                        // because the text has already been read. A second call would move on to
                        // whatever follows.
                        switch (name) {
                            // Both spellings are accepted, so responses with either naming style
                            // set the same result code.
                            case "resultCode":
                            case "result_code":
                                result.setResultCode(parser.nextText());
                                break;
                            case "resultMsg":
                            case "result_msg":
                                result.setResultMessage(parser.nextText());
                                break;
                            default:
                                break;
                        }
                        // values read with nextText() alone are skipped and not kept
                        if ("/xml_user_key.php".equals(path)) {
                            switch (name) {
                                case "sec_key":
                                    ((UserKeyResult) result).setSecKey(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_login_new.php".equals(path)) {
                            switch (name) {
                                case "user_id":
                                    ((LoginResult) result).setUserId(parser.nextText());
                                    break;
                                case "sinbun":
                                    ((LoginResult) result).setSinbun(parser.nextText());
                                    break;
                                case "sone_id":
                                    ((LoginResult) result).setSoneId(parser.nextText());
                                    break;
                                case "name":
                                    ((LoginResult) result).setName(parser.nextText());
                                    break;
                                case "sec_key":
                                    ((LoginResult) result).setSecKey(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_userinfo.php".equals(path)) {
                            switch (name) {
                                case "user_name":
                                    ((UserInfoResult) result).setUserName(parser.nextText());
                                    break;
                                case "user_code":
                                    ((UserInfoResult) result).setUserCode(parser.nextText());
                                    break;
                                case "user_patName":
                                    ((UserInfoResult) result).setPatName(parser.nextText());
                                    break;
                                case "user_deptName":
                                    ((UserInfoResult) result).setDeptName(parser.nextText());
                                    break;
                                case "qr_code":
                                    ((UserInfoResult) result).setQrCode(parser.nextText());
                                    break;
                                case "user_photoUrl":
                                    ((UserInfoResult) result).setPhotoUrl(parser.nextText());
                                    break;
                                case "userType":
                                    ((UserInfoResult) result).setUserType(parser.nextText());
                                    break;
                                case "qr_time":
                                    ((UserInfoResult) result).qrTime = Integer.parseInt(parser.nextText());
                                    break;
                                case "count_dn":
                                    ((UserInfoResult) result).qrTime = Integer.parseInt(parser.nextText());
                                    break;
                            }
                        } else if ("/todayAct.php".equals(path)) {
                            switch (name) {
                                case "studyTm":
                                case "loanCnt":
                                case "visitCnt":
                                    parser.nextText();
                                    break;
                            }
                        } else if ("/myPageStudy.php".equals(path)) {
                            switch (name) {
                                case "totalUseMonth":
                                    parser.nextText();
                                    break;
                                case "useMonthList":
                                    // Here the container is "useMonthList" rather than "item". The
                                    // entry is stored when </useMonthList> closes.
                                    item = new StudyStatsResult.Item();
                                    break;
                                case "useYear":
                                    ((StudyStatsResult.Item) item).setUseYear(parser.nextText());
                                    break;
                                case "useMonth":
                                    ((StudyStatsResult.Item) item).setUseMonth(parser.nextText());
                                    break;
                                case "useTime":
                                    ((StudyStatsResult.Item) item).setUseTime(parser.nextText());
                                    break;
                            }
                        } else if ("/libList.php".equals(path)) {
                            switch (name) {
                                case "item":
                                    item = new LibraryListResult.Item();
                                    break;
                                case "libName":
                                    ((LibraryListResult.Item) item).setLibName(parser.nextText());
                                    break;
                                case "libGB":
                                    ((LibraryListResult.Item) item).setLibGb(parser.nextText());
                                    break;
                            }
                        } else if ("/bookReviewList.php".equals(path)) {
                            switch (name) {
                                case "totCnt":
                                case "page":
                                    parser.nextText();
                                    break;
                                case "item":
                                    item = new BookReviewListResult.Item();
                                    break;
                                case "seqID":
                                case "review":
                                case "userName":
                                case "userID":
                                case "delYN":
                                    parser.nextText();
                                    break;
                                case "reviewDt":
                                    BookReviewListResult.Item.parseReviewDate(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_seat_status_list_new.php".equals(path)) {
                            switch (name) {
                                case "item":
                                    item = new SeatStatusListResult.Item();
                                    break;
                                case "room_no":
                                    ((SeatStatusListResult.Item) item).setRoomNo(parser.nextText());
                                    break;
                                case "room_name":
                                    ((SeatStatusListResult.Item) item).setRoomName(parser.nextText());
                                    break;
                                case "useYN":
                                case "timeStart":
                                case "timeEnd":
                                    parser.nextText();
                                    break;
                                case "total_seat":
                                    ((SeatStatusListResult.Item) item).setTotalSeat(parser.nextText());
                                    break;
                                case "use_seat":
                                    ((SeatStatusListResult.Item) item).setUseSeat(parser.nextText());
                                    break;
                                case "remain_seat":
                                    parser.nextText();
                                    break;
                                case "use_rate":
                                    ((SeatStatusListResult.Item) item).setUseRate(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_mySeat_status_list_won.php".equals(path) || "/xml_mySeat_status_list_gang.php".equals(path)) {
                            switch (name) {
                                // "item" and "library" both start a Seat. Only the end of a
                                // "library" element stores it, in getLibrarySeats(). This path has
                                // no branch in the "item" end handling.
                                case "item":
                                case "library":
                                    item = new MySeatStatusResult.Seat();
                                    break;
                                case "libDataEmpty":
                                    ((MySeatStatusResult.Seat) item).setLibDataEmpty(TextUtils.equals(parser.nextText(), "Y"));
                                    break;
                                case "seat_room_no":
                                    ((MySeatStatusResult.Seat) item).setSeatRoomNo(parser.nextText());
                                    break;
                                case "seat_room_name":
                                    ((MySeatStatusResult.Seat) item).setSeatRoomName(parser.nextText());
                                    break;
                                case "seat_seat_no":
                                    ((MySeatStatusResult.Seat) item).setSeatNo(parser.nextText());
                                    break;
                                case "seat_use_time":
                                    ((MySeatStatusResult.Seat) item).setSeatUseTime(parser.nextText());
                                    break;
                                case "seat_gate_in_time":
                                    ((MySeatStatusResult.Seat) item).setGateInTime(parser.nextText());
                                    break;
                                case "seat_gate_out_time":
                                    ((MySeatStatusResult.Seat) item).setGateOutTime(parser.nextText());
                                    break;
                                case "lib_gb":
                                    ((MySeatStatusResult.Seat) item).setLibGb(parser.nextText());
                                    break;
                                case "seat_r_cont_cnt":
                                    ((MySeatStatusResult.Seat) item).setRemainContCount(parser.nextText());
                                    break;
                                case "seat_start_time":
                                    ((MySeatStatusResult.Seat) item).setSeatStartTime(parser.nextText());
                                    break;
                                case "seat_end_time":
                                    ((MySeatStatusResult.Seat) item).setSeatEndTime(parser.nextText());
                                    break;
                                case "remTm":
                                    ((MySeatStatusResult.Seat) item).setRemainTime(parser.nextText());
                                    break;
                                case "contCnt":
                                    ((MySeatStatusResult.Seat) item).setContCount(parser.nextText());
                                    break;
                                case "outTm":
                                    parser.nextText();
                                    break;
                                case "inLimitTm":
                                    ((MySeatStatusResult.Seat) item).setInLimitTime(parser.nextText());
                                    break;
                                case "outYn":
                                    ((MySeatStatusResult.Seat) item).setOutYn(parser.nextText());
                                    break;
                                case "status":
                                    ((MySeatStatusResult.Seat) item).setStatus(parser.nextText());
                                    break;
                                case "resrveYn":
                                    ((MySeatStatusResult.Seat) item).setReserveYn(parser.nextText());
                                    break;
                                case "reserveTm":
                                    ((MySeatStatusResult.Seat) item).setReserveTime(parser.nextText());
                                    break;
                                case "location":
                                    ((MySeatStatusResult.Seat) item).setLocation(parser.nextText());
                                    break;
                                // "studyRoom" and "carrel" both replace item with a Room, and the
                                // s- and c-prefixed tags below fill the same fields. The end tag
                                // decides which list receives it. Sections must follow one another
                                // without nesting: a Seat field inside a Room section fails its
                                // cast.
                                case "studyRoom":
                                case "carrel":
                                    item = new MySeatStatusResult.Room();
                                    break;
                                case "sRoomDataEmpty":
                                case "cRoomDataEmpty":
                                    ((MySeatStatusResult.Room) item).dataEmpty = TextUtils.equals(parser.nextText(), "Y");
                                    break;
                                case "sRoomReserveNo":
                                case "cRoomReserveNo":
                                    ((MySeatStatusResult.Room) item).reserveNo = parser.nextText();
                                    break;
                                case "sRoomMainChkj":
                                case "cRoomMainChkj":
                                    ((MySeatStatusResult.Room) item).mainCheck = parser.nextText();
                                    break;
                                case "sRoomNm":
                                case "cRoomNm":
                                    ((MySeatStatusResult.Room) item).name = parser.nextText();
                                    break;
                                case "sRoomLoc":
                                case "cRoomLoc":
                                    ((MySeatStatusResult.Room) item).location = parser.nextText();
                                    break;
                                case "sRoomUseDt":
                                case "cRoomUseDt":
                                    ((MySeatStatusResult.Room) item).useDate = parser.nextText();
                                    break;
                                case "sRoomUseStm":
                                case "cRoomUseStm":
                                    ((MySeatStatusResult.Room) item).useStartTime = parser.nextText();
                                    break;
                                case "sRoomUseEtm":
                                case "cRoomUseEtm":
                                    ((MySeatStatusResult.Room) item).useEndTime = parser.nextText();
                                    break;
                                case "sRoomStat":
                                case "cRoomStat":
                                    ((MySeatStatusResult.Room) item).status = parser.nextText();
                                    break;
                                case "sRoomStatNm":
                                case "cRoomStatNm":
                                    ((MySeatStatusResult.Room) item).statusName = parser.nextText();
                                    break;
                            }
                        } else if (path.startsWith("/xml_mySeat_History_gang.php") || path.startsWith("/xml_mySeat_History.php")) {
                            switch (name) {
                                case "totCnt":
                                    ((SeatHistoryListResult) result).setTotalCount(parser.nextText());
                                    break;
                                case "page":
                                    parser.nextText();
                                    break;
                                case "item":
                                    item = new SeatHistoryListResult.Item();
                                    break;
                                case "useDt":
                                    ((SeatHistoryListResult.Item) item).setUseDate(parser.nextText());
                                    break;
                                case "roomGb":
                                    ((SeatHistoryListResult.Item) item).setRoomGb(parser.nextText());
                                    break;
                                case "roomNo":
                                    parser.nextText();
                                    break;
                                case "room_name":
                                // Both spellings fill the same room name. If a response has both,
                                // the later one wins.
                                case "roomNm":
                                    ((SeatHistoryListResult.Item) item).setRoomName(parser.nextText());
                                    break;
                                case "seat_info":
                                    ((SeatHistoryListResult.Item) item).setSeatInfo(parser.nextText());
                                    break;
                                case "use_time":
                                    ((SeatHistoryListResult.Item) item).setUseTime(parser.nextText());
                                    break;
                                case "seatNo":
                                    ((SeatHistoryListResult.Item) item).setSeatNo(parser.nextText());
                                    break;
                                case "startTm":
                                    ((SeatHistoryListResult.Item) item).setStartTime(parser.nextText());
                                    break;
                                case "endTm":
                                    ((SeatHistoryListResult.Item) item).setEndTime(parser.nextText());
                                    break;
                                case "sRoomStat":
                                    ((SeatHistoryListResult.Item) item).setRoomStatus(parser.nextText());
                                    break;
                                case "sRoomStatNm":
                                    ((SeatHistoryListResult.Item) item).setRoomStatusName(parser.nextText());
                                    break;
                                // Both tag spellings set the main check value.
                                case "sRoomMainChk":
                                case "sRoomMainChkj":
                                    ((SeatHistoryListResult.Item) item).setMainCheck(parser.nextText());
                                    break;
                                case "sRoomRerveNoj":
                                    ((SeatHistoryListResult.Item) item).setReserveNo(parser.nextText());
                                    break;
                            }
                        } else if ("https://catalog.example/pyxis-api/1/collections/1/search".equals(path)) {
                            switch (name) {
                                case "item":
                                    item = new BookSearchResult.Item();
                                    break;
                                case "resultCount":
                                case "recn":
                                case "regno":
                                case "stitle":
                                case "author":
                                case "publisher":
                                case "pubyear":
                                case "hloc":
                                case "position":
                                case "callnumber":
                                case "lendcount":
                                case "resvcount":
                                    parser.nextText();
                                    break;
                            }
                        } else if ("/xml_book_info.php".equals(path)) {
                            switch (name) {
                                case "locCode":
                                case "userID":
                                case "regNo":
                                case "title":
                                case "lendCheck":
                                    parser.nextText();
                                    break;
                            }
                        } else if ("/xml_book_loan.php".equals(path)) {
                            switch (name) {
                                case "message":
                                    ((BookLoanResult) result).setMessage(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_tag_info.php".equals(path)) {
                            switch (name) {
                                case "tagSecure":
                                    ((TagInfoResult) result).setTagSecure(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_my_push_list.php".equals(path) || "/xml_my_push_list_gang.php".equals(path) || "/xml_my_push_list_won.php".equals(path)) {
                            switch (name) {
                                case "totCnt":
                                    ((PushListResult) result).setTotalCount(parser.nextText());
                                    break;
                                case "page":
                                    parser.nextText();
                                    break;
                                case "item":
                                    item = new PushListResult.Item();
                                    break;
                                case "push_gb":
                                case "pushId":
                                    parser.nextText();
                                    break;
                                case "send_date":
                                    ((PushListResult.Item) item).setSendDate(parser.nextText());
                                    break;
                                case "msg":
                                    ((PushListResult.Item) item).setMessage(parser.nextText());
                                    break;
                                case "push_seq":
                                    ((PushListResult.Item) item).setPushSeq(parser.nextText());
                                    break;
                            }
                        } else if (path.startsWith("/bookLocationInfo.php")) {
                            switch (name) {
                                case "item":
                                    item = new BookLocationResult.Item();
                                    break;
                                case "locationInfo":
                                    parser.nextText();
                                    break;
                                case "shelfInfo":
                                    ((BookLocationResult.Item) item).setShelfInfo(parser.nextText());
                                    break;
                                case "mapName":
                                    ((BookLocationResult.Item) item).setMapName(parser.nextText());
                                    break;
                                case "columnUseYN":
                                    ((BookLocationResult.Item) item).setColumnUseYn(parser.nextText());
                                    break;
                                case "bookShelfNo":
                                    parser.nextText();
                                    break;
                                case "totalColumnCnt":
                                    ((BookLocationResult.Item) item).setTotalColumnCount(parser.nextText());
                                    break;
                                case "bookColumnNo":
                                    ((BookLocationResult.Item) item).setBookColumnNo(parser.nextText());
                                    break;
                            }
                        } else if (path.startsWith("/memoList.php") || path.equals("/groupMemoContentList.php")) {
                            switch (name) {
                                case "totCnt":
                                    ((MemoListResult) result).setTotalCount(parser.nextText());
                                    break;
                                case "page":
                                    parser.nextText();
                                    break;
                                case "item":
                                    item = new MemoListResult.Item();
                                    break;
                                case "groupMemoSeq":
                                    parser.nextText();
                                    break;
                                case "seqID":
                                    ((MemoListResult.Item) item).setSeqId(parser.nextText());
                                    break;
                                case "groupId":
                                    parser.nextText();
                                    break;
                                case "contents":
                                    ((MemoListResult.Item) item).setContents(parser.nextText());
                                    break;
                                case "userID":
                                    ((MemoListResult.Item) item).setUserId(parser.nextText());
                                    break;
                                case "userName":
                                    ((MemoListResult.Item) item).setUserName(parser.nextText());
                                    break;
                                case "memoDt":
                                    ((MemoListResult.Item) item).setMemoDate(parser.nextText());
                                    break;
                                case "delYN":
                                    parser.nextText();
                                    break;
                            }
                        } else if ("/memoMain.php".equals(path)) {
                            switch (name) {
                                case "item":
                                    item = new MemoMainResult.Item();
                                    break;
                                case "groupId":
                                // Both tags write the group id. When a response has both, the
                                // later one in the document is kept.
                                case "memoGB":
                                    ((MemoMainResult.Item) item).setGroupId(parser.nextText());
                                    break;
                                case "groupNm":
                                    ((MemoMainResult.Item) item).setGroupName(parser.nextText());
                                    break;
                                case "newCnt":
                                    parser.nextText();
                                    break;
                                case "newYN":
                                    ((MemoMainResult.Item) item).setNewYn(parser.nextText());
                                    break;
                            }
                        } else if ("/groupMemoList.php".equals(path)) {
                            switch (name) {
                                case "totCnt":
                                    ((GroupMemoListResult) result).setTotalCount(parser.nextText());
                                    break;
                                case "page":
                                    parser.nextText();
                                    break;
                                case "item":
                                    item = new GroupMemoListResult.Item();
                                    break;
                                case "groupMemoSeq":
                                    ((GroupMemoListResult.Item) item).setGroupMemoSeq(parser.nextText());
                                    break;
                                case "groupMemoName":
                                    ((GroupMemoListResult.Item) item).setGroupMemoName(parser.nextText());
                                    break;
                                case "delYN":
                                    ((GroupMemoListResult.Item) item).setDelYn(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_sroom_status_list.php".equals(path) || "/xml_carrel_gb_list.php".equals(path)) {
                            switch (name) {
                                case "item":
                                    item = new StudyRoomTypeListResult.Item();
                                    break;
                                case "roomGB":
                                    ((StudyRoomTypeListResult.Item) item).setRoomGb(parser.nextText());
                                    break;
                                case "seatCnt":
                                    ((StudyRoomTypeListResult.Item) item).setSeatCount(parser.nextText());
                                    break;
                                case "minCnt":
                                    parser.nextText();
                                    break;
                                case "roomName":
                                // Both tags write roomName, so the later one in the document is
                                // kept.
                                case "subTitle":
                                    ((StudyRoomTypeListResult.Item) item).roomName = parser.nextText();
                                    break;
                                case "photoUrl":
                                    ((StudyRoomTypeListResult.Item) item).setPhotoUrl(parser.nextText());
                                    break;
                                case "mainTitle":
                                    ((StudyRoomTypeListResult.Item) item).setMainTitle(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_Study_Room_Floor_List.php".equals(path)) {
                            switch (name) {
                                case "item":
                                    item = new StudyRoomFloorListResult.Item();
                                    break;
                                case "roomGB":
                                    ((StudyRoomFloorListResult.Item) item).setRoomGb(parser.nextText());
                                    break;
                                case "mainTitle":
                                    ((StudyRoomFloorListResult.Item) item).setMainTitle(parser.nextText());
                                    break;
                                case "subTitle":
                                    ((StudyRoomFloorListResult.Item) item).setSubTitle(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_Study_Room_Map.php".equals(path) || "/xml_Carrel_Map.php".equals(path)) {
                            switch (name) {
                                case "roomName":
                                    ((RoomMapResult) result).setRoomName(parser.nextText());
                                    break;
                                case "selectDay":
                                    ((RoomMapResult) result).setSelectDay(parser.nextText());
                                    break;
                                // The time list lives in item and each entry in the separate
                                // timeInfo variable. This lets </time_info> add the entry to the
                                // list that is still open. A "time_info" element must sit inside a
                                // "time_list" element, or the cast at its end tag fails.
                                case "time_list":
                                    item = new RoomMapResult.TimeList();
                                    break;
                                case "timePeriod":
                                    ((RoomMapResult.TimeList) item).setTimePeriod(parser.nextText());
                                    break;
                                case "time_info":
                                    timeInfo = new RoomMapResult.TimeInfo();
                                    break;
                                // timeInfo is still null if a room number comes before the first
                                // "time_info" tag. That throws a NullPointerException.
                                case "time_room_no":
                                    timeInfo.setRoomNo(parser.nextText());
                                    break;
                                case "time_status":
                                    timeInfo.setStatus(parser.nextText());
                                    break;
                            }
                        } else if ("/mySelSeat.php".equals(path)) {
                            switch (name) {
                                case "item":
                                    item = new MySelectedSeatResult.Item();
                                    break;
                                case "roomNo":
                                    ((MySelectedSeatResult.Item) item).setRoomNo(parser.nextText());
                                    break;
                                case "roomName":
                                    ((MySelectedSeatResult.Item) item).setRoomName(parser.nextText());
                                    break;
                                case "seatNo":
                                    ((MySelectedSeatResult.Item) item).setSeatNo(parser.nextText());
                                    break;
                                case "useYN":
                                    ((MySelectedSeatResult.Item) item).setUseYn(parser.nextText());
                                    break;
                            }
                        } else if ("/noticeList.php".equals(path)) {
                            switch (name) {
                                case "item":
                                    item = new NoticeListResult.Item();
                                    break;
                                case "noticeId":
                                case "title":
                                case "contents":
                                case "userId":
                                case "userNm":
                                case "noticeDt":
                                    parser.nextText();
                                    break;
                            }
                        } else if ("/help.php".equals(path)) {
                            switch (name) {
                                case "item":
                                    item = new HelpListResult.Item();
                                    break;
                                case "imgURL":
                                    ((HelpListResult.Item) item).setImageUrl(parser.nextText());
                                    break;
                            }
                        } else if ("/myBookList.php".equals(path)) {
                            switch (name) {
                                case "totCnt":
                                    ((MyBookListResult) result).setTotalCount(parser.nextText());
                                    break;
                                case "page":
                                    parser.nextText();
                                    break;
                                case "item":
                                    item = new MyBookListResult.Item();
                                    break;
                                case "bookID":
                                    ((MyBookListResult.Item) item).setBookId(parser.nextText());
                                    break;
                                case "bookTitle":
                                    ((MyBookListResult.Item) item).setBookTitle(parser.nextText());
                                    break;
                                case "author":
                                    ((MyBookListResult.Item) item).setAuthor(parser.nextText());
                                    break;
                                case "publisher":
                                    ((MyBookListResult.Item) item).setPublisher(parser.nextText());
                                    break;
                                case "pubYear":
                                    ((MyBookListResult.Item) item).setPubYear(parser.nextText());
                                    break;
                                case "markNo":
                                    parser.nextText();
                                    break;
                            }
                        } else if ("/xml_my_push_setting_list.php".equals(path)) {
                            switch (name) {
                                case "item":
                                    item = new PushSettingListResult.Item();
                                    break;
                                case "pushID":
                                    ((PushSettingListResult.Item) item).setPushId(parser.nextText());
                                    break;
                                case "pushName":
                                    parser.nextText();
                                    break;
                                case "pushUse":
                                    ((PushSettingListResult.Item) item).setPushUse(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_carrel_list.php".equals(path)) {
                            switch (name) {
                                case "item":
                                    item = new CarrelListResult.Item();
                                    break;
                                case "roomNo":
                                    ((CarrelListResult.Item) item).setRoomNo(parser.nextText());
                                    break;
                                case "roomName":
                                    ((CarrelListResult.Item) item).setRoomName(parser.nextText());
                                    break;
                                case "useYN":
                                    ((CarrelListResult.Item) item).setUseYn(parser.nextText());
                                    break;
                                case "useTime":
                                    ((CarrelListResult.Item) item).setUseTime(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_my_push_view.php".equals(path)) {
                            switch (name) {
                                case "send_date":
                                    ((PushViewResult) result).setSendDate(parser.nextText());
                                    break;
                                case "msg":
                                    ((PushViewResult) result).setMessage(parser.nextText());
                                    break;
                            }
                        } else if ("/GetLendHistory.asp".equals(path)) {
                            switch (name) {
                                case "resultCount":
                                    ((LendHistoryResult) result).setResultCount(parser.nextText());
                                    break;
                                case "item":
                                    item = new LendHistoryResult.Item();
                                    break;
                                case "lendloc":
                                case "lendlocname":
                                case "lendtype":
                                    parser.nextText();
                                    break;
                                case "regno":
                                    ((LendHistoryResult.Item) item).setRegNo(parser.nextText());
                                    break;
                                case "recn":
                                    parser.nextText();
                                    break;
                                case "stitle":
                                    ((LendHistoryResult.Item) item).setTitle(parser.nextText());
                                    break;
                                case "lenddate":
                                    ((LendHistoryResult.Item) item).setLendDate(parser.nextText());
                                    break;
                                case "returndate":
                                    ((LendHistoryResult.Item) item).setReturnDate(parser.nextText());
                                    break;
                            }
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                        switch (parser.getName()) {
                            // An item is stored only on its end tag, and only for the paths listed
                            // in this chain. A path with no branch here builds items on "item" but
                            // never adds them to the result. Item is not cleared after the add, so
                            // a second end tag with no new start tag would add the same object
                            // again.
                            case "item":
                                if ("/GetLendHistory.asp".equals(path)) {
                                    ((LendHistoryResult) result).getItems().add((LendHistoryResult.Item) item);
                                } else if ("/bookReviewList.php".equals(path)) {
                                    ((BookReviewListResult) result).getItems().add((BookReviewListResult.Item) item);
                                } else if (path.startsWith("/xml_mySeat_History_gang.php") || path.startsWith("/xml_mySeat_History.php")) {
                                    ((SeatHistoryListResult) result).getItems().add((SeatHistoryListResult.Item) item);
                                } else if ("https://catalog.example/pyxis-api/1/collections/1/search".equals(path)) {
                                    ((BookSearchResult) result).getItems().add((BookSearchResult.Item) item);
                                } else if ("/xml_my_push_list.php".equals(path) || "/xml_my_push_list_gang.php".equals(path) || "/xml_my_push_list_won.php".equals(path)) {
                                    ((PushListResult) result).getItems().add((PushListResult.Item) item);
                                } else if (path.startsWith("/memoList.php") || path.equals("/groupMemoContentList.php")) {
                                    ((MemoListResult) result).getItems().add((MemoListResult.Item) item);
                                } else if ("/memoMain.php".equals(path)) {
                                    ((MemoMainResult) result).getItems().add((MemoMainResult.Item) item);
                                } else if ("/xml_seat_status_list_new.php".equals(path)) {
                                    ((SeatStatusListResult) result).getItems().add((SeatStatusListResult.Item) item);
                                } else if ("/groupMemoList.php".equals(path)) {
                                    ((GroupMemoListResult) result).getItems().add((GroupMemoListResult.Item) item);
                                } else if ("/mySelSeat.php".equals(path)) {
                                    ((MySelectedSeatResult) result).getItems().add((MySelectedSeatResult.Item) item);
                                } else if ("/noticeList.php".equals(path)) {
                                    ((NoticeListResult) result).getItems().add((NoticeListResult.Item) item);
                                } else if ("/myBookList.php".equals(path)) {
                                    ((MyBookListResult) result).getItems().add((MyBookListResult.Item) item);
                                } else if ("/xml_sroom_status_list.php".equals(path) || "/xml_carrel_gb_list.php".equals(path)) {
                                    ((StudyRoomTypeListResult) result).getItems().add((StudyRoomTypeListResult.Item) item);
                                } else if ("/xml_my_push_setting_list.php".equals(path)) {
                                    ((PushSettingListResult) result).getItems().add((PushSettingListResult.Item) item);
                                } else if ("/help.php".equals(path)) {
                                    ((HelpListResult) result).getItems().add((HelpListResult.Item) item);
                                } else if ("/xml_carrel_list.php".equals(path)) {
                                    ((CarrelListResult) result).getItems().add((CarrelListResult.Item) item);
                                } else if (path.startsWith("/bookLocationInfo.php")) {
                                    ((BookLocationResult) result).getItems().add((BookLocationResult.Item) item);
                                } else if ("/libList.php".equals(path)) {
                                    ((LibraryListResult) result).getItems().add((LibraryListResult.Item) item);
                                } else if ("/xml_Study_Room_Floor_List.php".equals(path)) {
                                    ((StudyRoomFloorListResult) result).getItems().add((StudyRoomFloorListResult.Item) item);
                                }
                                break;
                            // Only the two seat status paths store a Seat here. On other paths a
                            // "library" end tag is ignored.
                            case "library":
                                if ("/xml_mySeat_status_list_won.php".equals(path) || "/xml_mySeat_status_list_gang.php".equals(path)) {
                                    ((MySeatStatusResult) result).getLibrarySeats().add((MySeatStatusResult.Seat) item);
                                }
                                break;
                            case "studyRoom":
                                if ("/xml_mySeat_status_list_won.php".equals(path) || "/xml_mySeat_status_list_gang.php".equals(path)) {
                                    ((MySeatStatusResult) result).getStudyRooms().add((MySeatStatusResult.Room) item);
                                }
                                break;
                            case "carrel":
                                if ("/xml_mySeat_status_list_won.php".equals(path) || "/xml_mySeat_status_list_gang.php".equals(path)) {
                                    ((MySeatStatusResult) result).getCarrels().add((MySeatStatusResult.Room) item);
                                }
                                break;
                            // The list is stored only when it closes. Any entries added after this
                            // point would not appear in the result.
                            case "time_list":
                                if ("/xml_Study_Room_Map.php".equals(path) || "/xml_Carrel_Map.php".equals(path)) {
                                    ((RoomMapResult) result).getTimeLists().add((RoomMapResult.TimeList) item);
                                }
                                break;
                            // The entry is added to item, which must still be the open TimeList.
                            // The entry's own fields were set while timeInfo was current.
                            case "time_info":
                                if ("/xml_Study_Room_Map.php".equals(path) || "/xml_Carrel_Map.php".equals(path)) {
                                    ((RoomMapResult.TimeList) item).getTimeInfos().add(timeInfo);
                                }
                                break;
                            // This ends the container opened by "useMonthList", the only place a
                            // study stats entry is added.
                            case "useMonthList":
                                if ("/myPageStudy.php".equals(path)) {
                                    ((StudyStatsResult) result).getItems().add((StudyStatsResult.Item) item);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                }
                // When advancing fails midway, the stack trace is printed and the break leaves the
                // while loop rather than just the catch. Parsing stops, and the method still
                // returns the result filled in so far. A caller cannot tell a cut-off response
                // from a complete one, except by fields that are missing.
                try {
                    eventTag = parser.next();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result is null only for an empty response. Otherwise it holds whatever was parsed
        // before the end of the document or the first caught error.
        return result;
    }
}
