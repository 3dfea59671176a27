/*
 * Builds a fixed set of fonts once, in the constructor, and exposes them as public fields on a
 * single instance reached through getInstance. Each font is created through FontFactory from the
 * activity's font and texture managers and then loaded at once, so every field is ready when the
 * constructor returns. Two typefaces come from asset files and are shared by several fonts. The
 * activity must already be available from ActivityGame.getInstance before construction, because
 * the field initializer reads it before the constructor body runs.
 */
package app.game;

import android.graphics.Color;
import android.graphics.Typeface;

import atlas.BitmapAtlas;
import font.Font;
import font.FontFactory;
import obnonor.ActivityGame;
import options.TextureOptions;
import pixel.PixelFormat;

public class Fonts {

	/**
	 * Read when the object is created, before the constructor body; if ActivityGame has no
	 * instance yet this is null, and the first getAssets call in the constructor throws.
	 */
	private ActivityGame activity=ActivityGame.getInstance();

	public Font fontTitle, fontWhite, fontGray, fontGrayLight, fontDarkGray;
	public Font fontTitleBold;
	public Font fontHeadline;
	public Font fontSmallText;
	public Font fontBlack;
    public Font fontGreyLarge;
    public Font fontTondu;
    public Font fontButton;
    public Font fontButtonSmall;
    public Font fontYellow;
    public Font fontScoreBold;

    private static Fonts instance;
    public Fonts() {
        // Set before any font is built, so getInstance already returns this object while loading
        // is still running; a second construction replaces the instance and builds every font
        // again.
        instance=this;

		// Each asset typeface is created once and reused: the Dosis one by fontHeadline and
		// fontButton, the Tondu one by fontTondu and fontYellow.
		Typeface typefaceDosisExtraBold=Typeface.createFromAsset(activity.getAssets(), "fonts/Dosis-ExtraBold.ttf");
        Typeface typefaceTondu=Typeface.createFromAsset(activity.getAssets(), "fonts/Tondu_Beta.otf");

		// The fonts up to fontScoreBold pass the texture manager and a 256 by 256 size straight to
		// FontFactory; fontTitle and fontTitleBold give no color argument, so their color is left
		// to FontFactory.
		fontTitle=FontFactory.create(activity.getFontManager(), activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26);
		fontTitle.load();
		
		fontWhite=FontFactory.create(activity.getFontManager(), activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26, true, Color.WHITE);
		fontWhite.load();
		
		// Colors follow the Color constant, not the field name: fontGray uses LTGRAY,
		// fontGrayLight uses GRAY and fontDarkGray uses DKGRAY.
		fontGray=FontFactory.create(activity.getFontManager(), activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26, true, Color.LTGRAY);
		fontGray.load();
		
		fontGrayLight=FontFactory.create(activity.getFontManager(), activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26, true, Color.GRAY);
		fontGrayLight.load();
		
		fontDarkGray=FontFactory.create(activity.getFontManager(), activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26, true, Color.DKGRAY);
		fontDarkGray.load();
		
		fontTitleBold=FontFactory.create(activity.getFontManager(), activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD), 40);
		fontTitleBold.load();

        fontScoreBold=FontFactory.create(activity.getFontManager(), activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD), 25, true, Color.WHITE);
        fontScoreBold.load();
        
        // Each font from here on gets its own new BitmapAtlas built with the same arguments, not a
        // shared one.
        fontHeadline = FontFactory.create(activity.getFontManager(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), typefaceDosisExtraBold, 32, true, Color.WHITE);
		fontHeadline.load();
		
        // fontSmallText, fontBlack, fontGreyLarge and fontButtonSmall pass no typeface, so their
        // typeface is whatever this FontFactory overload chooses.
        fontSmallText = FontFactory.create(activity.getFontManager(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), 18, true, Color.WHITE);
		fontSmallText.load();

        fontBlack = FontFactory.create(activity.getFontManager(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), 16, true, Color.BLACK);
        fontBlack.load();


        fontGreyLarge = FontFactory.create(activity.getFontManager(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), 54, true, Color.DKGRAY);
        fontGreyLarge.load();

        // createStroke takes two arguments after the fill color, 1 and Color.DKGRAY, which are the
        // stroke settings the plain create calls lack.
        fontTondu = FontFactory.createStroke(activity.getFontManager(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), typefaceTondu, 20, true, Color.WHITE, 1, Color.DKGRAY);
        fontTondu.load();

        fontButton = FontFactory.create(activity.getFontManager(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), typefaceDosisExtraBold, 17, true, Color.WHITE);
        fontButton.load();

        fontButtonSmall = FontFactory.create(activity.getFontManager(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), 18, true, Color.WHITE);
        fontButtonSmall.load();

        fontYellow = FontFactory.create(activity.getFontManager(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), typefaceTondu, 30, true, Color.YELLOW);
        fontYellow.load();

    }

    /**
     * Returns null until a Fonts has been constructed, and afterwards the most recently
     * constructed one.
     */
    public static Fonts getInstance()
    {
        return instance;
    }
    
    

}
