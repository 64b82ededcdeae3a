/*
 * A deprecated model of the loan history: a text total count plus a list. LegacyRequest is one
 * loan entry, and its date setters rewrite the values they store.
 */
package app.model;

import android.text.TextUtils;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The loan history in XML (/GetLendHistory.asp).
 */
@Deprecated
public final class LegacyListResult extends ResultData
{

	public static final class LegacyRequest extends BaseRequest
	{

		public String regNo;

		public String bookTitle;

		public String lendDate;


		public String returnDate;

		public void setRegNo(String regNo)
		{
			this.regNo = regNo;
		}

		public void setReturnDate(String returnDate)
		{
			// Null and "" are stored unchanged; otherwise every slash becomes a dot, so "a/b/c" is
			// stored as "a.b.c".
			this.returnDate = !TextUtils.isEmpty(returnDate) ? returnDate.replaceAll("/", ".") : returnDate;
		}

		public void setLendDate(String lendDate)
		{
			// Same rewrite as setReturnDate.
			this.lendDate = !TextUtils.isEmpty(lendDate) ? lendDate.replaceAll("/", ".") : lendDate;
		}


		public void setBookTitle(String bookTitle)
		{
			this.bookTitle = bookTitle;
		}


		/**
		 * Constructs a new LegacyRequest instance.
		 */
		public LegacyRequest()
		{
			super(22);

			// These defaults skip the setters, so no rewriting happens; empty strings would stay
			// the same anyway.
			regNo = "";
			bookTitle = "";
			lendDate = "";
			returnDate = "";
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


	public LegacyListResult()
	{
		super();

		totalCount = "";

		items = new ArrayList<>();
	}

}
