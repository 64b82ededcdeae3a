/*
 * Models the reading-room list reply as a list of HistoryRequest entries, each holding a room's
 * number, name and seat figures as strings.
 */
package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The reading-room list reply (/xml_seat_status_list_new.php).
 */
public final class HistoryListResult extends ResultData
{

	public static final class HistoryRequest extends BaseRequest
	{

		public String roomNo;

		public String roomName;

		public String totalSeat;


		public String useSeat;


		/**
		 * Kept as text as received; nothing here computes it from useSeat and totalSeat.
		 */
		public String useRate;

		public void setUseRate(String useRate)
		{
			this.useRate = useRate;
		}

		public void setUseSeat(String useSeat)
		{
			this.useSeat = useSeat;
		}

		public void setRoomName(String roomName)
		{
			this.roomName = roomName;
		}

		public void setRoomNo(String roomNo)
		{
			this.roomNo = roomNo;
		}

		public void setTotalSeat(String totalSeat)
		{
			this.totalSeat = totalSeat;
		}


		/**
		 * Constructs a new HistoryRequest instance.
		 */
		public HistoryRequest()
		{
			super(22);

			// All five fields start empty instead of null.
			roomNo = "";
			roomName = "";
			totalSeat = "";
			useSeat = "";

			useRate = "";
		}

	}


	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public HistoryListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
