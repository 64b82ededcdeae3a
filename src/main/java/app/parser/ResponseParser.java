/*
 * Turns an XML response body into a typed result object, choosing which tags to read by the
 * request path the response came from. The single static method creates the result through the
 * supplied class, then walks the document with a pull parser. Start tags copy their text into the
 * result itself, into the list entry held in item, or into the room-map time entry held in
 * timeInfo. End tags of container elements move the finished entry into the matching list on the
 * result. The caller must pass a result class that fits the path, since each path branch casts
 * result to one fixed type. Parse errors end the walk early, and whatever was filled so far is
 * returned.
 */
package app.parser;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.net.BaseRequest;
import app.model.TitleResult;
import app.model.ReservationListResult;
import app.model.ServiceListResult;
import app.model.DetailListResult;
import app.model.MessageResult;
import app.model.PhotoListResult;
import app.model.LegacyListResult;
import app.model.SearchListResult;
import app.model.AddressResult;
import app.model.CardListResult;
import app.model.OrderListResult;
import app.model.TicketListResult;
import app.model.RoomListResult;
import app.model.PayResult;
import app.model.NoticeListResult;
import app.model.SettingListResult;
import app.model.TransferResult;
import app.model.SimpleResult;
import app.model.ResultData;
import app.model.GroupResult;
import app.model.AccountListResult;
import app.model.HistoryListResult;
import app.model.BoardListResult;
import app.model.LinkListResult;
import app.model.StatusResult;
import app.model.ProfileResult;
import app.model.CodeResult;

/**
 * The class has no fields, so all parsing state lives in locals of parse and separate calls never
 * share entries or partial results; final keeps it from being subclassed.
 */
public final class ResponseParser {

