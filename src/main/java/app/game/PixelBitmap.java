package app.game;

import android.graphics.Bitmap;

// Bitmap source that keeps a copy of the pixels of a bitmap.
public class PixelBitmap extends s4.a_2 implements r4.a_2 {
    /**
     * One int per pixel, row by row with c as the row length: pixel (1, 2) of a 3-wide bitmap sits
     * at index 7.
     */
    private final int[] pixels;

    public PixelBitmap(Bitmap bitmap) {
        super(0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.pixels = new int[this.c * this.d];
        for (int y = 0; y < d; y++) {
            for (int x = 0; x < this.c; x++) {
                pixels[y * this.c + x] = bitmap.getPixel(x, y);
            }
        }
    }

    @Override
    public Bitmap d(Bitmap.Config config) {
        // Built from the stored array on every call, so it does not read the source bitmap again.
        return Bitmap.createBitmap(pixels, c, d, Bitmap.Config.ARGB_8888);
    }
}
