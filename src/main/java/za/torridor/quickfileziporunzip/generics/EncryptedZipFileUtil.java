/*
 * Reads, extracts and creates AES-encrypted zip archives through winzipaes decrypter and encrypter
 * objects, reporting progress on a 0 to 100 scale and recording file-system actions so that a
 * failed or cancelled operation can be undone. Only two instances exist: BC, the public entry
 * point, and JCA, which BC hands a failed read to for one retry. The password is a static field
 * shared by both instances and must be set with setPassword before extracting or compressing. Each
 * operation opens its own decrypter or encrypter and closes it in a finally block.
 */
package za.torridor.quickfileziporunzip.generics;

import static za.torridor.quickfileziporunzip.generics.AbstractQuickZipActivity.getStringSafe;

import de.idyl.winzipaes.AesZipFileDecrypter;
import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESDecrypter;
import de.idyl.winzipaes.impl.AESDecrypterBC;
import de.idyl.winzipaes.impl.AESDecrypterJCA;
import de.idyl.winzipaes.impl.AESEncrypter;
import de.idyl.winzipaes.impl.AESEncrypterBC;
import de.idyl.winzipaes.impl.AESEncrypterJCA;
import de.idyl.winzipaes.impl.ExtZipEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.ZipException;

import za.torridor.quickfileziporunzip.R;

public class EncryptedZipFileUtil extends AbstractZipFunctionUtil{

	/**
	 * Bouncy Castle backed instance used by isEncryptedFile; its fallback can only be linked in
	 * the static block, once both instances have been built.
	 */
	public static final EncryptedZipFileUtil BC = new EncryptedZipFileUtil(
			new AESDecrypterBC(),
			new AESEncrypterBC());

	/**
	 * Has no fallback of its own, so a failure here ends the chain and a retry never goes more
	 * than one level deep.
	 */
	private static final EncryptedZipFileUtil JCA = new EncryptedZipFileUtil(
			new AESDecrypterJCA(),
			new AESEncrypterJCA());

	/**
	 * Null for the JCA instance; every method checks it before delegating, otherwise it reports
	 * the error itself.
	 */
	protected EncryptedZipFileUtil fallback;

	private final AESDecrypter decryption;
	private final AESEncrypter encryption;

	static {
		// Fall back to the JCA implementation when the Bouncy Castle one fails
		BC.fallback = JCA;
	}

	// private constructor
	private EncryptedZipFileUtil(final AESDecrypter decr, final AESEncrypter encr) {
		super(true);
		this.decryption = decr;
		this.encryption = encr;
	}

	/**
	 * Static, so one password applies to both instances, and the fallback retry uses the same
	 * password as the first attempt; it stays null until setPassword is called.
	 */
	private static String password;

	public static void setPassword(String password) {
		EncryptedZipFileUtil.password = password;
	}

	/**
	 * Returns true as soon as any entry is encrypted, so an archive with no entries or only plain
	 * entries gives false; an IOException is retried with the fallback, and the finally block
	 * closes the decrypter even after the early return.
	 */
	@Override
	public boolean isCompatible(File file){
		AesZipFileDecrypter decrypter = null;
		try {
			decrypter = new AesZipFileDecrypter(
					file,decryption);
			for (final ExtZipEntry entry : decrypter.getEntryList()) {
				if (entry.isEncrypted()) {
					return true;
				}
			}
		} catch (IOException e) {
			if(fallback != null)
				return fallback.isCompatible(file);
		}finally{
			if(decrypter != null)
				try {
					decrypter.close();
				} catch (IOException e) {
				}
		}
		return false;
	}

	/**
	 * Always starts with the Bouncy Castle instance, so an unreadable file is tried a second time
	 * with JCA before false is returned.
	 */
	public static boolean isEncryptedFile(File zipFile){
		return BC.isCompatible(zipFile);
	}

	@Override
	public ZipFunctionResult extract(File zipFile, File directory, ProgressHandler progressHandler, IntentChange intentChange, List<String> untouchables) {
		// Passing extractAll as true makes the shared overload ignore the selection, which is why
		// null is passed for it.
		return extractSomeItems(zipFile, null, directory, progressHandler,true,  intentChange, untouchables);
	}

