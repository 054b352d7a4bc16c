/*
 * Callback receiving the zero-based position of the row tapped in CustomPopupMenu.
 */
package com.zalratec.astrosagehora.customcontrols;

public interface ICustomPopupSubMenu {
	void onClickListenerCustomPopupSubMenu(int iIndex);
}
