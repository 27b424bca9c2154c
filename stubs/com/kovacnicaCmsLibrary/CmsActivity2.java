package com.kovacnicaCmsLibrary;

/**
 * Stand-in for the ad service's second activity base: the same as CmsActivity.
 */
public class CmsActivity2 extends CmsActivity {
}
