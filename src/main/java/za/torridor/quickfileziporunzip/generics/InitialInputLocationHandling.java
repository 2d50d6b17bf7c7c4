package za.torridor.quickfileziporunzip.generics;

/**
 * Start locations for the input picker, each with a stored string value.
 */
public enum InitialInputLocationHandling
{
	RECENTLY_OPENED_LOCATIONS("Recently opened locations"),
	DOCUMENTS_LOCATION("Documents location"),
	DOWNLOADS_LOCATION("Downloads location"),
	CAMERA_PICTURES_LOCATION("Camera pictures/videos location"),
	GENERAL_PICTURES_LOCATION("General pictures/videos location"),
	MUSIC_LOCATION("Music location"),
	;

	/**
	 * Saved to settings, so renaming an enum constant is harmless but changing this text breaks
	 * stored choices.
	 */
	private final String	stringValue;

	private InitialInputLocationHandling(
			String stringValue)
	{
		this.stringValue = stringValue;
	}

	/**
	 * @return (String) Persistent value - do not change these, even if the
	 *         display values change.
	 */
	public String getStringValue()
	{
		return stringValue;
	}

	/**
	 * Match String values of enums.
	 *
	 * @param stringValue
	 * @return The InitialInputLocationHandling matching the persistent string
	 *         value specified, defaults to RECENTLY_OPENED_LOCATIONS.
	 */
	public static InitialInputLocationHandling parseValue(String stringValue)
	{
		// Exact match; null, unknown or old text falls back to recent locations.
		for (InitialInputLocationHandling handling : values())
		{
			if (handling.getStringValue()
						.equals(stringValue))
				return handling;
		}

		return RECENTLY_OPENED_LOCATIONS;
	}

}
