/*
 * Builds the shared table of supported game languages and the maps used to reduce a word to plain
 * capital letters. The constructor first fills the letter and accent maps, then registers one
 * WordState per language code. getInstance creates the manager on first use, and constructing one
 * directly also replaces the shared instance. getLanguages and getAvailableLanguages return
 * languages in the key order of the TreeMap, the second list filtered by a database query.
 * foldAccents upper-cases a word through toUpperGerman and swaps each character found in the
 * accent map for its base letter.
 */
package app.game;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrilix.obnonor.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class LanguageManager {

	/**
	 * Set by the constructor as well as by getInstance, so the most recently constructed manager
	 * is the one getInstance returns.
	 */
	private static LanguageManager instance = null;
	
	/**
	 * Keyed by short language code. As a TreeMap it iterates in code order (ca, cs, da, de, en,
	 * ...) rather than the order the constructor adds entries, and that order is the order of both
	 * language lists.
	 */
	private TreeMap languages;

	/**
	 * Keys are the 26 letters A to Z, each with an empty value, so only the key set carries
	 * information.
	 */
	@SuppressWarnings("rawtypes")
	private TreeMap letters;
	
	
	/** Maps accented letters to their base letter. */
	@SuppressWarnings("rawtypes")
	private TreeMap accentMap;
	
	
	/**
	 * Assigns the shared instance before anything else, then builds the maps. Each entry passes a
	 * code, a display name, a flag drawable and two letter strings to WordState, which defines
	 * what those strings mean.
	 */
	public LanguageManager() {
		instance = this;
		
		// Must run before any lookup, because foldAccents reads accentMap without a null check.
		initMaps();

		// Adding a language takes one put with a unique code; a repeated code would replace the
		// earlier entry.
		languages = new TreeMap();
		languages.put("en", new WordState("en", "English", R.drawable.flag_en, "AEIOU", "BCDFGHJKLMNPQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_en
		languages.put("es", new WordState("es", "Espa\u00f1ol", R.drawable.flag_es, "AEIOU", "BCDFGHJKLMN\u00d1PQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_es
		languages.put("ca", new WordState("ca", "Catal\u00e0", R.drawable.flag_ca, "AEIOU", "BC\u00c7DFGHJKLMNPQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_ca
		languages.put("de", new WordState("de", "Deutsch", R.drawable.flag_de, "AEIOU", "BCDFGHJKLMNPQRSTVWXYZ\u1e9e")); //$NON-NLS-1$ R.drawable.flag_de
		languages.put("pl", new WordState("pl", "Polski", R.drawable.flag_pl, "AEIOUY", "BCDFGHJKLMNPRSTWZ")); //$NON-NLS-1$ R.drawable.flag_pl
		languages.put("nl", new WordState("nl", "Nederlands", R.drawable.flag_nl, "AEIOU", "BCDFGHJKLMNPQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_nl
		languages.put("fi", new WordState("fi", "Suomi", R.drawable.flag_fi, "AEIOUY\u00c4\u00d6", "BCDFGHJKLMNPQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_fi
		languages.put("it", new WordState("it", "Italiano", R.drawable.flag_it, "AEIOU", "BCDFGHJKLMNPQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_it
		languages.put("fr", new WordState("fr", "Fran\u00e7ais", R.drawable.flag_fr, "AEIOU", "BC\u00c7DFGHJKLMNPQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_fr
		languages.put("sv", new WordState("sv", "Svenska", R.drawable.flag_sv, "AEIOU\u00c5\u00c4\u00d6", "BCDFGHJKLMNPQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_sv

		languages.put("eu", new WordState("eu", "Euskara", R.drawable.flag_eu, "AEIOU", "BCDFGHJKLMN\u00d1PQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_eu
		languages.put("eo", new WordState("eo", "Esperanto", R.drawable.flag_eo, "AEIOU", "BCDFGHJKLMNPQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_eo
		languages.put("cs", new WordState("cs", "\u010ce\u0161tina", R.drawable.flag_cs, "AEIOUY", "BCDFGHJKLMNPQRSTVWXZ")); //$NON-NLS-1$ R.drawable.flag_cs
		languages.put("da", new WordState("da", "Dansk", R.drawable.flag_da, "AEIOU\u00c6\u00d8\u00c5", "BCDFGHJKLMNPQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_da
		languages.put("no", new WordState("no", "Norsk", R.drawable.flag_no, "AEIOU\u00c6\u00d8\u00c5", "BCDFGHJKLMNPQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_no
		languages.put("hr", new WordState("hr", "Hrvatski", R.drawable.flag_hr, "AEIOU", "BCDFGHJKLMNPQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_hr
		languages.put("pt", new WordState("pt", "Portugu\u00eas", R.drawable.flag_pt, "AEIOU", "BCDFGHJKLMNPQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_pt
		languages.put("sk", new WordState("sk", "Sloven\u010dina", R.drawable.flag_sk, "AEIOUY", "BCDFGHJKLMNPQRSTVWXZ")); //$NON-NLS-1$ R.drawable.flag_sk
		languages.put("hu", new WordState("hu", "Magyar", R.drawable.flag_hu, "AEIOU", "BCDFGHJKLMNPQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_hu
		languages.put("ro", new WordState("ro", "Rom\u00e2n\u0103", R.drawable.flag_ro, "AEIOU", "BCDFGHJKLMNPQRSTVWXYZ")); //$NON-NLS-1$ R.drawable.flag_ro
	}

	
	
	/**
	 * Splits source into one-character strings and maps each one to resolution. A character listed
	 * in two calls ends up with the later call's letter, because put replaces the earlier value.
	 */
	@SuppressWarnings("unchecked")
	private void addMappings(String source, String resolution) {
		// Splitting works per UTF-16 char, so each escape here becomes one key. Depending on the
		// runtime, split("") can also yield a leading empty element, which is stored as a key too;
		// foldAccents skips empty elements, so that key is never looked up.
		String[] chars = source.split(""); //$NON-NLS-1$

		for (String letter : chars)
			accentMap.put(letter, resolution);
	}


	/**
	 * Creates the manager on the first call. Later calls return that object unless a constructor
	 * call has replaced it since.
	 */
	public static LanguageManager getInstance() {
		if (instance == null)
			instance = new LanguageManager();

		return instance;
	}


	@SuppressWarnings("unchecked")
	private void initMaps() {
		// Core letters of the alphabet.
		letters = new TreeMap();
		letters.put("A", ""); //$NON-NLS-1$
		letters.put("B", ""); //$NON-NLS-1$
		letters.put("C", ""); //$NON-NLS-1$
		letters.put("D", ""); //$NON-NLS-1$
		letters.put("E", ""); //$NON-NLS-1$
		letters.put("F", ""); //$NON-NLS-1$
		letters.put("G", ""); //$NON-NLS-1$
		letters.put("H", ""); //$NON-NLS-1$
		letters.put("I", ""); //$NON-NLS-1$
		letters.put("J", ""); //$NON-NLS-1$
		letters.put("K", ""); //$NON-NLS-1$
		letters.put("L", ""); //$NON-NLS-1$
		letters.put("M", ""); //$NON-NLS-1$
		letters.put("N", ""); //$NON-NLS-1$
		letters.put("O", ""); //$NON-NLS-1$
		letters.put("P", ""); //$NON-NLS-1$
		letters.put("Q", ""); //$NON-NLS-1$
		letters.put("R", ""); //$NON-NLS-1$
		letters.put("S", ""); //$NON-NLS-1$
		letters.put("T", ""); //$NON-NLS-1$
		letters.put("U", ""); //$NON-NLS-1$
		letters.put("V", ""); //$NON-NLS-1$
		letters.put("W", ""); //$NON-NLS-1$
		letters.put("X", ""); //$NON-NLS-1$
		letters.put("Y", ""); //$NON-NLS-1$
		letters.put("Z", ""); //$NON-NLS-1$

		/*
		 * Map letters with accents to their non-accented counterparts.
		 */

		accentMap = new TreeMap();
		// Each call maps every character of its first argument to one base capital letter. The
		// second block below lists many of the same characters again, and because put overwrites,
		// that block decides the result for any character both blocks contain.
		addMappings("\u1e00\u1ea0\u1ea2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0100\u0102\u0104\u01cd\u01de\u01e0\u01fa\u0200\u0202\u0226\u023a", "A"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e02\u1e04\u1e06\u0181\u0243", "B"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e08\u0106\u0108\u010a\u010c\u0187\u023b", "C"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e0a\u1e0c\u1e0e\u1e10\u1e12\u010e\u0110\u0189\u018a", "D"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e14\u1e16\u1e18\u1e1a\u1e1c\u1eb8\u1eba\u1ebc\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u0112\u0114\u0116\u0118\u011a\u0204\u0206\u0228\u0246", "E"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e1e", "F"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e20\u011c\u011e\u0120\u0122\u01e4\u01e6\u01f4", "G"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e22\u1e24\u1e26\u1e28\u1e2a\u0124\u0126\u021e\u2c67\ua726", "H"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e2c\u1e2e\u1ec8\u1eca\u0128\u012a\u012c\u012e\u0130\u01cf\u0208\u020a", "I"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u0134\u0248", "J"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e30\u1e32\u1e34\u0136\u01e8\u2c69", "K"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e36\u1e38\u1e3a\u1e3c\u0139\u013b\u013d\u013f\u0141\u023d\u2c60\u2c62", "L"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e3e\u1e40\u1e42\u2c6e", "M"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e44\u1e46\u1e48\u1e4a\u0143\u0145\u0147\u01f8", "N"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e4c\u1e4e\u1e50\u1e52\u1ecc\u1ece\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u1eda\u1edc\u1ede\u1ee0\u1ee2\u014c\u014e\u0150\u019f\u01a0\u01d1\u01fe\u020c\u020e\u022a\u022c\u022e\u0230", "O"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e54\u1e56\u01a4\u2c63", "P"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u01ea\u01ec", "Q"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e58\u1e5a\u1e5c\u1e5e\u0154\u0156\u0158\u0210\u0212\u024c\u2c64", "R"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e60\u1e62\u1e64\u1e66\u1e68\u015a\u015c\u015e\u0160\u0218", "S"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e6a\u1e6c\u1e6e\u1e70\u0162\u0164\u0166\u01ac\u01ae\u021a\u023e", "T"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e72\u1e74\u1e76\u1e78\u1e7a\u1ee4\u1ee6\u1ee8\u1eea\u1eec\u1eee\u1ef0\u0168\u016a\u016c\u016e\u0170\u0172\u01af\u01d3\u01d5\u01d7\u01d9\u01db\u0214\u0216\u0244", "U"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e7c\u1e7e", "V"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e80\u1e82\u1e84\u1e86\u1e88\u0174\u2c72", "W"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e8a\u1e8c", "X"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e8e\u1ef2\u1ef4\u1ef6\u1ef8\u0176\u0178\u01b3\u0232\u024e", "Y"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1e90\u1e92\u1e94\u0179\u017b\u017d\u01b5\u0224\u2c6b", "Z"); //$NON-NLS-1$ //$NON-NLS-2$

		addMappings("\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5\u0100\u0102\u0104\u01CD\u01DE\u01E0\u01FA\u0200\u0202\u0226\u023A\u1E00\u1EA0\u1EA2\u1EA4\u1EA6\u1EA8\u1EAA\u1EAC\u1EAE\u1EB0\u1EB2\u1EB4\u1EB6", "A"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u0181\u0243\u1E02\u1E04\u1E06", "B"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u00C7\u0106\u0108\u010A\u010C\u0187\u023B\u1E08", "C"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u010E\u0110\u018A\u1E0A\u1E0C\u1E0E\u1E10\u1E12", "D"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u00C8\u00C9\u00CA\u00CB\u0112\u0114\u0116\u0118\u011A\u0204\u0206\u0228\u0246\u1E14\u1E16\u1E18\u1E1A\u1E1C\u1EB8\u1EBA\u1EBC\u1EBE\u1EC0\u1EC2\u1EC4\u1EC6", "E"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u0191\u1E1E", "F"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u011C\u011E\u0120\u0122\u0193\u01E4\u01E6\u01F4\u1E20", "G"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u0124\u0126\u021E\u1E22\u1E24\u1E26\u1E28\u1E2A\u2C67", "H"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u00CC\u00CD\u00CE\u00CF\u0128\u012A\u012C\u012E\u0130\u01CF\u0208\u020A\u1E2C\u1E2E\u1EC8\u1ECA", "I"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u0134\u0248", "J"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u0136\u0198\u01E8\u1E30\u1E32\u1E34\u2C69", "K"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u0139\u013B\u013D\u013F\u0141\u023D\u1E36\u1E38\u1E3A\u1E3C\u2C60\u2C62\uA748", "L"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1E3E\u1E40\u1E42\u2C6E", "M"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u00D1\u0143\u0145\u0147\u019D\u01F8\u1E44\u1E46\u1E48\u1E4A", "N"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u00D2\u00D3\u00D4\u00D5\u00D6\u00D8\u014C\u014E\u0150\u019F\u01A0\u01D1\u01EA\u01EC\u01FE\u020C\u020E\u022A\u022C\u022E\u0230\u1E4C\u1E4E\u1E50\u1E52\u1ECC\u1ECE\u1ED0\u1ED2\u1ED4\u1ED6\u1ED8\u1EDA\u1EDC\u1EDE\u1EE0\u1EE2\uA74A\uA74C", "O"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u01A4\u1E54\u1E56\u2C63\uA750\uA752", "P"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\uA756", "Q"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u0154\u0156\u0158\u0210\u0212\u024C\u1E58\u1E5A\u1E5C\u1E5E\u2C64", "R"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u015A\u015C\u015E\u0160\u0218\u1E60\u1E62\u1E64\u1E66\u1E68", "S"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u0162\u0164\u0166\u01AC\u01AE\u021A\u023E\u1E6A\u1E6C\u1E6E\u1E70", "T"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u00D9\u00DA\u00DB\u00DC\u0168\u016A\u016C\u016E\u0170\u0172\u01AF\u01D3\u01D5\u01D7\u01D9\u01DB\u0214\u0216\u0244\u1E72\u1E74\u1E76\u1E78\u1E7A\u1EE4\u1EE6\u1EE8\u1EEA\u1EEC\u1EEE\u1EF0", "U"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1E7C\u1E7E", "V"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u0174\u1E80\u1E82\u1E84\u1E86\u1E88\u2C72", "W"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u1E8A\u1E8C", "X"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u00DD\u0176\u0178\u01B3\u0232\u024E\u1E8E\u1EF2\u1EF4\u1EF6\u1EF8", "Y"); //$NON-NLS-1$ //$NON-NLS-2$
		addMappings("\u0179\u017B\u017D\u01B5\u0224\u1E90\u1E92\u1E94\u2C6B", "Z"); //$NON-NLS-1$ //$NON-NLS-2$
	}
		
	/**
	 * Static and independent of any instance. toUpperCase uses the default locale, so the result
	 * for locale-sensitive letters can vary with the device settings.
	 */
	public static String toUpperGerman(String word) {
		// Map ß to capital ẞ first so it stays a single letter when upper-cased
		return word.replaceAll("ß", "ẞ").toUpperCase();
	}

	/**
	 * Returns a fresh list of every registered language in code order; changing the list does not
	 * affect the manager.
	 */
	public ArrayList getLanguages() {
		return new ArrayList(languages.values());
	}


	/**
	 * Selects the distinct language codes of packages that own at least one panel with status 1,
	 * then keeps each registered language whose code is among them, in code order. Codes from the
	 * query with no registered language are dropped, and a language with no such panel is left
	 * out.
	 */
	public ArrayList getAvailableLanguages(SQLiteDatabase db) {
		ArrayList available = new ArrayList();
		ArrayList installed = new ArrayList();

		Cursor c = db.rawQuery("select distinct language from packages where id in (select distinct packageId from panels " +
			" where status == 1)", null);
		
		if (c != null) {
			// Column 0 is the only selected column, the language code.
			while (c.moveToNext())
				installed.add(c.getString(0)); // only to get the language
		}

		// The cursor can be closed here because every code has already been copied into installed.
		c.close();
		
		ArrayList ws = new ArrayList(languages.values());

		for (Object l : ws) {
			WordState language = (WordState)l;
			
			// contains compares with String.equals, so a code from the database must match the
			// registered code exactly, including case.
			if (installed.contains(language.getCode())) 
				available.add(language);
		}

		return available;
	}
	
	/**
	 * Returns null when shortCode is not a registered code.
	 */
	public WordState getLanguage(String shortCode) {
		return (WordState)languages.get(shortCode);
	}
	
	/**
	 * Example: "abc" becomes "ABC" after toUpperGerman; none of A, B or C is an accent-map key, so
	 * each passes through and the result is "ABC". A mapped character is replaced by one base
	 * letter, so the output has as many chars as the upper-cased input.
	 */
	@SuppressWarnings("unchecked")
	public String foldAccents(String source) {
		StringBuilder sb = new StringBuilder();
		
		// Lookups are exact string matches, so the word is upper-cased first and only the
		// upper-case form of each character is tried against the map.
		String[] letters = toUpperGerman(source).split("");
		
		for (String letter : letters) {
			// Skips the empty element that split("") can produce at the start.
			if (letter.length() == 0)
				continue;
			
			String mappedLetter = (String)accentMap.get(letter);
			
			// Characters with no mapping, including plain A to Z, are kept as they are.
			if (mappedLetter != null)
				letter = mappedLetter;
			
			sb.append(letter);
		}

		return sb.toString();
	}
}
