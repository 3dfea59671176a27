/*
 * Loads the game's images from Android raw resources into textures when constructed, and hands
 * them out by resource id through a single instance. Plain images go through loadBitmap into one
 * map as texture regions; sprite sheets go through loadTiles into a separate map as tiled regions
 * cut into a grid. All loading happens in the constructor, so getBitmap and getTiles only look up
 * what was stored then. A failed load is swallowed and leaves that id absent, so the getters
 * return null for it.
 */
package app.game;

import com.pelrilix.obnonor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import app.io.InputStreamSource;
import gl.texture.BitmapTexture;
import gl.texture.Texture;
import gl.texture.TextureRegion;
import gl.texture.TiledTextureRegion;
import obnonor.ActivityGame;
import options.TextureOptions;
import region.RegionFactory;

public class ImageCache {

    private ActivityGame activity=ActivityGame.getInstance();

    /**
     * Raw maps keyed by the boxed int resource id, with the getters casting on the way out; the
     * two maps are separate, so asking getBitmap for an id loaded through loadTiles returns null.
     */
    private Map bitmaps, tiledImages;

    private static ImageCache instance;

    /**
     * Setting instance first makes getInstance return this object even while the loads below are
     * still running; both maps must exist before the first load call writes into them.
     */
    public ImageCache() {
        instance=this;
		this.bitmaps = new TreeMap();
		this.tiledImages = new TreeMap();

        // Each resource is decoded and loaded right here, on the thread that calls the
        // constructor; the call order only sets the loading order, since each id gets its own
        // texture.
        loadBitmap(R.drawable.wheel_background);
        loadBitmap(R.drawable.wheel_arrow);
        loadBitmap(R.drawable.wheel_arrowcenter);
        loadBitmap(R.drawable.wheel_center);
        loadBitmap(R.drawable.progressbar_full);
        loadBitmap(R.drawable.progressbar_empty);
        loadBitmap(R.drawable.stats_balloon);
        loadBitmap(R.drawable.stats_cross);
        loadBitmap(R.drawable.stats_score_background);
        loadBitmap(R.drawable.avatar_default);
        loadBitmap(R.drawable.avatar_remote);
        loadBitmap(R.drawable.avatar_smoke);
        loadBitmap(R.drawable.avatar_background);
        loadBitmap(R.drawable.wedge_selection);
        loadBitmap(R.drawable.wedge_500);
        loadBitmap(R.drawable.wedge_400);
        loadBitmap(R.drawable.wedge_300);
        loadBitmap(R.drawable.wedge_200);
        loadBitmap(R.drawable.wedge_150);
        loadBitmap(R.drawable.wedge_100);
        loadBitmap(R.drawable.wedge_75);
        loadBitmap(R.drawable.wedge_50);
        loadBitmap(R.drawable.wedge_25);
        loadBitmap(R.drawable.wedge_questionmark);
        loadBitmap(R.drawable.wedge_bankrupt);
        loadBitmap(R.drawable.wedge_bankrupt1000bankrupt);
        loadBitmap(R.drawable.wedge_bankruptwildcard);
        loadBitmap(R.drawable.wedge_wildcard);
        loadBitmap(R.drawable.wedge_loseturn);
        loadBitmap(R.drawable.wedge_double);
        loadBitmap(R.drawable.wedge_doublehalf);
        loadBitmap(R.drawable.wedge_half);
        loadBitmap(R.drawable.wedge_doubleletter);
        loadBitmap(R.drawable.wedge_jackpot);
        loadBitmap(R.drawable.wedge_advertisement);
        loadBitmap(R.drawable.progresscircle_emptyquarter);
        loadBitmap(R.drawable.progresscircle_emptyquarteredge);
        loadBitmap(R.drawable.progresscircle_edge);
        loadBitmap(R.drawable.progresscircle_fullquarter);
        loadBitmap(R.drawable.progresscircle_fullquarter2);
        loadBitmap(R.drawable.progresscircle_full);
        loadBitmap(R.drawable.progresscircle_empty);
        loadBitmap(R.drawable.winner_border);
        loadBitmap(R.drawable.winner_middle);
        loadBitmap(R.drawable.winner_background);
        loadBitmap(R.drawable.winner_stars);
        loadBitmap(R.drawable.winner_blur);
        loadBitmap(R.drawable.flag_);
        loadBitmap(R.drawable.flag_ca);
        loadBitmap(R.drawable.flag_cs);
        loadBitmap(R.drawable.flag_da);
        loadBitmap(R.drawable.flag_de);
        loadBitmap(R.drawable.flag_en);
        loadBitmap(R.drawable.flag_eo);
        loadBitmap(R.drawable.flag_es);
        loadBitmap(R.drawable.flag_eu);
        loadBitmap(R.drawable.flag_fi);
        loadBitmap(R.drawable.flag_fr);
        loadBitmap(R.drawable.flag_hr);
        loadBitmap(R.drawable.flag_hu);
        loadBitmap(R.drawable.flag_it);
        loadBitmap(R.drawable.flag_nl);
        loadBitmap(R.drawable.flag_no);
        loadBitmap(R.drawable.flag_pl);
        loadBitmap(R.drawable.flag_pt);
        loadBitmap(R.drawable.flag_ro);
        loadBitmap(R.drawable.flag_sk);
        loadBitmap(R.drawable.flag_sv);
        loadBitmap(R.drawable.resigned);
        loadBitmap(R.drawable.thinking_cloud);
        loadBitmap(R.drawable.thinking_ball1);
        loadBitmap(R.drawable.thinking_ball2);
        loadBitmap(R.drawable.thinking_ball3);

        loadBitmap(R.drawable.panel_target);
        loadBitmap(R.drawable.panel_base);
        loadBitmap(R.drawable.panel_jackpot_icon);
        loadBitmap(R.drawable.panel_tip_base);
        // loadTiles hands TiledTextureRegion.create its last two arguments in reverse order, so (1, 6) reaches it as
        // 6, 1.
        loadTiles(R.drawable.panel_emptyboxes, 1, 6);
        loadBitmap(R.drawable.keyboard_background);
        loadTiles(R.drawable.keyboard_buttons, 1, 6);
        loadTiles(R.drawable.keyboard_button_icons, 1, 3);
        loadTiles(R.drawable.keyboard_tip_button, 1, 1);
        loadBitmap(R.drawable.game_background);
        loadTiles(R.drawable.game_optionbuttons, 1, 6);
    }

