package app.game.seat;

import com.pelrilix.obnonor.R;

import obnonor.ActivityGame;

import app.game.ImageCache;

public class ThinkingBubble extends v3.a_2 {
	private boolean active = false;
	
	private a4.a_2 cloud;
	private a4.a_2 ball1;
	private a4.a_2 ball2;
	private a4.a_2 ball3;
	
	public ThinkingBubble() {
		this.cloud = new a4.a_2(0, 0, ImageCache.getInstance().getBitmap(R.drawable.thinking_cloud),
				ActivityGame.getInstance().q());
		this.cloud.V0(770, 771);
		this.ball1 = new a4.a_2(0, 0, ImageCache.getInstance().getBitmap(R.drawable.thinking_ball1),
				ActivityGame.getInstance().q());
		this.ball1.V0(770, 771);
		// Each ball is offset from the previous one by half of its own a1() and half of the
		// previous ball's Y0(), forming a chain away from the cloud.
		this.ball1.y(0,
				cloud.Y0() * 0.7f);
		this.ball1.J0(0.8f);
		
		this.ball2 = new a4.a_2(0, 0, ImageCache.getInstance().getBitmap(R.drawable.thinking_ball2),
				ActivityGame.getInstance().q());
		this.ball2.V0(770, 771);
		this.ball2.J0(0.8f);
		this.ball2.y(ball1.t0() - ball2.a1() / 2f,
				ball1.u0() + ball1.Y0() / 2f);
		
		this.ball3 = new a4.a_2(0, 0, ImageCache.getInstance().getBitmap(R.drawable.thinking_ball3),
				ActivityGame.getInstance().q());
		this.ball3.V0(770, 771);
		this.ball3.y(ball2.t0() - ball3.a1() / 2f,
				ball2.u0() + ball2.Y0() / 2f);
		
		Z(this.ball3);
		Z(this.ball2);
		Z(this.ball1);
		Z(this.cloud);
		
		// endless back-and-forth rotation of the cloud and the balls
		this.cloud.D0(new w3.h_2(new w3.o_2(
				new w3.m_2(0.3f, -3f, 3f),
				new w3.m_2(0.3f, 3f, -3f))));
		// The balls swing plus or minus 360 over 1, 1.5 and 2 per leg, so they stay out of phase.
		// The cloud only rocks plus or minus 3.
		this.ball1.D0(new w3.h_2(new w3.o_2(
				new w3.m_2(1f, -360f, 360f),
				new w3.m_2(1f, 360f, -360f))));
		this.ball2.D0(new w3.h_2(new w3.o_2(
				new w3.m_2(1.5f, -360f, 360f),
				new w3.m_2(1.5f, 360f, -360f))));
		this.ball3.D0(new w3.h_2(new w3.o_2(
				new w3.m_2(2f, -360f, 360f),
				new w3.m_2(2f, 360f, -360f))));
		
		// Runs with active false and tpf 0, so the bubble starts hidden.
		i(0f);
	}
	
	public float getScaledHeight() {
		return this.cloud.X0() * s0();
	}
	
	public void stopThinking() {
		this.active = false;
		a0();
		// Fades i0() to 0 over 0.3. Clearing active lets i() hide the bubble.
		D0(new w3.a_2(0.3f, i0(), 0f));
	}

	public void startThinking(PlayerPanel panel) {
		this.active = true;
		// Places the bubble 0.7 panel widths along from the panel's t0.
		this.y(panel.t0() + 0.7f * panel.getWidth2(),
				(panel.u0() - getScaledHeight() / 2f) * panel.r0());
		this.H0(false);
		this.N0(true);
		a0();
		// Fades i0() to 1 over 0.3.
		D0(new w3.a_2(0.3f, i0(), 1f));
	}

	@Override
	public void i(float tpf) {
		super.i(tpf);
		
		this.cloud.i(tpf);
		this.ball1.i(tpf);
		this.ball2.i(tpf);
		this.ball3.i(tpf);
		
		// hide once faded out
		if (!active && tpf == 0f) {
			H0(true);
			N0(false);
		}
	}
}
