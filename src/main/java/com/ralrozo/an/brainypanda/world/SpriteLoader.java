/*
 * Loads every texture the game draws, in one pass through static calls to SpriteRenderer. First it
 * walks the GreenImageHashes and SnowImageHashes path tables and loads each entry as an asset
 * texture. Then it loads an atlas image with its JSON frame file, creates a render target sized
 * from GameActivity's screen fields, and loads a long list of drawable resources. It ends with a
 * loop over pandaFrameIds. The class keeps no state besides that id array, so all the work happens
 * inside loadSprites.
 */
package com.ralrozo.an.brainypanda.world;

import com.ralrozo.an.brainypanda.GameActivity;
import com.ralrozo.an.brainypanda.R;
import com.ralrozo.an.brainypanda.assethash.GreenImageHashes;
import com.ralrozo.an.brainypanda.assethash.SnowImageHashes;

import app.gl.sprite.SpriteRenderer;

import java.util.Set;

/**
 * Static-only helper. Callers never create an instance; they call loadSprites and may read
 * pandaFrameIds.
 */
public class SpriteLoader {
	/**
	 * Three drawable ids that the loop at the end of loadSprites passes to loadResourceTexture
	 * with 512 and 64. The array is public and static, so any change to its contents before that
	 * loop runs changes what gets loaded.
	 */
	public static int[] pandaFrameIds=new int[]{
		R.drawable.panda_ball,
		R.drawable.panda_thinking,
		R.drawable.panda_withstick
		};
	
