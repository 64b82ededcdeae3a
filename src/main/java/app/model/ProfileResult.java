package app.model;

public final class ProfileResult extends ResultData
{

	public String userId;

	public void setUserId(String userId)
	{
		this.userId = userId;
	}


	public String name;

	public void setName(String name)
	{
		this.name = name;
	}


	public String phone;

	public void setPhone(String phone)
	{
		this.phone = phone;
	}


	public String email;

	public void setEmail(String email)
	{
		this.email = email;
	}


	public String address;

	public void setAddress(String address)
	{
		this.address = address;
	}


	public String birthday;

	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}


	/**
	 * Has no setter, so assign the field directly. Defaults to 0.
	 */
	public int age;


	public String memo;

	public void setMemo(String memo)
	{
		this.memo = memo;
	}


	public ProfileResult()
	{
		super();

		// Every string field starts empty, so none reads as null on a fresh instance.
		userId = "";
		name = "";
		phone = "";
		email = "";
		address = "";
		birthday = "";
		age = 0;
		memo = "";
	}

}
