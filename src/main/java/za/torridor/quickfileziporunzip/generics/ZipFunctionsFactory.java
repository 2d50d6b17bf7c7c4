/*
 * Static entry points for zip work: they check file and directory paths, then pass each operation
 * to an ordered list of zip utils held by one eagerly built instance. Each public method wraps its
 * util call in an anonymous AbstractZipOperationAdapter and hands it to runOnUtils or
 * runOnUtilsForNumber. Those two methods loop over the utils, filter them by encryption support,
 * and decide which util's answer is kept. Progress is started before that loop and completed after
 * it. Null-tolerant progress helpers and a recursive file delete complete the class.
 */
package za.torridor.quickfileziporunzip.generics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import za.torridor.quickfileziporunzip.R;

/**
 * This class simplifies the use of EncryptedZipFileUtil and NormalZipFileUtil.
 *
 * It determines which of the two to use and simplifies the parameters.
 */
public class ZipFunctionsFactory {

    /**
     * Single instance built when the class loads. The private constructor fills its util list, and
     * every static method reads that list through getFunctionUtils, so the list is ready before
     * any operation runs.
     */
    private static final ZipFunctionsFactory instance = new ZipFunctionsFactory();

    /**
     * Fallback returned by runOnUtils when no util produced a result, for example when the
     * encryption flag filtered out every util or the last util run returned null. It is one shared
     * object, so every such caller receives the same instance.
     */
    public static final ZipFunctionResult NO_RESULT = new ZipFunctionResult(null,
            "", false, false, "Operation unsuccessful", null,
            Arrays.asList(new ZipFunctionResultItem(null,
            "Operation unsucessful", false, false, null)), null,
            R.string.general_error_operation_unsuccessful);

    /**
     * Shared result for a null or empty source path. The String overloads of
     * getZipFileInfoAndContentInfo, extract and extractSomeItems return it before any File is
     * built or progress is shown.
     */
    public static final ZipFunctionResult RESULT_NO_FILE_SELECTED = new ZipFunctionResult(
            null, "", false, true, "No file selected", null,
            Arrays.asList(new ZipFunctionResultItem(null,
                    "No file selected", false, false, null)), null,
            R.string.general_error_no_file_selected);
    public static final ZipFunctionResult RESULT_FILE_DOES_NOT_EXIST = new ZipFunctionResult(
            null, "", false, true,
            "Selected file does not exist or cannot be accessed", null,
            Arrays.asList(new ZipFunctionResultItem(null,
            "Selected file does not exist or cannot be accessed", false, false, null)), null,
            R.string.general_error_selected_file_cannot_be_accessed);

    /**
     * Ordered utils that both run loops iterate. Their order decides which result is kept, as the
     * loops below explain.
     */
    private List<IZipFunctionUtil> functionUtils;
    protected List<IZipFunctionUtil> getFunctionUtils() {
        return functionUtils;
    }
    /**
     * Replacing the list changes which utils every later static call runs on, and in what order,
     * because both loops read the list through the getter on each call.
     */
    protected void setFunctionUtils(List<IZipFunctionUtil> functionUtils) {
        this.functionUtils = functionUtils;
    }

    private ZipFunctionsFactory() {
        functionUtils = new ArrayList<IZipFunctionUtil>();
        // Add IZipFunctionUtils to run Zip Functions on
        // Note: The order that they are added here, is the order in which they
        // will be run
        functionUtils.add(EncryptedZipFileUtil.BC);
        // The normal util runs second. With no encryption filter, its result therefore replaces
        // the first util's result, unless the first reported an incompatible zip version.
        functionUtils.add(NormalZipFileUtil.getInstance());
    }

