/*
 * Shows, for each of three player slots of a Game, an avatar plus a bar and a text line giving the
 * share of rounds that player won. The constructor inflates the panel layout into this view, and
 * updatePanels() then finds the child views by id and fills them slot by slot. The context kept at
 * construction is what the avatar click listeners use to start ActivityProfile.
 */
package layouts;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrilix.obnonor.R;

import app.data.Game;
import app.data.PlayerSlot;

import menus.ActivityProfile;

public class LayoutStatsPanels extends LinearLayout {
	
	/**
	 * Kept for the avatar click listeners, which build and start the profile intent long after the
	 * constructor has returned.
	 */
	private Context context;

	public LayoutStatsPanels(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root must happen before updatePanels(), whose findViewById()
		// lookups depend on the inflated children.
		inflater.inflate(R.layout.layout_stats_panels, this);
	}
	
	public void updatePanels(final Game stats) {
		// Reads indexes 0 to 2, so the players array needs at least three entries.
		final PlayerSlot player1 = stats.getPlayers()[0];
		final PlayerSlot player2 = stats.getPlayers()[1];
		final PlayerSlot player3 = stats.getPlayers()[2];
		
		ImageView player1Avatar = (ImageView) findViewById(R.id.imageViewPanelsAvatar1);
		ImageView player2Avatar = (ImageView) findViewById(R.id.imageViewPanelsAvatar2);
		ImageView player3Avatar = (ImageView) findViewById(R.id.imageViewPanelsAvatar3);
		
		player1Avatar.setImageBitmap(player1.getAvatar());
		player2Avatar.setImageBitmap(player2.getAvatar());
		player3Avatar.setImageBitmap(player3.getAvatar());
		
		// A user id above 6 makes the avatar open ActivityProfile for that id. An id of exactly 5
		// hides the whole slot row. Any other id leaves the avatar unclickable and the row as
		// inflated.
		if (player1.getUserId() > 6) {
			
			player1Avatar.setClickable(true);
			player1Avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ActivityProfile.class);
					// The id is read when the avatar is tapped, from the final slot captured here.
					intent.putExtra("userId", player1.getUserId());
					context.startActivity(intent);
				}
			});
		} else if (player1.getUserId() == 5) {
			findViewById(R.id.linearLayoutPanels1).setVisibility(View.GONE);
		}
		
		if (player2.getUserId() > 6) {
			
			player2Avatar.setClickable(true);
			player2Avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ActivityProfile.class);
					intent.putExtra("userId", player2.getUserId());
					context.startActivity(intent);
				}
			});
		} else if (player2.getUserId() == 5) {
			findViewById(R.id.linearLayoutPanels2).setVisibility(View.GONE);
		}
		
		if (player3.getUserId() > 6) {
			
			player3Avatar.setClickable(true);
			player3Avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ActivityProfile.class);
					intent.putExtra("userId", player3.getUserId());
					context.startActivity(intent);
				}
			});
		} else if (player3.getUserId() == 5) {
			findViewById(R.id.linearLayoutPanels3).setVisibility(View.GONE);
		}
		
		// Every slot is measured against this one round count, held as a float so the divisions
		// below are floating point.
		float total = stats.getRound();
		
		LinearLayout b1 = (LinearLayout) findViewById(R.id.linearLayoutPanelsEarned1);
		LinearLayout b2 = (LinearLayout) findViewById(R.id.linearLayoutPanelsRest1);
		
		// A zero round count gives 0 instead of dividing by zero; for example, 3 wins in 8 rounds
		// gives 0.375.
		float s1 = (total != 0) ? player1.getWonCount()/total : 0;
		
		// The two bar parts take layout weights s1 and 1 − s1, so with 0.375 the earned part gets
		// 0.375 and the rest 0.625.
		b1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, s1));
		b2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, (1-s1)));
		
		TextView textView = (TextView) findViewById(R.id.textViewPanels1);
		// For 3 wins in 8 rounds this reads "3 / 8 (37.50%)". String.format uses the default
		// locale, so the decimal separator can differ.
		textView.setText(player1.getWonCount() + " / " + String.format("%.0f", total) + " (" + String.format("%.2f", s1*100) +"%)");
		
		b1 = (LinearLayout) findViewById(R.id.linearLayoutPanelsEarned2);
		b2 = (LinearLayout) findViewById(R.id.linearLayoutPanelsRest2);
		// Same steps as the first slot, reusing b1, b2 and s1 for the second slot's views.
		s1 = (total != 0) ? player2.getWonCount()/total : 0;
		
		b1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, s1));
		b2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, (1-s1)));
		
		textView = (TextView) findViewById(R.id.textViewPanels2);
		textView.setText(player2.getWonCount() + " / " + String.format("%.0f", total) + " (" + String.format("%.2f", s1*100) +"%)");
		
		b1 = (LinearLayout) findViewById(R.id.linearLayoutPanelsEarned3);
		b2 = (LinearLayout) findViewById(R.id.linearLayoutPanelsRest3);
		s1 = (total != 0) ? player3.getWonCount()/total : 0;
		
		b1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, s1));
		b2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, (1-s1)));
		
		textView = (TextView) findViewById(R.id.textViewPanels3);
		textView.setText(player3.getWonCount() + " / " + String.format("%.0f", total) + " (" + String.format("%.2f", s1*100) +"%)");
	}

}
