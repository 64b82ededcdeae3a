package app.model;

public final class SimpleResult extends ResultData
{

	public String sendDate;

	public void setSendDate(String sendDate)
	{
		this.sendDate = sendDate;
	}


	public String message;

	public void setMessage(String message)
	{
		this.message = message;
	}


	public SimpleResult()
	{
		super();

		// sendDate and message start empty rather than null.
		sendDate = "";
		message = "";
	}

}