    public static ImageCache getInstance() {
        return instance;
    }

    /**
     * The id is final because the anonymous stream source captures it; that source opens the raw
     * resource anew each time openStream is called, so the texture can read the image again
     * whenever it asks.
     */
    private void loadBitmap(final int id) {
        try {
            Texture texture = new BitmapTexture(
                    activity.getTextureManager(),
                    new InputStreamSource() {
                        @Override
                        public InputStream openStream() {
                            return activity.getResources().openRawResource(id);
                        }
                    },
                    TextureOptions.DEFAULT
            );

            texture.load();

            // Stored only after load() returns; an IOException skips the put, and that id later
            // returns null.
            bitmaps.put(id, RegionFactory.create(texture));
        } catch (IOException e) {
        }
    }

    /**
     * Unlike loadBitmap, this catches every Exception, so a failure inside
     * TiledTextureRegion.create is swallowed as well and the id is simply not stored.
     */
    private void loadTiles(final int id, int rows, int columns) {
        try {
            BitmapTexture bitmap = new BitmapTexture(
                    activity.getTextureManager(),
                    new InputStreamSource() {
                        @Override
                        public InputStream openStream() {
                            return activity.getResources().openRawResource(id);
                        }
                    },
                    TextureOptions.DEFAULT
            );

            bitmap.load();

            // The grid spans the whole texture, starting at (0, 0) and running to the bitmap's
            // full width and height.
            TiledTextureRegion tiles = TiledTextureRegion.create(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), columns, rows);

            tiledImages.put(id, tiles);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for an id that was never loaded, whose load failed, or that was loaded as
     * tiles.
     */
    public TextureRegion getBitmap(int id) {
        return (TextureRegion) bitmaps.get(id);
    }

    /**
     * Returns null for an id that was not loaded through loadTiles or whose load failed.
     */
    public TiledTextureRegion getTiles(int id) {
        return (TiledTextureRegion) tiledImages.get(id);
    }

}
