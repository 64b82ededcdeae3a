package app.model;

public final class TitleResult extends ResultData
{

	public String title;

	public void setTitle(String title)
	{
		this.title = title;
	}

	public TitleResult()
	{
		super();

		// Starts empty, so title is a string before setTitle runs.
		title = "";
	}

}
