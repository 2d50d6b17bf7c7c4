/*
 * A final class whose only constructor is private, so it cannot be instantiated.
 */
package za.torridor.quickfileziporunzip.activities;

public final class VersionInformationManager {
	
	private VersionInformationManager() {
		
	}
}
