package app.model;

/**
 * The book loan reply (/xml_book_loan.php).
 */
public final class TitleResult extends ResultData
{

	public String loanMessage;

	public void setLoanMessage(String loanMessage)
	{
		this.loanMessage = loanMessage;
	}

	public TitleResult()
	{
		super();

		// Starts empty, so loanMessage is a string before setLoanMessage runs.
		loanMessage = "";
	}

}
