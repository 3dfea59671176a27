/*
 * Runs PackageDao, PanelDao and LanguageManager.getAvailableLanguages against the app database
 * under Robolectric. Every test starts from the same fixture: English package 1 with active panels
 * 10 and 11 and inactive panel 12, and Spanish package 2, whose only panel, 20, is inactive.
 * Status 1 is what the counts treat as active.
 */
package app.data;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import app.game.LanguageManager;
import app.game.WordState;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackagePanelDaoTest
{
	private SQLiteDatabase db;

	@Before
	public void open()
	{
		db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		pack(1, "en", "Movies");
		pack(2, "es", "Cine");
		panel(10, 1, 1, 0);
		panel(11, 1, 1, 500);
		panel(12, 1, 0, 0);
		panel(20, 2, 0, 0);
	}

	@After
	public void close()
	{
		db.close();
	}

	private void pack(int id, String language, String name)
	{
		PuzzlePack pack = new PuzzlePack();
		pack.setId(id);
		pack.setLanguage(language);
		pack.setName(name);
		assertTrue(PackageDao.insertPackage(pack, db));
	}

	private void panel(int id, int packageId, int status, int lastPlayDate)
	{
		PuzzlePanel panel = new PuzzlePanel();
		panel.setId(id);
		panel.setPackageId(packageId);
		panel.setPanel("PANEL " + id);
		panel.setStatus(status);
		panel.setLastPlayDate(lastPlayDate);
		assertTrue(PanelDao.insertPanel(panel, db));
	}

	private static ArrayList<Integer> ids(ArrayList list)
	{
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for(Object o : list)
			ids.add(o instanceof PuzzlePack ? ((PuzzlePack)o).getId() : ((PuzzlePanel)o).getId());
		return ids;
	}

	@Test
	public void packagesAndPanelsAreStoredCountedAndChosenByLanguage()
	{
		ArrayList english = PackageDao.getPackagesByLanguage("en", db);
		assertEquals(Arrays.asList(1), ids(english));
		assertEquals("Movies", ((PuzzlePack)english.get(0)).getName());
		// Only packages and languages with an active panel are offered for play.
		assertEquals(Arrays.asList(1), ids(PackageDao.getPlayedPackages(db)));
		ArrayList languages = LanguageManager.getInstance().getAvailableLanguages(db);
		assertEquals(1, languages.size());
		assertEquals("en", ((WordState)languages.get(0)).getCode());

		// Package 2 has no active panel, so the total counts only panels 10 and 11.
		assertEquals(2, PanelDao.countActivePanelsInPackage(1, db));
		assertEquals(0, PanelDao.countActivePanelsInPackage(2, db));
		assertEquals(2, PanelDao.countActivePanels(db));
		assertEquals("PANEL 12", PanelDao.getPanel(12, db).getPanel());
		// An unknown id gives null rather than an empty panel.
		assertNull(PanelDao.getPanel(99, db));
	}

	@Test
	public void randomPanelsAreActiveFromTheGivenPackagesLeastRecentlyPlayedFirst()
	{
		panel(13, 1, 1, 100);
		panel(21, 2, 1, 0);
		ArrayList<Integer> packages = new ArrayList<Integer>(Arrays.asList(1));
		// With true, the active panels of package 1 come back ordered by lastPlayDate: 10 (0), 13
		// (100), 11 (500). Inactive 12 is left out, and 10 is just a limit above the pool.
		assertEquals(Arrays.asList(10, 13, 11), ids(PanelDao.getRandomPanels(packages, true, 10, db)));
		// The limit caps the draw at 2 of the 3 active panels.
		assertEquals(2, PanelDao.getRandomPanels(packages, false, 2, db).size());

		packages.add(2);
		ArrayList drawn = PanelDao.getRandomPanels(packages, false, 10, db);
		// Active panels 10, 11, 13 and 21 make four; inactive 12 and 20 never appear.
		assertEquals(4, drawn.size());
		assertTrue(ids(drawn).contains(21));
	}

	@Test
	public void markingPanelsPlayedStampsOnlyThoseGiven()
	{
		// An empty list updates nothing and reports false.
		assertFalse(PanelDao.markPanelsPlayed(new ArrayList(), db));
		assertEquals(0, PanelDao.getPanel(10, db).getLastPlayDate());

		ArrayList played = new ArrayList(Arrays.asList(PanelDao.getPanel(10, db)));
		assertTrue(PanelDao.markPanelsPlayed(played, db));
		// Stamps are in seconds, with five seconds allowed between the update and the assertion.
		assertTrue(PanelDao.getPanel(10, db).getLastPlayDate() >= System.currentTimeMillis() / 1000 - 5);
		assertEquals(500, PanelDao.getPanel(11, db).getLastPlayDate());
	}

	@Test
	public void packagesAreReplacedByIdAndStarredByLanguage()
	{
		// Inserting an existing id succeeds and replaces the row rather than adding one.
		pack(2, "es", "Peliculas");
		ArrayList spanish = PackageDao.getPackagesByLanguage("es", db);
		assertEquals(1, spanish.size());
		assertEquals("Peliculas", ((PuzzlePack)spanish.get(0)).getName());

		// (true, false, "") stars every package; (false, true, "en") stars English and unstars
		// Spanish; (false, false, "en") unstars English.
		PackageDao.updateStarred(true, false, "", db);
		assertTrue(starred("en") && starred("es"));
		PackageDao.updateStarred(false, true, "en", db);
		assertTrue(starred("en"));
		assertFalse(starred("es"));
		PackageDao.updateStarred(false, false, "en", db);
		assertFalse(starred("en"));

		PuzzlePack pack = (PuzzlePack)PackageDao.getPackagesByLanguage("es", db).get(0);
		pack.setEnabled(true);
		// updatePackage stores the enabled flag that starred reads.
		PackageDao.updatePackage(pack, db);
		assertTrue(starred("es"));
	}

	private boolean starred(String language)
	{
		return ((PuzzlePack)PackageDao.getPackagesByLanguage(language, db).get(0)).isEnabled();
	}
}
