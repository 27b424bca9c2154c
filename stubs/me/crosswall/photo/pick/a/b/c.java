package me.crosswall.photo.pick.a.b;

/**
 * Stand-in for the photo picker library's listener, which the grid finds as its Context. Each
 * call takes the photo's path (m: the ad tile's link).
 */
public interface c {
	/** A photo was unselected. */
	void h(String path);

	/** A photo was selected. */
	void i(String path);

	void j(String path);

	/** A long press on a photo: finish with it selected. */
	void k(String path);

	/** More photos than allowed were tried. */
	void l(String path);

	/** An ad tile was tapped. */
	void m(String url);
}
