/*
 * The base class each result type here extends. It holds a result code and message, both starting
 * empty, and prints them in toString.
 */
package app.model;

public class ResultData
{

	public String resultCode;

	public final void setResultCode(String resultCode)
	{
		this.resultCode = resultCode;
	}


	public String resultMessage;

	public final void setResultMessage(String resultMessage)
	{
		this.resultMessage = resultMessage;
	}


	@Override
	public final String toString()
	{
		// toString is final, so subclasses print the same fixed label. For example, code "A" and
		// message "B" give ResultData{result_code='A', result_msg='B'}, and a null field prints as
		// null.
		return new StringBuilder()
			.append("ResultData")
			.append("{result_code='").append(resultCode)
			.append("', result_msg='").append(resultMessage)
			.append("'}")
			.toString();
	}


	/**
	 * Constructs a new ResultData instance.
	 */
	public ResultData()
	{
		super();

		resultCode = "";
		resultMessage = "";
	}

}
