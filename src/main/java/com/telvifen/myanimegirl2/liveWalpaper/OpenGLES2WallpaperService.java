/*
 * Supplies wallpaper engines that request an OpenGL ES 2.0 context. Only devices reporting ES 2.0
 * or later get a renderer. Subclasses provide that renderer through getNewRenderer, which is
 * called once for each engine created.
 */
package com.telvifen.myanimegirl2.liveWalpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Extension of the GLWallpaperService class in order
 * to provide OpenGL ES 2.0 context for your renderer
 * class.
 */
public abstract class OpenGLES2WallpaperService extends GLWallpaperService {

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new OpenGLES2Engine();
	}

	class OpenGLES2Engine extends GLEngine {

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			
			final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
	        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0.
	        // Older devices fail this check and get no renderer.
	        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
	
			log("OpenGLES2Engine", "onCreate");
			if (supportsEs2) {
				setEGLContextClientVersion(2);
				// Keeps the EGL context across pauses, so GL resources need not be rebuilt on
				// resume.
				setPreserveEGLContextOnPause(true);
				setRenderer(getNewRenderer());
			}
		}

	}

	abstract GLSurfaceView.Renderer getNewRenderer();
}
