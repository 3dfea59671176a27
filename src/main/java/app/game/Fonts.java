package app.game;

import android.graphics.Color;
import android.graphics.Typeface;

import obnonor.ActivityGame;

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

	public j4.a_2 fontTitle, fontWhite, fontGray, fontGrayLight, fontDarkGray;
	public j4.a_2 fontTitleBold;
	public j4.a_2 fontHeadline;
	public j4.a_2 fontSmallText;
	public j4.a_2 fontBlack;
    public j4.a_2 fontGreyLarge;
    public j4.a_2 fontTondu;
    public j4.a_2 fontButton;
    public j4.a_2 fontButtonSmall;
    public j4.a_2 fontYellow;
    public j4.a_2 fontScoreBold;

    private static Fonts instance;
    public Fonts() {
        // getInstance returns the most recently constructed Fonts, and null before the first one.
        instance=this;

		// Loaded once here and shared by several fonts below, so the asset files are opened only
		// once per construction.
		Typeface typefaceDosisExtraBold=Typeface.createFromAsset(activity.getAssets(), "fonts/Dosis-ExtraBold.ttf");
        Typeface typefaceTondu=Typeface.createFromAsset(activity.getAssets(), "fonts/Tondu_Beta.otf");

		fontTitle=j4.b_2.c(activity.m(), activity.p(), 256, 256, o4.f_2.g, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26);
		fontTitle.k();
		
		fontWhite=j4.b_2.d(activity.m(), activity.p(), 256, 256, o4.f_2.g, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26, true, -1);
		fontWhite.k();
		
		fontGray=j4.b_2.d(activity.m(), activity.p(), 256, 256, o4.f_2.g, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26, true, -3355444);
		fontGray.k();
		
		fontGrayLight=j4.b_2.d(activity.m(), activity.p(), 256, 256, o4.f_2.g, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26, true, -7829368);
		fontGrayLight.k();
		
		fontDarkGray=j4.b_2.d(activity.m(), activity.p(), 256, 256, o4.f_2.g, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26, true, -12303292);
		fontDarkGray.k();
		
		fontTitleBold=j4.b_2.c(activity.m(), activity.p(), 256, 256, o4.f_2.g, Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD), 40);
		fontTitleBold.k();

        fontScoreBold=j4.b_2.d(activity.m(), activity.p(), 256, 256, o4.f_2.g, Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD), 25, true, -1);
        fontScoreBold.k();
        
        // Each font from here on gets its own new q4.a_2 built with the same arguments, not a
        // shared one.
        fontHeadline = j4.b_2.b(activity.m(), new q4.a_2(activity.p(), 256, 256, t4.b_2.RGBA_8888, o4.f_2.g), typefaceDosisExtraBold, 32, true, -1);
		fontHeadline.k();
		
        fontSmallText = j4.b_2.a(activity.m(), new q4.a_2(activity.p(), 256, 256, t4.b_2.RGBA_8888, o4.f_2.g), 18, true, -1);
		fontSmallText.k();

        fontBlack = j4.b_2.a(activity.m(), new q4.a_2(activity.p(), 256, 256, t4.b_2.RGBA_8888, o4.f_2.g), 16, true, 0xff000000);
        fontBlack.k();


        fontGreyLarge = j4.b_2.a(activity.m(), new q4.a_2(activity.p(), 256, 256, t4.b_2.RGBA_8888, o4.f_2.g), 54, true, Color.DKGRAY);
        fontGreyLarge.k();

        fontTondu = j4.b_2.f(activity.m(), new q4.a_2(activity.p(), 256, 256, t4.b_2.RGBA_8888, o4.f_2.g), typefaceTondu, 20, true, Color.WHITE, 1, Color.DKGRAY);
        fontTondu.k();

        fontButton = j4.b_2.b(activity.m(), new q4.a_2(activity.p(), 256, 256, t4.b_2.RGBA_8888, o4.f_2.g), typefaceDosisExtraBold, 17, true, Color.WHITE);
        fontButton.k();

        fontButtonSmall = j4.b_2.a(activity.m(), new q4.a_2(activity.p(), 256, 256, t4.b_2.RGBA_8888, o4.f_2.g), 18, true, Color.WHITE);
        fontButtonSmall.k();

        fontYellow = j4.b_2.b(activity.m(), new q4.a_2(activity.p(), 256, 256, t4.b_2.RGBA_8888, o4.f_2.g), typefaceTondu, 30, true, Color.YELLOW);
        fontYellow.k();

    }

    public static Fonts getInstance()
    {
        return instance;
    }
    
    

}
