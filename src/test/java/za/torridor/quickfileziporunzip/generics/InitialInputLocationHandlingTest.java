/*
 * Checks that parseValue turns each stored location text into its setting and gives recently
 * opened locations for anything else.
 */
package za.torridor.quickfileziporunzip.generics;

import static org.junit.Assert.assertEquals;
import static za.torridor.quickfileziporunzip.generics.InitialInputLocationHandling.*;

import org.junit.Test;

public class InitialInputLocationHandlingTest {

	@Test
	public void parseValueMatchesTheStoredTextsExactlyAndDefaultsToRecentLocations() {
		assertEquals(RECENTLY_OPENED_LOCATIONS, parseValue("Recently opened locations"));
		assertEquals(DOCUMENTS_LOCATION, parseValue("Documents location"));
		assertEquals(DOWNLOADS_LOCATION, parseValue("Downloads location"));
		assertEquals(CAMERA_PICTURES_LOCATION, parseValue("Camera pictures/videos location"));
		assertEquals(GENERAL_PICTURES_LOCATION, parseValue("General pictures/videos location"));
		assertEquals(MUSIC_LOCATION, parseValue("Music location"));
		// Only the exact text matches: a lower-case text or the constant's own name, like null,
		// gets the fallback.
		assertEquals(RECENTLY_OPENED_LOCATIONS, parseValue("music location"));
		assertEquals(RECENTLY_OPENED_LOCATIONS, parseValue("MUSIC_LOCATION"));
		assertEquals(RECENTLY_OPENED_LOCATIONS, parseValue(null));
	}
}