    /**
     * This runs through all the Zip Function Util implementations
     * and runs the passed in function on the given arguments, to return
     * a ZipFunctionResult.
     *
     * @param function
     * @param progressHandler
     * @param intentChange
     * @param onlyRunOnMatchingEncryptionType - null runs on all utils
     * @return
     */
    private static ZipFunctionResult runOnUtils(ZipOperation function, ProgressHandler progressHandler,
            IntentChange intentChange, Boolean onlyRunOnMatchingEncryptionType) {

        // Progress starts once for the whole run, not once per util, and completes once after the
        // loop. A caller sees a single progress cycle even when two utils run.
        startProgress(progressHandler);
        ZipFunctionResult result = null;

        // With a null filter every util runs. With true, only utils whose
        // processesEncryptedFiles() returns true run; with false, only those returning false run.
        // With the constructor's two utils, a non-null filter can leave one util, both or none,
        // depending on what each reports.
        for (IZipFunctionUtil util : instance.getFunctionUtils()) {

            // Only run on utils whose encryption support matches the requested type, if one is given
            if (onlyRunOnMatchingEncryptionType == null ||
                    (  (!onlyRunOnMatchingEncryptionType && !util.processesEncryptedFiles()) ||
                            (onlyRunOnMatchingEncryptionType && util.processesEncryptedFiles()) )) {

                // Each matching util's result overwrites the previous one, so the last util run
                // decides the outcome. A later null replaces an earlier non-null result, and the
                // run then ends with NO_RESULT below.
                result = function.run(util, progressHandler, intentChange);

                // A version-incompatibility result stops the loop, so no later util can overwrite
                // it with its own outcome.
                if (result != null && result.isZipVersionIncompatible) {
                    break;
                }
            }
        }

        // Both branches complete the progress. Only the null case substitutes the shared
        // NO_RESULT, so callers never receive null.
        if (result == null) {
            completeProgress(progressHandler);
            result = NO_RESULT;
        } else {
            completeProgress(progressHandler);
        }

        return result;
    }

    /**
     * This runs through all the Zip Function Util implementations
     * and runs the passed in function on the given arguments,
     * to return a long representing the result to be set.
     *
     * @param function
     * @param progressHandler
     * @param intentChange
     * @return
     */
    private static long runOnUtilsForNumber(ZipOperation function, ProgressHandler progressHandler,
            IntentChange intentChange) {

        startProgress(progressHandler);
        // Stays -1 only when the util list is empty. Otherwise it holds the value from the last
        // util asked.
        long result = -1;

        for (IZipFunctionUtil util : instance.getFunctionUtils()) {

            result = function.runForNumber(util, progressHandler, intentChange);

            // The first strictly positive count wins. For example, if the first util returns -1
            // and the second returns 2048, the method returns 2048; if both return 0, it returns
            // 0.
            if (result > 0) {
                break;
            }
        }

        completeProgress(progressHandler);

        return result;
    }
  

/******************************************************************************
 *
 * File level operations
 *
 *******************************************************************************/

    /**
     * Get Uncompressed Number Of Bytes
     *
     * @param file
     * @param selectedItems
     * @param progressHandler
     * @param intentChange
     * @return
     */
    public static long getUncompressedNumberOfBytes(
            final File file, final List<String> selectedItems,
            final ProgressHandler progressHandler, final IntentChange intentChange) {

        // A null or missing file yields -1 at once, without starting or completing progress and
        // without asking any util.
        return file == null || !file.exists() ? -1 : runOnUtilsForNumber(new AbstractZipOperationAdapter() {

            @Override
            public long runForNumber(IZipFunctionUtil util,
                    ProgressHandler progressHandler, IntentChange intentChange) {

                return util.getUncompressedNumberOfBytes(file, selectedItems, progressHandler, intentChange);
            }
        }, progressHandler, intentChange);
    }

    /**
     * This will return a ZipFunctionResult object with info on the zip file and its contents
     *
     * @param path
     * @return
     */
    public static ZipFunctionResult getZipFileInfoAndContentInfo(File path, ProgressHandler progressHandler,
            IntentChange intentChange) {

        // No encryption filter is passed, so every util runs on the file and the last-wins rule of
        // runOnUtils applies. The file's existence is not checked in this overload.
        return runOnUtils(new AbstractZipOperationAdapter() {

            @Override
            public ZipFunctionResult run(IZipFunctionUtil util,
                    ProgressHandler progressHandler, IntentChange intentChange) {

                return util.getZipFileInfoAndContentInfo(path, progressHandler, intentChange);
            }
        }, progressHandler, intentChange, null);
    }

