/*
 * Declares a lookup from a section string to its starting position.
 */
package com.xm.greeuser.view;

public interface Indexer {
	public int getStartPositionOfSection(String character);
}
