/*
 * Exercises the main menu and the screens reached from it: the tabbed menu, friend search and
 * selection, the profile, the puzzle package settings and the panel suggestion form. Each test
 * registers accounts on the local game server and signs in through the ScreenTest helpers, opens
 * activities as Android does, then checks views, started intents, the local database through the
 * DAO classes and what the server holds through NetworkApi. Tab pages are reached with page(),
 * which switches the pager first so the page's view exists before it is searched.
 */
package menus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import com.pelrilix.obnonor.R;

import app.data.NetworkApi;
import app.data.PackageDao;
import app.data.PanelDao;
import app.data.PreferencesDao;
import app.data.PuzzlePack;
import app.data.User;
import app.data.UserFriendDao;
import app.listitems.FriendItemView;
import app.listitems.PackageItemView;
import custompreferences.PreferenceText;

public class MenuScreensTest extends ScreenTest {

	@Test
	public void signedInMenuUpdatesTheBoardsAndItsFourTabsOpenTheirScreens() {
		int me = signIn("ann@example.org", "ann");
		ActivityMenu menu = open(ActivityMenu.class, null);
		// A signed-in user gets four tabs; opening the menu also refreshes the boards, and the
		// status text must report the count of active panels the database now holds, at least 20.
		assertEquals(4, menu.getActionBar().getTabCount());
		int panels = PanelDao.countActivePanels(db);
		assertTrue(panels >= 20);
		assertEquals(menu.getString(R.string.activity_menu_boards_updated, panels),
			((TextView) menu.findViewById(R.id.textViewUpdatingPanels)).getText().toString());

		// Discards activities already queued, so each startedName() below matches the click just
		// made.
		started();
		page(menu, 0).findViewById(R.id.linearLayoutNewGame).performClick();
		assertEquals(ActivityNewGame.class.getName(), startedName());
		page(menu, 1).findViewById(R.id.linearLayoutAddFriend).performClick();
		assertEquals(ActivityFindFriendsManually.class.getName(), startedName());
		page(menu, 2).findViewById(R.id.preferenceButtonProfile).performClick();
		// The profile button starts a screen with the signed-in user's id in "userId".
		assertEquals(me, started().getIntExtra("userId", -1));
		page(menu, 3).findViewById(R.id.buttonSuggestPannels).performClick();
		assertEquals(ActivityPanelGenerator.class.getName(), startedName());
	}

	@Test
	public void menuTabsComeBackAfterARotation() {
		signIn("ann@example.org", "ann");
		ActivityMenu menu = open(ActivityMenu.class, null);
		// Shows the settings page before the recreate so its fragment exists; afterwards the
		// user-name preference and the log-out button must work on the new activity's views.
		page(menu, 2);
		menu = recreate(menu);
		assertEquals("ann", ((PreferenceText) menu.findViewById(R.id.preferenceTextUserName)).getValue());
		menu.findViewById(R.id.preferenceButtonLogOut).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void avatarFromTheGalleryKeepsThePhoto() throws Exception {
		signIn("ann@example.org", "ann");
		ActivityMenu menu = open(ActivityMenu.class, null);
		// The gallery result is resolved through a cursor that returns this file's path, so the
		// file must exist beforehand.
		File photo = new File(menu.getCacheDir(), "photo.jpg");
		assertTrue(photo.createNewFile());
		Uri uri = Uri.parse("content://gallery/photo/1");
		// Every column lookup returns index 0 and getString always returns the photo path,
		// whichever column the avatar code asks for.
		shadowOf(menu.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			@Override public int getColumnIndex(String column) { return 0; }
			@Override public String getString(int column) { return photo.getPath(); }
			@Override public void close() {}
		});
		// Registers an activity for the crop action on images so the package manager resolves it
		// and the avatar code can start the crop step.
		ResolveInfo crop = new ResolveInfo();
		crop.activityInfo = new ActivityInfo();
		crop.activityInfo.packageName = crop.activityInfo.name = "crop";
		shadowOf(menu.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), crop);

