package app.game;

import java.util.Random;

// Seeded random source that skips the first count values, so a sequence can be resumed.
public class FakeRandom {

    private Random random;
    private int count=0;
    private long seed=0;
    public int id=0;

    public FakeRandom(long seed, int count) {
        id=new Random().nextInt();
        Log2.logDebug("FakeRandom", "("+id+") FakeRandom(" + seed + ", " + count + ")");
        this.seed = seed;
		
            this.count = count;

        this.random = new Random(seed);

        // Burns count values of the seeded sequence, so with count 3 the next draw is the fourth
        // value for that seed.
        for (int i = 0; i < count; i++) random.nextInt();
    }

    public int getCount() {
        Log2.logDebug("FakeRandom", "("+id+") getCount() => " + count);
        return count;
    }

    public int nextInt(int maximum) {
        // Counted before drawing, so getCount reports draws made so far, ready to pass back as
        // the constructor's count.
        count++;
        int nr = random.nextInt(maximum);
        Log2.logDebug("FakeRandom", "("+id+") nextInt(" + maximum + ") => " + nr+ "                                    count="+count);
        return nr;
    }


}
