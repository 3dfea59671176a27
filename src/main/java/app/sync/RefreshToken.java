package app.sync;

import android.database.sqlite.SQLiteDatabase;

import app.data.DatabaseHelper;
import app.data.PackageDao;
import app.data.PanelDao;
import app.data.PanelService;
import app.data.PuzzlePack;
import app.data.PuzzlePanel;

import java.util.ArrayList;

// Refresh Token
// Gets the panels and packages MD5 sum from the server;
//			if it differs from the given key, stores all panels and packages again
//			and updates the key
// Returns true on error
public abstract class RefreshToken {
	
	/**
	 * Returns true on error. clientKey[0] is replaced only when the server sum differs and every
	 * insert succeeds. Any exception counts as an error and leaves the key unchanged.
	 */
	public static boolean refreshToken(String[] clientKey, DatabaseHelper dbHelper) {

		boolean error = false;
		try {
			// Check MD5sum packages and panels
			String oldMD5 = clientKey[0];
			String[] newMD5 = new String[1];
			// An empty sum is treated as a failure, not as a match.
			if (PanelService.getPanelsAndPackagesMD5Sum(newMD5) && !newMD5[0].isEmpty()) { 
				if (newMD5[0].compareTo(oldMD5) != 0) {
					// *** get and update all panels and packages 
					ArrayList<PuzzlePack> packages = new ArrayList<PuzzlePack>();
					ArrayList<PuzzlePanel> panels = new ArrayList<PuzzlePanel>();
					if (PanelService.getPanelsAndPackages(packages, panels)) {
						SQLiteDatabase dbPanels = dbHelper.getReadableDatabase();
						dbPanels.beginTransaction();
						try {
							for (PuzzlePack pack : packages)
								if (!PackageDao.insertPackage(pack, dbPanels))
									error = true;
							for (PuzzlePanel panel : panels) {
								if (!PanelDao.insertPanel(panel, dbPanels))
									error = true;
							}
							// Rows that did insert are committed even if another insert failed. The
							// key is then kept, so the next call downloads everything again.
							dbPanels.setTransactionSuccessful();
						}
						finally {
							dbPanels.endTransaction();
							dbPanels.close();
						}
					}
					else
						error = true;
					// *** Update the key passed as parameter (if no errors have been made)
					if (!error) {
						clientKey[0] = newMD5[0];
					}
				}
			}
			else
				error = true;
		}
		catch (Exception ite) {
			error = true;
		}
		return error;
	}
}
