package app.model;

public final class SimpleResult extends ResultData
{

	public String name;

	public void setName(String name)
	{
		this.name = name;
	}


	public String value;

	public void setValue(String value)
	{
		this.value = value;
	}


	public SimpleResult()
	{
		super();

		// Name and value start empty rather than null.
		name = "";
		value = "";
	}

}
