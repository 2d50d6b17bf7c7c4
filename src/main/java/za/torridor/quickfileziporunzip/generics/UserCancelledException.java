/*
 * Checked exception that carries only a detail message to callers.
 */
package za.torridor.quickfileziporunzip.generics;

public class UserCancelledException extends Exception
{

	public UserCancelledException(
			String detailMessage)
	{
		super(detailMessage);
	}

}
