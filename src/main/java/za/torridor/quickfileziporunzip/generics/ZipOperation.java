package za.torridor.quickfileziporunzip.generics;

/**
 * This interface is used by ZipFunctionsFactory to run
 * methods shared by EncryptedZipFileUtil and NormalZipFileUtil.
 *
 * @see EncryptedZipFileUtil
 * @see NormalZipFileUtil
 */
public interface ZipOperation {

    /**
     * Each caller overrides only the method it needs. run returns a ZipFunctionResult for
     * runOnUtils.
     */
    public ZipFunctionResult run(IZipFunctionUtil util, ProgressHandler progressHandler,
            IntentChange intentChange);

    /**
     * Used by runOnUtilsForNumber, where the first positive value ends the search.
     */
    public long runForNumber(IZipFunctionUtil util, ProgressHandler progressHandler,
            IntentChange intentChange);
}