    public static ZipFunctionResult getZipFileInfoAndContentInfo(
            String path, ProgressHandler progressHandler, IntentChange intentChange) {

        ZipFunctionResult result;

        // Null and empty paths both count as no selection and get the shared constant rather than
        // a new result.
        if (path == null || path.length() == 0) {
            result = ZipFunctionsFactory.RESULT_NO_FILE_SELECTED;
        } else {

            File file = new File(path);

            // A missing file gets a new result naming it, and neither the utils nor the progress
            // handler is touched.
            if (!file.exists()) {
                String resultLine = "Selected file (" + file.getName() + ") DOES NOT EXIST";
                result = new ZipFunctionResult(resultLine, true, false, path);
            } else {

                // Only an existing file reaches the File overload, which runs every util.
                result = ZipFunctionsFactory.getZipFileInfoAndContentInfo(file, progressHandler, intentChange);
            }
        }

        return result;
    }

    /**
     * Extract zip file to the specified destination
     *
     * @param source
     * @param destination
     * @param untouchablePaths
     * @return
     */
    public static ZipFunctionResult extract(final File source, final File destination,
            final ProgressHandler progressHandler, final IntentChange intentChange,
            final List<String> untouchablePaths) {

        // Unlike the String overload, this one validates neither source nor destination, and it
        // runs every util whatever the source's encryption.
        return runOnUtils(new AbstractZipOperationAdapter() {

            @Override
            public ZipFunctionResult run(IZipFunctionUtil util,
                    ProgressHandler progressHandler,
                    IntentChange intentChange) {

                return util.extract(source, destination, progressHandler, intentChange, untouchablePaths);
            }
        }, progressHandler, intentChange, null);
    }

    /**
     * Extract certain files from zip file to the specified destination
     *
     * @param source
     * @param filenamesOrPathsWithinZipFile
     * @param destination
     * @param untouchablePaths
     * @return
     */
    public static ZipFunctionResult extractSomeItems(final File source,
            final List<String> filenamesOrPathsWithinZipFile, final File destination,
            final ProgressHandler progressHandler, final IntentChange intentChange,
            final List<String> untouchablePaths) {

        // Same as the File extract: no path checks and no encryption filter, so every util runs
        // and the last result wins.
        return runOnUtils(new AbstractZipOperationAdapter() {

            @Override
            public ZipFunctionResult run(IZipFunctionUtil util,
                    ProgressHandler progressHandler, IntentChange intentChange) {

                return util.extractSomeItems(source, filenamesOrPathsWithinZipFile,
                        destination, progressHandler, intentChange, untouchablePaths);
            }
        }, progressHandler, intentChange, null);
    }

    /**
     * Compress files to the destination.
     *
     * @param pathMap
     * @param destination
     * @param untouchablePaths
     * @param encryptionEnabled
     * @return
     */
    public static ZipFunctionResult compress(final Map<String, File> pathMap, final File destination,
            final ProgressHandler progressHandler, final IntentChange intentChange,
            final List<String> untouchablePaths, final Boolean encryptionEnabled) {

        // The encryption flag goes straight to runOnUtils as the filter: true keeps only
        // encrypting utils, false only non-encrypting ones, and null runs all of them. Neither the
        // map nor the destination is checked.
        return runOnUtils(new AbstractZipOperationAdapter() {

            @Override
            public ZipFunctionResult run(IZipFunctionUtil util,
                    ProgressHandler progressHandler, IntentChange intentChange) {

                return util.compress(pathMap, destination, progressHandler, intentChange, untouchablePaths);
            }
        },  progressHandler, intentChange, encryptionEnabled);
    }

/******************************************************************************
 *
 * Delegate Functions to use dependent on the zip file type
 *
 *******************************************************************************/


