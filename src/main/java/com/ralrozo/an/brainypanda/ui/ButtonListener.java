/*
 * Callback that Button2.onTouch invokes when a press is released inside its bounds.
 */
package com.ralrozo.an.brainypanda.ui;

public interface ButtonListener {
	void onClick(Button2 button);
}
