/*
 * Turns a numeric purchase code into a zero-padded string, with ids above 4 shifted down by one:
 * "7" becomes 6 and then "006", and "12" becomes "011".
 */
package com.zenvalio.xxgamemain.dl;

import android.app.Activity;

import app.game.GameWorld;

public class SMSjd {
	Activity  ins;
	public void initSMS(Activity instance) {
		ins=instance;
	}
	public void sendSMS(String code) {
		int sID = GameWorld.parseIntOrDefault(code);
		if (sID > 4)  sID--;

		if (sID < 10) {
			code = "00" + sID;
		} else {
			code = "0" + sID;
		}

	}
	
	

	
	public void exUI(Activity instance) {
 
		
	}
	public void exitGame() {
	
	}
}
