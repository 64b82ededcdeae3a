package app.model;

public final class CodeResult extends ResultData
{

	public String code;

	public void setCode(String code)
	{
		this.code = code;
	}

	public CodeResult()
	{
		super();

		// Empty default, so readers get a string even before setCode runs.
		code = "";
	}

}
