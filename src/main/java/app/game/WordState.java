package app.game;

public class WordState {

	private String primary, secondary, usedLetters, remainingLetters;
	private int score;
	
	public WordState(String primary, String secondary, int score, String usedLetters, String remainingLetters) {
		this.primary=primary;
		this.secondary=secondary;
		this.score=score;
		this.usedLetters=usedLetters;
		this.remainingLetters=remainingLetters;
	}

	public String getRemaining() {
		return remainingLetters;
	}
	
	public int getScore() {
		return score;
	}

	public String getPrimary() {
		return primary;
	}

	public String getSecondary() {
		return secondary;
	}

	// all letters except the plain uppercase A-Z ones
	public String getAvailableLetters() {
		// Drops only A-Z; lowercase and accented letters stay, so used "AÉ" and remaining "Bö"
		// give "Éö".
		return (usedLetters+remainingLetters).replaceAll("[ABCDEFGHIJKLMNOPQRSTUVWXYZ]", "");
	}
	
	public String getUsedLetters() {
		return usedLetters;
	}

	public boolean containsInRemaining(String letter) {
		boolean result=remainingLetters.contains(letter);
		// The accent-folded form is tried only when the exact letter is absent from usedLetters.
		if (!usedLetters.contains(letter))
			result|=remainingLetters.contains(normalize(letter));
		return result;
	}

	public boolean containsEither(String letter) {
		String normalizedLetter=letter;
		// Uses non-short-circuit | so both checks always run; the folded form is tried only if
		// neither finds the exact letter.
		boolean result=containsInUsed(letter)|containsInRemaining(letter);
		if (!result) {
			normalizedLetter=normalize(letter);
			result=containsInUsed(normalizedLetter)|containsInRemaining(normalizedLetter);
		}
		return result;
	}

	public boolean containsInUsed(String letter) {
		boolean result=usedLetters.contains(letter);
		if (!remainingLetters.contains(letter))
			result|=usedLetters.contains(normalize(letter));
		return result;
	}

	// letters unknown to this word get their accents folded
	public String normalize(String text) {
		StringBuilder s=new StringBuilder();
		// A split on "" can give an empty first element; the length check skips it.
		for (String c : text.split("")) {
			if (c.length()>0) {
				// Letters that occur in the word keep their accents; only the others are folded.
				if (usedLetters.contains(c)||remainingLetters.contains(c))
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
				if (usedLetters.contains(c)||remainingLetters.contains(c))
					result.append(c);
		}
		return result.toString();
	}
	
	public String prepare(String s) {
		return LanguageManager.toUpperGerman(s);
	}
	
}