	@Override
	public ZipFunctionResult extractSomeItems(File zipFile, List<String> selectedItems, File directory,
			ProgressHandler progressHandler, IntentChange intentChange, List<String> untouchables) {

		return extractSomeItems(zipFile, selectedItems, directory, progressHandler,false,  intentChange, untouchables);
	}

	/**
	 * The first 10 progress ticks cover reading metadata and the other 90 are split evenly over
	 * the entries; with 7 entries each gets 90 / 7 = 12, reaching 10 + 7 * 12 = 94 before
	 * completeProgress, and an empty archive uses 5.
	 */
	private ZipFunctionResult extractSomeItems(File zipFile, List<String> selectedItems, File directory,
			ProgressHandler progressHandler, boolean extractAll, IntentChange intentChange, List<String> untouchables) {
		ZipFunctionResult result = null;
		List<ZipFunctionResultItem> extractedFilesAndDirectories = new ArrayList<ZipFunctionResultItem>();
		AesZipFileDecrypter file = null;
		String directoryPath = directory.getAbsolutePath();
		List<String> selectedItemsAsList;
		// A null list means the loop never stops early; otherwise a copy is taken so that removing
		// found names leaves the caller's list untouched.
		if (extractAll || selectedItems == null) {
			selectedItemsAsList = null;
		} else {
			selectedItemsAsList = new ArrayList<String>(selectedItems);
		}
		List<IZipFileUtilActionRecord> actionRecords = new ArrayList<IZipFileUtilActionRecord>();
		List<File> filesExtracted = new ArrayList<File>();

		/*
		 * We keep track of these in case
		 * there is an intent interruption in progress
		 * and the user indicates that we must delete partially
		 * decompressed files.
		 */
		Set<File> partiallyDecompressedFiles = new HashSet<File>();
		try {
			file = new AesZipFileDecrypter(
					zipFile, decryption);
			int numberOfItems = file.getNumberOfEntries();
			Iterator<ExtZipEntry> entries = file.getEntryList()
					.iterator();
			setProgressText(progressHandler,
					getStringSafe(R.string.progress_text_reading_file_metadata, "Reading file meta-data") + "...");
			try{
				handleAllOldFiles(directory, actionRecords,untouchables);
			}catch(Exception ex){
				// Since failure to delete some files in this part of the process
				// is not critical, we don't have to cancel the operation
			}
			tickProgress(progressHandler, 10);
			setProgressText(progressHandler,
					getStringSafe(R.string.progress_text_collecting_entry_info, "Collecting entry information") + "...");
			int progressIncrement = numberOfItems != 0 ? 90 / numberOfItems : 5;
			int count = 1;
			while (entries.hasNext()) {
				final ExtZipEntry entry = entries
						.next();
				// The absolute position reached after this entry, e.g. the third entry with an
				// increment of 12 gives 10 + 3 * 12 = 46.
				int progressForThisStep = 10 + (count * progressIncrement);
				// Cancellation is checked before each entry; setting a failed result here makes
				// the clean-up after the try block undo or delete what was written.
				if (intentChange.isRequestStillNeeded()) {
					setProgressText(progressHandler, getStringSafe(R.string.progress_text_checking_file_X) + " " + count + " " + getStringSafe(R.string.progress_text_of, "of") + " " + numberOfItems);

					final String filename = entry
							.getName();
					if (processFile(filename,extractAll, selectedItems)) {
						String numbersPart = "";
						// When every entry is wanted, the position counts entries; otherwise it
						// counts written items against the selection, so with five items selected
						// and one already written the text reads 2 of 5.
						if (extractAll || (selectedItems != null
								&& selectedItems.size() == numberOfItems)) {
							numbersPart = " "
									+ count
									+ " "
									+ getStringSafe(R.string.progress_text_of, "of")
									+ " "
									+ numberOfItems;
						}else if(selectedItems != null && !selectedItems.isEmpty()){
							numbersPart = " "
									+ (filesExtracted.size() + 1)
									+ " "
									+ getStringSafe(R.string.progress_text_of, "of")
									+ " " 
									+ selectedItems.size();
						}
						setProgressText(progressHandler, getStringSafe(R.string.progress_text_extracting_file_X) + " " + numbersPart + ": " + filename);
						File newFile = writeZipEntryToFile(file,
								entry, directoryPath, actionRecords,
								progressIncrement,progressHandler,partiallyDecompressedFiles, intentChange,untouchables);
						filesExtracted.add(newFile);
						// Once every selected name has been found, the remaining entries are not
						// scanned; a name listed twice is removed once per matching entry, so the
						// loop then runs to the end.
						if(selectedItemsAsList != null){
							selectedItemsAsList.remove(filename);
							if(selectedItemsAsList.isEmpty()) {
								completeProgress(progressHandler);
								break;
							}
						}
					}
				} else {
					result = new ZipFunctionResult("User cancelled process",false, false, zipFile != null ? zipFile.getAbsolutePath() : null);
					break;
				}
				setProgress(progressHandler,progressForThisStep);
				count++;
			}
		}catch(UserCancelledException ex){
			// Raised by writeZipEntryToFile when cancellation is seen just before an entry's data
			// is written.
			result = new ZipFunctionResult("User cancelled process",false, false, zipFile != null ? zipFile.getAbsolutePath() : null);
		}catch(ZipException ex){
			// A ZipException or DataFormatException is retried once with the JCA implementation,
			// using the same arguments, after this attempt is undone; the records that cannot be
			// undone are handed on with the retry's result.
			AbstractQuickZipActivity.getInstance().handleFatalException(ex);
			if(fallback != null){
				// The directory is restored first so the retry starts from the same state as this
				// attempt did.
				reverseActionRecords(actionRecords);
				result = fallback.extractSomeItems(zipFile, selectedItems, directory, progressHandler, extractAll, intentChange, untouchables);
				result.getActionRecords().addAll(0, actionRecords);
				return result;
			}else{
				String errorMessage = getStringSafe(R.string.selected_file, "Selected file") + " (" + zipFile.getName() + ") " + getStringSafe(R.string.text_error_suffix_could_not_be_read_as_zip_file) + " " + ex.getLocalizedMessage();
				result = new ZipFunctionResult(errorMessage, false, false, zipFile != null ? zipFile.getAbsolutePath() : null);
			}
		}catch(IOException ex){
			// Reached for read errors other than ZipException, which is caught earlier as a
			// subclass; this includes an entry rejected for pointing outside the target directory,
			// and none of these are retried.
			String errorMessage = getStringSafe(R.string.selected_file, "Selected file")+" ("+zipFile.getName()+") "+getStringSafe(R.string.text_error_suffix_could_not_be_read) + " " + ex.getLocalizedMessage();
			result = new ZipFunctionResult(errorMessage, false, false, zipFile != null ? zipFile.getAbsolutePath() : null);
		}catch(DataFormatException ex){
			AbstractQuickZipActivity.getInstance().handleFatalException(ex);
			if(fallback != null){
				reverseActionRecords(actionRecords);
				result = fallback.extractSomeItems(zipFile, selectedItems, directory, progressHandler, extractAll, intentChange, untouchables);
				result.getActionRecords().addAll(0, actionRecords);
				return result;
			}else{
				String errorMessage = getStringSafe(R.string.selected_file, "Selected file") + " (" + zipFile.getName() + ") " + getStringSafe(R.string.text_error_suffix_could_not_be_read_as_zip_file) + " " + ex.getLocalizedMessage();
				result = new ZipFunctionResult(errorMessage, false, false, zipFile != null ? zipFile.getAbsolutePath() : null);
			}
		}finally{
			if(file != null)
				try {
					file.close();
				} catch (IOException e) {
				}
			// Runs on every path, including the early return after a fallback, so the progress
			// display always finishes.
			completeProgress(progressHandler);
		}

		// A null result here means the loop ended without cancellation or an exception.
		if (result == null) {
			result = new ZipFunctionResult(this, zipFile.getName(), true, true,
					  (extractAll
							? ""
							: getStringSafe(R.string.info_text_selected_items_from)+" ") 
					 + zipFile + " " + getStringSafe(R.string.info_text_extracted_successfully), null,
					extractedFilesAndDirectories, zipFile != null ? zipFile.getAbsolutePath() : null);
		}
		if(!result.isSuccessful) {
			// Not successful, the user cancelled or an exception occurred ... 
			// inspect the action records and reverse every action 
			if ((deleteExtractedFilesOnCancel && actionRecords != null && !actionRecords.isEmpty())) {
				reverseActionRecords(actionRecords);
			} else {
				// Without the reversal, partially written files are still deleted; the reversal
				// deletes them itself, and deleting them after it would delete an old file that
				// it moved back to the same name.
				deletePartiallyDecompressedFiles(partiallyDecompressedFiles);
			}
		}
		// The action records are attached whether or not the operation succeeded.
		result.setActionRecords(actionRecords);
		return result;
	}

