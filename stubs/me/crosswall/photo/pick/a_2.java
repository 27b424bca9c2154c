package me.crosswall.photo.pick;

/**
 * Stand-in for the photo picker library's pick types: c picks a single photo, d several.
 */
public class a_2 {
	public static final int c = 1;
	public static final int d = 2;
}
