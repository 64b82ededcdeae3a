package app.model;

/**
 * One push message (/xml_my_push_view.php).
 */
public final class SimpleResult extends ResultData
{

	public String sendDate;

	public void setSendDate(String sendDate)
	{
		this.sendDate = sendDate;
	}


	public String msg;

	public void setMsg(String msg)
	{
		this.msg = msg;
	}


	public SimpleResult()
	{
		super();

		// sendDate and msg start empty rather than null.
		sendDate = "";
		msg = "";
	}

}