	/**
	 * Resolves the entry against the target directory, refuses paths that leave it, settles name
	 * conflicts, creates the directory or empty file, then decrypts the data into it and returns
	 * the file it wrote.
	 */
	private File writeZipEntryToFile(AesZipFileDecrypter zipFile,
			ExtZipEntry entry, String directoryPath,
			List<IZipFileUtilActionRecord> actionRecords, int progressIncrement, ProgressHandler progressHandler, Set<File> partiallyDecompressedFiles, 
			IntentChange intentChange, List<String> untouchables) throws IOException, UserCancelledException, DataFormatException {
		File newFile = new File(directoryPath, entry.getName());
		// For example, an entry named ../x under /sd/out resolves to /sd/x and is rejected, and
		// the resulting IOException ends the whole extraction.
		if (!isInsideDirectory(newFile, directoryPath)) {
			throw new IOException("Entry is outside of the target directory: " + entry.getName());
		}
		// handleFilenameConflict may return a different File, which is used from here on instead
		// of the entry's own path.
		if(newFile.exists()){
			newFile = handleFilenameConflict(newFile, actionRecords, untouchables);
		}

		if (entry.isDirectory()) {
			// A directory entry gets an action record only when this call created the directory.
			if (!newFile.exists() && newFile.mkdirs()) {
				actionRecords.add(new FileCreated(newFile));
			}
			tickProgress(progressHandler, progressIncrement);
			return newFile;
		} else {
			// The parent is never null because the file was built from directoryPath; a failed
			// mkdirs is not checked here and surfaces when the file is created or written.
			if (!newFile.getParentFile().exists()) {
				newFile.getParentFile().mkdirs();
			}
			if (!newFile.exists()) {
				newFile.createNewFile();
			}

			// Recorded before any data is written so that reversing the records also removes a
			// file whose extraction fails part way.
			actionRecords.add(new FileCreated(newFile));
			
			/*
			 * Here we keep track of these in case
			 * there is an intent interruption in progress
			 * and the user indicates that we must delete partially
			 * decompressed files.
			 */
			partiallyDecompressedFiles.add(newFile);
		}

		// If cancelled here, the empty file stays in partiallyDecompressedFiles, so the caller's
		// clean-up deletes it; the caller's finally block closes the decrypter a second time.
		if(!intentChange.isRequestStillNeeded()){
			if(zipFile != null)
				try{
					zipFile.close();
				}catch(IOException ex){
					// Ignore close failure here.
				}
			throw new UserCancelledException(getStringSafe(R.string.text_error_file_unzip_operation_cancelled));
		}
		// Decrypts with the shared static password; a ZipException or DataFormatException thrown
		// here makes the caller retry with the fallback.
		zipFile.extractEntry(entry, newFile, password);
		tickProgress(progressHandler, progressIncrement);

		// Fully decompressed, so no longer needs deleting on interruption
		partiallyDecompressedFiles.remove(newFile);

		return newFile;
	}