		page(menu, 2).findViewById(R.id.preferenceImageAvatar).performClick();
		// The first result answers the gallery pick with the content URI; the second answers the
		// crop. The photo must still be on disk after both.
		shadowOf(menu).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(uri));
		// The crop answers without a "data" bitmap.
		shadowOf(menu).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("outputX", 96));
		assertTrue(photo.exists());
	}

	@Test
	public void offlineUserGetsGamesAndSettingsOnly() {
		click(open(ActivityAccess.class, null), R.string.activity_access_play_offline);
		ActivityMenu menu = open(ActivityMenu.class, null);
		// Offline play leaves two tabs, and the account settings block on the second page is
		// hidden.
		assertEquals(2, menu.getActionBar().getTabCount());
		assertEquals(View.GONE, page(menu, 1).findViewById(R.id.linearLayoutAccountSettings).getVisibility());
	}

	@Test
	public void friendsTabFetchesTheFriendsOfTheAccount() {
		int bob = account("bob@example.org", "bob"), ann = account("ann@example.org", "ann");
		// The friendship is stored on the server only, using a token from a direct log-in; signing
		// in afterwards must bring it into the local table, which the isFriend check and the
		// friends list then show.
		NetworkApi.updateFriends(ann, new ArrayList<Integer>(Arrays.asList(bob)), NetworkApi.logIn("ann@example.org", "secret"));
		signIn("ann@example.org", "ann");
		assertTrue(UserFriendDao.isFriend(ann, bob, db));
		LinearLayout list = (LinearLayout) page(open(ActivityMenu.class, null), 1).findViewById(R.id.linearLayoutFriends);
		assertEquals(1, list.getChildCount());
		assertEquals("bob", ((FriendItemView) list.getChildAt(0)).getFriend().getUsername());
		assertEquals("bob", UserFriendDao.findById(bob, db).getUsername());
	}

	@Test
	public void settingsLogOut() {
		signIn("ann@example.org", "ann");
		ActivityMenu menu = open(ActivityMenu.class, null);
		started();
		page(menu, 2).findViewById(R.id.preferenceButtonLogOut).performClick();
		assertEquals(-1, PreferencesDao.findById(1, db).getUserId());
		assertTrue(menu.isFinishing());
		assertEquals(ActivityAccess.class.getName(), startedName());
	}

	@Test
	public void findsAndAddsAFriend() {
		int ann = signIn("ann@example.org", "ann"), bob = account("bob@example.org", "bobby");
		ActivityFindFriendsManually find = open(ActivityFindFriendsManually.class, null);
		type(find, R.id.editTextSearch, "nn");
		click(find, R.string.activity_find_friends_search);
		// The only existing name containing the query belongs to the signed-in user, and the
		// no-users notice is expected, so the search does not list the searcher.
		assertEquals(View.VISIBLE, find.findViewById(R.id.textViewNoUsersFound).getVisibility());

		type(find, R.id.editTextSearch, "bob");
		click(find, R.string.activity_find_friends_search);
		LinearLayout users = (LinearLayout) find.findViewById(R.id.linearLayoutUsers);
		assertEquals(1, users.getChildCount());
		// Clicking the row selects the user; the add button then stores the friendship locally and
		// on the server and closes the screen.
		users.getChildAt(0).performClick();
		click(find, R.string.activity_find_friends_add);
		assertTrue(UserFriendDao.isFriend(ann, bob, db));
		assertEquals(Arrays.asList(bob), NetworkApi.getUserById(ann).getFriends());
		assertTrue(find.isFinishing());
	}

	@Test
	public void selectsAFriendNotYetSeated() {
		int ann = signIn("ann@example.org", "ann"), bob = account("bob@example.org", "bob"), carl = account("carl@example.org", "carl");
		for (int id : new int[] {bob, carl}) {
			UserFriendDao.insert(NetworkApi.getUserById(id), db);
			UserFriendDao.addFriend(ann, id, db);
		}
		// The seated ids are the signed-in user, one friend and a 0; both friends are still
		// listed, but the seated one is disabled.
		Intent intent = intent(ActivitySelectFriend.class);
		intent.putExtra("userIds", new int[] {ann, bob, 0});
		ActivitySelectFriend select = open(ActivitySelectFriend.class, intent);
		LinearLayout list = (LinearLayout) select.findViewById(R.id.linearLayoutFriends);
		assertEquals(2, list.getChildCount());
		FriendItemView first = (FriendItemView) list.getChildAt(0), second = (FriendItemView) list.getChildAt(1);
		// The test does not rely on list order, so the view is picked by its friend id.
		FriendItemView carlView = first.getFriend().getId() == carl ? first : second;
		assertFalse((carlView == first ? second : first).isEnabled());
		carlView.performClick();
		assertTrue(select.isFinishing());
		// Clicking a free friend finishes the screen with that friend's id in "opponentUserId".
		assertEquals(carl, shadowOf(select).getResultIntent().getIntExtra("opponentUserId", -1));
	}

	@Test
	public void profileIsRefreshedAndTheUserAdded() {
		int ann = signIn("ann@example.org", "ann"), bob = account("bob@example.org", "bob");
		// Stores the user locally under a different name, so the check below proves the profile
		// shows the name fetched from the server.
		User stored = NetworkApi.getUserById(bob);
		stored.setUsername("old name");
		UserFriendDao.insert(stored, db);
		Intent intent = intent(ActivityProfile.class);
		intent.putExtra("userId", bob);
		ActivityProfile profile = open(ActivityProfile.class, intent);
		assertEquals("bob", ((TextView) profile.findViewById(R.id.textViewUserName)).getText().toString());
		profile.findViewById(R.id.preferenceButtonAddFriend).performClick();
		assertTrue(UserFriendDao.isFriend(ann, bob, db));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.preferenceButtonDeleteFriend).getVisibility());
		// The local friendship and the delete button appear at once; the server's friend list is
		// checked only after the main looper has run the queued work.
		idle();
		assertEquals(Arrays.asList(bob), NetworkApi.getUserById(ann).getFriends());
	}

	@Test
	public void packagesAreSavedAndALanguageNeverLeftWithout() {
		// Only the visible rows are collected; the test expects two of them and later checks them
		// against the packages stored for "en".
		downloadPanels();
		ActivityPackages packages = open(ActivityPackages.class, null);
		LinearLayout list = (LinearLayout) packages.findViewById(R.id.linearLayoutPackagesList);
		CheckBox all = (CheckBox) packages.findViewById(R.id.chekBoxSelectDeselectAll);
		ArrayList<PackageItemView> english = new ArrayList<PackageItemView>();
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).getVisibility() == View.VISIBLE)
				english.add((PackageItemView) list.getChildAt(i));
		assertEquals(2, english.size());
		// The first click leaves the select-all box checked and the second clears it; each change
		// is saved at once, so every "en" package reads disabled.
		english.get(0).performClick();
		assertTrue(all.isChecked());
		english.get(1).performClick();
		assertFalse(all.isChecked());
		for (Object pack : PackageDao.getPackagesByLanguage("en", db))
			assertFalse(((PuzzlePack) pack).isEnabled());

		// Reopening the screen with no "en" package enabled turns them all back on, while the "es"
		// packages stay off.
		packages = open(ActivityPackages.class, null);
		for (Object pack : PackageDao.getPackagesByLanguage("en", db))
			assertTrue(((PuzzlePack) pack).isEnabled());
		for (Object pack : PackageDao.getPackagesByLanguage("es", db))
			assertFalse(((PuzzlePack) pack).isEnabled());
	}

	@Test
	public void panelGeneratorSendsAFittingSuggestion() throws Exception {
		ActivityPanelGenerator generator = open(ActivityPanelGenerator.class, null);
		type(generator, R.id.editTextCurrentPanel, "BREAK A LEG");
		type(generator, R.id.editTextCurrentHint, "Word");
		click(generator, R.string.activity_panel_generator_send);
		// Before any panels are downloaded the suggestion cannot be checked, and only the toast
		// comes back.
		assertEquals(generator.getString(R.string.activity_panel_generator_suggestion_could_not_be_collected), ShadowToast.getTextOfLatestToast());

		downloadPanels();
		generator = open(ActivityPanelGenerator.class, null);
		type(generator, R.id.editTextCurrentPanel, "SUPERCALIFRAGILISTICEXPIALIDOCIOUS");
		type(generator, R.id.editTextCurrentHint, "Said for \"good luck\"");
		click(generator, R.string.activity_panel_generator_send);
		// A panel this long is not sent, so the server's suggestion list stays empty.
		assertEquals(0, server.suggestions.length());

		type(generator, R.id.editTextCurrentPanel, "BREAK A LEG");
		click(generator, R.string.activity_panel_generator_send);
		// The short panel goes out with the hint still in its field and the language "en", and the
		// panel field is cleared afterwards.
		assertEquals(1, server.suggestions.length());
		JSONObject suggestion = server.suggestions.getJSONObject(0);
		assertEquals("BREAK A LEG|Said for \"good luck\"|en", suggestion.getString("panel") + "|" + suggestion.getString("hint") + "|" + suggestion.getString("language"));
		assertEquals("", ((TextView) generator.findViewById(R.id.editTextCurrentPanel)).getText().toString());
	}
}
