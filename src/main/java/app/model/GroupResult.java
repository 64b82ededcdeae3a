package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The room map reply (/xml_Study_Room_Map.php, /xml_Carrel_Map.php): rooms, days and time slots.
 */
public final class GroupResult extends ResultData
{

	public static final class GroupRequest extends BaseRequest
	{

		public String timeRoomNo;


		public void setTimeRoomNo(String timeRoomNo)
		{
			this.timeRoomNo = timeRoomNo;
		}


		public String timeStatus;

		public void setTimeStatus(String timeStatus)
		{
			this.timeStatus = timeStatus;
		}


		/**
		 * Constructs a new GroupRequest instance.
		 */
		public GroupRequest()
		{
			// timeRoomNo and timeStatus stay null until their setters run.
			super(22);
		}

	}


	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	/**
	 * roomNames and selectDay on the result also start null. The constructor creates only items.
	 */
	public String roomNames;

	public void setRoomNames(String roomNames)
	{
		this.roomNames = roomNames;
	}


	public String selectDay;

	public void setSelectDay(String selectDay)
	{
		this.selectDay = selectDay;
	}


	/**
	 * Constructs a new GroupResult instance.
	 */
	public GroupResult()
	{
		super();

		items = new ArrayList<>();
	}


	/**
	 * Keeps its own items list, separate from the result's list.
	 */
	public static final class GroupItemRequest extends BaseRequest
	{

		public String timePeriod;


		public void setTimePeriod(String timePeriod)
		{
			this.timePeriod = timePeriod;
		}


		public final ArrayList<GroupRequest> items;


		public ArrayList getItems()
		{
			return items;
		}


		/**
		 * Constructs a new GroupItemRequest instance.
		 */
		public GroupItemRequest()
		{
			super(22);

			items = new ArrayList<>();
		}

	}

}
