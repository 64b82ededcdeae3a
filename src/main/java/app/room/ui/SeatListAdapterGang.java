package app.room.ui;

import com.jaldevex.gwnu.ui.room.NormalRoomActivityGang;

/**
 * The reading-room list's rows on the newer screen: the same rows as NormalRoomAdapter.
 */
public final class SeatListAdapterGang extends NormalRoomAdapter {
    public SeatListAdapterGang(NormalRoomActivityGang context) {
        super(context);
    }
}
