/*
 * An immutable value holder: the face box, the marker's centre and transform, the face area's size
 * and an index, all fixed in the constructor.
 */
package com.telmeLix.helpers.faceswap;

/**
 * One marked face: its box, centre, rotation and scale in the face area, the area's size, and
 * its position among the saved faces.
 */
public class FaceData {
	/**
	 * SwapFacesActivity draws each face into the rectangle at left and top with this width and
	 * height, on a canvas sized maskWidth by maskHeight.
	 */
	public final int left, top, width, height;
	public final float centerX, centerY, rotation, scaleX, scaleY;
	public final int maskWidth, maskHeight;
	public final int index;

	public FaceData(int left, int top, int width, int height, float centerX, float centerY, float rotation, float scaleX,
			float scaleY, int maskWidth, int maskHeight, int index) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.centerX = centerX;
		this.centerY = centerY;
		this.rotation = rotation;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.maskWidth = maskWidth;
		this.maskHeight = maskHeight;
		this.index = index;
	}
}
