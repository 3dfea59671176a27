/*
 * Displays one seat of the new-game screen and forwards its four buttons to the owner. Its state
 * is three fields: the seated PlayerSlot, fixed and editable. Every setter stores its value and
 * calls update, which redraws the name, avatar, delete button and choice row from all three, so
 * the setters may be called in any order. The view never changes its own seat. Each button only
 * calls its listener with this view; the owner decides what to seat and then calls setPlayer.
 */
package app.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrilix.obnonor.R;

import app.data.PlayerSlot;

/**
 * One seat of a new game: the seated player (or the empty-seat text), a delete button and the
 * human / friend / CPU choices. A fixed seat cannot be emptied; a seat that is not editable
 * offers no choices. The owner fills the seat from the listeners.
 */
public class PlayerView extends LinearLayout {

	public static interface OnDeleteListener {
		public void onDelete(View view);
	}

	public static interface OnSelectHumanListener {
		public void onSelectHuman(View view);
	}

	public static interface OnSelectRemoteListener {
		public void onSelectRemote(View view);
	}

	public static interface OnSelectCPUListener {
		public void onSelectCPU(View view);
	}

	private PlayerSlot player = null;
	/**
	 * When true, the delete button stays hidden even with a player seated.
	 */
	private boolean fixed = false;
	/**
	 * When false, the human, friend and CPU buttons are hidden.
	 */
	private boolean editable = true;
	private OnDeleteListener deleteListener = null;
	private OnSelectHumanListener selectHumanListener = null;
	private OnSelectRemoteListener selectRemoteListener = null;
	private OnSelectCPUListener selectCPUListener = null;

	public PlayerView(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_player, this);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																	 LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 1);
		this.setLayoutParams(lp);
		this.setOrientation(VERTICAL);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_list));
		
		// Each handler checks for a listener, so a button with none set does nothing.
		findViewById(R.id.imageViewDeletePlayer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteListener != null)
					deleteListener.onDelete(PlayerView.this);
			}
		});
		findViewById(R.id.buttonSelectHuman).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectHumanListener != null)
					selectHumanListener.onSelectHuman(PlayerView.this);
			}
		});
		findViewById(R.id.buttonSelectRemote).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectRemoteListener != null)
					selectRemoteListener.onSelectRemote(PlayerView.this);
			}
		});
		findViewById(R.id.buttonSelectCPU).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectCPUListener != null)
					selectCPUListener.onSelectCPU(PlayerView.this);
			}
		});
		
		// Draws the starting state: an empty seat, no delete button and the choices shown.
		update();
	}

	public PlayerSlot getPlayer() {
		return player;
	}

	/**
	 * null empties the seat.
	 */
	public void setPlayer(PlayerSlot player) {
		this.player = player;
		update();
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
		update();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		update();
	}

	private void update() {
		ImageView avatar = (ImageView) findViewById(R.id.imageViewPlayerAvatar);
		TextView name = (TextView) findViewById(R.id.textViewPlayerName);
		
		if (player == null) {
			name.setText(R.string.layout_player_empty);
			avatar.setImageResource(R.drawable.avatar_default);
		}
		else {
			name.setText(player.getName());
			if (player.getAvatar() != null)
				avatar.setImageBitmap(player.getAvatar());
			else
				avatar.setImageResource(R.drawable.avatar_default);
		}
		
		// The delete button needs both a seated player and a seat that is not fixed. With player
		// null it stays hidden even when fixed is false, as there is nothing to remove.
		findViewById(R.id.imageViewDeletePlayer).setVisibility(player != null && !fixed ? View.VISIBLE : View.GONE);
		// The choices depend only on editable, so an editable seat offers them even when a player
		// is already seated.
		findViewById(R.id.linearLayoutPlayerChoices).setVisibility(editable ? View.VISIBLE : View.GONE);
	}

	public void setOnDeleteListener(OnDeleteListener listener) {
		deleteListener = listener;
	}

	public void setOnSelectHumanListener(OnSelectHumanListener listener) {
		selectHumanListener = listener;
	}

	public void setOnSelectRemoteListener(OnSelectRemoteListener listener) {
		selectRemoteListener = listener;
	}

	public void setOnSelectCPUListener(OnSelectCPUListener listener) {
		selectCPUListener = listener;
	}
}
