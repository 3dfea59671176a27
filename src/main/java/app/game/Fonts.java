package app.game;

import android.graphics.Color;
import android.graphics.Typeface;

import atlas.BitmapAtlas;
import font.Texture;
import obnonor.ActivityGame;
import options.TextureOptions;
import pixel.PixelFormat;

/**
 * Builds every font the game uses in one go; constructing it also sets the shared instance that
 * getInstance returns.
 */
public class Fonts {

	/**
	 * Read when the object is created, so the ActivityGame instance must already exist before
	 * Fonts is constructed.
	 */
	private ActivityGame activity=ActivityGame.getInstance();

	public Texture fontTitle, fontWhite, fontGray, fontGrayLight, fontDarkGray;
	public Texture fontTitleBold;
	public Texture fontHeadline;
	public Texture fontSmallText;
	public Texture fontBlack;
    public Texture fontGreyLarge;
    public Texture fontTondu;
    public Texture fontButton;
    public Texture fontButtonSmall;
    public Texture fontYellow;
    public Texture fontScoreBold;

    private static Fonts instance;
    public Fonts() {
        // getInstance returns the most recently constructed Fonts, and null before the first one.
        instance=this;

		// Loaded once here and shared by several fonts below, so the asset files are opened only
		// once per construction.
		Typeface typefaceDosisExtraBold=Typeface.createFromAsset(activity.getAssets(), "fonts/Dosis-ExtraBold.ttf");
        Typeface typefaceTondu=Typeface.createFromAsset(activity.getAssets(), "fonts/Tondu_Beta.otf");

		fontTitle=j4.b_2.c(activity.m(), activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26);
		fontTitle.load();
		
		fontWhite=j4.b_2.d(activity.m(), activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26, true, Color.WHITE);
		fontWhite.load();
		
		fontGray=j4.b_2.d(activity.m(), activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26, true, Color.LTGRAY);
		fontGray.load();
		
		fontGrayLight=j4.b_2.d(activity.m(), activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26, true, Color.GRAY);
		fontGrayLight.load();
		
		fontDarkGray=j4.b_2.d(activity.m(), activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26, true, Color.DKGRAY);
		fontDarkGray.load();
		
		fontTitleBold=j4.b_2.c(activity.m(), activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD), 40);
		fontTitleBold.load();

        fontScoreBold=j4.b_2.d(activity.m(), activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD), 25, true, Color.WHITE);
        fontScoreBold.load();
        
        // Each font from here on gets its own new BitmapAtlas built with the same arguments, not a
        // shared one.
        fontHeadline = j4.b_2.b(activity.m(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), typefaceDosisExtraBold, 32, true, Color.WHITE);
		fontHeadline.load();
		
        fontSmallText = j4.b_2.a(activity.m(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), 18, true, Color.WHITE);
		fontSmallText.load();

        fontBlack = j4.b_2.a(activity.m(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), 16, true, Color.BLACK);
        fontBlack.load();


        fontGreyLarge = j4.b_2.a(activity.m(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), 54, true, Color.DKGRAY);
        fontGreyLarge.load();

        fontTondu = j4.b_2.f(activity.m(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), typefaceTondu, 20, true, Color.WHITE, 1, Color.DKGRAY);
        fontTondu.load();

        fontButton = j4.b_2.b(activity.m(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), typefaceDosisExtraBold, 17, true, Color.WHITE);
        fontButton.load();

        fontButtonSmall = j4.b_2.a(activity.m(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), 18, true, Color.WHITE);
        fontButtonSmall.load();

        fontYellow = j4.b_2.b(activity.m(), new BitmapAtlas(activity.getTextureManager(), 256, 256, PixelFormat.RGBA_8888, TextureOptions.BILINEAR), typefaceTondu, 30, true, Color.YELLOW);
        fontYellow.load();

    }

    public static Fonts getInstance()
    {
        return instance;
    }
    
    

}
