/*
 * Checks PreferencesDao and UserFriendDao on a database from DatabaseHelper. It covers the rows a
 * first start creates, a full round trip of the session row, and the insert, update and
 * friend-link rules of the users tables. Each test opens a writable database before it runs and
 * closes it after.
 */
package app.data;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionUserDaoTest
{
	private SQLiteDatabase db;

	@Before
	public void open()
	{
		db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	@After
	public void close()
	{
		db.close();
	}

	private User user(int id, String username)
	{
		User user = new User();
		user.setId(id);
		user.setUsername(username);
		return user;
	}

	@Test
	public void firstStartIsSignedOutWithTheLocalUsers()
	{
		Session session = PreferencesDao.findById(1, db);
		assertEquals(1, session.getId());
		assertEquals(-1, session.getUserId());
		assertEquals(0, session.getSessionDate().getTime());
		assertTrue(session.isVibrationEnabled() && session.isNotificationsEnabled() && session.isNotificationSoundEnabled());
		assertFalse(session.isKeepScreenOn());
		assertEquals("", session.getLanguageCode());
		// There is no row 2: the session is the single row 1.
		assertNull(PreferencesDao.findById(2, db));

		// Users 1 to 6 exist from the first start; 6 is the one ActivityAccess uses for offline
		// play.
		for(int id = 1; id <= 6; ++id)
			assertEquals(id, UserFriendDao.findById(id, db).getId());
		assertNull(UserFriendDao.findById(7, db));
	}

	@Test
	public void sessionIsUpdated()
	{
		Session session = PreferencesDao.findById(1, db);
		session.setUserId(1001);
		session.setVibrationEnabled(false);
		session.setKeepScreenOn(true);
		session.setLanguageCode("es");
		session.setClientKey("abc");
		session.setSessionDate(new Date(1500000000000L));
		session.getAuthToken().setUserId(1001);
		session.getAuthToken().setId("token");
		session.getAuthToken().setExpirationDate(1600000000);
		assertTrue(PreferencesDao.update(session, db));

		Session stored = PreferencesDao.findById(1, db);
		assertEquals(1001, stored.getUserId());
		assertFalse(stored.isVibrationEnabled());
		// Sound was never set and still reads true.
		assertTrue(stored.isKeepScreenOn() && stored.isSoundEnabled());
		assertEquals("es", stored.getLanguageCode());
		assertEquals("abc", stored.getClientKey());
		assertEquals(1500000000000L, stored.getSessionDate().getTime());
		// toJson leaves out the expiration date, which is checked on its own below.
		assertEquals("{\"userId\":1001,\"id\":\"token\"}", stored.getAuthToken().toJson());
		assertEquals(1600000000, stored.getAuthToken().getExpirationDate());
	}

	@Test
	public void usersAreStoredFoundAndUpdatedKeepingTheStoredAvatar()
	{
		User user = user(1001, "ann");
		user.setEmail("ann@example.org");
		user.setGamesWon(3);
		user.setLastSeenDate(new Date(1500000000000L));
		user.setAvatar(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
		assertTrue(UserFriendDao.insert(user, db));
		// A second insert with id 1001 fails, and the stored name stays "ann".
		assertFalse(UserFriendDao.insert(user(1001, "other"), db));

		User stored = UserFriendDao.findById(1001, db);
		assertEquals("ann", stored.getUsername());
		assertEquals("ann@example.org", stored.getEmail());
		assertEquals(3, stored.getGamesWon());
		assertEquals(1500000000000L, stored.getLastSeenDate().getTime());
		assertEquals(8, stored.getAvatar().getWidth());
		assertFalse(stored.isDirty());

		// A profile from the server comes without an avatar: the stored one stays.
		User changed = user(1001, "annie");
		// update writes the dirty flag, and the 6 below is the height of the first 8x6 bitmap.
		changed.setDirty(true);
		assertTrue(UserFriendDao.update(changed, db));
		stored = UserFriendDao.findById(1001, db);
		assertEquals("annie", stored.getUsername());
		assertTrue(stored.isDirty());
		assertEquals(6, stored.getAvatar().getHeight());

		stored.setAvatar(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		UserFriendDao.update(stored, db);
		// A non-null avatar does replace the stored one.
		assertEquals(2, UserFriendDao.findById(1001, db).getAvatar().getWidth());
		// Updating an id with no row reports false and creates none.
		assertFalse(UserFriendDao.update(user(1002, "nobody"), db));
		assertNull(UserFriendDao.findById(1002, db));
	}

	@Test
	public void friendsAreAddedFoundAndRemoved()
	{
		UserFriendDao.insert(user(1002, "bob"), db);
		UserFriendDao.addFriend(1001, 1002, db);
		UserFriendDao.addFriend(1001, 1003, db);
		// The repeated link is kept once: 1003 is listed a single time below.
		UserFriendDao.addFriend(1001, 1003, db);
		// A link between other users must not show in 1001's lists.
		UserFriendDao.addFriend(1004, 1005, db);

		// Friend 1003 has no users row yet: its id is listed, the user is not.
		assertEquals(new HashSet<Integer>(Arrays.asList(1002, 1003)), new HashSet<Integer>(UserFriendDao.findFriendIds(1001, db)));
		ArrayList<User> friends = UserFriendDao.findFriends(1001, db);
		assertEquals(1, friends.size());
		assertEquals("bob", friends.get(0).getUsername());
		// 1002 has a users row but no links of its own.
		assertTrue(UserFriendDao.findFriends(1002, db).isEmpty());

		assertTrue(UserFriendDao.isFriend(1001, 1003, db));
		// Links are one-way: 1001 lists 1003, but 1003 does not list 1001.
		assertFalse(UserFriendDao.isFriend(1003, 1001, db));
		assertTrue(UserFriendDao.removeFriend(1001, 1003, db));
		assertFalse(UserFriendDao.isFriend(1001, 1003, db));
		assertEquals(Arrays.asList(1002), UserFriendDao.findFriendIds(1001, db));
	}
}
