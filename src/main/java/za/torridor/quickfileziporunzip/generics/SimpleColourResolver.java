/*
 * Maps a fixed set of colour names to strings that android.graphics.Color.parseColor accepts,
 * either #RRGGBB codes or colour names, and resolves a name to a colour int. The table is built
 * once in a static block in insertion order, and both getters copy that order into new sets. A
 * null or unknown name falls back to black at each step.
 */
package za.torridor.quickfileziporunzip.generics;

import android.graphics.Color;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class SimpleColourResolver
{
	private static final Map<CharSequence, CharSequence>	parseableColorStringPerColorName;

	public static final String								DEFAULT_COLOR_NAME						= "black";

	public static final String								DEFAULT_COLOR_HEX_STRING	= "black";

	static
	{
		parseableColorStringPerColorName = new LinkedHashMap<CharSequence, CharSequence>();

		parseableColorStringPerColorName.put(DEFAULT_COLOR_NAME,
				DEFAULT_COLOR_HEX_STRING);
		parseableColorStringPerColorName.put("light gray",
				"#C7C7C7");
		parseableColorStringPerColorName.put("dark gray",
				"#787575");
		parseableColorStringPerColorName.put("red",
				"#D14343");
		parseableColorStringPerColorName.put("green",
				"#84AD71");
		parseableColorStringPerColorName.put("blue",
				"#64A1CC");
		parseableColorStringPerColorName.put("cyan",
				"cyan");
		parseableColorStringPerColorName.put("magenta",
				"magenta");
	}

	private SimpleColourResolver()
	{
	}

	/**
	 * Preserves strict iteration order.
	 */
	public static Set<CharSequence> getSupportedColourNames()
	{
		return new LinkedHashSet<CharSequence>(parseableColorStringPerColorName.keySet());
	}

	public static Set<CharSequence> getSupportedColourHexStrings()
	{
		return new LinkedHashSet<CharSequence>(parseableColorStringPerColorName.values());
	}

	public static CharSequence getHexStringFromColourName(CharSequence colorName)
	{
		if (colorName == null)
			colorName = DEFAULT_COLOR_NAME;
		// The lookup uses the argument's equals and hashCode, so only a String that matches a key
		// exactly, with the same case and spacing, is found.
		CharSequence result = parseableColorStringPerColorName.get(colorName);
		if (result == null)
			result = DEFAULT_COLOR_HEX_STRING;
		return result;
	}

	public static int getColorFromColourName(CharSequence colorName)
	{
		int result;

		try
		{
			result = Color.parseColor(getHexStringFromColourName(colorName).toString());
		}
		catch (IllegalArgumentException e)
		{
			// If parsing fails, the default colour string is parsed instead.
			result = Color.parseColor(DEFAULT_COLOR_HEX_STRING);
		}
		return result;
	}
}
