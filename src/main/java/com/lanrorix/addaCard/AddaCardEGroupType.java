/*
 * Integer codes for card group categories, with zero meaning no group is set.
 */
package com.lanrorix.addaCard;

public class AddaCardEGroupType {
	public final static int eGROUP_UNDEFINED = 0;
	public final static int eGROUP_BOOK = 1;
	public final static int eGROUP_MUSIC = 2;
	public final static int eGROUP_MOVIE = 3;
	public final static int eGROUP_GAME = 4;
}
