/*
 * Gives neutral defaults for both ZipOperation methods, null and -1, so an implementation can
 * extend it and override only what it needs.
 */
package za.torridor.quickfileziporunzip.generics;

public class AbstractZipOperationAdapter implements ZipOperation {

	@Override
	public ZipFunctionResult run(IZipFunctionUtil zipFunctionUtil, ProgressHandler progressHandler, IntentChange intentChange) {
		return null;
	}

	@Override
	public long runForNumber(IZipFunctionUtil zipFunctionUtil, ProgressHandler progressHandler, IntentChange intentChange) {
		return -1;
	}
}
