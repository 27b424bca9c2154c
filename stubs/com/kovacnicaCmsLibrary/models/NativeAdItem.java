package com.kovacnicaCmsLibrary.models;

/**
 * Stand-in for the ad service's native ad: a title and the link a tap opens.
 */
public class NativeAdItem {
	public final String title;
	public final String link;

	public NativeAdItem(String title, String link) {
		this.title = title;
		this.link = link;
	}
}
