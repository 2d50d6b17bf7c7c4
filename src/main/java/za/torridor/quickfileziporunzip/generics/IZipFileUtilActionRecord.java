package za.torridor.quickfileziporunzip.generics;

/**
 * One undoable step taken during an operation, kept so it can be rolled back.
 */
public interface IZipFileUtilActionRecord
{
	/**
	 * @return True if the reverse action is successful, false if the reverse
	 *         operation is not needed, cannot be achieved or failed.
	 */
	public boolean reverseAction();

	/**
	 * Text shown for this step.
	 */
	public String getDescription();
}
