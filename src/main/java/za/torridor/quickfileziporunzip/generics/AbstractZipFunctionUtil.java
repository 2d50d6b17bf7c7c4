/*
 * Reads zip archives to total their uncompressed entry sizes or to build display lines that
 * describe an archive, formats byte counts for those lines, and resolves name clashes between
 * files about to be written and files already on disk. The conflict policy, the folder flag and
 * the delete-on-cancel flag are static, so one setting applies to every instance at once. Each
 * disk change made while resolving a clash is appended to a caller-owned list of action records,
 * which reverseActionRecords later undoes newest first. Progress goes through null-checking
 * helpers, so a null handler is accepted everywhere.
 */
package za.torridor.quickfileziporunzip.generics;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import za.torridor.quickfileziporunzip.R;

public abstract class AbstractZipFunctionUtil implements IZipFunctionUtil {
	private final static long BYTES_PER_KB = 1024L;
	private final static long BYTES_PER_MB = BYTES_PER_KB * BYTES_PER_KB;
	private final static long BYTES_PER_GB = BYTES_PER_MB * BYTES_PER_KB;
	private final static long BYTES_PER_TB = BYTES_PER_GB * BYTES_PER_KB;

	/**
	 * Indicates if it should process encrypted files or not
	 */
	private boolean processesEncryptedFiles;

	/**
	 * Static and mutable, so a change through the setters below affects every instance, including
	 * one already running.
	 */
	protected static FilenameConflictHandling filenameConflictHandling = FilenameConflictHandling.DELETE_OLD_FILE;
	protected static boolean filenameConflictHandleFolders = true;
	protected static boolean deleteExtractedFilesOnCancel = false;

	protected AbstractZipFunctionUtil(boolean processesEncryptedFiles) {
		this.processesEncryptedFiles = processesEncryptedFiles;
	}

	/**
	 * Picks the largest unit not above the size and shows at most one decimal digit, truncated
	 * rather than rounded: 1536 gives "1.5 KB", 1024 gives "1 KB", and 2047 gives "1.9 KB", not
	 * "2.0 KB". Any size below 1024, zero and negatives included, is printed as plain bytes.
	 */
	public static String printSize(long size) {
		if (size < BYTES_PER_KB)
			return size + " B";
		else if (size >= BYTES_PER_KB && size < BYTES_PER_MB)
			return formatBytes(size, BYTES_PER_KB, "KB");
		else if (size >= BYTES_PER_MB && size < BYTES_PER_GB)
			return formatBytes(size, BYTES_PER_MB, "MB");
		else if (size >= BYTES_PER_GB && size < BYTES_PER_TB)
			return formatBytes(size, BYTES_PER_GB, "GB");
		else
			return formatBytes(size, BYTES_PER_TB, "TB");
	}

	private static String formatBytes(long size, long divisor, String unitName) {
		StringBuilder answerBuilder = new StringBuilder(Long.toString(size
				/ divisor));

		long remainder = size % divisor;

		if (remainder != 0) {
			double decimal = (double) remainder / divisor;

			// For 2047 bytes the remainder 1023 over 1024 is about 0.999, which truncates to 0.9.
			decimal = truncateDecimal(decimal, 1);

			// A fixed locale keeps "." as the separator whatever the device's locale is.
			String decimalAsString = String.format(Locale.US, "%.1f", decimal);
			// Keeps the part from the dot on, so "0.9" becomes ".9"; a fraction under a tenth
			// becomes ".0" and is then dropped, so 1100 bytes shows as "1 KB".
			int indexOfDecimal = decimalAsString.indexOf(".");
			if (indexOfDecimal > 0) {
				decimalAsString = decimalAsString.substring(indexOfDecimal);
			}
			else {
				decimalAsString = ".0";
			}

			if (!".0".equals(decimalAsString)) {
				answerBuilder.append(decimalAsString);
			}
		}

		return answerBuilder.append(" ").append(unitName).toString();
	}

	/**
	 * Building the BigDecimal from String.valueOf starts from the double's short decimal form
	 * rather than its exact binary value, and ROUND_DOWN then drops the digits past the given
	 * count.
	 */
	private static double truncateDecimal(double x, int numberofDecimals) {
		return new BigDecimal(String.valueOf(x)).setScale(numberofDecimals, BigDecimal.ROUND_DOWN).doubleValue();
	}

	/**
	 * Progress reporting is optional: this helper and the two below do nothing when the handler is
	 * null.
	 */
	public static void setProgressText(ProgressHandler progressHandler, CharSequence message) {
		if (progressHandler != null) {
			progressHandler.setText(message);
		}
	}

