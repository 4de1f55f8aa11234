/*
 * Plain package-private holder for one tween's values and timing.
 */
package com.ralrozo.brainypanda.ui;

public class TweenState {
	float from;
	float to;
	int mode = 0;
	float current = 0;
	float speed = 0;
	float time = 0;
	float delay = 0;
	
	TweenState(){
		
	}
}
