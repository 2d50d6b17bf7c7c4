/*
 * Records that a file or folder was created; undoing it deletes that path and reports whether the
 * delete succeeded.
 */
package za.torridor.quickfileziporunzip.generics;

import java.io.File;

import za.torridor.quickfileziporunzip.R;

public class FileCreated implements IZipFileUtilActionRecord {

	private final File path;
	public FileCreated(File path) {
		this.path = path;
	}

	@Override
	public boolean reverseAction() {
		return ZipFunctionsFactory.deleteFile(path);
	}

	@Override
	public String getDescription() {
		return path + " " + AbstractQuickZipActivity.getStringSafe(R.string.action_record_X_created, "created");
	}

}
