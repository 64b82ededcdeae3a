package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The group memo board list reply (/groupMemoList.php).
 */
public final class MessageResult extends ResultData
{

	public static final class MessageRequest extends BaseRequest
	{

		public String groupMemoSeq;

		public String groupMemoName;

		public String delYn;


		public void setGroupMemoSeq(String groupMemoSeq)
		{
			this.groupMemoSeq = groupMemoSeq;
		}

		public void setDelYn(String delYn)
		{
			this.delYn = delYn;
		}


		public void setGroupMemoName(String groupMemoName)
		{
			this.groupMemoName = groupMemoName;
		}


		/**
		 * Constructs a new MessageRequest instance.
		 */
		public MessageRequest()
		{
			// All three fields start as empty strings.
			super(22);

			groupMemoSeq = "";
			groupMemoName = "";
			delYn = "";
		}

	}


	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public String totalCount;

	public void setTotalCount(String totalCount)
	{
		this.totalCount = totalCount;
	}


	public MessageResult()
	{
		super();

		// totalCount starts empty. Items starts as an empty list that is never replaced.
		totalCount = "";

		items = new ArrayList<>();
	}

}
