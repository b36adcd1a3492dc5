/*
 * Shared game settings: the mask character, the game time limit choices and the dictionary
 * choices.
 */
package com.dralavia.wordmixspanish;

public class GameConstants {
	public static char maskChar = '*';
	public static enum GameTimeLimit {
		THREE_MINUTES,
		FIVE_MINUTES,
		UNLIMITED_TIME,
	}
	public static enum DictionaryType{
		CHILD_DICTIONARY,
		MAIN_DICTIONARY,
		EXTENDED_DICTIONARY
	}
}
