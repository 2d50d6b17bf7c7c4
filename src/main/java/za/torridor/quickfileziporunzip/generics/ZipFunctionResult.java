/*
 * Carries the outcome of a zip operation back to its caller: success and version-compatibility
 * flags, any exception, the items to show, the processed path and the action records. Its text can
 * come from a plain string or from an Android string resource id. Integer.MIN_VALUE in
 * stringResourceId means no id, and getTextRepresentation then returns the stored string. All
 * fields except processedPath and stringResourceId can be replaced through setters.
 */
package za.torridor.quickfileziporunzip.generics;

import java.util.Arrays;
import java.util.List;

public class ZipFunctionResult
{
	Object							source;
	String							filename;
	boolean							isSuccessful;
	boolean							isZipVersionIncompatible;
	String							textRepresentation;
	Exception						exception;
	List<ZipFunctionResultItem>		items;
	final String					processedPath;

	/**
	 * Integer.MIN_VALUE marks that no resource id was given.
	 */
	final int						stringResourceId;

	/**
	 * No constructor sets this, so it stays null until setActionRecords is called.
	 */
	List<IZipFileUtilActionRecord>	actionRecords;

	public ZipFunctionResult(
			Object source,
			String filename,
			boolean isSuccessful,
			boolean isZipVersionIncompatible,
			String textRepresentation,
			Exception exception,
			List<ZipFunctionResultItem> items,
			String processedPath)
	{
		// Passes the no-resource marker, so the text always comes from textRepresentation.
		this(source,
				filename,
				isSuccessful,
				isZipVersionIncompatible,
				textRepresentation,
				exception,
				items,
				processedPath,
				Integer.MIN_VALUE);
	}

	public ZipFunctionResult(
			Object source,
			String filename,
			boolean isSuccessful,
			boolean isZipVersionIncompatible,
			String textRepresentation,
			Exception exception,
			List<ZipFunctionResultItem> items,
			String processedPath,
			int stringResourceId)
	{
		super();
		this.source = source;
		this.filename = filename;
		this.isSuccessful = isSuccessful;
		this.isZipVersionIncompatible = isZipVersionIncompatible;
		this.textRepresentation = textRepresentation;
		this.exception = exception;
		this.items = items;
		this.processedPath = processedPath;
		this.stringResourceId = stringResourceId;
	}

	/**
	 * Builds a result with a single item holding the text representation and
	 * no string resource id.
	 *
	 * @param textRepresentation
	 * @param isCompatible
	 * @param isSuccessful
	 * @param processedPath
	 */
	public ZipFunctionResult(
			String textRepresentation,
			boolean isCompatible,
			boolean isSuccessful,
			String processedPath)
	{
		// Arrays.asList returns a fixed-size list, so callers of getItems can replace its one
		// item, but adding or removing throws UnsupportedOperationException.
		this(null,
				"",
				isSuccessful,
				isCompatible,
				textRepresentation,
				null,
				Arrays.asList(new ZipFunctionResultItem(null,
						textRepresentation,
						false,
						false,
						null)),
				processedPath);
	}

	public Object getSource()
	{
		return source;
	}

	public void setSource(
			Object source)
	{
		this.source = source;
	}

	public String getFilename()
	{
		return filename;
	}

	public void setFilename(
			String filename)
	{
		this.filename = filename;
	}

	public boolean isSuccessful()
	{
		return isSuccessful;
	}

	public void setSuccessful(
			boolean isSuccessful)
	{
		this.isSuccessful = isSuccessful;
	}

	public boolean isZipVersionIncompatible()
	{
		return isZipVersionIncompatible;
	}

	public void setZipVersionIncompatible(
			boolean isZipVersionIncompatible)
	{
		this.isZipVersionIncompatible = isZipVersionIncompatible;
	}

	public String getTextRepresentation()
	{
		// Resolved on every call: the resource string wins when an id is set and the shared
		// activity instance exists; otherwise, including before that instance is assigned, the
		// stored string is returned.
		return stringResourceId != Integer.MIN_VALUE
				&& AbstractQuickZipActivity.INSTANCE != null
				? AbstractQuickZipActivity.INSTANCE.getString(stringResourceId)
				: textRepresentation;
	}

	public void setTextRepresentation(
			String textRepresentation)
	{
		// While a resource id is set, this value is not what getTextRepresentation returns.
		this.textRepresentation = textRepresentation;
	}

	public Exception getException()
	{
		return exception;
	}

	public void setException(
			Exception exception)
	{
		this.exception = exception;
	}

	public List<ZipFunctionResultItem> getItems()
	{
		return items;
	}

	public void setItems(
			List<ZipFunctionResultItem> items)
	{
		this.items = items;
	}

	public String getProcessedPath()
	{
		return processedPath;
	}

	public List<IZipFileUtilActionRecord> getActionRecords()
	{
		return actionRecords;
	}

	public void setActionRecords(
			List<IZipFileUtilActionRecord> actionRecords)
	{
		this.actionRecords = actionRecords;
	}

}
