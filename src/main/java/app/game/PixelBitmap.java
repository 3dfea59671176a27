package app.game;

import android.graphics.Bitmap;

import atlas.AtlasSource;
import atlas.BitmapSource;

// Bitmap source that keeps a copy of the pixels of a bitmap.
public class PixelBitmap extends AtlasSource implements BitmapSource {
    /**
     * One int per pixel, row by row with width as the row length: pixel (1, 2) of a 3-wide bitmap sits
     * at index 7.
     */
    private final int[] pixels;

    public PixelBitmap(Bitmap bitmap) {
        super(0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.pixels = new int[this.width * this.height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < this.width; x++) {
                pixels[y * this.width + x] = bitmap.getPixel(x, y);
            }
        }
    }

    @Override
    public Bitmap loadBitmap(Bitmap.Config config) {
        // Built from the stored array on every call, so it does not read the source bitmap again.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
