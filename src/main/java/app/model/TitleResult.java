package app.model;

public final class TitleResult extends ResultData
{

	public String message;

	public void setMessage(String message)
	{
		this.message = message;
	}

	public TitleResult()
	{
		super();

		// Starts empty, so message is a string before setMessage runs.
		message = "";
	}

}