    /**
     * Extract zip file to the specified destination
     *
     * @param sourcePath
     * @param destinationPath - must be an existing directory
     * @param untouchablePaths
     * @return
     */
    public static ZipFunctionResult extract(String sourcePath, final String destinationPath,
            final ProgressHandler progressHandler, final IntentChange intentChange,
            final List<String> untouchablePaths) {

        ZipFunctionResult result;

        // Checks run in a fixed order: empty source, missing source, empty destination,
        // destination not a directory, destination not writable. The first failure produces the
        // result, and no util runs.
        if (sourcePath == null || sourcePath.length() == 0) {
            result = ZipFunctionsFactory.RESULT_NO_FILE_SELECTED;
        } else {

            final File sourceFile = new File(sourcePath);

            if (!sourceFile.exists()) {

                // The message suffix comes from a string resource through getStringSafe, with the
                // literal as fallback text. It is appended to the bare file name.
                String resultLine = sourceFile.getName() + " " +
                        AbstractQuickZipActivity.getStringSafe(R.string.factory_error_suffix_does_not_exist,
                        "does not exist");
                result = new ZipFunctionResult(resultLine, true, false, sourcePath);

            } else {

                if (destinationPath != null && destinationPath.length() != 0) {

                    final File destinationFile = new File(destinationPath);

                    // isDirectory returns false for a path that does not exist, so a missing
                    // destination is rejected here as not a valid directory rather than created.
                    if (!destinationFile.isDirectory()) {

                        String resultLine = destinationFile.getName() + " " +
                                AbstractQuickZipActivity.getStringSafe(R.string.factory_error_suffix_is_not_a_valid_directory,
                                "is not a valid directory");
                        result = new ZipFunctionResult(resultLine, true, false, sourcePath);

                    } else if (!destinationFile.exists() &&
                            (!destinationFile.mkdirs() || !destinationFile.exists())) {

                            String resultLine = destinationFile.getName() + " " +
                                    AbstractQuickZipActivity.getStringSafe(R.string.factory_error_suffix_is_not_a_valid_directory,
                                    "is not a valid directory");
                        return new ZipFunctionResult(resultLine, true, false, sourcePath);

                    } else if (!destinationFile.canWrite()) {

                        // An existing directory that the process cannot write to is rejected
                        // before any extraction starts.
                        String resultLine = destinationFile.getName() + " " +
                                AbstractQuickZipActivity.getStringSafe(R.string.factory_error_suffix_cannot_be_modified,
                                "cannot be modified");
                        result = new ZipFunctionResult(resultLine, true, false, sourcePath);

                    } else {

                        // Only run on the utils matching the source file's encryption
                        boolean isEncrypted = EncryptedZipFileUtil.isEncryptedFile(sourceFile);

                        // The source's encryption check picks the filter. An encrypted archive
                        // goes only to utils whose processesEncryptedFiles() returns true, and a
                        // plain archive only to the others.
                        result = runOnUtils(new AbstractZipOperationAdapter() {

                            @Override
                            public ZipFunctionResult run(IZipFunctionUtil util,
                                    ProgressHandler progressHandler,
                                    IntentChange intentChange) {

                                return util.extract(sourceFile, destinationFile, progressHandler,
                                        intentChange, untouchablePaths);
                            }
                        }, progressHandler, intentChange, isEncrypted);
                    }

                } else {

                    // An empty or null destination is reported against the source path, because
                    // the destination has no usable value.
                    result = new ZipFunctionResult(AbstractQuickZipActivity.getStringSafe(
                            R.string.factory_error_no_destination_path_selected,
                            "No Destination path selected"), true, false, sourcePath);
                }
            }
        }

        return result;
    }

