/*
 * Builds the shared text renderers and Paint objects that screens draw text with, all held in
 * static fields that stay null until initStyles runs. initStyles reads font files from the app's
 * assets through SpriteRenderer.appContext, so that context must be set before it is called. Each
 * renderer is created and then given a font asset, size, fill color and three further arguments by
 * loadFont; the Paints are set up for Canvas text drawing with Lemon or PoetsenOne typefaces. The
 * last step points the alias fields at renderers already built.
 */
package com.ralrozo.an.brainypanda.world;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.gl.shader.TextRenderer;
import app.gl.sprite.SpriteRenderer;

public class TextStyles {
	/**
	 * The number in each renderer name matches the size initStyles loads it at, e.g.
	 * headlineFont40 at 40.
	 */
	public static TextRenderer headlineFont40 = null;
	public static TextRenderer headlineFont30 = null;
	public static TextRenderer subtitleFont30 = null;
	public static TextRenderer outlineFont30 = null;
	public static TextRenderer boldTitleFont25 = null;
	public static TextRenderer buttonFont23 = null;
	public static TextRenderer yellowFont23 = null;
	public static TextRenderer purpleFont30 = null;
	public static TextRenderer smallFont20 = null;
	public static TextRenderer font23Outline = null;
	public static TextRenderer blueFont25 = null;
	public static TextRenderer whiteFont25 = null;
	public static TextRenderer poetsenFont25 = null;
	public static TextRenderer poetsenFont20 = null;
	public static TextRenderer merkinFont30 = null;
	public static TextRenderer blackFont25 = null;
	public static TextRenderer redFont25 = null;
	// Other names callers use for renderers above; initStyles sets them.
	public static TextRenderer TextBox = null;
	public static TextRenderer TextRenderer = null;
	public static TextRenderer ShadowTextPainter = null;
	public static TextRenderer shareFont = null;

	/**
	 * Paints are for Android Canvas text; whitePaint30 and greenPaint30 use size 30 as their names
	 * say, the two title paints 60.
	 */
	public static Paint orangeTitlePaint = null;
	public static Paint smallShadowPaint = null;
	public static Paint whitePaint30 = null;
	public static Paint greenPaint30 = null;
	public static Paint whiteTitlePaint = null;
	public static Paint poetsenPaint = null;
	public static Paint boldPoetsenPaint = null;