	/**
	 * Must run before any of these textures are drawn, and only after GameActivity.screenWidth and
	 * screenHeight hold the screen size, because their current values are read when the render
	 * target is created. Each call goes straight to SpriteRenderer, so loading happens in exactly
	 * the order written here.
	 */
	public static void loadSprites()
	{
		int i=0;
		// One array serves both hash tables. It is reassigned before each loop, so its contents
		// from the Green pass never leak into the Snow pass.
		String []img=null;
		Set<String> keysG = GreenImageHashes.pathHashes.keySet();
		// Copies the keys into an array so the loop can index them. The load order follows the key
		// set's iteration order, not any sorted order. A map with three keys gives an array of
		// length three.
		img= (String[])keysG.toArray(new String[keysG.size()]);
		// The bound is the map's size, which equals the array length as long as nothing changes
		// the map during the loop. Each call passes the value stored under the key first, then the
		// key itself, with the flag false. An empty map loads nothing.
		for(i=0;i<GreenImageHashes.pathHashes.size();++i) {
			SpriteRenderer.loadAssetTexture(GreenImageHashes.pathHashes.get(img[i]), img[i],false);			
		}
		// Same steps for the Snow table. Its entries are loaded after every Green entry.
		Set<String> keysS = SnowImageHashes.pathHashes.keySet();
		img= (String[])keysS.toArray(new String[keysS.size()]);
		for(i=0;i<SnowImageHashes.pathHashes.size();++i) {
			SpriteRenderer.loadAssetTexture(SnowImageHashes.pathHashes.get(img[i]), img[i],false);			
		}
		
		// sprite atlas with its frame description
		SpriteRenderer.loadAtlas(1671693122,"Achievements_and_sprites_image.png","Achievements_and_sprites_json.json");
		
		// From here on, single drawables are loaded by resource id. Each call passes two integers
		// along with the id, and the pair differs from image to image.
		SpriteRenderer.loadResourceTexture(R.drawable.btn_watchvideo, 50, 50);		
		SpriteRenderer.loadResourceTexture(R.drawable.life_lose, 100, 100);
		// screen-sized render target
		SpriteRenderer.createRenderTarget(188, GameActivity.screenWidth,GameActivity.screenHeight,true);
		// These loads come after the render target was created, so the target exists before any of
		// the remaining resource textures.
		SpriteRenderer.loadResourceTexture(R.drawable.life_150, 100, 100);
		SpriteRenderer.loadResourceTexture(R.drawable.get_coin, 86, 28);
		SpriteRenderer.loadResourceTexture(R.drawable.get_coin_1, 86, 28);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_alert_close, 50, 50);
		SpriteRenderer.loadResourceTexture(R.drawable.watch_video, 140, 60);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_retry, 64, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_pause, 64, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_menu, 64, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_settings_game, 64, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.burn_ash, 256, 32);
		SpriteRenderer.loadResourceTexture(R.drawable.hand_glow, 128, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_inapp, 64, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.tag, 75, 54);
		SpriteRenderer.loadResourceTexture(R.drawable.fire, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.coin, 64, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.alert_board, 190, 260);
		SpriteRenderer.loadResourceTexture(R.drawable.alert_rect_title, 320, 200);
		SpriteRenderer.loadResourceTexture(R.drawable.alert_rect_title_achieve, 468, 149);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_share, 50, 80);
		SpriteRenderer.loadResourceTexture(R.drawable.share_note, 126, 53);
		SpriteRenderer.loadResourceTexture(R.drawable.share_getlife, 86, 78);
		SpriteRenderer.loadResourceTexture(R.drawable.hand, 128, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.handtap, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.water_sprinkle, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.water_sprinkle_small, 512, 64);
		// The same three ids as in pandaFrameIds, panda_thinking, panda_withstick and panda_ball,
		// are loaded here too, with the same 512 and 64 arguments used by the final loop.
		SpriteRenderer.loadResourceTexture(R.drawable.panda_thinking, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_hi_punch, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_withstick, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_ball, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_crying, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_onboard, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.pandabody_onboard, 128, 128);		
		SpriteRenderer.loadResourceTexture(R.drawable.panda_worry, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_worry_cap, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_worry_cap_scarf, 512, 64);
		
		// The loads below follow a naming pattern of up to four ids per action: plain, cap, scarf
		// and cap_scarf. They cover walk, jump, jumproll, walkroll, eating and crawl.
		SpriteRenderer.loadResourceTexture(R.drawable.panda_dreaming, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_onlevelup_eat, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_onlevelup_jump, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_onlevelup_chew, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.coin150_sprite, 320, 40);
		SpriteRenderer.loadResourceTexture(R.drawable.life150_sprite, 320, 40);
		SpriteRenderer.loadResourceTexture(R.drawable.share_loading, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_walk, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_cap_walk, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_scarf_walk, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_cap_scarf_walk, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_jump, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_cap_jump, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_scarf_jump, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_cap_scarf_jump, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_jumproll, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_cap_jumproll, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_scarf_jumproll, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_cap_scarf_jumproll, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_walkroll, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_cap_walkroll, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_scarf_walkroll, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_cap_scarf_walkroll, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_eating, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_cap_eating, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_scarf_eating, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_cap_scarf_eating, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_scarf_wearing, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_cap_scarf_wearing, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.chalk_sparkle, 800, 100);
		SpriteRenderer.loadResourceTexture(R.drawable.me_bar, 200, 80);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_shock, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_crawl, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_cap_crawl, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_scarf_crawl, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_cap_scarf_crawl, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_cap_wearing, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.panda_cap_wearing, 512, 64);
		// After this point the ids are mostly screens, pickups and glow images, each with its own
		// argument pair.
		SpriteRenderer.loadResourceTexture(R.drawable.level_failed, 256, 256);
		SpriteRenderer.loadResourceTexture(R.drawable.level_success, 256, 256);
		SpriteRenderer.loadResourceTexture(R.drawable.glit, 80, 80);
		SpriteRenderer.loadResourceTexture(R.drawable.apple, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.apple_single, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.apple_outerglow, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.cap_outerglow, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.scarf_outerglow, 512, 64);	
		SpriteRenderer.loadResourceTexture(R.drawable.lvlup_bg, 480, 320);
		// Baselines and, further down, the path strips go through loadTiledResourceTexture with
		// true as the last argument, a separate entry point from loadResourceTexture. There is one
		// baseline for each of the snow, green, dark and autumn names.
		SpriteRenderer.loadTiledResourceTexture(R.drawable.baseline_snow, 512, 256,true);
		SpriteRenderer.loadTiledResourceTexture(R.drawable.baseline_green, 512, 256,true);
		SpriteRenderer.loadTiledResourceTexture(R.drawable.baseline_dark, 512, 256 ,true);
		SpriteRenderer.loadTiledResourceTexture(R.drawable.baseline_autumn, 512, 256 ,true);		
		SpriteRenderer.loadResourceTexture(R.drawable.panda_click_jump, 512, 32);
		SpriteRenderer.loadResourceTexture(R.drawable.penguin_turn, 512, 32);
		SpriteRenderer.loadResourceTexture(R.drawable.penguin_blast, 512, 32);
		SpriteRenderer.loadResourceTexture(R.drawable.penguin_soul, 512, 32);
		SpriteRenderer.loadResourceTexture(R.drawable.river_ground_frame, 480, 20);
		// Path strips use the same tiled loader. Here there are five themed paths, then
		// dotted_path and alpha_path, which share the pair 256 and 5.
		SpriteRenderer.loadTiledResourceTexture(R.drawable.path_green, 512, 32,true);
		SpriteRenderer.loadTiledResourceTexture(R.drawable.path_autumn, 512, 32,true);
		SpriteRenderer.loadTiledResourceTexture(R.drawable.path_dark, 512, 32,true);
		SpriteRenderer.loadTiledResourceTexture(R.drawable.path_grass, 512, 32,true);
		SpriteRenderer.loadTiledResourceTexture(R.drawable.path_snow, 512, 32,true);
		SpriteRenderer.loadTiledResourceTexture(R.drawable.dotted_path, 256, 5,true);
		SpriteRenderer.loadTiledResourceTexture(R.drawable.alpha_path, 256, 5,true);
		SpriteRenderer.loadResourceTexture(R.drawable.chalk_meter, 200, 16);
		SpriteRenderer.loadResourceTexture(R.drawable.share, 150, 88);
		SpriteRenderer.loadResourceTexture(R.drawable.new_but_hd, 140, 100);
		// Also loaded through the tiled call, unlike the chalk_size ids that follow, which use the
		// plain loader.
		SpriteRenderer.loadTiledResourceTexture(R.drawable.pencil_draw, 512, 32,true);
		// Five chalk_size ids loaded with 512 and 32. The matching _shop versions after them share
		// 200 and 289.
		SpriteRenderer.loadResourceTexture(R.drawable.chalk_size_1, 512, 32);
		SpriteRenderer.loadResourceTexture(R.drawable.chalk_size_2, 512, 32);
		SpriteRenderer.loadResourceTexture(R.drawable.chalk_size_3, 512, 32);
		SpriteRenderer.loadResourceTexture(R.drawable.chalk_size_4, 512, 32);
		SpriteRenderer.loadResourceTexture(R.drawable.chalk_size_5, 512, 32);

		SpriteRenderer.loadResourceTexture(R.drawable.chalk_size_1_shop, 200, 289);
		SpriteRenderer.loadResourceTexture(R.drawable.chalk_size_2_shop, 200, 289);
		SpriteRenderer.loadResourceTexture(R.drawable.chalk_size_3_shop, 200, 289);
		SpriteRenderer.loadResourceTexture(R.drawable.chalk_size_4_shop, 200, 289);
		SpriteRenderer.loadResourceTexture(R.drawable.chalk_size_5_shop, 200, 289);
		SpriteRenderer.loadResourceTexture(R.drawable.chalkbox, 512, 32);
		SpriteRenderer.loadResourceTexture(R.drawable.chalk, 512, 32);
		SpriteRenderer.loadResourceTexture(R.drawable.cap, 512, 32);
		SpriteRenderer.loadResourceTexture(R.drawable.scarf, 512, 32);
		SpriteRenderer.loadResourceTexture(R.drawable.chalk_box_new, 170, 600);
		// Full-screen backgrounds, all given 480 and 320.
		SpriteRenderer.loadResourceTexture(R.drawable.snow_bg, 480, 320);
		SpriteRenderer.loadResourceTexture(R.drawable.green_bg, 480, 320);
		SpriteRenderer.loadResourceTexture(R.drawable.night_bg, 480, 320);
		SpriteRenderer.loadResourceTexture(R.drawable.green_bg2, 480, 320);
		SpriteRenderer.loadResourceTexture(R.drawable.white_screen, 480, 320);
		// Four numbered level images per theme (dark, autumn, green, snow), all given 480 and 128,
		// loaded theme by theme.
		SpriteRenderer.loadResourceTexture(R.drawable.level_dark_1, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.level_dark_2, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.level_dark_3, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.level_dark_4, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.level_autumn_1, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.level_autumn_2, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.level_autumn_3, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.level_autumn_4, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.level_green_1, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.level_green_2, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.level_green_3, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.level_green_4, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.level_snow_1, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.level_snow_2, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.level_snow_3, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.level_snow_4, 480, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.tar_show_hand, 512, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.spikes, 512, 25);
		SpriteRenderer.loadResourceTexture(R.drawable.user_info_alert, 512, 280);
		SpriteRenderer.loadResourceTexture(R.drawable.lb_common, 104, 104);
		
		// Button and dialog images, each with its own size pair.
		SpriteRenderer.loadResourceTexture(R.drawable.btn_fasklives, 280, 120);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_invitefriends, 220,150);
		SpriteRenderer.loadResourceTexture(R.drawable.hint_box, 512, 128);
		SpriteRenderer.loadResourceTexture(R.drawable.star_rateit, 300, 100);
		SpriteRenderer.loadResourceTexture(R.drawable.star_empty, 100, 100);
		
		SpriteRenderer.loadResourceTexture(R.drawable.chain_bar, 440, 256);
		SpriteRenderer.loadResourceTexture(R.drawable.ring, 512, 512);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_empty, 134, 134);

		// The lb_ group (gold, silver, bronze and common) is loaded with 52 and 52. The btn_hint
		// load falls in the middle of the group.
		SpriteRenderer.loadResourceTexture(R.drawable.lb_gold, 52, 52);
		SpriteRenderer.loadResourceTexture(R.drawable.btn_hint, 64, 64);
		SpriteRenderer.loadResourceTexture(R.drawable.lb_silver, 52, 52);
		
		SpriteRenderer.loadResourceTexture(R.drawable.lb_bronze, 52, 52);
		SpriteRenderer.loadResourceTexture(R.drawable.lb_common, 52, 52);
		SpriteRenderer.loadResourceTexture(R.drawable.alert_square, 250, 200);
		// The last single load before the loop.
		SpriteRenderer.loadResourceTexture(R.drawable.title, 512, 512);
		
		
		// Walks pandaFrameIds in array order and loads each id with 512 and 64. An empty array
		// would skip this step.
		for(int p=0;p<pandaFrameIds.length;p++) {
			SpriteRenderer.loadResourceTexture(pandaFrameIds[p], 512, 64);
		}
	}
}
