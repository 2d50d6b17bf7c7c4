package za.torridor.quickfileziporunzip.generics;

/**
 * Choices for an output name that already exists; the ALL values are meant to cover every output
 * file of one operation.
 */
public enum FilenameConflictHandling
{
	DELETE_OLD_FILE,
	MOVE_OLD_FILE,
	/**
	 * Rename: file is a not yet existing file (new name)
	 */
	RENAME_OLD_FILE,
	/**
	 * Rename: file is an already existing filename
	 */
	RENAME_NEW_FILE,
	/**
	 * Delete all: to be applied to all copied/output files
	 */
	DELETE_ALL_OLD_FILES,
	MOVE_ALL_OLD_FILES,
	/**
	 * Rename all: to be applied to all copied/output files
	 */
	RENAME_ALL_OLD_FILES;

	/**
	 * @param stringRepresentation
	 * @return Some FilenameConflictHandling based on text matching - defaults to
	 *         moving old files if unparsable stringRepresentation is received
	 */
	public static FilenameConflictHandling parseString(String stringRepresentation)
	{
		// Matching is exact and case-sensitive, so these labels must stay identical to the display
		// strings passed in; null matches none of them and falls through to the default.
		if ("Delete old file".equals(stringRepresentation))
			return DELETE_OLD_FILE;

		else if ("Move old file".equals(stringRepresentation))
			return MOVE_OLD_FILE;

		else if ("Rename new file".equals(stringRepresentation))
			return RENAME_NEW_FILE;

		else if ("Rename old file".equals(stringRepresentation))
			return RENAME_OLD_FILE;

		else if ("Rename all old files in the output path".equals(stringRepresentation))
			return RENAME_ALL_OLD_FILES;

		else if ("Delete all old files in the output path".equals(stringRepresentation))
			return DELETE_ALL_OLD_FILES;

		else if ("Move all old files in the output path (to \"old\" folder)".equals(stringRepresentation))
			return MOVE_ALL_OLD_FILES;

		else
			// Move is the default action
			return MOVE_OLD_FILE;
	}
}
