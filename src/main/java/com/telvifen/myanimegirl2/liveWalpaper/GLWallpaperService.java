package com.telvifen.myanimegirl2.liveWalpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * A WallpaperService whose GLEngine runs a GLSurfaceView on the engine's own surface holder. The
 * view resumes and pauses as the wallpaper is shown and hidden, and is released with the engine.
 */
public abstract class GLWallpaperService extends WallpaperService {

	public class GLEngine extends Engine {

		private WallpaperGLSurfaceView mGLSurfaceView;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			mGLSurfaceView = new WallpaperGLSurfaceView(GLWallpaperService.this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				mGLSurfaceView.onResume();
			} else {
				mGLSurfaceView.onPause();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mGLSurfaceView.onDestroy();
		}

		protected void setRenderer(GLSurfaceView.Renderer renderer) {
			mGLSurfaceView.setRenderer(renderer);
		}

		protected void setEGLContextClientVersion(int version) {
			mGLSurfaceView.setEGLContextClientVersion(version);
		}

		protected void setPreserveEGLContextOnPause(boolean preserve) {
			mGLSurfaceView.setPreserveEGLContextOnPause(preserve);
		}

		/**
		 * Draws on the engine's surface instead of a window's.
		 */
		class WallpaperGLSurfaceView extends GLSurfaceView {

			WallpaperGLSurfaceView(Context context) {
				super(context);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			/**
			 * Stops the GL thread, as detaching from a window would.
			 */
			void onDestroy() {
				super.onDetachedFromWindow();
			}
		}
	}

	void log(String tag, String text) {
		Log.d(tag, text);
	}
}
