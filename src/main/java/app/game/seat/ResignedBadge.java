package app.game.seat;

import com.pelrilix.obnonor.R;

import app.game.ImageCache;
import obnonor.ActivityGame;

/**
 * Passes each frame's tpf on to the badge after this node's own update.
 */
public class ResignedBadge extends v3.a_2 {
	private a4.a_2 badge;
	
	public ResignedBadge() {
		badge = new a4.a_2(0, 0, ImageCache.getInstance().getBitmap(R.drawable.resigned),
				ActivityGame.getInstance().q());
		// GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
		badge.V0(770, 771);
		badge.J0(0.7f);
		badge.p(25f);
		Z(badge);
	} 

	@Override
	public void i(float tpf) {
		super.i(tpf);
		badge.i(tpf);
	}
}
