/*
 * Builds a full-screen overlay that shows a game's winner: a tinted avatar frame with the avatar,
 * a name banner with borders, stars on each side, a rotating and pulsing blur behind, the total
 * score and a touch-to-continue prompt. The constructor creates the fixed sprites once. setWinner
 * must then be called to fill in the player-specific parts, attach every child and fit the layout
 * to the screen. setAlpha is usable only after that, since it touches playerNameLabel, which
 * setWinner creates. Releasing a touch hands control back to GameScreen by sending a player
 * action.
 */
package app.game.seat;

import android.graphics.Bitmap;
import android.graphics.Color;

import javax.microedition.khronos.opengles.GL10;

import action.Repeat;
import action.RotateAction;
import action.ScaleToAction;
import modifier.Sequence;
import app.game.Fonts;
import app.game.GameScreen;
import app.game.ImageCache;
import app.game.PixelBitmap;
import app.game.Player;
import app.text.TextMesh;
import atlas.BitmapAtlas;
import core.Scene;
import input.TouchEvent;
import options.TextureOptions;
import pixel.PixelFormat;
import region.RegionFactory;
import gl.texture.TextureRegion;
import sprite.Sprite;
import obnonor.ActivityGame;
import com.pelrilix.obnonor.R;

public class WinnerScene extends Scene 
{
	private ActivityGame activity;

	public static int bonusScore = 1000;
	
	/**
	 * Doubles the avatar frame and avatar. minBannerWidth below also depends on it.
	 */
	private float scale = 2;
	
	// widths are determined by the widest child (i.e. avatarBackground)
	private float minBannerWidth = (96 * scale) + 25;
	
	/**
	 * Vertical gap in scene units, placed both above and below the score label; both gaps are
	 * counted in getContentHeight.
	 */
	float padding = 15;

	// background
	private Sprite backdrop;
	private Sprite blur;
	
	// stars
	private Sprite leftStars;
	private Sprite rightStars;
	
	// avatar
	private Sprite avatarBackground;
	private Sprite avatar;
	/**
	 * Stretched banner under the avatar frame that holds the player name; setWinner resets its
	 * width for each winner.
	 */
	private Sprite middle;
	
	// left border of middle content
	private Sprite leftBorder;
	// right border of middle content
	private Sprite rightBorder;
	
	// player name label
	private TextMesh playerNameLabel;
	// total score label
	private TextMesh scoreLabel;
	// touch to continue label
	private TextMesh touchLabel;
	