    /**
     * Parses the XML response of the given request path into a new instance of the given result class.
     * Returns null for an empty response.
     */
    public static <T extends ResultData> T parse(String path, String response, Class<T> clazz) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so either one returns
        // null before any object is created. A response holding only whitespace is not empty and
        // goes on to the parser.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        // Stays null unless reflection succeeds below; every later write goes through this one
        // object, and it is what the method returns.
        T result = null;
        try {
            // Class.newInstance calls the no-argument constructor, so each result class passed in
            // must have one that is accessible from here.
            result = clazz.newInstance();
        } catch (InstantiationException e) {
            // Both reflection failures are only printed, and execution continues with result still
            // null.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // the list entry currently being filled, added to its list on the matching end tag
        BaseRequest item = null;
        // the time entry of a room map, added to the current time list on </time_info>
        GroupResult.GroupRequest timeInfo = null;
        // One try covers both setup and the walk. An encoding error, a setInput error or an
        // exception from nextText inside the loop skips the rest of the document and lands in the
        // catches at the end.
        try {
            // A new factory and parser are made on every call, so no parser state carries over
            // from one response to the next.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local name without any prefix, so
            // the plain names compared below, such as item, still match a prefixed element.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // The string is encoded as UTF-8 bytes, and the same encoding name is given to
            // setInput, so the parser decodes exactly what was encoded. getBytes with a charset
            // name can throw UnsupportedEncodingException, which is an IOException and is caught
            // by the outer catch.
            byte[] binaryData = response.getBytes("UTF-8");
            parser.setInput(new ByteArrayInputStream(binaryData), "UTF-8");
            // Right after setInput the parser reports START_DOCUMENT. That matches no case below
            // and only advances the loop.
            int eventType = parser.getEventType();
            // Each pass handles the current event and then calls next at the bottom. The loop ends
            // at END_DOCUMENT or when next throws.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only START_TAG and END_TAG are handled. TEXT, whitespace and other events
                // between elements match no case and are passed over by next.
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        // name is matched twice: first against the result-code tags shared by
                        // every path, then against the tags of the single branch chosen by path.
                        String name = parser.getName();
                        switch (name) {
                            // Both spellings set the same field. nextText returns the element's
                            // text and leaves the parser on that element's END_TAG, so the next
                            // call at the bottom moves past it and the END_TAG switch never sees
                            // it. An empty element gives an empty string. An element that contains
                            // child elements makes nextText throw XmlPullParserException, which
                            // ends the walk through the outer catch.
                            case "resultCode":
                            case "result_code":
                                result.setResultCode(parser.nextText());
                                break;
                            // The message is stored as received. Nothing here looks at the result
                            // code, so a failure code still produces a filled result object for
                            // the caller to inspect.
                            case "resultMsg":
                            case "result_msg":
                                result.setResultMessage(parser.nextText());
                                break;
                            default:
                                break;
                        }
                        // values read with nextText() alone are skipped and not kept
                        if ("/xml_user_key.php".equals(path)) {
                            // The path tests form an if/else-if ladder, so at most one branch runs
                            // for each start tag. A path that matches none of them still has its
                            // result code and message read above.
                            switch (name) {
                                case "sec_key":
                                    ((CodeResult) result).setSecKey(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_login_new.php".equals(path)) {
                            // The login response fills an AddressResult. Here sec_key goes to
                            // setAuthKey, while under the user-key path the same tag goes to
                            // setSecKey on a CodeResult, so what a tag means depends only on path.
                            switch (name) {
                                case "user_id":
                                    ((AddressResult) result).setRealId(parser.nextText());
                                    break;
                                case "sinbun":
                                    ((AddressResult) result).setUserType(parser.nextText());
                                    break;
                                case "sone_id":
                                    ((AddressResult) result).setSoneUserId(parser.nextText());
                                    break;
                                case "name":
                                    ((AddressResult) result).setUserName(parser.nextText());
                                    break;
                                case "sec_key":
                                    ((AddressResult) result).setAuthKey(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_userinfo.php".equals(path)) {
                            // Every tag under this path writes straight onto the ProfileResult and
                            // no list entry is used, so a repeated tag overwrites the earlier
                            // value and the last one read is kept.
                            switch (name) {
                                case "user_name":
                                    ((ProfileResult) result).setName(parser.nextText());
                                    break;
                                case "user_code":
                                    ((ProfileResult) result).setUserId(parser.nextText());
                                    break;
                                case "user_patName":
                                    ((ProfileResult) result).setPatName(parser.nextText());
                                    break;
                                case "user_deptName":
                                    ((ProfileResult) result).setDeptName(parser.nextText());
                                    break;
                                case "qr_code":
                                    ((ProfileResult) result).setQrCode(parser.nextText());
                                    break;
                                case "user_photoUrl":
                                    ((ProfileResult) result).setPhotoUrl(parser.nextText());
                                    break;
                                case "userType":
                                    ((ProfileResult) result).setUserType(parser.nextText());
                                    break;
                                // Integer.parseInt needs a plain decimal integer such as 30. Text
                                // such as an empty string or 30s throws NumberFormatException.
                                // That exception is unchecked, matches neither catch in this
                                // method, and leaves parse with the exception.
                                case "qr_time":
                                    ((ProfileResult) result).qrTime = Integer.parseInt(parser.nextText());
                                    break;
                                // count_dn writes the same qrTime field as qr_time, so when both
                                // appear the later one decides the value. For qr_time 30 followed
                                // by count_dn 10, qrTime ends as 10. The same parseInt rule
                                // applies.
                                case "count_dn":
                                    ((ProfileResult) result).qrTime = Integer.parseInt(parser.nextText());
                                    break;
                            }
                        } else if ("/todayAct.php".equals(path)) {
                            // This branch reads the three counters only to step past them, so the
                            // result receives nothing beyond the shared code and message.
                            switch (name) {
                                case "studyTm":
                                case "loanCnt":
                                case "visitCnt":
                                    parser.nextText();
                                    break;
                            }
                        } else if ("/myPageStudy.php".equals(path)) {
                            // Each useMonthList element becomes one LinkRequest. Its start creates
                            // the entry, the useYear, useMonth and useTime tags inside it fill
                            // that entry, and its end tag adds the entry to the LinkListResult.
                            switch (name) {
                                case "totalUseMonth":
                                    parser.nextText();
                                    break;
                                case "useMonthList":
                                    item = new LinkListResult.LinkRequest();
                                    break;
                                // These field tags depend on item already holding a LinkRequest.
                                // If useYear came before any useMonthList start, item would still
                                // be null and the call would throw.
                                case "useYear":
                                    ((LinkListResult.LinkRequest) item).setYear(parser.nextText());
                                    break;
                                case "useMonth":
                                    ((LinkListResult.LinkRequest) item).setMonth(parser.nextText());
                                    break;
                                case "useTime":
                                    ((LinkListResult.LinkRequest) item).setUseTime(parser.nextText());
                                    break;
                            }
                        } else if ("/libList.php".equals(path)) {
                            // Libraries arrive as item elements. Each start replaces item with a
                            // fresh SearchRequest, and the item end handling adds it to the
                            // SearchListResult, so the list keeps document order.
                            switch (name) {
                                case "item":
                                    item = new SearchListResult.SearchRequest();
                                    break;
                                case "libName":
                                    ((SearchListResult.SearchRequest) item).setDisplayName(parser.nextText());
                                    break;
                                case "libGB":
                                    ((SearchListResult.SearchRequest) item).setTypeCode(parser.nextText());
                                    break;
                            }
                        } else if ("/bookReviewList.php".equals(path)) {
                            switch (name) {
                                case "totCnt":
                                case "page":
                                    parser.nextText();
                                    break;
                                // Each review item gets its own ServiceRequest, which the item end
                                // handling adds to the ServiceListResult.
                                case "item":
                                    item = new ServiceListResult.ServiceRequest();
                                    break;
                                case "seqID":
                                case "review":
                                case "userName":
                                case "userID":
                                case "delYN":
                                    parser.nextText();
                                    break;
                                case "reviewDt":
                                    ServiceListResult.ServiceRequest.normalizePath(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_seat_status_list_new.php".equals(path)) {
                            // Seat-status items become HistoryRequest entries. The counts are
                            // passed to the setters as text, so a total_seat of 120 and a use_seat
                            // of 45 reach the entry as the strings 120 and 45. use_rate is read
                            // from its own tag and is not computed from those two values.
                            switch (name) {
                                case "item":
                                    item = new HistoryListResult.HistoryRequest();
                                    break;
                                case "room_no":
                                    ((HistoryListResult.HistoryRequest) item).setRoomNo(parser.nextText());
                                    break;
                                case "room_name":
                                    ((HistoryListResult.HistoryRequest) item).setRoomName(parser.nextText());
                                    break;
                                case "useYN":
                                case "timeStart":
                                case "timeEnd":
                                    parser.nextText();
                                    break;
                                case "total_seat":
                                    ((HistoryListResult.HistoryRequest) item).setTotalSeat(parser.nextText());
                                    break;
                                case "use_seat":
                                    ((HistoryListResult.HistoryRequest) item).setUseSeat(parser.nextText());
                                    break;
                                case "remain_seat":
                                    parser.nextText();
                                    break;
                                case "use_rate":
                                    ((HistoryListResult.HistoryRequest) item).setUseRate(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_mySeat_status_list_won.php".equals(path) || "/xml_mySeat_status_list_gang.php".equals(path)) {
                            // Two paths share this branch. Their response mixes three kinds of
                            // section (library, studyRoom and carrel), and item refers to the
                            // section whose start tag was seen most recently.
                            switch (name) {
                                // "item" and "library" both start a RoomRequest. Only the end of a
                                // "library" element stores it, in getLibraries(). This path has
                                // no branch in the "item" end handling.
                                case "item":
                                case "library":
                                    item = new RoomListResult.RoomRequest();
                                    break;
                                // libDataEmpty becomes true only for the exact text Y. N, a
                                // lowercase y and an empty element all give false.
                                case "libDataEmpty":
                                    ((RoomListResult.RoomRequest) item).setDataEmpty(TextUtils.equals(parser.nextText(), "Y"));
                                    break;
                                // The seat_ tags and the short tags further down all fill the
                                // RoomRequest opened by the latest library or item start. A tag
                                // repeated within one section overwrites the value written first.
                                case "seat_room_no":
                                    ((RoomListResult.RoomRequest) item).setRoomNo(parser.nextText());
                                    break;
                                case "seat_room_name":
                                    ((RoomListResult.RoomRequest) item).setRoomName(parser.nextText());
                                    break;
                                case "seat_seat_no":
                                    ((RoomListResult.RoomRequest) item).setSeatNo(parser.nextText());
                                    break;
                                case "seat_use_time":
                                    ((RoomListResult.RoomRequest) item).setUseTime(parser.nextText());
                                    break;
                                case "seat_gate_in_time":
                                    ((RoomListResult.RoomRequest) item).setSeatGateInTime(parser.nextText());
                                    break;
                                case "seat_gate_out_time":
                                    ((RoomListResult.RoomRequest) item).setSeatGateOutTime(parser.nextText());
                                    break;
                                case "lib_gb":
                                    ((RoomListResult.RoomRequest) item).setLibraryType(parser.nextText());
                                    break;
                                case "seat_r_cont_cnt":
                                    ((RoomListResult.RoomRequest) item).setContRemain(parser.nextText());
                                    break;
                                case "seat_start_time":
                                    ((RoomListResult.RoomRequest) item).setStartTime(parser.nextText());
                                    break;
                                case "seat_end_time":
                                    ((RoomListResult.RoomRequest) item).setEndTime(parser.nextText());
                                    break;
                                // remTm, contCnt and inLimitTm are stored as text with no
                                // conversion; among these short time tags, only outTm is read just
                                // to step past it.
                                case "remTm":
                                    ((RoomListResult.RoomRequest) item).setRemainingTime(parser.nextText());
                                    break;
                                case "contCnt":
                                    ((RoomListResult.RoomRequest) item).setContCount(parser.nextText());
                                    break;
                                case "outTm":
                                    parser.nextText();
                                    break;
                                case "inLimitTm":
                                    ((RoomListResult.RoomRequest) item).setInLimitTime(parser.nextText());
                                    break;
                                // outYn, resrveYn and status are stored as raw text with no check
                                // for Y or N. This differs from libDataEmpty above, which is
                                // turned into a boolean here.
                                case "outYn":
                                    ((RoomListResult.RoomRequest) item).setOutYn(parser.nextText());
                                    break;
                                case "status":
                                    ((RoomListResult.RoomRequest) item).setStatus(parser.nextText());
                                    break;
                                case "resrveYn":
                                    ((RoomListResult.RoomRequest) item).setReserveYn(parser.nextText());
                                    break;
                                case "reserveTm":
                                    ((RoomListResult.RoomRequest) item).setReserveTime(parser.nextText());
                                    break;
                                case "location":
                                    ((RoomListResult.RoomRequest) item).setLocation(parser.nextText());
                                    break;
                                // "studyRoom" and "carrel" both replace item with a RoomStatusRequest, and the
                                // s- and c-prefixed tags below fill the same fields. The end tag
                                // decides which list receives it. Sections must follow one another
                                // without nesting: a RoomRequest field inside a RoomStatusRequest
                                // section fails its cast.
                                case "studyRoom":
                                case "carrel":
                                    item = new RoomListResult.RoomStatusRequest();
                                    break;
                                // Both prefixes set the same boolean, which is true only for the
                                // text Y, on whichever RoomStatusRequest was opened last.
                                case "sRoomDataEmpty":
                                case "cRoomDataEmpty":
                                    ((RoomListResult.RoomStatusRequest) item).dataEmpty = TextUtils.equals(parser.nextText(), "Y");
                                    break;
                                case "sRoomReserveNo":
                                case "cRoomReserveNo":
                                    ((RoomListResult.RoomStatusRequest) item).roomReserveNo = parser.nextText();
                                    break;
                                case "sRoomMainChkj":
                                case "cRoomMainChkj":
                                    ((RoomListResult.RoomStatusRequest) item).roomMainCheck = parser.nextText();
                                    break;
                                case "sRoomNm":
                                case "cRoomNm":
                                    ((RoomListResult.RoomStatusRequest) item).roomName = parser.nextText();
                                    break;
                                case "sRoomLoc":
                                case "cRoomLoc":
                                    ((RoomListResult.RoomStatusRequest) item).roomLocation = parser.nextText();
                                    break;
                                case "sRoomUseDt":
                                case "cRoomUseDt":
                                    ((RoomListResult.RoomStatusRequest) item).roomUseDate = parser.nextText();
                                    break;
                                case "sRoomUseStm":
                                case "cRoomUseStm":
                                    ((RoomListResult.RoomStatusRequest) item).roomUseStart = parser.nextText();
                                    break;
                                case "sRoomUseEtm":
                                case "cRoomUseEtm":
                                    ((RoomListResult.RoomStatusRequest) item).roomUseEnd = parser.nextText();
                                    break;
                                case "sRoomStat":
                                case "cRoomStat":
                                    ((RoomListResult.RoomStatusRequest) item).roomStatus = parser.nextText();
                                    break;
                                case "sRoomStatNm":
                                case "cRoomStatNm":
                                    ((RoomListResult.RoomStatusRequest) item).roomStatusName = parser.nextText();
                                    break;
                            }
                        } else if (path.startsWith("/xml_mySeat_History_gang.php") || path.startsWith("/xml_mySeat_History.php")) {
                            // startsWith lets a path that carries a query string still match, so
                            // /xml_mySeat_History.php?page=2 selects this branch. The item end
                            // handling repeats the same prefix test so that the entry lands in the
                            // AccountListResult.
                            switch (name) {
                                // totCnt goes onto the result itself, not onto an entry, so it is
                                // kept even when no item follows.
                                case "totCnt":
                                    ((AccountListResult) result).setTotalCount(parser.nextText());
                                    break;
                                case "page":
                                    parser.nextText();
                                    break;
                                case "item":
                                    item = new AccountListResult.AccountRequest();
                                    break;
                                case "useDt":
                                    ((AccountListResult.AccountRequest) item).setUseDate(parser.nextText());
                                    break;
                                case "roomGb":
                                    ((AccountListResult.AccountRequest) item).setRoomGb(parser.nextText());
                                    break;
                                case "roomNo":
                                    parser.nextText();
                                    break;
                                // room_name and roomNm both feed setRoomName, so either spelling
                                // fills the entry. When both appear in one item, the later one is
                                // kept. sRoomMainChk and sRoomMainChkj below work the same way.
                                case "room_name":
                                case "roomNm":
                                    ((AccountListResult.AccountRequest) item).setRoomName(parser.nextText());
                                    break;
                                case "seat_info":
                                    ((AccountListResult.AccountRequest) item).setSeatInfo(parser.nextText());
                                    break;
                                case "use_time":
                                    ((AccountListResult.AccountRequest) item).setUseTime(parser.nextText());
                                    break;
                                case "seatNo":
                                    ((AccountListResult.AccountRequest) item).setSeatNo(parser.nextText());
                                    break;
                                case "startTm":
                                    ((AccountListResult.AccountRequest) item).setStartTime(parser.nextText());
                                    break;
                                case "endTm":
                                    ((AccountListResult.AccountRequest) item).setEndTime(parser.nextText());
                                    break;
                                case "sRoomStat":
                                    ((AccountListResult.AccountRequest) item).setRoomStatus(parser.nextText());
                                    break;
                                case "sRoomStatNm":
                                    ((AccountListResult.AccountRequest) item).setRoomStatusName(parser.nextText());
                                    break;
                                case "sRoomMainChk":
                                case "sRoomMainChkj":
                                    ((AccountListResult.AccountRequest) item).setRoomMainCheck(parser.nextText());
                                    break;
                                case "sRoomRerveNoj":
                                    ((AccountListResult.AccountRequest) item).setReserveNo(parser.nextText());
                                    break;
                            }
                        } else if ("https://catalog.example/pyxis-api/1/collections/1/search".equals(path)) {
                            // This branch compares path against a full URL instead of a short
                            // path, so it runs only when the caller passes that exact string.
                            // Every field listed is read only to step past it.
                            switch (name) {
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
                            // All book-info fields are passed over, so a caller using this path
                            // gets only the shared result code and message.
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
                            // The loan outcome text goes onto a TitleResult through
                            // setLoanMessage. The shared resultMsg tag, when present, is stored
                            // separately on the same object.
                            switch (name) {
                                case "message":
                                    ((TitleResult) result).setLoanMessage(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_tag_info.php".equals(path)) {
                            // tagSecure is the only value taken for this path, copied as text into
                            // the StatusResult.
                            switch (name) {
                                case "tagSecure":
                                    ((StatusResult) result).setTagSecure(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_my_push_list.php".equals(path) || "/xml_my_push_list_gang.php".equals(path) || "/xml_my_push_list_won.php".equals(path)) {
                            // Three push-list paths share one branch and one SettingListResult
                            // type. The same three names appear again in the item end handling, so
                            // adding a path means changing both places.
                            switch (name) {
                                case "totCnt":
                                    ((SettingListResult) result).setTotalCount(parser.nextText());
                                    break;
                                case "page":
                                    parser.nextText();
                                    break;
                                case "item":
                                    item = new SettingListResult.SettingRequest();
                                    break;
                                case "push_gb":
                                case "pushId":
                                    parser.nextText();
                                    break;
                                // send_date, msg and push_seq are kept on each entry, while
                                // push_gb and pushId above are read only to step past them.
                                case "send_date":
                                    ((SettingListResult.SettingRequest) item).setSendDate(parser.nextText());
                                    break;
                                case "msg":
                                    ((SettingListResult.SettingRequest) item).setMsg(parser.nextText());
                                    break;
                                case "push_seq":
                                    ((SettingListResult.SettingRequest) item).setPushSeq(parser.nextText());
                                    break;
                            }
                        } else if (path.startsWith("/bookLocationInfo.php")) {
                            // This is a prefix match, like the history paths, so a query string
                            // after bookLocationInfo.php still selects both this branch and its
                            // item end handling.
                            switch (name) {
                                case "item":
                                    item = new ReservationListResult.ReservationRequest();
                                    break;
                                case "locationInfo":
                                    parser.nextText();
                                    break;
                                case "shelfInfo":
                                    ((ReservationListResult.ReservationRequest) item).setShelfInfo(parser.nextText());
                                    break;
                                case "mapName":
                                    ((ReservationListResult.ReservationRequest) item).setMapName(parser.nextText());
                                    break;
                                case "columnUseYN":
                                    ((ReservationListResult.ReservationRequest) item).setColumnUseYn(parser.nextText());
                                    break;
                                case "bookShelfNo":
                                    parser.nextText();
                                    break;
                                case "totalColumnCnt":
                                    ((ReservationListResult.ReservationRequest) item).setTotalColumnCnt(parser.nextText());
                                    break;
                                case "bookColumnNo":
                                    ((ReservationListResult.ReservationRequest) item).setBookColumnNo(parser.nextText());
                                    break;
                            }
                        } else if (path.startsWith("/memoList.php") || path.equals("/groupMemoContentList.php")) {
                            // The first path is matched as a prefix and the second only exactly.
                            // The item end handling uses the same pair of tests, so the two places
                            // must change together.
                            switch (name) {
                                case "totCnt":
                                    ((CardListResult) result).setTotalCount(parser.nextText());
                                    break;
                                case "page":
                                    parser.nextText();
                                    break;
                                case "item":
                                    item = new CardListResult.CardRequest();
                                    break;
                                case "groupMemoSeq":
                                    parser.nextText();
                                    break;
                                case "seqID":
                                    ((CardListResult.CardRequest) item).setSeqId(parser.nextText());
                                    break;
                                case "groupId":
                                    parser.nextText();
                                    break;
                                case "contents":
                                    ((CardListResult.CardRequest) item).setContents(parser.nextText());
                                    break;
                                case "userID":
                                    ((CardListResult.CardRequest) item).setUserId(parser.nextText());
                                    break;
                                case "userName":
                                    ((CardListResult.CardRequest) item).setUserName(parser.nextText());
                                    break;
                                case "memoDt":
                                    ((CardListResult.CardRequest) item).setMemoDate(parser.nextText());
                                    break;
                                case "delYN":
                                    parser.nextText();
                                    break;
                            }
                        } else if ("/memoMain.php".equals(path)) {
                            switch (name) {
                                case "item":
                                    item = new OrderListResult.OrderRequest();
                                    break;
                                // groupId and memoGB both call setMemoGb, so in an item that
                                // carries both, the one appearing later is kept.
                                case "groupId":
                                case "memoGB":
                                    ((OrderListResult.OrderRequest) item).setMemoGb(parser.nextText());
                                    break;
                                case "groupNm":
                                    ((OrderListResult.OrderRequest) item).setGroupName(parser.nextText());
                                    break;
                                case "newCnt":
                                    parser.nextText();
                                    break;
                                case "newYN":
                                    ((OrderListResult.OrderRequest) item).setNewYn(parser.nextText());
                                    break;
                            }
                        } else if ("/groupMemoList.php".equals(path)) {
                            // Group memo lists use MessageRequest entries, and delYN is stored
                            // here. The card-list branch above reads a tag of the same name only
                            // to skip it, so identical tag names are handled per path.
                            switch (name) {
                                case "totCnt":
                                    ((MessageResult) result).setTotalCount(parser.nextText());
                                    break;
                                case "page":
                                    parser.nextText();
                                    break;
                                case "item":
                                    item = new MessageResult.MessageRequest();
                                    break;
                                case "groupMemoSeq":
                                    ((MessageResult.MessageRequest) item).setGroupMemoSeq(parser.nextText());
                                    break;
                                case "groupMemoName":
                                    ((MessageResult.MessageRequest) item).setGroupMemoName(parser.nextText());
                                    break;
                                case "delYN":
                                    ((MessageResult.MessageRequest) item).setDelYn(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_sroom_status_list.php".equals(path) || "/xml_carrel_gb_list.php".equals(path)) {
                            // Study rooms and carrel groups share BoardRequest. roomName and
                            // mainTitle are assigned directly as fields, roomGb and seatCnt go
                            // through setters, and photoUrl is passed to setDetail.
                            switch (name) {
                                case "item":
                                    item = new BoardListResult.BoardRequest();
                                    break;
                                case "roomGB":
                                    ((BoardListResult.BoardRequest) item).setRoomGb(parser.nextText());
                                    break;
                                case "seatCnt":
                                    ((BoardListResult.BoardRequest) item).setSeatCnt(parser.nextText());
                                    break;
                                case "minCnt":
                                    parser.nextText();
                                    break;
                                // roomName and subTitle write the same field. For an item with
                                // roomName A followed by subTitle B, the entry's roomName ends as
                                // B.
                                case "roomName":
                                case "subTitle":
                                    ((BoardListResult.BoardRequest) item).roomName = parser.nextText();
                                    break;
                                case "photoUrl":
                                    ((BoardListResult.BoardRequest) item).setDetail(parser.nextText());
                                    break;
                                case "mainTitle":
                                    ((BoardListResult.BoardRequest) item).mainTitle = parser.nextText();
                                    break;
                            }
                        } else if ("/xml_Study_Room_Floor_List.php".equals(path)) {
                            // Floor-list items become NoticeRequest entries holding room group,
                            // main title and subtitle, and the item end handling adds them to the
                            // NoticeListResult.
                            switch (name) {
                                case "item":
                                    item = new NoticeListResult.NoticeRequest();
                                    break;
                                case "roomGB":
                                    ((NoticeListResult.NoticeRequest) item).setRoomGb(parser.nextText());
                                    break;
                                case "mainTitle":
                                    ((NoticeListResult.NoticeRequest) item).setMainTitle(parser.nextText());
                                    break;
                                case "subTitle":
                                    ((NoticeListResult.NoticeRequest) item).setSubTitle(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_Study_Room_Map.php".equals(path) || "/xml_Carrel_Map.php".equals(path)) {
                            // Room maps use two levels of entries. time_list opens a
                            // GroupItemRequest in item and time_info opens a GroupRequest in
                            // timeInfo, so both can be filled in turn without one replacing the
                            // other.
                            switch (name) {
                                // roomName and selectDay sit on the GroupResult itself. Each
                                // roomName tag calls setRoomNames once with its own text.
                                case "roomName":
                                    ((GroupResult) result).setRoomNames(parser.nextText());
                                    break;
                                case "selectDay":
                                    ((GroupResult) result).setSelectDay(parser.nextText());
                                    break;
                                case "time_list":
                                    item = new GroupResult.GroupItemRequest();
                                    break;
                                case "timePeriod":
                                    ((GroupResult.GroupItemRequest) item).setTimePeriod(parser.nextText());
                                    break;
                                case "time_info":
                                    timeInfo = new GroupResult.GroupRequest();
                                    break;
                                // timeInfo is typed as GroupRequest, so no cast is needed. These
                                // tags must sit inside a time_info element, because timeInfo stays
                                // null until the first time_info start.
                                case "time_room_no":
                                    timeInfo.setTimeRoomNo(parser.nextText());
                                    break;
                                case "time_status":
                                    timeInfo.setTimeStatus(parser.nextText());
                                    break;
                            }
                        } else if ("/mySelSeat.php".equals(path)) {
                            // Each item becomes a PayRequest that holds room number, room name,
                            // seat number and use flag as text, and its end tag adds it to the
                            // PayResult.
                            switch (name) {
                                case "item":
                                    item = new PayResult.PayRequest();
                                    break;
                                case "roomNo":
                                    ((PayResult.PayRequest) item).setRoomNo(parser.nextText());
                                    break;
                                case "roomName":
                                    ((PayResult.PayRequest) item).setRoomName(parser.nextText());
                                    break;
                                case "seatNo":
                                    ((PayResult.PayRequest) item).setSeatNo(parser.nextText());
                                    break;
                                case "useYN":
                                    ((PayResult.PayRequest) item).setUseYn(parser.nextText());
                                    break;
                            }
                        } else if ("/noticeList.php".equals(path)) {
                            // All notice fields are read only to step past them, and no list entry
                            // is created for this path.
                            switch (name) {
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
                            // Help responses give one PhotoRequest per item, carrying only an
                            // image URL.
                            switch (name) {
                                case "item":
                                    item = new PhotoListResult.PhotoRequest();
                                    break;
                                case "imgURL":
                                    ((PhotoListResult.PhotoRequest) item).setImgUrl(parser.nextText());
                                    break;
                            }
                        } else if ("/myBookList.php".equals(path)) {
                            // totCnt is stored on the TicketListResult. The book fields fill the
                            // current TicketRequest, and markNo is passed over.
                            switch (name) {
                                case "totCnt":
                                    ((TicketListResult) result).setTotalCount(parser.nextText());
                                    break;
                                case "page":
                                    parser.nextText();
                                    break;
                                case "item":
                                    item = new TicketListResult.TicketRequest();
                                    break;
                                case "bookID":
                                    ((TicketListResult.TicketRequest) item).setBookId(parser.nextText());
                                    break;
                                case "bookTitle":
                                    ((TicketListResult.TicketRequest) item).setBookTitle(parser.nextText());
                                    break;
                                case "author":
                                    ((TicketListResult.TicketRequest) item).setAuthor(parser.nextText());
                                    break;
                                case "publisher":
                                    ((TicketListResult.TicketRequest) item).setPublisher(parser.nextText());
                                    break;
                                case "pubYear":
                                    ((TicketListResult.TicketRequest) item).setPubYear(parser.nextText());
                                    break;
                                case "markNo":
                                    parser.nextText();
                                    break;
                            }
                        } else if ("/xml_my_push_setting_list.php".equals(path)) {
                            // pushID and pushUse are kept on each TransferRequest, while pushName
                            // is read only to step past it.
                            switch (name) {
                                case "item":
                                    item = new TransferResult.TransferRequest();
                                    break;
                                case "pushID":
                                    ((TransferResult.TransferRequest) item).setPushId(parser.nextText());
                                    break;
                                case "pushName":
                                    parser.nextText();
                                    break;
                                case "pushUse":
                                    ((TransferResult.TransferRequest) item).setPushUse(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_carrel_list.php".equals(path)) {
                            // Carrel-list items become DetailRequest entries holding room number,
                            // name, use flag and use time.
                            switch (name) {
                                case "item":
                                    item = new DetailListResult.DetailRequest();
                                    break;
                                case "roomNo":
                                    ((DetailListResult.DetailRequest) item).setRoomNo(parser.nextText());
                                    break;
                                case "roomName":
                                    ((DetailListResult.DetailRequest) item).setRoomName(parser.nextText());
                                    break;
                                case "useYN":
                                    ((DetailListResult.DetailRequest) item).setUseYn(parser.nextText());
                                    break;
                                case "useTime":
                                    ((DetailListResult.DetailRequest) item).setUseTime(parser.nextText());
                                    break;
                            }
                        } else if ("/xml_my_push_view.php".equals(path)) {
                            // The push view fills a SimpleResult directly with no list entries, so
                            // a repeated msg tag replaces the earlier text.
                            switch (name) {
                                case "send_date":
                                    ((SimpleResult) result).setSendDate(parser.nextText());
                                    break;
                                case "msg":
                                    ((SimpleResult) result).setMsg(parser.nextText());
                                    break;
                            }
                        } else if ("/GetLendHistory.asp".equals(path)) {
                            // Lend history takes its total from resultCount, whereas the other
                            // list paths take theirs from totCnt.
                            switch (name) {
                                case "resultCount":
                                    ((LegacyListResult) result).setTotalCount(parser.nextText());
                                    break;
                                case "item":
                                    item = new LegacyListResult.LegacyRequest();
                                    break;
                                // Only regno, stitle, lenddate and returndate reach each
                                // LegacyRequest. The lending location, type and recn fields are
                                // stepped past.
                                case "lendloc":
                                case "lendlocname":
                                case "lendtype":
                                    parser.nextText();
                                    break;
                                case "regno":
                                    ((LegacyListResult.LegacyRequest) item).setRegNo(parser.nextText());
                                    break;
                                case "recn":
                                    parser.nextText();
                                    break;
                                case "stitle":
                                    ((LegacyListResult.LegacyRequest) item).setBookTitle(parser.nextText());
                                    break;
                                case "lenddate":
                                    ((LegacyListResult.LegacyRequest) item).setLendDate(parser.nextText());
                                    break;
                                case "returndate":
                                    ((LegacyListResult.LegacyRequest) item).setReturnDate(parser.nextText());
                                    break;
                            }
                        }
                        // This ends the START_TAG case. Without it, control would fall through
                        // into the END_TAG case while still handling the start tag.
                        break;
                    }
                    // END_TAG events arrive only for elements whose text was not taken by
                    // nextText, in practice container elements such as item, library or time_list.
                    // This is where a finished entry moves into its list.
                    case XmlPullParser.END_TAG:
                        // The element name is tested first and each case then checks the path, so
                        // the same end-tag name can feed different lists on different paths.
                        switch (parser.getName()) {
                            case "item":
                                // This ladder mirrors the start-tag branches that create entries
                                // on item. A path that creates entries but has no test here drops
                                // them, so both must be edited together. The add does not clear
                                // item, which keeps referring to the stored entry until the next
                                // start tag replaces it.
                                if ("/GetLendHistory.asp".equals(path)) {
                                    ((LegacyListResult) result).getItems().add((LegacyListResult.LegacyRequest) item);
                                } else if ("/bookReviewList.php".equals(path)) {
                                    ((ServiceListResult) result).getItems().add((ServiceListResult.ServiceRequest) item);
                                } else if (path.startsWith("/xml_mySeat_History_gang.php") || path.startsWith("/xml_mySeat_History.php")) {
                                    ((AccountListResult) result).getItems().add((AccountListResult.AccountRequest) item);
                                } else if ("/xml_my_push_list.php".equals(path) || "/xml_my_push_list_gang.php".equals(path) || "/xml_my_push_list_won.php".equals(path)) {
                                    ((SettingListResult) result).getItems().add((SettingListResult.SettingRequest) item);
                                } else if (path.startsWith("/memoList.php") || path.equals("/groupMemoContentList.php")) {
                                    ((CardListResult) result).getItems().add((CardListResult.CardRequest) item);
                                } else if ("/memoMain.php".equals(path)) {
                                    ((OrderListResult) result).getItems().add((OrderListResult.OrderRequest) item);
                                } else if ("/xml_seat_status_list_new.php".equals(path)) {
                                    ((HistoryListResult) result).getItems().add((HistoryListResult.HistoryRequest) item);
                                } else if ("/groupMemoList.php".equals(path)) {
                                    ((MessageResult) result).getItems().add((MessageResult.MessageRequest) item);
                                } else if ("/mySelSeat.php".equals(path)) {
                                    ((PayResult) result).getItems().add((PayResult.PayRequest) item);
                                } else if ("/myBookList.php".equals(path)) {
                                    ((TicketListResult) result).getItems().add((TicketListResult.TicketRequest) item);
                                } else if ("/xml_sroom_status_list.php".equals(path) || "/xml_carrel_gb_list.php".equals(path)) {
                                    ((BoardListResult) result).getItems().add((BoardListResult.BoardRequest) item);
                                } else if ("/xml_my_push_setting_list.php".equals(path)) {
                                    ((TransferResult) result).getItems().add((TransferResult.TransferRequest) item);
                                } else if ("/help.php".equals(path)) {
                                    ((PhotoListResult) result).getItems().add((PhotoListResult.PhotoRequest) item);
                                } else if ("/xml_carrel_list.php".equals(path)) {
                                    ((DetailListResult) result).getItems().add((DetailListResult.DetailRequest) item);
                                } else if (path.startsWith("/bookLocationInfo.php")) {
                                    ((ReservationListResult) result).getItems().add((ReservationListResult.ReservationRequest) item);
                                } else if ("/libList.php".equals(path)) {
                                    ((SearchListResult) result).getItems().add((SearchListResult.SearchRequest) item);
                                } else if ("/xml_Study_Room_Floor_List.php".equals(path)) {
                                    ((NoticeListResult) result).getItems().add((NoticeListResult.NoticeRequest) item);
                                }
                                // On a path with no matching test, an item end tag simply changes
                                // nothing.
                                break;
                            // Only the two seat status paths store a RoomRequest here. On other paths a
                            // "library" end tag is ignored.
                            case "library":
                                if ("/xml_mySeat_status_list_won.php".equals(path) || "/xml_mySeat_status_list_gang.php".equals(path)) {
                                    ((RoomListResult) result).getLibraries().add((RoomListResult.RoomRequest) item);
                                }
                                break;
                            // The cast needs item to still be the RoomStatusRequest opened by
                            // studyRoom. A library or item start inside that section would replace
                            // it, and this cast would then throw.
                            case "studyRoom":
                                if ("/xml_mySeat_status_list_won.php".equals(path) || "/xml_mySeat_status_list_gang.php".equals(path)) {
                                    ((RoomListResult) result).getStudyRooms().add((RoomListResult.RoomStatusRequest) item);
                                }
                                break;
                            case "carrel":
                                if ("/xml_mySeat_status_list_won.php".equals(path) || "/xml_mySeat_status_list_gang.php".equals(path)) {
                                    ((RoomListResult) result).getCarrels().add((RoomListResult.RoomStatusRequest) item);
                                }
                                break;
                            // For a time_list holding timePeriod A and two time_info elements, the
                            // GroupItemRequest gets period A and two GroupRequest entries. Only on
                            // this end tag is it added to the GroupResult.
                            case "time_list":
                                if ("/xml_Study_Room_Map.php".equals(path) || "/xml_Carrel_Map.php".equals(path)) {
                                    ((GroupResult) result).getItems().add((GroupResult.GroupItemRequest) item);
                                }
                                break;
                            // The entry is added to item, which must still be the open GroupItemRequest.
                            // The entry's own fields were set while timeInfo was current.
                            case "time_info":
                                if ("/xml_Study_Room_Map.php".equals(path) || "/xml_Carrel_Map.php".equals(path)) {
                                    ((GroupResult.GroupItemRequest) item).getItems().add(timeInfo);
                                }
                                break;
                            // Each useMonthList end adds the current LinkRequest, so months appear
                            // in the list in document order.
                            case "useMonthList":
                                if ("/myPageStudy.php".equals(path)) {
                                    ((LinkListResult) result).getItems().add((LinkListResult.LinkRequest) item);
                                }
                                break;
                            // All other end tags, including those of wrapper elements that no
                            // branch handles, need no action.
                            default:
                                break;
                        }
                        break;
                }
                // The advance has its own try, so a malformed tail stops the walk but keeps
                // everything filled so far, which the return below hands back.
                try {
                    eventType = parser.next();
                } catch (XmlPullParserException e) {
                    // The error is only printed. This break sits outside the switch, so it leaves
                    // the while loop.
                    e.printStackTrace();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            // Reached for errors from the factory, from setInput, or from nextText during the
            // walk. Execution then continues to the return with whatever result holds.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the result object, which may be only partly filled when parsing stopped early.
        return result;
    }
}
