/*
 * Models the user's current seat and their study-room and carrel bookings as three separate typed
 * lists. RoomRequest describes one seat entry and RoomStatusRequest one room booking. Both start
 * with every string field empty, and both offer toBundle to copy those fields into an Android
 * Bundle under short keys. The lists are final, created once in the constructor and returned
 * directly by their getters, so callers fill and read the same instances. The dataEmpty flags are
 * plain booleans that start false.
 */
package app.model;

import android.os.Bundle;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The user's seat, study rooms and carrels (/xml_mySeat_status_list_won.php and _gang.php).
 */
public final class RoomListResult extends ResultData
{

	public static final class RoomRequest extends BaseRequest
	{

		public String roomNo;

		public void setRoomNo(String roomNo)
		{
			this.roomNo = roomNo;
		}

		public String roomName;

		public void setRoomName(String roomName)
		{
			this.roomName = roomName;
		}

		public String seatNo;

		public void setSeatNo(String seatNo)
		{
			this.seatNo = seatNo;
		}


		public String useTime;

		public void setUseTime(String useTime)
		{
			this.useTime = useTime;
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

		public String remainingTime;

		public void setRemainingTime(String remainingTime)
		{
			this.remainingTime = remainingTime;
		}


		public String contCount;

		public void setContCount(String contCount)
		{
			this.contCount = contCount;
		}

		public String contRemain;

		public void setContRemain(String contRemain)
		{
			this.contRemain = contRemain;
		}


		public String inLimitTime;

		public void setInLimitTime(String inLimitTime)
		{
			this.inLimitTime = inLimitTime;
		}


		public String outYn;

		public void setOutYn(String outYn)
		{
			this.outYn = outYn;
		}

		public String status;

		public void setStatus(String status)
		{
			this.status = status;
		}


		public String location;

		public void setLocation(String location)
		{
			this.location = location;
		}


		public String seatGateInTime;

		public void setSeatGateInTime(String seatGateInTime)
		{
			this.seatGateInTime = seatGateInTime;
		}

		public String seatGateOutTime;

		public void setSeatGateOutTime(String seatGateOutTime)
		{
			this.seatGateOutTime = seatGateOutTime;
		}

		public String libraryType;

		public void setLibraryType(String libraryType)
		{
			this.libraryType = libraryType;
		}


		public String reserveYn;

		public void setReserveYn(String reserveYn)
		{
			this.reserveYn = reserveYn;
		}

		public String reserveTime;

		public void setReserveTime(String reserveTime)
		{
			this.reserveTime = reserveTime;
		}


		/**
		 * Starts false because the constructor never sets it, and toBundle does not copy it.
		 */
		public boolean dataEmpty;

		public void setDataEmpty(boolean dataEmpty)
		{
			this.dataEmpty = dataEmpty;
		}


		/**
		 * Constructs a new RoomRequest instance.
		 */
		public RoomRequest()
		{
			super(22);

			// All eighteen string fields start empty, so toBundle puts null only where a setter
			// stored one.
			roomNo = "";
			roomName = "";
			seatNo = "";

			useTime = "";
			startTime = "";
			endTime = "";
			remainingTime = "";

			contCount = "";
			contRemain = "";

			inLimitTime = "";

			outYn = "";
			status = "";

			location = "";

			seatGateInTime = "";
			seatGateOutTime = "";
			libraryType = "";

			reserveYn = "";
			reserveTime = "";
		}


		/**
		 * Copies each of the eighteen string fields under its own key, several of them shortened,
		 * such as roomName as "roomNm" and contRemain as "contRemCnt"; whoever reads the Bundle
		 * must use these exact keys.
		 */
		public Bundle toBundle()
		{
			final Bundle bundle = new Bundle();

			bundle.putString("roomNo", this.roomNo);
			bundle.putString("roomNm", this.roomName);
			bundle.putString("seatNo", this.seatNo);
			bundle.putString("startTm", this.startTime);
			bundle.putString("endTm", this.endTime);
			bundle.putString("remTm", this.remainingTime);
			bundle.putString("contCnt", this.contCount);
			bundle.putString("inLimitTm", this.inLimitTime);
			bundle.putString("outYn", this.outYn);
			bundle.putString("status", this.status);
			bundle.putString("location", this.location);
			bundle.putString("useTm", this.useTime);
			bundle.putString("contRemCnt", this.contRemain);
			bundle.putString("seatGateOutTm", this.seatGateOutTime);
			bundle.putString("seatGateInTm", this.seatGateInTime);
			bundle.putString("libGb", this.libraryType);
			bundle.putString("reserveYn", this.reserveYn);
			bundle.putString("reserveTm", this.reserveTime);

			return bundle;
		}

	}


	/**
	 * One study-room or carrel booking. Unlike RoomRequest it has no setters, so its fields are
	 * assigned directly.
	 */
	public static final class RoomStatusRequest extends BaseRequest
	{

		public String roomReserveNo;

		public String roomMainCheck;

		public String roomName;

		public String roomLocation;

		public String roomUseDate;

		public String roomUseStart;

		public String roomUseEnd;

		public String roomStatus;

		public String roomStatusName;


		/**
		 * Not set by the constructor, so it starts false; toBundle leaves it out.
		 */
		public boolean dataEmpty;


		/**
		 * Constructs a new RoomStatusRequest instance.
		 */
		public RoomStatusRequest()
		{
			super(22);

			// All nine string fields start empty.
			roomReserveNo = "";
			roomMainCheck = "";
			roomName = "";
			roomLocation = "";
			roomUseDate = "";
			roomUseStart = "";
			roomUseEnd = "";
			roomStatus = "";
			roomStatusName = "";
		}


		/**
		 * Every key starts with "sRoom", so these entries never share a key with RoomRequest's,
		 * even in one Bundle.
		 */
		public Bundle toBundle()
		{
			final Bundle bundle = new Bundle();

			bundle.putString("sRoomReserveNO", this.roomReserveNo);
			bundle.putString("sRoomMainChk", this.roomMainCheck);
			bundle.putString("sRoomNm", this.roomName);
			bundle.putString("sRoomLoc", this.roomLocation);
			bundle.putString("sRoomUseDt", this.roomUseDate);
			bundle.putString("sRoomUseStm", this.roomUseStart);
			bundle.putString("sRoomUseEtm", this.roomUseEnd);
			bundle.putString("sRoomStat", this.roomStatus);
			bundle.putString("sRoomStatNm", this.roomStatusName);

			return bundle;
		}

	}


	/**
	 * Typed as RoomRequest, but the getter returns it as a raw ArrayList.
	 */
	public final ArrayList<RoomRequest> libraries;

	public ArrayList getLibraries()
	{
		return libraries;
	}


	/**
	 * studyRooms and carrels hold the same entry type; only the list an entry is added to tells
	 * them apart.
	 */
	public final ArrayList<RoomStatusRequest> studyRooms;

	public ArrayList getStudyRooms()
	{
		return studyRooms;
	}


	public final ArrayList<RoomStatusRequest> carrels;

	public ArrayList getCarrels()
	{
		return carrels;
	}


	public RoomListResult()
	{
		super();

		libraries = new ArrayList<>();
		studyRooms = new ArrayList<>();
		carrels = new ArrayList<>();
	}

}