	public WinnerScene()
	{
		super();
		activity = ActivityGame.getInstance();
		setBackgroundEnabled(false);

		backdrop = new Sprite(0, 0, ImageCache.getInstance().getBitmap(R.drawable.winner_background), activity.getBufferManager());
		backdrop.setAlpha(0.80f);
		backdrop.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		avatarBackground = new Sprite(0, 0, ImageCache.getInstance().getBitmap(R.drawable.avatar_background), activity.getBufferManager());
		avatarBackground.setWidth(avatarBackground.getWidth() * scale);
		avatarBackground.setHeight(avatarBackground.getHeight() * scale);
		avatarBackground.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// With scale 2 the avatar sits at (36, 34) inside the frame and is 192 by 192; setWinner
		// rebuilds it with the same geometry when the player has an avatar bitmap.
		avatar = new Sprite(18 * scale, 17 * scale, 96 * scale, 96 * scale, ImageCache.getInstance().getBitmap(R.drawable.avatar_default), activity.getBufferManager());
		avatar.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		middle = new Sprite(0, avatarBackground.getHeight(), ImageCache.getInstance().getBitmap(R.drawable.winner_middle), activity.getBufferManager());
		// This width of 100 only seeds the border positions until setWinner widens the banner to
		// at least minBannerWidth.
		middle.setWidth(100);
		middle.setX((avatarBackground.getWidth() - middle.getWidth()) / 2);
		middle.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		leftBorder = new Sprite(0, middle.getY(), ImageCache.getInstance().getBitmap(R.drawable.winner_border), activity.getBufferManager());
		leftBorder.setX(middle.getX() - leftBorder.getWidth());
		
		leftBorder.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		rightBorder = new Sprite(0, middle.getY(), ImageCache.getInstance().getBitmap(R.drawable.winner_border), activity.getBufferManager());
		// The right border reuses the left border's image, mirrored with scaleX -1 and placed at
		// the banner's right edge.
		rightBorder.setScaleX(-1f);
		rightBorder.setX(middle.getX() + middle.getWidth());
		rightBorder.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		leftStars = new Sprite(0, 0, ImageCache.getInstance().getBitmap(R.drawable.winner_stars), activity.getBufferManager());
		// Each star cluster is centred horizontally on one side edge of the avatar frame, with its
		// bottom at the banner's vertical midpoint; the right cluster is mirrored.
		leftStars.setX(avatarBackground.getX() - leftStars.getWidth() / 2);
		leftStars.setY(middle.getY() + middle.getHeight() / 2 - leftStars.getHeight());
		leftStars.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		rightStars = new Sprite(0, 0, ImageCache.getInstance().getBitmap(R.drawable.winner_stars), activity.getBufferManager());
		rightStars.setX(avatarBackground.getX() + avatarBackground.getWidth() - rightStars.getWidth() / 2);
		rightStars.setY(leftStars.getY());
		rightStars.setScaleX(-1f);
		rightStars.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// setWinner replaces this mesh with one that holds the winner's score.
		scoreLabel = new TextMesh(0, 0, Fonts.getInstance().fontYellow, "?", activity.getBufferManager());
		scoreLabel.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		touchLabel = new TextMesh(0, 0, Fonts.getInstance().fontWhite, activity.getResources().getString(R.string.activity_game_touch_to_continue), activity.getBufferManager()); 
		// Centred under the frame for now; fitToScreen later sets its vertical position and, in
		// landscape, its horizontal one.
		touchLabel.setX((avatarBackground.getWidth() - touchLabel.getWidth()) / 2);
		touchLabel.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		blur = new Sprite(0, 0, ImageCache.getInstance().getBitmap(R.drawable.winner_blur), activity.getBufferManager());
		blur.setX((avatarBackground.getWidth() - blur.getWidth()) / 2);
		blur.setY((avatarBackground.getHeight() - blur.getHeight()) / 2);
		// Rotation and scaling pivot on the blur's centre, so it spins and pulses in place: one
		// full turn per 20-long RotateAction, and a 1.2 to 0.9 and back cycle made of two 8-long
		// steps.
		blur.setRotationCenter(blur.getWidth() / 2f, blur.getHeight() / 2f);
		blur.setScaleCenter(blur.getWidth() / 2f, blur.getHeight() / 2f);
		blur.registerModifier(new Repeat(new RotateAction(20, 0, 360)));
		blur.registerModifier(new Repeat(new Sequence(new ScaleToAction(8, 1.2f, 0.9f), new ScaleToAction(8, 0.9f, 1.2f))));
		blur.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	/**
	 * Picks one uniform scale so the layout fits the screen. The width test adds the frame, the
	 * banner and both borders: a total of 600 on a 480-wide screen gives 0.8, and a content height
	 * of 1000 on a 720-high screen lowers it to 0.72. The scale never rises above 1, so small
	 * layouts are not enlarged.
	 */
	private void fitToScreen()
	{
		float fitMiddle = 1f;
		if (avatarBackground.getWidth() + middle.getWidth() + leftBorder.getWidth() * 2 > activity.screenWidth)
		{
			fitMiddle = activity.screenWidth / (avatarBackground.getWidth() + middle.getWidth() + leftBorder.getWidth() * 2);
		}

		if (getContentHeight() > activity.screenHeight)
		{
			fitMiddle = Math.min(fitMiddle, activity.screenHeight / getContentHeight());
		}
		setScale(fitMiddle);

		// Centres the scene using the frame width alone (getScaledWidth) and the stacked content
		// height (getScaledHeight).
		setPosition(activity.screenWidth * 0.5f - getScaledWidth() * 0.5f, activity.screenHeight * 0.5f - getScaledHeight() * 0.5f);

		if (activity.screenWidth > activity.screenHeight)
		{
			// Children live in the scene's scaled space, so a screen position becomes a local one
			// by subtracting the scene offset and dividing by the scale. In landscape the prompt
			// is pushed against the right screen edge; otherwise it stays centred under the frame.
			touchLabel.setX((activity.screenWidth - touchLabel.getWidth() - getX()) / getScaleX());
		}

		// The prompt's bottom is aligned with activity.gameHeight, not with screenHeight.
		touchLabel.setY((activity.gameHeight - touchLabel.getHeight() - getY()) / getScaleY());

		// Moves the backdrop to the screen origin and sizes it to the whole screen in local units,
		// so it covers the display whatever the scene's scale and offset.
		backdrop.setPosition(-getX() / getScaleX(), -getY() / getScaleY());
		backdrop.setSize(activity.screenWidth / getScaleX(), activity.screenHeight / getScaleY());
	}
	
	@Override
	public boolean dispatchTouch(TouchEvent event) 
	{
		// Only a release reacts: it sends action 5 for the current player and consumes the event.
		// Presses and moves return false.
		if (event.isUp())
		{
			GameScreen.getInstance().sendPlayerAction(GameScreen.getInstance().getCurrentPlayer().getId(), 5);
			return true;		
		}
		return false;
	}
	
	public float getContentHeight()
	{
		// Height of the vertical stack: frame, banner (measured by the border height), padding,
		// score, padding, prompt. The name label sits inside the banner and adds nothing.
		return avatarBackground.getHeight() + leftBorder.getHeight() + padding + scoreLabel.getHeight() + padding + touchLabel.getHeight(); 
	}

	public float getScaledHeight()
	{
		return getContentHeight() * getScaleY();
	}
	
	public float getAvatarWidth()
	{
		return avatarBackground.getWidth();
	}

	public float getScaledWidth()
	{
		return getAvatarWidth() * getScaleX();
	}
	
	@Override
	public void setAlpha(float alpha)
	{
		super.setAlpha(alpha);
		
		// The backdrop stays partly see-through at 60% of the given alpha, which replaces the 0.80
		// set in the constructor.
		backdrop.setAlpha(alpha * 0.6f);
		blur.setAlpha(alpha);
		leftStars.setAlpha(alpha);
		rightStars.setAlpha(alpha);
		leftBorder.setAlpha(alpha);
		rightBorder.setAlpha(alpha);
		middle.setAlpha(alpha);
		avatar.setAlpha(alpha);
		avatarBackground.setAlpha(alpha);

		playerNameLabel.setAlpha(alpha);
		touchLabel.setAlpha(alpha);
		scoreLabel.setAlpha(alpha);
	}
	
	public void setWinner(Player winner)
	{
        // Detaching first lets setWinner run again for another winner without attaching the same
        // sprites twice.
        detachChildren();
		
		Bitmap avImg = winner.getAvatar(); // get relevant instance avatar image
		
		// Without an avatar bitmap the current avatar sprite is kept; the first time, that is the
		// default image.
		if (avImg != null)
		{
			PixelBitmap pixmap = new PixelBitmap(winner.getAvatar());
			
			// make and attach view texture
			BitmapAtlas viewTex = new BitmapAtlas(activity.getTextureManager(), winner.getAvatar().getWidth(), winner.getAvatar().getHeight(),
					PixelFormat.RGBA_8888, TextureOptions.DEFAULT);
			// The bitmap is copied into its own RGBA texture of the same size and loaded. A region
			// covering it from (0, 0) then feeds the new avatar sprite.
			viewTex.addSource(pixmap, 0, 0);
			viewTex.load();
			TextureRegion avatarRegion = RegionFactory.create(viewTex, pixmap, 0, 0);
			// initialize avatar sprite with base image
			avatar = new Sprite(18 * scale, 17 * scale, 96 * scale, 96 * scale, avatarRegion, activity.getBufferManager());
			avatar.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		// Seats 0 to 2 choose the tint. A winner in none of them keeps color 0, which tints the
		// frame black.
		int color = 0;
		if (GameScreen.getInstance().getPlayerAt(0) == winner)
		{
			// Player 1 colour
			color = activity.getResources().getColor(R.color.player_1_background);
		}
		else if (GameScreen.getInstance().getPlayerAt(1) == winner)
		{
			// Player 2 colour
			color = activity.getResources().getColor(R.color.player_2_background);
		}
		else if (GameScreen.getInstance().getPlayerAt(2) == winner)
		{
			// Player 3 colour
			color = activity.getResources().getColor(R.color.player_3_background);
		}
		
		// Android colours hold 0 to 255 per channel while the sprite takes 0 to 1 floats, so each
		// channel is divided by 255; alpha is left out.
		avatarBackground.setColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
		
		playerNameLabel = new TextMesh(0, 0, Fonts.getInstance().fontHeadline, winner.getName(), activity.getBufferManager());
		playerNameLabel.setX((avatarBackground.getWidth() - playerNameLabel.getWidth()) * 0.5f);
		// Centres the name in the banner both horizontally and vertically.
		playerNameLabel.setY(middle.getY() + (middle.getHeight() - playerNameLabel.getHeight()) / 2);
		playerNameLabel.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// The banner is at least minBannerWidth wide (96 * 2 + 25 = 217) and grows to fit the name.
		middle.setWidth(Math.max(minBannerWidth, playerNameLabel.getWidth()));
		// Re-centres the banner under the frame and moves both borders to its new edges. For
		// example, a 300-wide name makes the banner 300 wide at x = (frameWidth - 300) / 2.
		middle.setX((avatarBackground.getWidth() - middle.getWidth()) / 2);
		leftBorder.setX(middle.getX() - leftBorder.getWidth());
		rightBorder.setX(middle.getX() + middle.getWidth());

		String scoreString = "";

		int score = winner.getTotal();

		// A negative total shows no score line at all.
		if (score >= 0)
		{
			scoreString = activity.getResources().getString(R.string.activity_game_score) + ": " + score + "\n";
		}

		scoreLabel = new TextMesh(0, 0, Fonts.getInstance().fontYellow, scoreString, activity.getBufferManager());
		scoreLabel.setX((avatarBackground.getWidth() - scoreLabel.getWidth()) * 0.5f);
		// Places the score one padding below the bottom of the banner.
		scoreLabel.setY(leftBorder.getY() + leftBorder.getHeight() + padding);
		scoreLabel.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// The attach order sets the layering: backdrop, blur and stars at the back, then the
		// avatar under its frame, then the banner and borders, with the texts on top.
		attachChild(backdrop);
		attachChild(blur);
		attachChild(leftStars);
		attachChild(rightStars);
		attachChild(avatar);
		attachChild(avatarBackground);
		attachChild(middle);
		attachChild(leftBorder);
		attachChild(rightBorder);
		attachChild(scoreLabel);
		attachChild(playerNameLabel);
		attachChild(touchLabel);

		// Runs last because the layout measures the scoreLabel and playerNameLabel meshes built
		// just above.
		fitToScreen();
	}
}