	public static void tickProgress(ProgressHandler progressHandler, int tickCount) {
		if (progressHandler != null) {
			progressHandler.tick(tickCount);
		}
	}

	public static void setProgress(ProgressHandler progressHandler, int progress) {
		if (progressHandler != null) {
			progressHandler.setProgress(progress);
		}
	}

	public static void completeProgress(ProgressHandler progressHandler) {
	}

	/**
	 * Sums ZipEntry.getSize over the entries whose names are in the list, or over every entry when
	 * the list is null or empty; names must match entry names exactly, directory path included.
	 * Any exception while opening or reading the archive makes it return -1, so a negative result
	 * means failure, not a size.
	 */
	@Override
	public long getUncompressedNumberOfBytes(File sourceZipFile, List<String> filenamesOrPathsWithinZipFile, ProgressHandler progressHandler, IntentChange intentChange) {
		ZipFile sourceZip = null;
		long uncompressedLength = 0;
		try {
			sourceZip = new ZipFile(sourceZipFile);
			Enumeration<? extends ZipEntry> zipEntries = sourceZip.entries();

			ZipEntry entry = null;
			// Process each entry
			int totalFiles = sourceZip.size();
			// Splits 100 progress units over the entries: 40 entries tick 2 each, and integer
			// division gives 0 once there are more than 100. The 5 applies only to an empty
			// archive, where the loop never ticks.
			int increment = totalFiles != 0 ? 100 / totalFiles : 5;
			Set<String> filenamesOrPathsWithinZipFileHashSet;

			if (filenamesOrPathsWithinZipFile != null && !filenamesOrPathsWithinZipFile.isEmpty()) {
				filenamesOrPathsWithinZipFileHashSet = new HashSet<String>(filenamesOrPathsWithinZipFile);
			}
			else {
				// An empty set means no filter, so the check in the loop lets every entry through.
				filenamesOrPathsWithinZipFileHashSet = Collections.emptySet();
			}
			while (zipEntries.hasMoreElements()) {
				// Get the entry name
				entry = zipEntries.nextElement();
				if (filenamesOrPathsWithinZipFileHashSet.size() > 0 && !filenamesOrPathsWithinZipFileHashSet.contains(entry.getName())) {
					continue;
				}
				uncompressedLength += entry.getSize();
				tickProgress(progressHandler, increment);
			}
		}
		catch (Exception e) {
			return -1;
		}
		finally {
			// The archive is closed on success and on failure, and a close error is ignored so the
			// computed total or -1 is still returned.
			if (sourceZip != null) {
				try {
					sourceZip.close();
				}
				catch (IOException e) {
					// Not much can be done if closing the handle fails
				}
			}

			completeProgress(progressHandler);
		}
		return uncompressedLength;
	}

