/*
 * Holds one mutable flag, set by the constructor and changed later through the setter, telling
 * callers whether a request is still needed.
 */
package za.torridor.quickfileziporunzip.generics;

public class IntentChange
{
	private boolean	requestStillNeeded	= false;

	public IntentChange(boolean requestStillNeeded)
	{
		super();
		this.requestStillNeeded = requestStillNeeded;
	}

	public boolean isRequestStillNeeded()
	{
		return requestStillNeeded;
	}

	public void setRequestStillNeeded(
			boolean requestStillNeeded)
	{
		this.requestStillNeeded = requestStillNeeded;
	}
}
