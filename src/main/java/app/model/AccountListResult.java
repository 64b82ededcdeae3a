/*
 * Models the seat-history reply as a text total count plus a list. AccountRequest is one history
 * entry whose string fields are filled by plain setters.
 */
package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The seat-history reply (/xml_mySeat_History.php and /xml_mySeat_History_gang.php).
 */
public final class AccountListResult extends ResultData
{

	public static final class AccountRequest extends BaseRequest
	{

		public String useDate;

		public void setUseDate(String useDate)
		{
			this.useDate = useDate;
		}


		public String seatNo;

		public void setSeatNo(String seatNo)
		{
			this.seatNo = seatNo;
		}


		public String startTime;

		public void setStartTime(String startTime)
		{
			this.startTime = startTime;
		}


		public String endTime;

		public void setEndTime(String endTime)
		{
			this.endTime = endTime;
		}

		public String roomStatus;

		public void setRoomStatus(String roomStatus)
		{
			this.roomStatus = roomStatus;
		}


		public String roomStatusName;

		public void setRoomStatusName(String roomStatusName)
		{
			this.roomStatusName = roomStatusName;
		}


		public String roomMainCheck;

		public void setRoomMainCheck(String roomMainCheck)
		{
			this.roomMainCheck = roomMainCheck;
		}

		public String reserveNo;

		public void setReserveNo(String reserveNo)
		{
			this.reserveNo = reserveNo;
		}


		public String seatInfo;

		public void setSeatInfo(String seatInfo)
		{
			this.seatInfo = seatInfo;
		}

		public String roomName;

		public void setRoomName(String roomName)
		{
			this.roomName = roomName;
		}


		public String useTime;

		public void setUseTime(String useTime)
		{
			this.useTime = useTime;
		}


		public String roomGb;

		public void setRoomGb(String roomGb)
		{
			this.roomGb = roomGb;
		}


		/**
		 * Constructs a new AccountRequest instance.
		 */
		public AccountRequest()
		{
			// Every request class here passes this same value, 22, to BaseRequest.
			super(22);

			// All twelve fields start as empty strings, so reading one before its setter runs
			// gives "" instead of null. The setters store null unchanged.
			this.useDate = "";
			this.seatNo = "";
			this.startTime = "";
			this.endTime = "";

			this.roomStatus = "";

			this.roomStatusName = "";
			this.roomMainCheck = "";

			this.reserveNo = "";
			this.seatInfo = "";
			this.roomName = "";
			this.useTime = "";

			this.roomGb = "";
		}

	}


	/**
	 * Kept as the text received, not parsed into a number.
	 */
	public String totalCount;

	public void setTotalCount(String totalCount)
	{
		this.totalCount = totalCount;
	}


	/**
	 * Raw list with untyped elements; nothing here limits it to AccountRequest entries.
	 */
	public final ArrayList items;


	/**
	 * Returns the live list, so changes made through it change this result.
	 */
	public ArrayList getItems()
	{
		return items;
	}


	public AccountListResult()
	{
		super();

		// totalCount starts empty. Items is created once, and getItems returns that same list.
		totalCount = "";

		items = new ArrayList<>();
	}

}