	/**
	 * Builds the lines of an information view: a header with the archive name, size on disk,
	 * estimated uncompressed size, readability and entry count, then one line per entry. Progress
	 * moves 10 units after the header and shares the other 90 over the entries. A ZipException or
	 * other IOException gives a failure result with a message instead of throwing.
	 */
	@Override
	public ZipFunctionResult getZipFileInfoAndContentInfo(File sourceZipFile, ProgressHandler progressHandler, IntentChange intentChange) {

		ZipFunctionResult zipFunctionResult = null;
		ZipFile zipFile = null;
		List<ZipFunctionResultItem> zipFileResultItems = new ArrayList<ZipFunctionResultItem>();
		try {
			try {
				zipFile = new ZipFile(sourceZipFile);
				setProgressText(progressHandler, AbstractQuickZipActivity.getStringSafe(R.string.progress_text_reading_file_metadata, "Reading file meta-data") + "...");
				zipFileResultItems.add(new ZipFunctionResultItem("   " + AbstractQuickZipActivity.getStringSafe(R.string.info_text_information_for, "Information for : ") + " " + zipFile.getName()));
				zipFileResultItems.add(new ZipFunctionResultItem(""));
				zipFileResultItems.add(new ZipFunctionResultItem(AbstractQuickZipActivity.getStringSafe(R.string.info_text_file_size, "File size:") + " " + printSize(sourceZipFile.length())));

				// Added now so the size line sits above the entry list; its text is set only after
				// the loop, once all entry sizes are summed.
				ZipFunctionResultItem uncompressedSizeInfoNode = new ZipFunctionResultItem("");
				long estimatedUncompressedSize = 0L;
				zipFileResultItems.add(uncompressedSizeInfoNode);
				zipFileResultItems.add(new ZipFunctionResultItem(AbstractQuickZipActivity.getStringSafe(R.string.info_text_readable, "Readable:") + " " + sourceZipFile.canRead()));
				int totalFileCount = 0;
				try {
					totalFileCount = zipFile.size();
				}
				catch (Exception e1) {
					// The file count stays 0 if it cannot be determined
				}

				zipFileResultItems.add(new ZipFunctionResultItem(""));
				zipFileResultItems.add(new ZipFunctionResultItem("   " + AbstractQuickZipActivity.getStringSafe(R.string.info_text_file_count, "File count:") + " " + totalFileCount + " : "));

				tickProgress(progressHandler, 10);
				setProgressText(progressHandler, AbstractQuickZipActivity.getStringSafe(R.string.progress_text_collecting_entry_info, "Collecting entry information") + "...");
				Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
				ZipEntry entry;

				String filename;
				long realLength;
				int increment = totalFileCount != 0 ? 90 / totalFileCount : 5;
				int count = 1;
				while (zipEntries.hasMoreElements()) {
					setProgressText(progressHandler, AbstractQuickZipActivity.getStringSafe(R.string.progress_text_collecting_entry_info_for_file_X, "Collecting entry information for file ") + " " + count + " " + AbstractQuickZipActivity.getStringSafe(R.string.progress_text_of, "of") + " " + totalFileCount);

					// Get the entry name, includes full path name
					entry = zipEntries.nextElement();
					filename = entry.getName();
					realLength = entry.getSize();
					estimatedUncompressedSize += realLength;
					// Directories show only index and path; files also show both sizes, e.g. "3.
					// docs/a.txt(1.5 KB compressed to 600 B)".
					String nodeItemDescription = count + ". " + filename + (entry.isDirectory() ? ""
					        : "(" + printSize(realLength) + " " + AbstractQuickZipActivity.getStringSafe(R.string.info_text_compressed_to, "compressed to") + " " + (printSize(entry.getCompressedSize())) + ")");

					zipFileResultItems.add(new ZipFunctionResultItem(new File(filename), nodeItemDescription, true, false, filename));

					tickProgress(progressHandler, increment);
					count++;
				}
				uncompressedSizeInfoNode.setTextRepresentation(AbstractQuickZipActivity.getStringSafe(R.string.info_text_uncompressed_size_estimate, "Uncompressed Size (estimated):") + " " + printSize(estimatedUncompressedSize));
				zipFunctionResult = new ZipFunctionResult(this, sourceZipFile.getName(), true, true, AbstractQuickZipActivity.getStringSafe(R.string.info_text_information_for_sentence) + " " + sourceZipFile + " " + AbstractQuickZipActivity.getStringSafe(R.string.info_text_retrieved_successfully), null, zipFileResultItems
				        , sourceZipFile != null ? sourceZipFile.getAbsolutePath() : null);
			}
			catch (ZipException e) {
				// Caught ahead of IOException because it is a subclass; this branch means the file
				// could not be read as a zip archive.
				zipFunctionResult =
				        new ZipFunctionResult(AbstractQuickZipActivity.getStringSafe(R.string.selected_file, "Selected file") + " (" + sourceZipFile.getName() + ") " + AbstractQuickZipActivity.getStringSafe(R.string.text_error_suffix_could_not_be_read_as_zip_file) + " " + e.getMessage(),
				                false, false, sourceZipFile != null ? sourceZipFile.getAbsolutePath() : null);
			}
			catch (IOException e) {
				zipFunctionResult =
				        new ZipFunctionResult(AbstractQuickZipActivity.getStringSafe(R.string.selected_file, "Selected file") + " (" + sourceZipFile.getName() + ") " + AbstractQuickZipActivity.getStringSafe(R.string.text_error_suffix_could_not_be_read) + " " + e.getMessage(), false, false,
				                sourceZipFile != null ? sourceZipFile.getAbsolutePath() : null);
			}
		}
		finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				}
				catch (IOException ioEx) {
					// Not much can be done if closing the handle fails
				}
			}
		}
		return zipFunctionResult;
	}

	/**
	 * Reverses the records newest first, which also deletes partly written files; the records that
	 * could not be reversed stay.
	 */
	protected static void reverseActionRecords(List<IZipFileUtilActionRecord> actionRecords) {
		// Iterating a reversed copy lets records be removed from the caller's list without
		// disturbing the loop. Order matters: a file moved into an OLD_FILES folder must be moved
		// back before the record that created that folder deletes it.
		List<IZipFileUtilActionRecord> reverseOrderActionRecords = new ArrayList<IZipFileUtilActionRecord>(actionRecords);
		Collections.reverse(reverseOrderActionRecords);
		for (IZipFileUtilActionRecord actionRecord : reverseOrderActionRecords) {
			if (actionRecord.reverseAction()) {
				actionRecords.remove(actionRecord);
			}
		}
	}

	/**
	 * Deletes each file that still exists; a failed delete is not reported and the set is left
	 * unchanged.
	 */
	protected static void deletePartiallyDecompressedFiles(Set<File> partiallyDecompressedFiles) {
		for (File deleteMe : partiallyDecompressedFiles) {
			if (deleteMe.exists()) {
				ZipFunctionsFactory.deleteFile(deleteMe);
			}
		}
	}

	/**
	 * Applies the filename conflict handling to every file within the given
	 * directory, but only if one of the *_ALL_OLD_FILES options is selected.
	 */
	protected void handleAllOldFiles(File targetDir, List<IZipFileUtilActionRecord> actionRegister, List<String> filesToBeZipped) {
		if ((filenameConflictHandling == FilenameConflictHandling.DELETE_ALL_OLD_FILES || filenameConflictHandling == FilenameConflictHandling.MOVE_ALL_OLD_FILES || filenameConflictHandling == FilenameConflictHandling.RENAME_ALL_OLD_FILES)
		        && targetDir != null) {
			// Only direct children are handled, so a subfolder is passed on as one item and not
			// entered.
			File[] subFiles = targetDir.listFiles(); // Will return null if
														  // path is not a
														  // directory
			if (subFiles != null) {
				for (File subFile : subFiles) {
					handleFilenameConflict(subFile, actionRegister, filesToBeZipped);
				}
			}
		}
	}

	/**
	 * Handles the filename conflict of an old and a new file which have the
	 * same name
	 */
	protected File handleFilenameConflict(File oldFile, List<IZipFileUtilActionRecord> actionRegister, List<String> filesToBeZipped) {
		// Returns the path the new file should be written to: the old path once the old file is
		// deleted, moved or renamed away, or a "_NEW" sibling when the old file stays. With
		// RENAME_OLD_FILE and "report.txt", the old file becomes "report_OLD.txt" and "report.txt"
		// is returned. If a delete or rename fails, nothing is recorded and the old path is still
		// returned.
		File toReturn = oldFile;

		// The folder that the MOVE policies fill is never itself treated as a conflict, so it is
		// not moved into itself.
		if (oldFile.isDirectory() && oldFile.getName().equals("OLD_FILES")) {
			return toReturn;
		}
		else if (!filenameConflictHandleFolders && oldFile.isDirectory()) {
			return toReturn;
		}
		// We first check that the file should not be touched
		else if (filesToBeZipped != null && filesToBeZipped.contains(oldFile.getAbsolutePath())) {
			String newFilename = updateFilename(oldFile.getName(), "_NEW");
			File newFile = new File(oldFile.getParentFile(), newFilename);
			newFile = appendNumberToFilenameWhileConflictExists(newFile);
			toReturn = newFile;
		}
		// Check to see if the user has
		// chosen that old files should be deleted
		else if (filenameConflictHandling == FilenameConflictHandling.DELETE_OLD_FILE || filenameConflictHandling == FilenameConflictHandling.DELETE_ALL_OLD_FILES) {
			if (ZipFunctionsFactory.deleteFile(oldFile)) {
				actionRegister.add(new FileDeleted(oldFile));
			}
		}
		else if ((filenameConflictHandling == FilenameConflictHandling.MOVE_OLD_FILE || filenameConflictHandling == FilenameConflictHandling.MOVE_ALL_OLD_FILES)) {
			// The folder is recorded only when this call created it, so undoing removes only
			// folders the operation made; the exists check below covers a failed mkdirs.
			File movedFilesDir = new File(oldFile.getParentFile(), "OLD_FILES");
			if (!movedFilesDir.exists()) {
				boolean created = movedFilesDir.mkdirs();
				if (created) {
					actionRegister.add(new FileCreated(movedFilesDir));
				}
			}
			if (movedFilesDir.exists()) {
				File newOldFile = new File(movedFilesDir, oldFile.getName());
				newOldFile = appendNumberToFilenameWhileConflictExists(newOldFile);
				boolean renamed = oldFile.renameTo(newOldFile);
				if (renamed) {
					actionRegister.add(new FileRenamed(oldFile, newOldFile));
				}
				// TODO - What if moving (renaming) fails? How do we
				// fail
				// gracefully
			}
		}
		else if (filenameConflictHandling == FilenameConflictHandling.RENAME_OLD_FILE || filenameConflictHandling == FilenameConflictHandling.RENAME_ALL_OLD_FILES) {
			String newFilename = updateFilename(oldFile.getName(), "_OLD");
			File newOldFile = new File(oldFile.getParentFile(), newFilename);
			newOldFile = appendNumberToFilenameWhileConflictExists(newOldFile);
			boolean renamed = oldFile.renameTo(newOldFile);
			if (renamed) {
				actionRegister.add(new FileRenamed(oldFile, newOldFile));
			}
		}
		else if (filenameConflictHandling == FilenameConflictHandling.RENAME_NEW_FILE) {
			// The old file is untouched and nothing is recorded; only the returned path changes,
			// e.g. "a.txt" to "a_NEW.txt".
			String newFilename = updateFilename(oldFile.getName(), "_NEW");
			File newFile = new File(oldFile.getParentFile(), newFilename);
			newFile = appendNumberToFilenameWhileConflictExists(newFile);
			toReturn = newFile;
		}
		return toReturn;
	}

	/**
	 * Each try is built from the original name, so numbers replace rather than stack: "a.txt"
	 * tries "a(1).txt", then "a(2).txt", until a name is free. A path that does not exist is
	 * returned as given.
	 */
	protected File appendNumberToFilenameWhileConflictExists(File fileToAppendNumberTo) {

		File toReturn = fileToAppendNumberTo;
		int numberToAppend = 1;
		String originalFilename = fileToAppendNumberTo.getName();

		while (toReturn.exists()) {

			String appendText = "(" + numberToAppend + ")";

			String newFileName = updateFilename(originalFilename, appendText);

			toReturn = new File(fileToAppendNumberTo.getParentFile(), newFileName);

			numberToAppend++;
		}
		return toReturn;
	}

	/**
	 * Inserts the text before the last extension: "a.txt" gives "a_OLD.txt" and "a.b.txt" gives
	 * "a.b_OLD.txt". A name without a dot gets the text at its end, a null or empty name becomes
	 * the text, and a null text leaves the name unchanged.
	 */
	protected String updateFilename(String originalFileName, String appendText) {

		if (originalFileName == null || originalFileName.length() == 0) {
			originalFileName = appendText;
		}
		else if (appendText != null) {
			if (originalFileName.indexOf('.') >= 0) {
				String[] splitFilename = originalFileName.split("\\.");

				StringBuilder filenameBuilder = new StringBuilder();

				for (int i = 0; i <= splitFilename.length - 2; i++) {
					filenameBuilder.append(splitFilename[i]);

					if (i < splitFilename.length - 2) {
						filenameBuilder.append(".");
					}
				}

				filenameBuilder.append(appendText);
				filenameBuilder.append(".");

				if (splitFilename.length > 0) {
					filenameBuilder.append(splitFilename[splitFilename.length - 1]);
				}
				originalFileName = filenameBuilder.toString();
			}
			else {
				originalFileName += appendText;
			}
		}
		return originalFileName;
	}

	/**
	 * True for every entry when unzipping all; otherwise only for names found verbatim in the
	 * list, and false when the list is null.
	 */
	protected boolean processFile(String filenameOrPathWithinZipFile, boolean isUnzipAll, List<String> filenamesOrPathsWithinZipFileList) {
		if (isUnzipAll) {
			return true;
		}
		else if (filenamesOrPathsWithinZipFileList != null) {
			return filenamesOrPathsWithinZipFileList.contains(filenameOrPathWithinZipFile);
		}
		else {
			return false;
		}
	}

	@Override
	public boolean processesEncryptedFiles() {
		return processesEncryptedFiles;
	}

	public static FilenameConflictHandling getFilenameConflictHandling() {
		return filenameConflictHandling;
	}

	public static void setFilenameConflictHandling(FilenameConflictHandling filenameConflictHandling) {
		AbstractZipFunctionUtil.filenameConflictHandling = filenameConflictHandling;
	}

	public static boolean isDeleteExtractedFilesOnCancel() {
		return deleteExtractedFilesOnCancel;
	}

	public static void setDeleteExtractedFilesOnCancel(boolean deleteExtractedFilesOnCancel) {
		AbstractZipFunctionUtil.deleteExtractedFilesOnCancel = deleteExtractedFilesOnCancel;
	}

	public static boolean isFilenameConflictHandleFolders() {
		return filenameConflictHandleFolders;
	}

	public static void setFilenameConflictHandleFolders(boolean filenameConflictHandleFolders) {
		AbstractZipFunctionUtil.filenameConflictHandleFolders = filenameConflictHandleFolders;
	}

}
