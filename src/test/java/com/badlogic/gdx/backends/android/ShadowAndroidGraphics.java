/*
 * Stands in for the device's EGL: the host has no EGL, so the check for OpenGL ES 2.0 answers yes.
 */
package com.badlogic.gdx.backends.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

	/**
	 * With EGL absent, this always answers true so that AndroidGraphics takes the OpenGL ES 2.0
	 * path.
	 */
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