	public static void initStyles() {
		TextStyles.blueFont25 = new TextRenderer();
		// CarterOne at 25 is shared by blueFont25, blackFont25, redFont25 and whiteFont25, which
		// differ only in fill and final color arguments.
		TextStyles.blueFont25.loadFont(SpriteRenderer.appContext,
				"CarterOne.ttf", 25.0f, Color.rgb(11, 34, 134), true, 3f, Color.WHITE);
		TextStyles.blackFont25 = new TextRenderer();
		TextStyles.blackFont25.loadFont(SpriteRenderer.appContext,
				"CarterOne.ttf", 25.0f, Color.BLACK, true, 3f, Color.WHITE);
		TextStyles.redFont25 = new TextRenderer();
		TextStyles.redFont25.loadFont(SpriteRenderer.appContext,
				"CarterOne.ttf", 25.0f, Color.rgb(119, 0, 18), true, 3f, Color.WHITE);
		
		TextStyles.merkinFont30 = new TextRenderer();
		// merkinFont30 is the only renderer given 0f where the others pass 1f to 3f.
		TextStyles.merkinFont30.loadFont(SpriteRenderer.appContext, "MERKIN__.ttf",
				30.0f, Color.WHITE, true, 0f, Color.WHITE);
		TextStyles.whiteFont25 = new TextRenderer();
		TextStyles.whiteFont25.loadFont(SpriteRenderer.appContext,
				"CarterOne.ttf", 25.0f, Color.WHITE, true, 3f, Color.BLACK);
		poetsenFont25 = new TextRenderer();
		poetsenFont25.loadFont(SpriteRenderer.appContext,
				"PoetsenOne-Regular.ttf", 25f, Color.WHITE, true, 2f,
				Color.BLACK);
		poetsenFont20 = new TextRenderer();
		poetsenFont20.loadFont(SpriteRenderer.appContext,
				"PoetsenOne-Regular.ttf", 20f, Color.WHITE, true, 2f,
				Color.BLACK);
		// Lemon-Regular renderers differ by size and by the float argument: 1f for smallFont20 and
		// font23Outline, 2f for buttonFont23, 3f for yellowFont23, which is also the only yellow
		// one.
		TextStyles.smallFont20 = new TextRenderer();
		TextStyles.smallFont20.loadFont(SpriteRenderer.appContext,
				"Lemon-Regular.ttf", 20.0f, Color.WHITE, true, 1f, Color.BLACK);
		TextStyles.font23Outline = new TextRenderer();
		TextStyles.font23Outline.loadFont(SpriteRenderer.appContext,
				"Lemon-Regular.ttf", 23.0f, Color.WHITE, true, 1f, Color.BLACK);
		
		TextStyles.buttonFont23 = new TextRenderer();
		TextStyles.buttonFont23.loadFont(SpriteRenderer.appContext,
				"Lemon-Regular.ttf", 23.0f, Color.WHITE, true, 2f, Color.BLACK);
	
		TextStyles.yellowFont23 = new TextRenderer();
		TextStyles.yellowFont23.loadFont(SpriteRenderer.appContext,
				"Lemon-Regular.ttf", 23.0f, Color.YELLOW, true, 3f, Color.BLACK);
		TextStyles.headlineFont40 = new TextRenderer();
		TextStyles.headlineFont40.loadFont(SpriteRenderer.appContext,
				"TT_Masters_Black.otf", 40.0f, Color.WHITE, true, 3f, Color.BLACK);
		TextStyles.headlineFont30 = new TextRenderer();
		TextStyles.headlineFont30.loadFont(SpriteRenderer.appContext,
				"TT_Masters_Black.otf", 30.0f, Color.WHITE, true, 3f, Color.BLACK);

		TextStyles.subtitleFont30 = new TextRenderer();
		TextStyles.subtitleFont30.loadFont(SpriteRenderer.appContext,
				"MERKIN__.ttf", 30.0f, Color.WHITE, true, 2f, Color.DKGRAY);

		TextStyles.boldTitleFont25 = new TextRenderer();
		TextStyles.boldTitleFont25.loadFont(SpriteRenderer.appContext,
				"Titan One.ttf", 25.0f, Color.WHITE, true, 2.5f, Color.BLACK);

		TextStyles.purpleFont30 = new TextRenderer();
		TextStyles.purpleFont30.loadFont(SpriteRenderer.appContext,
				"Jellee-Roman.otf", 30.0f, Color.rgb(222, 217, 253), true, 1f, Color.BLACK);

		// Gets the same arguments as subtitleFont30 but is a separate renderer object.
		TextStyles.outlineFont30 = new TextRenderer();
		TextStyles.outlineFont30.loadFont(SpriteRenderer.appContext,
				"MERKIN__.ttf", 30.0f, Color.WHITE, true, 2f, Color.DKGRAY);

		// One Lemon typeface object is shared by the orange and white title paints and both
		// 30-size paints; smallShadowPaint gets its own copy loaded from the same file below.
		Typeface typeface = Typeface.createFromAsset(
				SpriteRenderer.appContext.getAssets(), "Lemon-Regular.ttf");
		orangeTitlePaint = new Paint();
		orangeTitlePaint.setAntiAlias(true);
		orangeTitlePaint.setFilterBitmap(true);
		orangeTitlePaint.setTextSize(60f);
		orangeTitlePaint.setTypeface(typeface);
		orangeTitlePaint.setColor(Color.rgb(252, 94, 0));
		// setShadowLayer takes radius, dx, dy and color: a blur of 5 shifted 5 pixels down, black
		// here and a custom color on whiteTitlePaint.
		orangeTitlePaint.setShadowLayer(5, 0, 5, Color.BLACK);

		whiteTitlePaint = new Paint();
		whiteTitlePaint.setAntiAlias(true);
		whiteTitlePaint.setFilterBitmap(true);
		whiteTitlePaint.setTextSize(60f);
		whiteTitlePaint.setTypeface(typeface);
		whiteTitlePaint.setColor(Color.rgb(255, 255, 255));
		whiteTitlePaint.setShadowLayer(5, 0, 5, Color.rgb(8, 217, 248));

		whitePaint30 = new Paint();
		whitePaint30.setAntiAlias(true);
		whitePaint30.setFilterBitmap(true);
		whitePaint30.setTextSize(30f);
		whitePaint30.setTypeface(typeface);
		whitePaint30.setColor(Color.rgb(255, 255, 255));

		greenPaint30 = new Paint();
		greenPaint30.setAntiAlias(true);
		greenPaint30.setFilterBitmap(true);
		greenPaint30.setTextSize(30f);
		greenPaint30.setTypeface(typeface);
		greenPaint30.setColor(Color.rgb(15, 73, 51));

		Typeface typeface20 = Typeface.createFromAsset(
				SpriteRenderer.appContext.getAssets(), "Lemon-Regular.ttf");

		smallShadowPaint = new Paint();
		smallShadowPaint.setAntiAlias(true);
		smallShadowPaint.setFilterBitmap(true);
		smallShadowPaint.setTextSize(20f);
		smallShadowPaint.setTypeface(typeface20);
		smallShadowPaint.setColor(Color.WHITE);
		// A tight shadow: radius 1, offset 1 pixel down.
		smallShadowPaint.setShadowLayer(1, 0, 1, Color.BLACK);

		Typeface typeface25 = Typeface.createFromAsset(
				SpriteRenderer.appContext.getAssets(),
				"PoetsenOne-Regular.ttf");
		poetsenPaint = new Paint();
		poetsenPaint.setAntiAlias(true);
		poetsenPaint.setFilterBitmap(true);
		poetsenPaint.setTextSize(25f);
		poetsenPaint.setTypeface(typeface25);
		poetsenPaint.setColor(Color.rgb(255, 255, 255));

		// Typeface.create asks for the bold style of the PoetsenOne face; boldPoetsenPaint is also
		// smaller than poetsenPaint, 20 against 25.
		Typeface boldTypeface20 = Typeface.create(Typeface.createFromAsset(
				SpriteRenderer.appContext.getAssets(),
				"PoetsenOne-Regular.ttf"), Typeface.BOLD);
		boldPoetsenPaint = new Paint();
		// FILL style draws glyph interiors only, with no stroke outline.
		boldPoetsenPaint.setStyle(Paint.Style.FILL);
		boldPoetsenPaint.setAntiAlias(true);
		boldPoetsenPaint.setFilterBitmap(true);
		boldPoetsenPaint.setTextSize(20f);
		boldPoetsenPaint.setTypeface(boldTypeface20);
		boldPoetsenPaint.setColor(Color.WHITE);

		poetsenFont20.loadFont(SpriteRenderer.appContext,
				"PoetsenOne-Regular.ttf", 20f, Color.WHITE, true, 2f,
				Color.BLACK);
		// These copy references at this moment: TextBox and blueFont25 then name the same
		// renderer, but reassigning blueFont25 later would not change TextBox.
		TextBox = blueFont25;
		TextRenderer = headlineFont40;
		ShadowTextPainter = poetsenFont25;
		shareFont = poetsenFont20;
	}
}