    /**
     * Compress files to the destination.
     *
     * @param pathMap
     * @param destinationPath
     * @param untouchablePaths
     * @param encryptionEnabled
     * @return
     */
    public static ZipFunctionResult compress(final Map<String, File> pathMap, String destinationPath,
            final ProgressHandler progressHandler, final IntentChange intentChange,
            final List<String> untouchablePaths, final Boolean encryptionEnabled) {

        ZipFunctionResult result;

        // Checks run in this order: empty or null map, empty destination, destination cannot be
        // created, destination not writable. Only after all four pass do the utils run.
        if (pathMap == null || pathMap.size() == 0) {
            result = new ZipFunctionResult(AbstractQuickZipActivity.getStringSafe(
                    R.string.factory_error_no_files_selected_as_contents_of_the_zip_file,
                    "No files selected as contents of the zip file"), true, false, destinationPath);
        } else {

            if (destinationPath == null || destinationPath.length() == 0) {
                result = new ZipFunctionResult(AbstractQuickZipActivity.getStringSafe(
                        R.string.factory_error_no_destination_path_selected,
                        "No Destination path selected"), true, false, destinationPath);
            } else {

                final File destination = new File(destinationPath);

                if (!destination.exists()) {

                    // Missing parent directories are created first so that createNewFile can
                    // succeed. The mkdirs outcome is not checked because the exists() test below
                    // covers it.
                    File parent = destination.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    // An empty file is created because File.canWrite returns false for a path that
                    // does not exist, so without it the writability check below would reject every
                    // new destination. The IOException is dropped because the exists() check that
                    // follows reports the failure.
                    try {
                        destination.createNewFile();
                    } catch (IOException e) {}

                    if (!destination.exists()) {

                        String resultLine = destination.getName() + " " +
                                AbstractQuickZipActivity.getStringSafe(R.string.factory_error_suffix_cannot_be_created,
                                "cannot be created");
                        // Returns directly rather than through result. The effect is the same,
                        // since nothing else runs after this branch.
                        return new ZipFunctionResult(resultLine, true, false, destinationPath);
                    }
                }

                if (!destination.canWrite()) {

                    String resultLine = destination.getName() + " " +
                            AbstractQuickZipActivity.getStringSafe(R.string.factory_error_suffix_cannot_be_modified,
                            "cannot be modified");
                    result = new ZipFunctionResult(resultLine, true, false, destinationPath);

                } else {

                    // encryptionEnabled chooses the utils, as in the File overload. With null,
                    // every util runs under the last-wins rule.
                    result = runOnUtils(new AbstractZipOperationAdapter() {

                        @Override
                        public ZipFunctionResult run(IZipFunctionUtil util,
                                ProgressHandler progressHandler, IntentChange intentChange) {

                            // Each util receives a new File for the same path, equivalent to the
                            // destination validated above.
                            return util.compress(pathMap, new File(destinationPath),
                                    progressHandler, intentChange, untouchablePaths);
                        }
                    }, progressHandler, intentChange, encryptionEnabled);
                }
            }
        }

        return result;
    }

    /**
     * Extract certain files from zip file to the specified destination
     *
     * @param sourcePath
     * @param filenamesOrPathsWithinZipFile
     * @param destinationPath - must be an existing directory
     * @param untouchablePaths
     * @return
     */
    public static ZipFunctionResult extractSomeItems(final String sourcePath, final List<String>
            filenamesOrPathsWithinZipFile, final String destinationPath, final ProgressHandler
                    progressHandler, final IntentChange intentChange, final List<String>
                    untouchablePaths) {

        ZipFunctionResult result;

        // Runs the same checks as extract, in the same order, and the same encryption filter.
        if (sourcePath == null || sourcePath.length() == 0) {
            result = ZipFunctionsFactory.RESULT_NO_FILE_SELECTED;
        } else {

            final File sourceFile = new File(sourcePath);

            if (!sourceFile.exists()) {

                String resultLine = sourceFile.getName() + " " +
                        AbstractQuickZipActivity.getStringSafe(R.string.factory_error_suffix_does_not_exist,
                        "does not exist");
                result = new ZipFunctionResult(resultLine, true, false, sourcePath);

            } else if (destinationPath == null || destinationPath.length() == 0) {

                // Unlike extract, the empty-destination check comes before a File is built for the
                // destination, but the outcome and message are the same.
                result = new ZipFunctionResult(AbstractQuickZipActivity.getStringSafe(
                        R.string.factory_error_no_destination_path_selected,
                        "No Destination path selected"), true, false, sourcePath);

            } else {

                final File destinationFile = new File(destinationPath);
                // As in extract, a destination that does not exist fails isDirectory and is
                // rejected here.
                if (!destinationFile.isDirectory()) {

                    String resultLine = destinationFile.getName() + " " +
                            AbstractQuickZipActivity.getStringSafe(R.string.factory_error_suffix_is_not_a_valid_directory,
                            "is not a valid directory");
                    result = new ZipFunctionResult(resultLine, true, false, sourcePath);

                } else if (!destinationFile.exists() &&
                        (!destinationFile.mkdirs() || !destinationFile.exists())) {

                        String resultLine = destinationFile.getName() + " " +
                                AbstractQuickZipActivity.getStringSafe(R.string.factory_error_suffix_is_not_a_valid_directory,
                                "is not a valid directory");
                    return new ZipFunctionResult(resultLine, true, false, sourcePath);

                } else if (!destinationFile.canWrite()) {

                    String resultLine = destinationFile.getName() + " " +
                            AbstractQuickZipActivity.getStringSafe(R.string.factory_error_suffix_cannot_be_modified,
                            "cannot be modified");
                    result = new ZipFunctionResult(resultLine, true, false, sourcePath);

                } else {

                    // The encryption check runs inline on the source, so the utils are filtered
                    // exactly as in extract.
                    result = runOnUtils(new AbstractZipOperationAdapter() {

                        @Override
                        public ZipFunctionResult run(IZipFunctionUtil util,
                                ProgressHandler progressHandler, IntentChange intentChange) {

                            return util.extractSomeItems(sourceFile, filenamesOrPathsWithinZipFile,
                                    destinationFile, progressHandler, intentChange, untouchablePaths);
                        }
                    }, progressHandler, intentChange, EncryptedZipFileUtil.isEncryptedFile(sourceFile));
                }
            }
        }
        return result;
    }


/******************************************************************************
 *
 * Progress functionality
 *
 *******************************************************************************/


