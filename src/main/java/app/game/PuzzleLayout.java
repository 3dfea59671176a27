package app.game;

public abstract class PuzzleLayout {
	
	private static String[] mBestLayout;
	private static String[] mWords;
	
	private static boolean fitsLine(String line, int line_num, String word) {
		if (line.length() > 0) {
			if (line.length() + 1 + word.length() > ((line_num == 0 || line_num == 3) ? 12 : 14))
				return false;
		} else {
			if (line.length() + word.length() > ((line_num == 0 || line_num == 3) ? 12 : 14))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Rates a layout; higher is better.
	 */
	public static int score(String[] layout) {
		int score = 0;
		// Counts the spaces between words as well as letters.
		int cardCount = layout[0].length() + layout[1].length() + layout[2].length() + layout[3].length();
        int lineCount = (layout[0].length() > 0 ? 1 : 0) +
        	(layout[1].length() > 0 ? 1 : 0) +
        	(layout[2].length() > 0 ? 1 : 0) +
        	(layout[3].length() > 0 ? 1 : 0);
                    
        // Want one line
        if ((score = -100000 * lineCount) == -100000) {
            score -= (layout[0].length() + layout[2].length() + layout[3].length()) * 10000;
        } else if (lineCount == 2) {
            score -= (layout[0].length() + layout[3].length()) * 10000;
            score -= Math.abs(layout[1].length() - (int)(cardCount * 0.50f)) * 100;
            score -= Math.abs(layout[2].length() - (int)(cardCount * 0.50f)) * 100;
        } else if (lineCount == 3) {
            // Weight block towards card count
            score -= layout[3].length() * 10000;
            score -= Math.abs(layout[0].length() - (int)(cardCount * 0.20f)) * 100;
            score -= Math.abs(layout[1].length() - (int)(cardCount * 0.50f)) * 100;
            score -= Math.abs(layout[2].length() - (int)(cardCount * 0.30f)) * 100;
        } else if (lineCount == 4) {
            // Weight block towards card count
            score -= Math.abs(layout[0].length() - (int)(cardCount * 0.23f)) * 100;
            score -= Math.abs(layout[1].length() - (int)(cardCount * 0.30f)) * 100;
            score -= Math.abs(layout[2].length() - (int)(cardCount * 0.30f)) * 100;
            score -= Math.abs(layout[3].length() - (int)(cardCount * 0.17f)) * 100;
        }
        
        return score;
	}
	
	/**
	 * Tries every placement of the remaining words on the current or next line
	 * and keeps the best scoring layout.
	 */
	private static void fillLines(String[] layout, int line_num, int word_num) {
		// The strict less-than keeps the first layout found among equal scores.
		if (word_num >= mWords.length) {
			if (mBestLayout == null || score(mBestLayout) < score(layout))
				mBestLayout = layout;
			
			return;
		} else if (mWords[word_num].length() == 0) {
			fillLines(layout, line_num, word_num + 1);
			
			return;
		}
		
		if (fitsLine(layout[line_num], line_num, mWords[word_num])) {
			// Each branch clones the array so that sibling branches never see each other's
			// appends.
			String[] listLine = layout.clone();
			
			if (listLine[line_num].length() > 0)
				listLine[line_num] += " " + mWords[word_num];
			else
				listLine[line_num] += mWords[word_num];
			
			fillLines(listLine, line_num, word_num + 1);
		}
		
		if (line_num+1 < 4) {
			if (fitsLine(layout[line_num+1], line_num+1, mWords[word_num])) {
				String[] listLine = layout.clone();
				
				if (listLine[line_num+1].length() > 0)
					listLine[line_num+1] += " " + mWords[word_num];
				else
					listLine[line_num+1] += mWords[word_num];
				
				fillLines(listLine, line_num+1, word_num + 1);
			}
		}
	}
	
	private static String padLeft(String s, int n) {
	    return String.format("%1$" + n + "s", s);  
	}
	
	private static String padRight(String s, int n) {
	    return String.format("%1$-" + n + "s", s);  
	}
	
	/**
	 * Returns null when no arrangement fits every word, for example when a word is longer than 14
	 * characters.
	 */
	public static String[] layout(String[] words) {
		mBestLayout = null;
		mWords = words;
		String[] r = {"", "", "", ""};
	
		fillLines(r, 0, 0);
		
		// Centre each line within its width (12 for lines 0 and 3, 14 for the others).
		if (mBestLayout != null) {
			mBestLayout[0] = padRight(padLeft(mBestLayout[0], mBestLayout[0].length() + (12 - mBestLayout[0].length()) / 2), 12);
			mBestLayout[1] = padRight(padLeft(mBestLayout[1], mBestLayout[1].length() + (14 - mBestLayout[1].length()) / 2), 14);
			mBestLayout[2] = padRight(padLeft(mBestLayout[2], mBestLayout[2].length() + (14 - mBestLayout[2].length()) / 2), 14);
			mBestLayout[3] = padRight(padLeft(mBestLayout[3], mBestLayout[3].length() + (12 - mBestLayout[3].length()) / 2), 12);
		}
		
		return mBestLayout;
	}
}
