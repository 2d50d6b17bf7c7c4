/*
 * Records a rename or move; undoing renames the file back only when the new path exists and the
 * original path is free, so it does not rename over a file at the original path and returns false
 * instead.
 */
package za.torridor.quickfileziporunzip.generics;

import java.io.File;

import za.torridor.quickfileziporunzip.R;

public class FileRenamed implements IZipFileUtilActionRecord {
		private final File originalPath;
		private final File finalPath;

		public FileRenamed(File originalPath, File finalPath) {
			this.originalPath = originalPath;
			this.finalPath = finalPath;
		}

		@Override
		public boolean reverseAction() {
			return finalPath.exists() && !originalPath.exists() ? finalPath.renameTo(originalPath) : false;
		}

		@Override
		public String getDescription() {
			return originalPath + " " + AbstractQuickZipActivity.getStringSafe(R.string.action_record_X_renamed_or_moved_Y, "renamed or moved to") + " " + finalPath;
		}
}
