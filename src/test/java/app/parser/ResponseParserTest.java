/*
 * Tests ResponseParser.parse, which takes a request path, an XML body and a result class, and
 * returns that class filled from the body's elements. The login reply maps differently named tags
 * onto fields. The seat status reply puts each section into its own list, and an empty body yields
 * null.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.model.AddressResult;
import app.model.RoomListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void fillsTheCallersClass() {
        // The result fields are named differently from the tags (user_id becomes realId, sec_key
        // becomes authKey), so the mapping comes from the parser and not from matching names.
        AddressResult login = ResponseParser.parse("/xml_login_new.php",
                "<r><result_code>0</result_code><user_id>20231001</user_id><sinbun>S</sinbun><name>김하늘</name>"
                        + "<sone_id>K000020231001</sone_id><sec_key>abc</sec_key></r>", AddressResult.class);
        assertEquals("0", login.resultCode);
        assertEquals("20231001", login.realId);
        assertEquals("S", login.userType);
        assertEquals("김하늘", login.userName);
        assertEquals("K000020231001", login.soneUserId);
        assertEquals("abc", login.authKey);
    }

    @Test
    public void sectionsOfMySeatGoToTheirLists() {
        // Each section element (library, studyRoom, carrel) becomes one entry in its own list,
        // with the element's child tags mapped onto that entry's fields.
        RoomListResult seats = ResponseParser.parse("/xml_mySeat_status_list_gang.php",
                "<r><resultCode>0</resultCode><library><seat_room_no>3</seat_room_no><seat_seat_no>12</seat_seat_no></library>"
                        + "<studyRoom><sRoomReserveNo>7</sRoomReserveNo></studyRoom><carrel><cRoomReserveNo>9</cRoomReserveNo></carrel></r>",
                RoomListResult.class);
        assertEquals("12", seats.libraries.get(0).seatNo);
        assertEquals("7", seats.studyRooms.get(0).roomReserveNo);
        assertEquals("9", seats.carrels.get(0).roomReserveNo);
    }

    @Test
    public void emptyBodyGivesNull() {
        assertNull(ResponseParser.parse("/xml_login_new.php", "", AddressResult.class));
    }
}
