/*
 * Records a deletion for display only: undoing returns false, so reverseActionRecords keeps this
 * record in the list.
 */
package za.torridor.quickfileziporunzip.generics;

import java.io.File;

import za.torridor.quickfileziporunzip.R;

public class FileDeleted implements IZipFileUtilActionRecord {
	private final File path;
	public FileDeleted(File path) {
		this.path = path;
	}

	@Override
	public boolean reverseAction() {
		// We can't undo a deletion of a single file
		return false;
	}

	@Override
	public String getDescription() {
		return path + " " + AbstractQuickZipActivity.getStringSafe(R.string.action_record_X_deleted, "deleted");
	}
}
