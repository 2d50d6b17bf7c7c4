/*
 * Extracts and creates standard zip archives with java.util.zip, as one shared object used through
 * its base class. Extraction opens the archive once as a ZipFile only to count its entries, then
 * streams the entries through a ZipInputStream, writing each chosen entry under the destination
 * and recording every file it creates as an action record. Compression writes each mapped file as
 * one entry through addToZipFile. Both methods spend 10 progress points first, split the other 90
 * across the items, and check IntentChange for cancellation before each item and each buffer. On
 * failure or cancel they undo recorded actions before attaching the records to the returned
 * result.
 */
package za.torridor.quickfileziporunzip.generics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import za.torridor.quickfileziporunzip.R;

/**
 * The constructor is private and the only instance is created when the class loads, so every
 * caller shares the object returned by getInstance.
 */
public class NormalZipFileUtil extends AbstractZipFunctionUtil {

    private static final NormalZipFileUtil instance = new NormalZipFileUtil();

    public static NormalZipFileUtil getInstance() {
        return instance;
    }

    private NormalZipFileUtil() {
        super(false);
    }

    @Override
    public boolean isCompatible(File zipFile) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
        } catch (Exception e) {
            return false;
        } finally {
            if(zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    //Well, we tried...
                }
            }
        }
        return true;
    }

    @Override
    public ZipFunctionResult extract(File zipFile, File destDir, ProgressHandler progressHandler, IntentChange intentChange,
                                     List<String> untouchablePaths) {
        // Passing true with a null list means processFile is asked about every entry, and the loop
        // runs until the stream ends.
        return extractSomeItems(zipFile, null, destDir, progressHandler, true, intentChange, untouchablePaths);
    }

    @Override
    public ZipFunctionResult extractSomeItems(File zipFile, List<String> zipFilePathsToExtract, File destDir, ProgressHandler progressHandler,
                                              IntentChange intentChange, List<String> untouchablePaths) {
        // Passing false limits the work to the listed entry paths. The loop may stop early once
        // all of them have been written.
        return extractSomeItems(zipFile, zipFilePathsToExtract, destDir, progressHandler, false, intentChange, untouchablePaths);
    }


    /**
     * Returns a failed result for a cancel or a read error, and a successful one otherwise. The
     * action records are attached in every case.
     */
    private ZipFunctionResult extractSomeItems(File zipFile, List<String> zipFilePathsToExtract, File destDir, ProgressHandler progressHandler,
                                               boolean processAllFiles, IntentChange intentChange, List<String> untouchablePaths) {
        ZipFunctionResult result = null;
        List<ZipFunctionResultItem> items = new ArrayList<>();
        ZipFile zip = null;
        ZipInputStream zis = null;
        String destinationPath = destDir.getAbsolutePath();
        // The copy works as a countdown of requested paths still to write, so the caller's list is
        // never changed. It is null when all files are processed or no list was given, and then
        // nothing can end the loop early.
        List<String> zipFilePathsToExtractCopy = processAllFiles || zipFilePathsToExtract == null ? null : new ArrayList<>(zipFilePathsToExtract);
        List<IZipFileUtilActionRecord> actionRecords = new ArrayList<>();
        List<File> extractedItems = new ArrayList<>();
        Set<File> filesThatMustBeDeletedOnInterruption = new HashSet<>();
        int numberOfItems = 0;

        try {
            // The ZipFile is used only to count the entries. If it fails, the count stays 0 and
            // the stream opened below reports the real error to the catch blocks.
            try {
                zip = new ZipFile(zipFile);
                numberOfItems = zip.size();
            } catch (Exception e) {
                //Do nothing, process continues
            } finally {
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (Exception ex) {
                        //Do nothing, process continues
                    }
                }
            }

            //Open zipfile as ZipInputStream...
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            //Get the zip contents
            ZipEntry ze = null;
            int currentStep = 0;

            // Integer division gives each entry its share. For example, 30 entries give 90/30 = 3
            // points each. With 200 entries the share is 0, so per-entry progress stays at 10
            // until completeProgress. A count of 0 falls back to 5.
            int progressSpreadOverNumberOfItems = numberOfItems != 0 ? 90 / numberOfItems : 5;
            setProgressText(progressHandler, AbstractQuickZipActivity.getStringSafe(
                        R.string.progress_text_reading_file_metadata, "Reading file meta-data") + "...");
            try {
                // A failure here is ignored, and extraction goes on with whatever old files
                // remain.
                handleAllOldFiles(destDir, actionRecords, untouchablePaths);
            } catch (Exception e) {
                //Fall through
            }
            tickProgress(progressHandler, 10);
            setProgressText(progressHandler, AbstractQuickZipActivity.getStringSafe(
                    R.string.progress_text_collecting_entry_info, "Collecting entry information") + "...");
            while ((ze = zis.getNextEntry()) != null) {
                currentStep++;
                // Progress is absolute, not added per step. For example, with a share of 3 the
                // fourth entry ends at 10 + 4 × 3 = 22.
                int finalProgressForThisStep = 10 + (currentStep * progressSpreadOverNumberOfItems);
                // Cancellation is checked once per entry here. A cancel sets the result and leaves
                // the loop, and the records are undone further down.
                if(intentChange.isRequestStillNeeded()) {
                    setProgressText(progressHandler,
                            AbstractQuickZipActivity.getStringSafe(R.string.progress_text_checking_file_X) +
                                    " " + currentStep + " " +
                                    AbstractQuickZipActivity.getStringSafe(R.string.progress_text_of, "of") +
                                    " " + numberOfItems);
                    String filename = ze.getName();
                    // processFile decides from the entry name, the flag and the requested list
                    // whether this entry is written. Skipped entries are still read past and still
                    // move the progress.
                    if(processFile(filename, processAllFiles, zipFilePathsToExtract)) {
                        // When a subset smaller or larger than the archive is requested, the text
                        // counts among the requested paths. For example, the first match of 3
                        // requested paths in a 10-entry archive gives " 1 of 3". With no list or
                        // an empty list, the text is empty. Otherwise it shows the entry's
                        // position among all entries.
                        String fileCountDescription = !processAllFiles &&
                                (zipFilePathsToExtract == null || zipFilePathsToExtract.size() != numberOfItems) ?
                                zipFilePathsToExtract == null || zipFilePathsToExtract.isEmpty() ?
                                        "" :
                                        " " + (extractedItems.size() + 1) + " " +
                                                AbstractQuickZipActivity.getStringSafe(R.string.progress_text_of, "of") +
                                                " " + zipFilePathsToExtract.size() :
                                " " + currentStep + " " + AbstractQuickZipActivity.getStringSafe(R.string.progress_text_of, "of") +
                                        " " + numberOfItems;
                        setProgressText(progressHandler,
                                AbstractQuickZipActivity.getStringSafe(R.string.progress_text_extracting_file_X) +
                                " " + fileCountDescription + ": " + filename);
                        // A ZipException raised for an entry outside the destination propagates to
                        // the catch below and fails the whole extraction.
                        File extracted =
                                writeZipEntryToFile(zis, ze, destinationPath, actionRecords, progressSpreadOverNumberOfItems,
                                        progressHandler, filesThatMustBeDeletedOnInterruption, intentChange, untouchablePaths);
                        extractedItems.add(extracted);
                        if(zipFilePathsToExtractCopy == null) {
                            setProgress(progressHandler, finalProgressForThisStep);
                        } else {
                            // Entries are matched by their exact name. Once the last requested
                            // name is removed, the loop stops without reading further entries. A
                            // requested name that is not in the archive keeps the copy non-empty,
                            // so the stream is then read to its end.
                            zipFilePathsToExtractCopy.remove(filename);
                            if(zipFilePathsToExtractCopy.isEmpty()) {
                                completeProgress(progressHandler);
                                break;
                            }
                            setProgress(progressHandler, finalProgressForThisStep);
                        }
                    } else {
                        setProgress(progressHandler, finalProgressForThisStep);
                    }
                } else {
                    //Return user cancelled result...
                    String messageCancelled = "User cancelled process";
                    result = new ZipFunctionResult(messageCancelled, false, false, zipFile != null ? zipFile.getAbsolutePath() : null);
                    break;
                }
            }

        } catch (UserCancelledException cancelled) {
            //Return user cancelled result...
            String messageCancelled = "User cancelled process";
            result = new ZipFunctionResult(messageCancelled, false, false, zipFile != null ? zipFile.getAbsolutePath() : null);
        } catch (ZipException zipException) {
            String message = AbstractQuickZipActivity.getStringSafe(R.string.selected_file, "Selected file") + " " +
                    "(" + zipFile.getName() + ") " + AbstractQuickZipActivity.getStringSafe(
                    R.string.text_error_suffix_could_not_be_read_as_zip_file) + " " + zipException.getLocalizedMessage();
            result = new ZipFunctionResult(message, false, false, zipFile != null ? zipFile.getAbsolutePath() : null);
        } catch (IOException e) {
            String message = AbstractQuickZipActivity.getStringSafe(R.string.selected_file, "Selected file") + " " +
                "(" + zipFile.getName() + ") " + AbstractQuickZipActivity.getStringSafe(R.string.text_error_suffix_could_not_be_read) + " " + e.getLocalizedMessage();
            result = new ZipFunctionResult(message, false, false, zipFile != null ? zipFile.getAbsolutePath() : null);
        }
        finally {
            // This runs on success, cancel and error alike, so the stream is always closed and the
            // progress always completed.
            if(zis != null) {
                try {
                    zis.close();
                } catch(IOException e) {
                    //Swallowing this exception
                }
            }
            completeProgress(progressHandler);
        }


        // A null result can only mean the loop ended without a cancel or an exception.
        if(result == null) {
            String hadFilesText = AbstractQuickZipActivity.getStringSafe(R.string.info_text_selected_items_from);
            //There should be no other possibility
            result = new ZipFunctionResult(this, zipFile.getName(), true, true,
                    (processAllFiles ? "" : hadFilesText + " ") + zipFile + " " +
                    AbstractQuickZipActivity.getStringSafe(R.string.info_text_extracted_successfully), null, items,
                    zipFile != null ? zipFile.getAbsolutePath() : null);
        }
        // Reversal happens only when the base class's deleteExtractedFilesOnCancel flag is set and
        // something was recorded. Otherwise only the files left half-written are deleted.
        if(!result.isSuccessful) {
            //Process failed or cancelled, so undo any changes
            if (deleteExtractedFilesOnCancel && actionRecords != null && !actionRecords.isEmpty()) {
                reverseActionRecords(actionRecords);
            } else {
                // This set holds only files whose writing had started but not finished. Without the
                // reversal they are still removed; the reversal removes them itself, and removing
                // them after it would delete an old file that it moved back to the same name.
                deletePartiallyDecompressedFiles(filesThatMustBeDeletedOnInterruption);
            }

        }
        // The records are attached even after a reversal, so the caller sees what was done.
        result.setActionRecords(actionRecords);
        return result;
    }

    /**
     * Writes the entry at the stream's current position. It returns the file actually used, which
     * can differ from the entry name after conflict handling. progressTotal is this entry's share
     * of progress.
     */
    private File writeZipEntryToFile(ZipInputStream zis, ZipEntry ze, String destinationPath, List<IZipFileUtilActionRecord> actionRecords, int progressTotal,
                                                  ProgressHandler progressHandler, Set<File> filesThatMustBeDeletedOnInterruption,
                                                  IntentChange intentChange, List<String> untouchablePaths) throws IOException, UserCancelledException {
        File newFile = new File(destinationPath, ze.getName());
        // This check runs before anything is created. An entry name whose canonical path leaves
        // the destination, such as one using "../", stops the extraction.
        if(!isInsideDirectory(newFile, new File(destinationPath))) {
            throw new ZipException("Entry " + ze.getName() + " lies outside of the destination folder");
        }
        //Check for double files:
        if(newFile.exists()) {
            //Rename file to something else and duplicate it
            newFile = handleFilenameConflict(newFile, actionRecords, untouchablePaths);
        }
        //create directories for sub directories in zip
        if(ze.isDirectory()) {
            // A directory is recorded only when this call created it. A directory that already
            // existed, or that mkdirs failed to create, gets no FileCreated record.
            if(!newFile.exists() && newFile.mkdirs()) {
                actionRecords.add(new FileCreated(newFile));
            }
            // A directory receives its whole share at once and returns before any output stream is
            // opened.
            tickProgress(progressHandler, progressTotal);
            return newFile;
        } else {
            //Check that parent folder exists, otherwise create it
            if(!newFile.getParentFile().exists()) {
                newFile.getParentFile().mkdirs();
            }
            //Do this only for files:
            if(!newFile.exists()) {
                newFile.createNewFile();
            }
            // Every file entry is recorded, whether or not createNewFile had to create it.
            actionRecords.add(new FileCreated(newFile));
            //Add this file to a list and have it deleted if there is an exception / it is cancelled
            filesThatMustBeDeletedOnInterruption.add(newFile);
        }

        //extract file if not a directory
        OutputStream out = new FileOutputStream(newFile);
        byte[] buffer = new byte[8192];
        int len;
        //We want to calculate this so we can tick the progress in the middle of this
        //which is the whole point of things, as the user will sit through forever
        //unless they see something happening...
        //We start with the calculation, but if the entry size is unknown or not bigger than the buffer, we use alternate approach
        int ticksPerIteration = 0;
        // ZipInputStream may report the size as -1 when it is not yet known. The ratio is used
        // only for a known size larger than the buffer. For example, an 81920-byte entry with a
        // share of 30 gives 8192/81920 × 30 = 3 ticks per read. With a share of 3 it gives 0, and
        // the fallback below takes over.
        if(ze.getSize() > 0 && buffer.length < ze.getSize()) {
            float bufferLengthF = buffer.length;
            float zeSizeF = ze.getSize();
            ticksPerIteration = (int)((bufferLengthF / zeSizeF) * progressTotal);
        }
        // Fallback: one fifth of the share for each quarter of the bytes. For example, a 1000-byte
        // entry with a share of 10 ticks 2 whenever 250 unreported bytes have built up. An unknown
        // size of -1 gives a quarter of 0, which turns the fallback off.
        int oneFifthOfTotalProgress = progressTotal / 5;
        long oneFourthOfTotalBytes = ze.getSize() / 4;
        long totalBytesNotReportedYet = 0;
        // The output stream is closed on every way out, a failed read or write included.
        try {
            // On a ZipInputStream, -1 marks the end of the current entry, not the end of the
            // archive.
            while ((len = zis.read(buffer)) != -1) {
                // Cancellation is checked before each buffer is written, so a large entry can be
                // stopped part way. The file then stays in the interruption set.
                if(!intentChange.isRequestStillNeeded()) {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            //Swallow this exception
                        }
                    }
                    throw new UserCancelledException(
                            AbstractQuickZipActivity.getStringSafe(R.string.text_error_file_unzip_operation_cancelled));
                }
                out.write(buffer, 0, len);
                //Protect against weird situation (double check)
                if(ticksPerIteration > 0) {
                    tickProgress(progressHandler, ticksPerIteration);

                } else {
                    if(oneFourthOfTotalBytes > 0) {
                        // The check runs before the current read is counted, so each tick lags one
                        // buffer behind the bytes written.
                        if ((totalBytesNotReportedYet) >= oneFourthOfTotalBytes) {
                            totalBytesNotReportedYet = totalBytesNotReportedYet - oneFourthOfTotalBytes;
                            tickProgress(progressHandler, oneFifthOfTotalProgress);
                        }
                    }
                }
                totalBytesNotReportedYet = totalBytesNotReportedYet + len;
            }
        } finally {
            out.close();
        }
        //entry is completed, so remove this file from the delete on cancel list
        filesThatMustBeDeletedOnInterruption.remove(newFile);
        return newFile;
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links, so the comparison is on real
     * locations. The destination itself counts as inside.
     */
    private static boolean isInsideDirectory(File file, File directory) throws IOException {
        String directoryPath = directory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if(filePath.equals(directoryPath)) {
            return true;
        }
        // The trailing separator stops a sibling that shares a prefix from passing. For example,
        // /data/outside/x does not start with "/data/out/".
        String prefix = directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Writes one file as one entry named fileNameInZipEntry, into a stream the caller owns and
     * closes. It reports progress the same way as extraction, but with a 1024-byte buffer.
     */
    public static void addToZipFile(String fileNameInZipEntry,
                             String filePath, ZipOutputStream zos, int progressTotal,
                             ProgressHandler progressHandler, IntentChange intentChange) throws
            UserCancelledException, FileNotFoundException, IOException {

        File file = new File(filePath);
        FileInputStream fis = new FileInputStream(file);
        // The input stream is closed on every way out, a failed add or write included.
        try {
            ZipEntry zipEntry = new ZipEntry(fileNameInZipEntry);
            zos.putNextEntry(zipEntry);

            byte[] bytes = new byte[1024];
            int length;
            int ticksPerIteration = 0;
            float fileSize = file.length();
            float sizePerIteration = bytes.length;
            // For example, a 10240-byte file with a share of 22 gives 1024/10240 × 22 = 2 ticks
            // per read. A file no larger than the buffer uses the quarter-based fallback.
            if(file.length() > 0 && bytes.length < file.length()) {
                ticksPerIteration = (int)(sizePerIteration / fileSize * progressTotal);
            }
            int oneFifthOfTotalProgress = progressTotal / 5;
            long oneFourthOfTotalBytes = file.length() / 4;
            long totalBytesNotReportedYet = 0;
            while((length = fis.read(bytes)) >= 0) {
                // On a cancel, the entry is closed and the input released before throwing. The
                // ZipOutputStream stays open for the caller's finally block to close.
                if(!intentChange.isRequestStillNeeded()) {
                    if(zos != null) {
                        try {
                            zos.closeEntry();
                        } catch (IOException e) {
                            //Swallow exception
                        }
                    }
                    if(fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            //Swallow exception
                        }
                    }
                    throw new UserCancelledException(
                            AbstractQuickZipActivity.getStringSafe(R.string.text_error_file_zip_operation_cancelled));
                }
                zos.write(bytes, 0, length);
                if(ticksPerIteration > 0) {
                    tickProgress(progressHandler, ticksPerIteration);

                } else {
                    // This branch has no check that the quarter is above zero. A file under four
                    // bytes has a quarter of 0, so every read ticks one fifth of the share.
                    if(totalBytesNotReportedYet >= oneFourthOfTotalBytes) {
                        totalBytesNotReportedYet = totalBytesNotReportedYet - oneFourthOfTotalBytes;
                        tickProgress(progressHandler, oneFifthOfTotalProgress);
                    }
                }
                totalBytesNotReportedYet = totalBytesNotReportedYet + length;
            }
            // The entry is closed only after the whole file has been copied.
            zos.closeEntry();
        } finally {
            fis.close();
        }
    }

    @Override
    public ZipFunctionResult compress(Map<String, File> pathAndFileItemsToZip, File destinationZipFile, ProgressHandler progressHandler, IntentChange intentChange, List<String> untouchablePaths) {
        List<IZipFileUtilActionRecord> actionRecords = new ArrayList<>();
        //Check for double files:
        if(destinationZipFile.exists()) {
            //Rename file to something else and use the one that does not exist for the name of our new zip file...
            destinationZipFile = handleFilenameConflict(destinationZipFile, actionRecords, untouchablePaths);
        }

        ZipFunctionResult result = null;
        List<ZipFunctionResultItem> items = new ArrayList<>();
        ZipOutputStream zipOut = null;

        try {
            // The record is added only once the stream has opened. Then any later failure or
            // cancel removes the partly written archive during reversal.
            FileOutputStream fos = new FileOutputStream(destinationZipFile);
            actionRecords.add(new FileCreated(destinationZipFile));
            zipOut = new ZipOutputStream(fos);
            int currentStep = 0;
            setProgressText(progressHandler,
                    AbstractQuickZipActivity.getStringSafe(R.string.progress_text_preparing_zip_file_items) + "...");
            tickProgress(progressHandler, 10);
            int numberOfItems = pathAndFileItemsToZip.size();
            // For example, 4 items give 90/4 = 22 points each, so the second item ends at 10 + 2 ×
            // 22 = 54.
            int progressSpreadOverNumberOfItems = numberOfItems != 0 ? 90 / numberOfItems : 5;
            for (Map.Entry<String, File> pathAndFileToZip : pathAndFileItemsToZip.entrySet()) {
                currentStep++;
                int finalProgressForThisStep = 10 + (currentStep * progressSpreadOverNumberOfItems);
                if(intentChange.isRequestStillNeeded()) {
                    setProgressText(progressHandler,
                            AbstractQuickZipActivity.getStringSafe(R.string.progress_text_compressing_file_X) +
                                    " " + currentStep + " " +
                                    AbstractQuickZipActivity.getStringSafe(R.string.progress_text_of, "of") +
                                    " " + numberOfItems + ": " + pathAndFileToZip.getValue().getAbsolutePath());
                } else {
                    //Return user cancelled result...
                    String messageCancelled = AbstractQuickZipActivity.getStringSafe(
                            R.string.text_error_user_cancelled_process);
                    result = new ZipFunctionResult(messageCancelled, false, false,
                            destinationZipFile != null ? destinationZipFile.getAbsolutePath() : null);
                    // Leaving the loop ends the try, so the finally block closes the stream and
                    // completes the progress, and the records are reversed below.
                    break;
                }

                // Only regular files become entries. Directories and paths that do not exist are
                // skipped but still advance the progress.
                if(pathAndFileToZip.getValue().isFile()) {
                    addToZipFile(pathAndFileToZip.getKey(), pathAndFileToZip.getValue().getAbsolutePath(),
                            zipOut, progressSpreadOverNumberOfItems, progressHandler, intentChange);
                }


                setProgress(progressHandler, finalProgressForThisStep);
            }
        } catch (UserCancelledException cancelled) {
            //Return user cancelled result...
            String messageCancelled = AbstractQuickZipActivity.getStringSafe(
                    R.string.text_error_user_cancelled_process);
            result = new ZipFunctionResult(messageCancelled, false, false,
                    destinationZipFile != null ? destinationZipFile.getAbsolutePath() : null);
        } catch (ZipException zipException) {
            String message = AbstractQuickZipActivity.getStringSafe(R.string.zip_file) + " " +
                    destinationZipFile + " " +
                    AbstractQuickZipActivity.getStringSafe(
                            R.string.text_error_suffix_could_not_be_created) +
                    " " + zipException.getLocalizedMessage();
            result = new ZipFunctionResult(message, false, false,
                    destinationZipFile != null ? destinationZipFile.getAbsolutePath() : null);
        } catch (IOException e) {
            String message = AbstractQuickZipActivity.getStringSafe(R.string.file) + " " +
                    destinationZipFile + " " +
                    AbstractQuickZipActivity.getStringSafe(
                            R.string.text_error_suffix_could_not_be_created) +
                    " " + e.getLocalizedMessage();
            result = new ZipFunctionResult(message, false, false,
                    destinationZipFile != null ? destinationZipFile.getAbsolutePath() : null);
        }
        finally {
            // Closing the ZipOutputStream finishes the archive by writing its central directory.
            // It runs on every path.
            if(zipOut != null) {
                try {
                    zipOut.close();
                } catch(IOException e) {
                    //Swallowing this exception
                }
            }
            completeProgress(progressHandler);
        }


        if(result == null) {
            //There should be no other possibility
            String itemsOrFile =
                    pathAndFileItemsToZip != null && pathAndFileItemsToZip.size() > 1 ?
                            AbstractQuickZipActivity.getStringSafe(R.string.files) :
                            AbstractQuickZipActivity.getStringSafe(R.string.file);
            result = new ZipFunctionResult(this, destinationZipFile.getName(), true, true,
                    itemsOrFile + " " + AbstractQuickZipActivity.getStringSafe(
                            R.string.suffix_compressed_concat) + " " + destinationZipFile + " " +
                    AbstractQuickZipActivity.getStringSafe(R.string.created), null, items,
                    destinationZipFile != null ? destinationZipFile.getAbsolutePath() : null);
        }

        // Unlike extraction, every recorded action is reversed on failure here, without checking
        // deleteExtractedFilesOnCancel.
        if(!result.isSuccessful) {
            //Process failed or cancelled, so undo any changes
            reverseActionRecords(actionRecords);

        }

        // The records are attached whatever the outcome, so the caller can inspect or undo them
        // later.
        result.setActionRecords(actionRecords);
        return result;

    }

}
