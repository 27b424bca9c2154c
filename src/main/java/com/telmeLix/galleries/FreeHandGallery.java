package com.telmeLix.galleries;

/**
 * The gallery of its option; its editor is not part of this program, so the selection ends in
 * AppState.selectedPaths.
 */
public class FreeHandGallery extends NewMainActivity {
}
