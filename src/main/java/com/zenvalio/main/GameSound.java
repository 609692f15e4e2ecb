/*
 * Maps sound file names to numeric ids by their position in fileList; the play and stop methods
 * have empty bodies.
 */
package com.zenvalio.main;

public class GameSound {

	public static void initSound() {
	}

	/**
	 * Linear search by exact, case-sensitive name, returning the first matching index or -1 when
	 * absent.
	 */
	public static int getSoundID(String fileName) {
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].equals(fileName)) {
				return i;
			}
		}
		return -1;
	}

	public static void playSound(int code) {

	}

	public static void playSound(String fileName) {
	}

	public static void stopSound(int code) {
	}

	public static String soundPath = "music/";
	/**
	 * Each name's index is its sound id, so reordering or inserting entries shifts the ids that
	 * getSoundID returns.
	 */
	public static String[] fileList = new String[] {
	"3.wav", "4.wav", "5.wav", "6.wav", "7.wav", "8.wav", "9.wav", "10.wav", "11.wav", "12.wav", "13.wav", "14.wav", "15.wav", "16.wav", "17.wav", "baojing1.wav", "baojing2.wav", "bujiabei.wav", "bujiao.wav",
			"buqiang.wav", "buyao1.wav", "buyao2.wav", "buyao3.wav", "buyao4.wav", "dui3.wav", "dui4.wav", "dui5.wav", "dui6.wav", "dui7.wav", "dui8.wav", "dui9.wav", "dui10.wav", "dui11.wav", "dui12.wav",
			"dui13.wav", "dui14.wav", "dui15.wav", "fapai.wav", "feiji.wav", "jiabei.wav", "jiaodizhu.wav", "liandui.wav", "mingpai.wav", "qdz0.wav", "qdz1.wav", "qdz2.wav", "sandaiyi.wav",
			"sandaiyidui.wav", "sange.wav", "shu.wav", "shunzi.wav", "sidaier.wav", "wangzha.wav", "xuanpai.wav", "ying.wav", "zhadan.wav",

	"button.wav"

	};

}
