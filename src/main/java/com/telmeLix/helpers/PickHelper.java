package com.telmeLix.helpers;

/**
 * The gallery's pick helper; the gallery holds one, and nothing calls a member of it.
 */
public class PickHelper {
}
