/*
 * Models the saved-book reply as a text total count plus a list. TicketRequest holds one book's
 * title, id, author, publisher and year as strings.
 */
package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The user's saved books (/myBookList.php).
 */
public final class TicketListResult extends ResultData
{

	public static final class TicketRequest extends BaseRequest
	{

		public String bookTitle;

		public String bookId;

		public String author;


		public String publisher;

		public void setBookTitle(String bookTitle)
		{
			this.bookTitle = bookTitle;
		}

		public void setPublisher(String publisher)
		{
			this.publisher = publisher;
		}

		public void setAuthor(String author)
		{
			this.author = author;
		}

		public String pubYear;

		public void setPubYear(String pubYear)
		{
			this.pubYear = pubYear;
		}


		public void setBookId(String bookId)
		{
			this.bookId = bookId;
		}


		/**
		 * Constructs a new TicketRequest instance.
		 */
		public TicketRequest()
		{
			// All five fields start empty instead of null.
			super(22);

			bookTitle = "";
			bookId = "";
			author = "";
			publisher = "";

			pubYear = "";
		}

	}


	/**
	 * Kept as the text received; it is not checked against the size of items.
	 */
	public String totalCount;

	public void setTotalCount(String totalCount)
	{
		this.totalCount = totalCount;
	}


	/**
	 * Raw list with untyped elements; nothing here limits it to TicketRequest entries.
	 */
	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public TicketListResult()
	{
		super();

		// totalCount starts empty. Items starts as an empty list that getItems returns directly.
		totalCount = "";

		items = new ArrayList<>();
	}

}
