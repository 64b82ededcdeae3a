/*
 * Models the memo list reply as a text total count plus a list with untyped elements. CardRequest
 * holds one memo's id, text, author and date as strings.
 */
package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The memo list reply (/memoList.php, /groupMemoContentList.php).
 */
public final class CardListResult extends ResultData
{

	public static final class CardRequest extends BaseRequest
	{

		public String seqId;

		public String contents;


		public void setContents(String contents)
		{
			this.contents = contents;
		}

		public String userName;

		public void setUserName(String userName)
		{
			this.userName = userName;
		}


		public void setSeqId(String seqId)
		{
			this.seqId = seqId;
		}

		public String userId;

		public void setUserId(String userId)
		{
			this.userId = userId;
		}


		public String memoDate;

		public void setMemoDate(String memoDate)
		{
			this.memoDate = memoDate;
		}


		/**
		 * Constructs a new CardRequest instance.
		 */
		public CardRequest()
		{
			super(22);

			// All five fields start empty, so a field the parser never fills still reads as "".
			seqId = "";
			contents = "";
			userId = "";
			userName = "";

			memoDate = "";
		}

	}


	public String totalCount;

	public void setTotalCount(String totalCount)
	{
		this.totalCount = totalCount;
	}


	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public CardListResult()
	{
		super();

		// totalCount starts empty. Items starts as an empty list that is never replaced.
		totalCount = "";

		items = new ArrayList<>();
	}

}
