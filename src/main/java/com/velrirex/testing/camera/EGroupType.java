package com.velrirex.testing.camera;

/**
 *  Group type of business card
 *
 */

public class EGroupType {

	// Undefined group type
	static public final int eGROUP_UNDEFINED = 0;
	
	// BOOK group type
	static public final int eGROUP_BOOK = 1;
	
	// MUSIC group type
	static public final int eGROUP_MUSIC = 2;
	
	// MOVIE group type
	static public final int eGROUP_MOVIE = 3;
	
	// GAME group type
	static public final int eGROUP_GAME = 4;
	
}
