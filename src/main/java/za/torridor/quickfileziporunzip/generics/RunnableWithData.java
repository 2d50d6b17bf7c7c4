package za.torridor.quickfileziporunzip.generics;

/**
 * Runnable that carries a value and an optional follow-up task for the code that runs it.
 */
public abstract class RunnableWithData implements Runnable
{
	protected Object	data;

	protected Runnable	postProcessing;

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(
			Object data)
	{
		this.data = data;
	}

	/**
	 * @return the data
	 */
	public Object getData()
	{
		return data;
	}

	/**
	 * @return the postProcessing
	 */
	public Runnable getPostProcessing()
	{
		return postProcessing;
	}

	/**
	 * @param postProcessing
	 *            the postProcessing to set
	 */
	public void setPostProcessing(
			Runnable postProcessing)
	{
		this.postProcessing = postProcessing;
	}
}
