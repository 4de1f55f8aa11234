package com.ralrozo.an.brainypanda.world;

import com.ralrozo.an.brainypanda.R;
import com.ralrozo.brainypanda.ui.Tween;
import com.ralrozo.brainypanda.ui.LevelMapScreen;
import app.gl.draw.Brush;
import app.gl.sprite.SpriteRenderer;

public class LevelScene {
	public float chalkUsed = 0, chalkMax = 0;
	public int chalkCapacity = 0;
	public boolean drawing = false;
	public float scoreMultiplier;	
	
	Brush canvas;
	Brush autumnBrush;
	
	Tween buttonHint;	
	int edgeIndex;	
	
	/**
	 * Draws only when drawing is set, then clears it, so later calls do nothing until it is set
	 * again.
	 */
	public void renderIfDirty()
	{
		if (drawing)
		{			
			SpriteRenderer.clearRenderTarget(188);
			// Indices 1 and 3 share the green baseline. Any other index leaves only the cleared
			// target under the points.
			switch(LevelMapScreen.getMapIndex())
			{
			case 0: SpriteRenderer.drawLayerTexture(60, R.drawable.baseline_snow, 1f); break;
			case 1: SpriteRenderer.drawLayerTexture(60, R.drawable.baseline_green, 1f); break;
			case 2: SpriteRenderer.drawLayerTexture(60, R.drawable.baseline_autumn, 1f); break;
			case 3: SpriteRenderer.drawLayerTexture(60, R.drawable.baseline_green, 1f); break;
			}
			// Points come after the baseline so they are drawn on top of it.
			drawPoints();
			SpriteRenderer.endOffscreen();
			// Cleared only after the offscreen pass ends.
			drawing = false;
		}
	}
	// Draws the chalk bar's end cap; its size shrinks as the remaining chalk drops
	void drawChalkEdges()
	{
		// edgeIndex must stay within 0..6 or the lookup throws.
		String drawImg[] = {"chalk_edges_1.png",
				"chalk_edges_2.png",
				"chalk_edges_3.png",
				"chalk_edges_4.png",
				"chalk_edges_5.png",
				"chalk_edges_6.png",
				"chalk_edges_7.png"};			

		// Only these five exact chalkMax values draw a cap; any other value draws nothing. The
		// check is exact float equality, so the maximum must be set to one of them exactly.
		if (chalkMax == 200)
		{
			// Tiers compare the remaining capacity, but the x position uses chalkMax - chalkUsed +
			// 145. With chalkMax 200 and 50 used, x = 295. Anything at or below the lowest
			// threshold falls to the last branch, including a negative remainder.
			if (chalkCapacity - chalkUsed > 180)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 12f, 10f, 11f);
			else if (chalkCapacity - chalkUsed > 145)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11.5f, 10f, 12f);
			else if (chalkCapacity - chalkUsed > 105)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11f, 10f, 13f);
			else if (chalkCapacity - chalkUsed > 75)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 10.5f, 10f, 14f);
			else if (chalkCapacity - chalkUsed > 45)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 10f, 10f, 15f);
			else
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 9.5f, 10f, 16f);
		}
		else if (chalkMax == 144)
		{
			if (chalkCapacity - chalkUsed > 130)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 12f, 10f, 11f);
			else if (chalkCapacity - chalkUsed > 115)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11.5f, 10f, 12f);
			else if (chalkCapacity - chalkUsed > 90)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11f, 10f, 13f);
			else if (chalkCapacity - chalkUsed > 40)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 10.5f, 10f, 14f);
			else
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 9.5f, 10f, 16f);
		}
		else if (chalkMax == 96)
		{			
			if (chalkCapacity - chalkUsed > 85)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 12f, 10f, 11f);
			else if (chalkCapacity - chalkUsed > 75)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11.5f, 10f, 12f);
			else if (chalkCapacity - chalkUsed > 55)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11f, 10f, 13f);
			else if (chalkCapacity - chalkUsed > 35)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 10.5f, 10f, 14f);
			else
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 9.5f, 10f, 16f);
		}	
		else if (chalkMax == 48)
		{
			if (chalkCapacity - chalkUsed > 45)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 12f, 10f, 11f);
			else if (chalkCapacity - chalkUsed > 40)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11.5f, 10f, 12f);
			else if (chalkCapacity - chalkUsed > 30)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11f, 10f, 13f);
			else if (chalkCapacity - chalkUsed > 20)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 10.5f, 10f, 14f);
			else
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 9.5f, 10f, 16f);
		}
		else if (chalkMax == 28)
		{
			// At this maximum the first tier starts one step down, so the 12f/11f size is never
			// used.
			if (chalkCapacity - chalkUsed > 23)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11.5f, 10f, 12f);
			else if (chalkCapacity - chalkUsed > 15)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 11f, 10f, 13f);
			else if (chalkCapacity - chalkUsed > 10)
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 10.5f, 10f, 14f);
			else
				SpriteRenderer.drawAtlasSprite(1671693122, drawImg[edgeIndex], chalkMax - chalkUsed + 145, 9.5f, 10f, 16f);
		}	
	}
}
