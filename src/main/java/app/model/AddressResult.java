package app.model;

public final class AddressResult extends ResultData
{

	public String zipCode;

	public void setZipCode(String zipCode)
	{
		this.zipCode = zipCode;
	}


	public String city;

	public void setCity(String city)
	{
		this.city = city;
	}


	public String street;

	public void setStreet(String street)
	{
		this.street = street;
	}


	public String building;

	public void setBuilding(String building)
	{
		this.building = building;
	}


	public String floor;

	public void setFloor(String floor)
	{
		this.floor = floor;
	}


	public AddressResult()
	{
		super();

		// All five address parts start empty. Setters store values unchanged, null included.
		zipCode = "";
		city = "";
		street = "";
		building = "";
		floor = "";
	}

}
