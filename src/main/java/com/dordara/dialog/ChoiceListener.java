/*
 * Callbacks for a two-option choice; ChoiceDialog and PieRoundDialog call one per tap.
 */
package com.dordara.dialog;

/**
 * 
 * 선택 Listener
 */
public interface ChoiceListener {
	void onFirstChoice();
	void onSecondChoice();
}
