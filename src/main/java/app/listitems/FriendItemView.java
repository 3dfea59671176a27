/*
 * Shows one friend in a list and turns taps into screens and deletions. setFriend fills the
 * inflated layout and stores the user that both click handlers read later. Deleting runs on the UI
 * thread in this order: open the database, read the signed-in user from preferences row 1, remove
 * the pair and close the database. It then starts FriendSyncTask to push the remaining friend ids,
 * and finally tells the OnDeleteListener so the owner can drop the row.
 */
package app.listitems;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrilix.obnonor.R;

import app.data.DatabaseHelper;
import app.data.NetworkApi;
import app.data.PreferencesDao;
import app.data.Session;
import app.data.User;
import app.data.UserFriendDao;

import java.util.ArrayList;

import menus.ActivityNewGame;
import menus.ActivityProfile;

/**
 * One row of the friends list: avatar, name, status colour and last seen. A tap opens the
 * friend's profile, a long press offers play and delete. A null friend (no users row yet) shows
 * the loading text and reacts to nothing.
 */
public class FriendItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	private Context context;
	private User friend;
	/**
	 * Each row builds its own helper; the delete path and FriendSyncTask each open and close their
	 * own connection from it.
	 */
	private DatabaseHelper databaseHelper;
	private OnDeleteListener deleteListener = null;

	public FriendItemView(Context context) {
		super(context);
		
		this.context = context;
		databaseHelper = new DatabaseHelper(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view itself, so the layout's ids are found with findViewById on the
		// row.
		inflater.inflate(R.layout.layout_friend, this);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																	 LayoutParams.WRAP_CONTENT);
		// One pixel of bottom margin leaves a gap between stacked rows.
		lp.setMargins(0, 0, 0, 1);
		this.setLayoutParams(lp);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_list));
		
		this.setClickable(true);
		this.setLongClickable(true);
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
	}

	public User getFriend() {
		return friend;
	}

	public void setFriend(User friend) {
		this.friend = friend;
		
		TextView name = (TextView) findViewById(R.id.textViewUserName);
		// For a null friend only the name is set; the avatar and last-seen text keep whatever the
		// layout or an earlier friend left.
		if (friend == null) {
			name.setText(R.string.app_loading);
			return;
		}
		name.setText(friend.getUsername());
		ImageView avatar = (ImageView) findViewById(R.id.imageViewAvatar);
		if (friend.getAvatar() != null)
			avatar.setImageBitmap(friend.getAvatar());
		else
			avatar.setImageResource(R.drawable.avatar_default);
		ActivityProfile.updateLastSeen(this, friend.getLastSeenDate());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// A disabled row (a friend already seated) is shown faded.
		setAlpha(enabled ? 1f : 0.5f);
	}

	@Override
	public void onClick(View v) {
		if (friend == null)
			return;
		Intent i = new Intent(context, ActivityProfile.class);
		// The profile screen is told whom to show through the "userId" extra.
		i.putExtra("userId", friend.getId());
		context.startActivity(i);
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true still consumes the press, so no click follows it.
		if (friend == null)
			return true;
		
		// The order here is the contract with the listener below: index 0 plays and any other
		// index deletes.
		CharSequence items[] = new CharSequence[] { context.getString(R.string.layout_friend_play),
													context.getString(R.string.layout_friend_delete) };
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				/* Play against this friend. */
				if (item == 0) {
					Intent i = new Intent(context, ActivityNewGame.class);
					i.putExtra("userId", friend.getId());
					context.startActivity(i);
				}
				/* Delete friend, after a confirmation. */
				else {
					new AlertDialog.Builder(context)
						.setMessage(context.getString(R.string.layout_friend_delete_long))
						.setCancelable(false)
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								SQLiteDatabase db = databaseHelper.getWritableDatabase();
								Session session = PreferencesDao.findById(1, db);
								// Removes only the pair owned by the signed-in user; the friend's
								// users row stays.
								UserFriendDao.removeFriend(session.getUserId(), friend.getId(), db);
								// Closed before the task starts, since the task opens its own
								// connection.
								db.close();
								
								Toast.makeText(context,
										context.getString(R.string.layout_friend_deleted, friend.getUsername()),
										Toast.LENGTH_LONG).show();
								
								// The server gets the whole new friend list, as in the profile screen.
								new FriendSyncTask().execute(session);
								
								if (deleteListener != null)
									deleteListener.onDelete(FriendItemView.this);
							}
						})
						.create().show();
				}
				// Closes the chooser; the confirmation dialog is a separate dialog and stays open.
				dialog.cancel();
			}
		});
		builder.create().show();
		
		return true;
	}

	/**
	 * Sends the session user's friend ids to the server. Failures are ignored.
	 */
	private class FriendSyncTask extends AsyncTask<Session, Void, Boolean> {
		/**
		 * Runs off the UI thread. Any exception, network ones included, yields false, and nothing
		 * is retried.
		 */
		@Override
		protected Boolean doInBackground(Session... sessions) {
			try {
				SQLiteDatabase db = databaseHelper.getReadableDatabase();
				// Read after the deletion has been written, so the removed friend is not among the
				// ids sent.
				ArrayList<Integer> friendIds = UserFriendDao.findFriendIds(sessions[0].getUserId(), db);
				db.close();
				return NetworkApi.updateFriends(sessions[0].getUserId(), friendIds, sessions[0].getAuthToken());
			}
			catch (Exception e) {
			}
			return false;
		}
	}

	public void setOnDeleteListener(OnDeleteListener listener) {
		deleteListener = listener;
	}

	/**
	 * Called after the friend has been removed from the database, so the owner can redraw.
	 */
	public static interface OnDeleteListener {
		public void onDelete(View v);
	}
}
