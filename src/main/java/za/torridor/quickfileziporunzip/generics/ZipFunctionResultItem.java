/*
 * Describes one entry in a result list: an optional file, display text, whether the user may
 * select it and whether it is selected, plus the name of the zip file it belongs to. The text-only
 * constructor leaves the file and zip name null and both flags false.
 */
package za.torridor.quickfileziporunzip.generics;

import java.io.File;

public class ZipFunctionResultItem
{
	File	referencedFile;
	String	textRepresentation;
	boolean	isSelectable;
	boolean	isSelected;
	/**
	 * Fixed at construction; there is no setter.
	 */
	final String zipFileName;

	public ZipFunctionResultItem(File referencedFile, String textRepresentation, boolean isSelectable, boolean isSelected, String zipfileName)
	{
		super();
		this.referencedFile = referencedFile;
		this.textRepresentation = textRepresentation;
		this.isSelectable = isSelectable;
		this.isSelected = isSelected;
		this.zipFileName = zipfileName;
	}

	/**
	 * Text-only, non-selectable item.
	 * @param textRepresentation
	 */
	public ZipFunctionResultItem(
			String textRepresentation)
	{
		this(null, textRepresentation, false, false, null);
	}

	public File getReferencedFile()
	{
		return referencedFile;
	}

	public void setReferencedFile(File referencedFile)
	{
		this.referencedFile = referencedFile;
	}

	public String getTextRepresentation()
	{
		return textRepresentation;
	}

	public void setTextRepresentation(String textRepresentation)
	{
		this.textRepresentation = textRepresentation;
	}

	public boolean isSelected()
	{
		return isSelected;
	}

	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}

	public boolean isSelectable()
	{
		return isSelectable;
	}

	public void setSelectable(boolean isSelectable)
	{
		this.isSelectable = isSelectable;
	}

	public String getZipFileName()
	{
		return zipFileName;
	}
}