	/**
	 * Canonical paths resolve dot segments and links before comparing; the separator is appended
	 * so /sd/out2 is not taken to be inside /sd/out, and a target equal to the base itself is
	 * accepted.
	 */
	private static boolean isInsideDirectory(File file, String directoryPath) throws IOException {
		String base = new File(directoryPath).getCanonicalPath();
		String target = file.getCanonicalPath();
		if (target.equals(base)) {
			return true;
		}
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * Stores the file at pathName under the entry name filename, checking for cancellation first
	 * and closing the encrypter before throwing so the partial archive is released.
	 */
	public void addToZipFile(final String filename, final String pathName, AesZipFileEncrypter encrypter, int totalProgressTicks, ProgressHandler progressHandler, IntentChange intentChange) throws UserCancelledException,FileNotFoundException, IOException {
		File fileToAdd = new File(pathName);

		if(!intentChange.isRequestStillNeeded()){
			if(encrypter != null)
				try{
					encrypter.close();
				}catch(IOException ex){
					// Ignore close failure here.
				}
			throw new UserCancelledException(getStringSafe(R.string.text_error_file_zip_operation_cancelled));						
		}
		encrypter.add(fileToAdd, filename, password);

		tickProgress(progressHandler, totalProgressTicks);
	}

	/**
	 * Any name conflict for the target is settled first, and FileCreated is recorded before the
	 * encrypter opens so that any failure or cancellation removes the half-written archive; unlike
	 * the read operations, compression has no fallback.
	 */
	@Override
	public ZipFunctionResult compress(Map<String, File> pathsAndDirectoryFiles, File compressTarget, ProgressHandler progressHandler, IntentChange intentChange, List<String> untouchables) {
		List<IZipFileUtilActionRecord> actionRecords = new ArrayList<IZipFileUtilActionRecord>();
		if(compressTarget.exists()){
			compressTarget = handleFilenameConflict(compressTarget, actionRecords, untouchables);
		}
		String filename = compressTarget.getName();
		ZipFunctionResult result = null;
		List<ZipFunctionResultItem> items = new ArrayList<ZipFunctionResultItem>();
		AesZipFileEncrypter encrypter = null;
		try {
			actionRecords.add(new FileCreated(compressTarget));
			encrypter = new AesZipFileEncrypter(
					compressTarget, encryption);
		
			int numberOfItems = pathsAndDirectoryFiles.size();
			// Same split as extraction: 10 ticks of setup and 90 spread over the map entries, with
			// 5 used for an empty map.
			int progressIncrement = numberOfItems != 0 ? 90 / numberOfItems : 5;

			setProgressText(progressHandler, getStringSafe(R.string.progress_text_preparing_zip_file_items) + "...");

			tickProgress(progressHandler, 10);

			int count = 1;
			for (Map.Entry<String, File> entry : pathsAndDirectoryFiles
					.entrySet()) {
				int progressForThisStep = 10 + (count * progressIncrement);
				if (intentChange.isRequestStillNeeded()) {
					setProgressText(progressHandler, getStringSafe(R.string.progress_text_compressing_file_X) + " " + count + " " + getStringSafe(R.string.progress_text_of, "of")
						+ " "
						+ numberOfItems + ": " + entry.getValue().getAbsolutePath());
					// Only regular files are added; directory entries in the map advance the
					// progress but produce no archive entry.
					if(entry.getValue().isFile()){
						addToZipFile(entry.getKey(),
								entry.getValue().getAbsolutePath(), encrypter,
								progressIncrement,progressHandler, intentChange);
					}
				} else {
					result = new ZipFunctionResult(getStringSafe(R.string.text_error_user_cancelled_process), false, false, compressTarget != null ? compressTarget.getAbsolutePath() : null);
					break;
				}
				setProgress(progressHandler,progressForThisStep);
				count++;
			}
		}catch(UserCancelledException ex){
			result = new ZipFunctionResult(getStringSafe(R.string.text_error_user_cancelled_process), false, false, compressTarget != null ? compressTarget.getAbsolutePath() : null);
		}catch(ZipException ex){
			AbstractQuickZipActivity.getInstance().handleFatalException( ex);
			String errorMessage = getStringSafe(R.string.zip_file) + " " + compressTarget + " " + getStringSafe(R.string.text_error_suffix_could_not_be_created) + " " + ex.getLocalizedMessage();
			result = new ZipFunctionResult(errorMessage, false, false, compressTarget != null ? compressTarget.getAbsolutePath() : null);
	    }catch(IOException ex){
			AbstractQuickZipActivity.getInstance().handleFatalException( ex);
			String errorMessage = getStringSafe(R.string.file) + " " + compressTarget + " " + getStringSafe(R.string.text_error_suffix_could_not_be_created) + " " + ex.getLocalizedMessage();
			result = new ZipFunctionResult(errorMessage, false, false, compressTarget != null ? compressTarget.getAbsolutePath() : null);
		}finally{
			if(encrypter != null)
				try {
					encrypter.close();
				} catch (IOException e) {
				}
			completeProgress(progressHandler);
		}

		if (result == null) {
			String subject = "";
			if(pathsAndDirectoryFiles != null){
				// The message reads as plural only when more than one path was given.
				subject = pathsAndDirectoryFiles.size() > 1
						?
						getStringSafe(R.string.files)
						:
						getStringSafe(R.string.file);
			}
			result = new ZipFunctionResult(this, filename, true, true, subject + " " + getStringSafe(R.string.suffix_compressed_concat)+" "
					+ compressTarget + " " + getStringSafe(R.string.created), null,
					items, compressTarget != null ? compressTarget.getAbsolutePath() : null);
		}
		// Unlike extraction, the records are always reversed on failure, whatever
		// deleteExtractedFilesOnCancel says.
		if(!result.isSuccessful){
			// Not successful, cancelled or an exception occurred ... 
			// inspect the action records and reverse every action 
			reverseActionRecords(actionRecords);
		}
		result.setActionRecords(actionRecords);
		return result;
	}

	/**
	 * Sums the uncompressed sizes of the named entries, or of every entry when the list is null or
	 * empty; any exception is retried with the fallback, and -1 is returned once no fallback is
	 * left.
	 */
	@Override
	public long getUncompressedNumberOfBytes(File zipFile,
			List<String> withinFilenames, ProgressHandler progressHandler, IntentChange intentChange) {
		long fileSize = -1;

		AesZipFileDecrypter file = null;
		try {
			file = new AesZipFileDecrypter(
					zipFile, decryption);
			final Iterator<ExtZipEntry> entries = file.getEntryList().iterator();
			int numberOfItems = file.getNumberOfEntries();
			// Progress here runs 0 to 100 with no setup share, e.g. 4 entries give 25 ticks each.
			int progressIncrement = numberOfItems != 0 ? 100 / numberOfItems : 5;
			fileSize = 0;
			// An empty set stands for no filter, which the check in the loop treats as matching
			// every entry.
			final Set<String> withinFiles = (withinFilenames != null && !withinFilenames.isEmpty()) ? new HashSet<String>(
					withinFilenames)
					: Collections.<String> emptySet();
			while (entries.hasNext()) {
				final ExtZipEntry entry = entries.next();
				if(withinFiles == null || withinFiles.size()<=0 || withinFiles.contains(entry.getName())){
					fileSize += entry.getSize();
					tickProgress(progressHandler, progressIncrement);
				}
			}
		} catch (Exception e) {
			AbstractQuickZipActivity.getInstance().handleFatalException( e);
			if(fallback != null){
				fileSize = fallback.getUncompressedNumberOfBytes(
						zipFile, withinFilenames, progressHandler, intentChange);
			}else{
				fileSize = -1;
			}
		} finally{
			if(file != null)
				try {
					file.close();
				} catch (IOException e) {
				}
			completeProgress(progressHandler);
		}

		return fileSize;
	}

	/**
	 * Builds a text listing of the archive: header, file size, an estimated uncompressed size,
	 * readability, entry count, then one line per entry. Only a ZipException is retried with the
	 * fallback.
	 */
	@Override
	public ZipFunctionResult getZipFileInfoAndContentInfo(File zipFile,
			ProgressHandler progressHandler, IntentChange intentChange) {
		ZipFunctionResult result = null;
		List<ZipFunctionResultItem> zipFileResultItems = new ArrayList<ZipFunctionResultItem>();
		AesZipFileDecrypter file = null;
		try {
			file = new AesZipFileDecrypter(
					zipFile, decryption);
			 setProgressText(progressHandler, getStringSafe(R.string.progress_text_reading_file_metadata, "Reading file meta-data") + "...");
			zipFileResultItems
					.add(new ZipFunctionResultItem("   "+ getStringSafe(R.string.info_text_information_for, "Information for : ")+" " + zipFile.getName()));
			zipFileResultItems.add(new ZipFunctionResultItem(""));
			zipFileResultItems
					.add(new ZipFunctionResultItem(getStringSafe(R.string.info_text_file_size, "File size:") + " " + printSize(zipFile.length())));

			long fileSize = 0;
			// Placeholder added in order now but filled after the loop, since the total is known
			// only once every entry has been visited.
			ZipFunctionResultItem sizeInfoLine = new ZipFunctionResultItem("");
			zipFileResultItems.add(sizeInfoLine);
			zipFileResultItems
					.add(new ZipFunctionResultItem(getStringSafe(R.string.info_text_readable, "Readable:") + " " + zipFile.canRead()));
			int numberOfItems = 0;
			// If counting fails the count shows as 0 and the increment becomes 5, but the entries
			// are still listed.
			try {
				numberOfItems = file.getNumberOfEntries();
			} catch (Exception e) {
			}
			zipFileResultItems.add(new ZipFunctionResultItem(""));
			zipFileResultItems
					.add(new ZipFunctionResultItem("   "+ getStringSafe(R.string.info_text_file_count, "File count:")+" " + numberOfItems + " : "));
			tickProgress(progressHandler, 10);
			setProgressText(progressHandler, getStringSafe(R.string.progress_text_collecting_entry_info, "Collecting entry information") + "...");
			int progressIncrement = numberOfItems != 0 ? 90 / numberOfItems : 5;
			int count = 1;
			final Iterator<ExtZipEntry> entries = file.getEntryList()
					.iterator();
			
			while (entries.hasNext()) {
				setProgressText(progressHandler, getStringSafe(R.string.progress_text_collecting_entry_info_for_file_X, "Collecting entry information for file ") + " " + count + " " + getStringSafe(R.string.progress_text_of, "of") + " " + numberOfItems);
				final ExtZipEntry entry = entries.next();
				final String filename = entry
						.getName();
				final long sizeNumber = entry.getSize();
				fileSize += sizeNumber;
				// Each line carries the running number and the name, plus original and compressed
				// sizes for files only; directories show just the name.
				final String infoString = count + ". " + filename
						+ (entry.isDirectory() ? "" : "(" + printSize(sizeNumber)
						+ " "+ getStringSafe(R.string.info_text_compressed_to, "compressed to") +" " 
								+ printSize(entry.getCompressedSize()) + ")");

				zipFileResultItems.add(new ZipFunctionResultItem(new File(
						filename), infoString, true, false,
						filename));
				tickProgress(progressHandler, progressIncrement);
				count++;
			}
			sizeInfoLine.setTextRepresentation(getStringSafe(R.string.info_text_uncompressed_size_estimate, "Uncompressed Size (estimated):") + " "
					+ printSize(fileSize));
		} catch (ZipException ex) {
			AbstractQuickZipActivity.getInstance().handleFatalException( ex);
			if(fallback != null){
				result = fallback.getZipFileInfoAndContentInfo(
						zipFile, progressHandler, intentChange);
			}else{
				String errorMessage = getStringSafe(R.string.selected_file, "Selected file") + " (" + zipFile.getName() + ") " + getStringSafe(R.string.text_error_suffix_could_not_be_read_as_zip_file) + " " + ex.getLocalizedMessage();
				result = new ZipFunctionResult(errorMessage, false, false, zipFile != null ? zipFile.getAbsolutePath() : null);
			}
		}catch (IOException ex) {
			AbstractQuickZipActivity.getInstance().handleFatalException( ex);
			String errorMessage = getStringSafe(R.string.selected_file, "Selected file")+" ("+ zipFile.getName() + ") " + getStringSafe(R.string.text_error_suffix_could_not_be_read) + " " + ex.getLocalizedMessage();
			result = new ZipFunctionResult(errorMessage, false,
					false, zipFile != null ? zipFile.getAbsolutePath() : null);
		}finally{
			if(file != null)
				try {
					file.close();
				} catch (IOException e) {
				}
		}

		if (result == null) {
			result = new ZipFunctionResult(this, zipFile.getName(), true,
					true, getStringSafe(R.string.info_text_information_for_sentence) + " "+ 
							zipFile + " " + getStringSafe(R.string.info_text_retrieved_successfully), null, zipFileResultItems,
					zipFile != null ? zipFile.getAbsolutePath() : null);
		}

		return result;
	}

}
