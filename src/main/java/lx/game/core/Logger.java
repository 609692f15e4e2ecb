package lx.game.core;

import java.nio.charset.StandardCharsets;

/**
 * Console output and the platform's text decoding.
 */
public class Logger {

	/** 1: resource paths are opened without their leading '/' (see GameWorld.resolvePath). */
	public static int mode;

	/**
	 * Standard output; null prints as "null".
	 */
	public static void log(Object message) {
		System.out.println(message);
	}

	public static void error(Object message) {
		System.err.println(message);
	}

	/** Text stored after a writeUTF length, as the data tables hold it. */
	public static String decode(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