    public static void tickProgressMultipleTimes(
            ProgressHandler progressHandler, int tickCount) {

        // A null handler is ignored, so operations can run with no progress display. tickProgress
        // below behaves the same way.
        if (progressHandler != null) {
            progressHandler.tick(tickCount);
        }
    }

    public static void startProgress(ProgressHandler progressHandler) {

        // Text is cleared before reset and show so that a previous run's message is not displayed
        // when the bar appears.
        if (progressHandler != null) {
            progressHandler.setText("");
            progressHandler.reset();
            progressHandler.show();
        }
    }

    public static void completeProgress(ProgressHandler progressHandler) {

        // Completes the handler before clearing its text. It does not hide the handler;
        // hideProgress does that separately.
        if (progressHandler != null) {
            progressHandler.complete();
            progressHandler.setText("");
        }
    }

    public static void hideProgress(ProgressHandler progressHandler) {

        if (progressHandler != null) {
            progressHandler.setText("");
            progressHandler.hide();
        }
    }

    public static boolean deleteFile(File file) {

        // A null or nonexistent file returns false, so deleting a path that is already gone
        // reports failure.
        if (file != null && file.exists()) {

            boolean success = true;

            if (file.isDirectory()) {

                // listFiles returns null on an I/O error. That case is treated as an empty
                // directory, and deleting the directory itself is still attempted.
                File[] subFiles = file.listFiles();
                if (subFiles != null) {
                    for (File subFile : subFiles) {
                        // The compound &= still evaluates deleteFile on every child after a
                        // failure. For example, with children a and b where b fails, a is removed,
                        // success becomes false, and the directory itself is kept.
                        success &= deleteFile(subFile);
                    }
                }

                // The directory is deleted only when every child was removed, because File.delete
                // cannot remove a non-empty directory.
                if (success && file.delete()) {
                    success = true;
                } else {
                    success = false;
                }
            } else {
                // A plain file returns the outcome of its own delete directly.
                return file.delete();
            }
            return success;
        }
        return false;
    }

    public static void setProgressText(ProgressHandler progressHandler, CharSequence text) {
        if (progressHandler != null) {
            progressHandler.setText(text);
        }
    }

    public static void tickProgress(ProgressHandler progressHandler, int tickCount) {

        if (progressHandler != null) {
            progressHandler.tick(tickCount);
        }
    }


    /**
     * Sets an absolute progress value, unlike the tick helpers, which pass a count to tick. A null
     * handler is ignored.
     */
    public static void setProgress(ProgressHandler progressHandler, int progress) {
        if (progressHandler != null) {
            progressHandler.setProgress(progress);
        }
    }
}
