package za.torridor.quickfileziporunzip.generics;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Operations of one archive format; callers pick an implementation by asking isCompatible first.
 */
public interface IZipFunctionUtil
{
	/**
	 * Provide the contents from the selected file.
	 *
	 * @param input
	 * @param progressHandler
	 * @param intentChange
	 * @param untouchablePaths
	 * 			(List of Strings: paths that must not be overwritten)
	 * @see getZipFileInfoAndContentInfo
	 */
	public abstract ZipFunctionResult extract(File input, File outputPathFile, ProgressHandler progressHandler, IntentChange intentChange, List<String> untouchablePaths);

	/**
	 * Provide some specific contents from the selected file (from the parent of
	 * the output file).
	 *
	 * @param input
	 * @param itemNames
	 * @param outputFile
	 * @param progressHandler
	 * @param intentChange
	 * @param untouchablePaths
	 * 			(List of Strings: paths that must not be overwritten)
	 */
	public abstract ZipFunctionResult extractSomeItems(File input, List<String> itemNames, File outputFile, ProgressHandler progressHandler, IntentChange intentChange, List<String> untouchablePaths);

	/**
	 * Provide the contents and gather info on the selected file.
	 *
	 * @param input
	 * @param progressHandler
	 * @param intentChange
	 *            - This function will provide a null-intent change if any
	 *            requests for intents are made (such as for selecting output
	 *            directory)
	 * @see extract
	 */
	public abstract ZipFunctionResult getZipFileInfoAndContentInfo(File input, ProgressHandler progressHandler, IntentChange intentChange);

	/**
	 * allLeafFileSources maps each entry name to the file whose bytes go into the archive.
	 */
	public abstract ZipFunctionResult compress(Map<String, File> allLeafFileSources, File outputFile, ProgressHandler progressHandler, IntentChange intentChange, List<String> originalSources);

	/**
	 * @param inputToTest
	 * @return If the specified file is recognised by this implementation as a
	 *         file that can be compressed or extracted with it.
	 */
	public boolean isCompatible(File inputToTest);

	/**
	 * @param input
	 * @param itemNames
	 * @return The number of bytes that will make up the uncompressed contents
	 *         of the input compressed parameter or -1 if the information is
	 *         unavailable.
	 */
	public long getUncompressedNumberOfBytes(File input, List<String> itemNames, ProgressHandler progressHandler, IntentChange intentChange);

	/**
	 * @return If this implementation supports processing encrypted files (read
	 *         AND write)
	 */
	public boolean processesEncryptedFiles();

}
