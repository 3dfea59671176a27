package app.game;

public class WordState {

	private String code, name, vowels, consonants;
	private int flag;
	
	public WordState(String code, String name, int flag, String vowels, String consonants) {
		this.code=code;
		this.name=name;
		this.flag=flag;
		this.vowels=vowels;
		this.consonants=consonants;
	}

	public String getConsonants() {
		return consonants;
	}
	
	public int getFlag() {
		return flag;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	// all letters except the plain uppercase A-Z ones
	public String getExtraLetters() {
		// Drops only A-Z; lowercase and accented letters stay, so vowels "AÉ" and consonants "Bö"
		// give "Éö".
		return (vowels+consonants).replaceAll("[ABCDEFGHIJKLMNOPQRSTUVWXYZ]", "");
	}
	
	public String getVowels() {
		return vowels;
	}

	public boolean isConsonant(String letter) {
		boolean result=consonants.contains(letter);
		// The accent-folded form is tried only when the exact letter is absent from vowels.
		if (!vowels.contains(letter))
			result|=consonants.contains(normalize(letter));
		return result;
	}

	public boolean containsEither(String letter) {
		String normalizedLetter=letter;
		// Uses non-short-circuit | so both checks always run; the folded form is tried only if
		// neither finds the exact letter.
		boolean result=isVowel(letter)|isConsonant(letter);
		if (!result) {
			normalizedLetter=normalize(letter);
			result=isVowel(normalizedLetter)|isConsonant(normalizedLetter);
		}
		return result;
	}

	public boolean isVowel(String letter) {
		boolean result=vowels.contains(letter);
		if (!consonants.contains(letter))
			result|=vowels.contains(normalize(letter));
		return result;
	}

	// letters unknown to this language get their accents folded
	public String normalize(String text) {
		StringBuilder s=new StringBuilder();
		// A split on "" can give an empty first element; the length check skips it.
		for (String c : text.split("")) {
			if (c.length()>0) {
				// Letters that occur in the language keep their accents; only the others are folded.
				if (vowels.contains(c)||consonants.contains(c))
					s.append(c);
				else
					s.append(LanguageManager.getInstance().foldAccents(c));
			}
		}
		return s.toString();
	}

	public String filterValid(String text) {
		// Input is uppercased first, then folded, and only characters found in either letter set
		// are kept.
		String s=normalize(prepare(text));
		StringBuilder result=new StringBuilder();
		for (String c : s.split("")) {
			if (c.length()>0)
				if (vowels.contains(c)||consonants.contains(c))
					result.append(c);
		}
		return result.toString();
	}
	
	public String prepare(String s) {
		return LanguageManager.toUpperGerman(s);
	}
	
}
