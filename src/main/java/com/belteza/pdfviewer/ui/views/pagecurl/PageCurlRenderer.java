package com.belteza.pdfviewer.ui.views.pagecurl;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.View;

import androidx.core.text.TextUtilsCompat;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Lays out one or two page rectangles in world units and draws the registered drawables in order
 * each frame. Height spans -1 to 1, and width scales with the aspect ratio.
 */
public class PageCurlRenderer implements GLSurfaceView.Renderer {

	/**
	 * Callback interface. Note that all of these are called in OpenGL thread.
	 */
	public interface Callback {
		void onContentChanged();

		void onSizeChanged(int width, int height);

		void onReset();
	}

	private RectF pageRect; // The view rectangle in world units
	private RectF leftRect; // The left page
	private RectF rightRect; // The right page
	private RectF margins;

	private int viewWidth;
	private int viewHeight;

	private Callback callback;

	// Rendering stuff
	private Vector<GlDrawable> drawables;
	private int backgroundColor;

	// 1 = pages side by side with one page moved out of view, 2 = view split in two halves
	private int viewMode;

	public PageCurlRenderer(Callback callback) {
		this.margins = new RectF();
		this.pageRect = new RectF();
		this.viewMode = 1;
		this.callback = callback;
		this.drawables = new Vector<GlDrawable>();
		this.leftRect = new RectF();
		this.rightRect = new RectF();
	}

	/**
	 * Recomputes the page rectangles from pageRect and margins. Margins are fractions of the page
	 * size, so a left margin of 0.1 on a page 2.0 wide trims 0.2. Nothing happens until the
	 * surface has a size, or for modes other than 1 and 2.
	 */
	private void updateRects() {

		if (pageRect.width() == 0 || pageRect.height() == 0) {
			return;
		}

		if (viewMode == 1) {
			// Ensure that current page is always at the intact, visible area
			rightRect.set(pageRect);
			rightRect.left += pageRect.width() * margins.left;
			rightRect.right -= pageRect.width() * margins.right;
			rightRect.top += pageRect.height() * margins.top;
			rightRect.bottom -= pageRect.height() * margins.bottom;

			// The callback must also be a View, or this cast throws.
			boolean isRTL  = TextUtilsCompat.getLayoutDirectionFromLocale(
					((View)callback).getContext().getResources().getConfiguration().locale)
					== View.LAYOUT_DIRECTION_RTL;

			leftRect.set(rightRect);

			// Move one page out of the visible area
			if (isRTL) {
				// RTL
				rightRect.offset(rightRect.width(), 0);
			} else {
				// LTR
				leftRect.offset(-rightRect.width(), 0);
			}
		} else if (viewMode == 2) {
			rightRect.set(pageRect);
			rightRect.left += pageRect.width() * margins.left;
			rightRect.right -= pageRect.width() * margins.right;
			rightRect.top += pageRect.height() * margins.top;
			rightRect.bottom -= pageRect.height() * margins.bottom;

			leftRect.set(rightRect);
			// The area splits at its midpoint: for -1.5..1.5 the left half is -1.5..0 and the
			// right half is 0..1.5.
			leftRect.right = (leftRect.right + leftRect.left) / 2f;
			rightRect.left = leftRect.right;
		} else {
			return;
		}

		// Converts the page size from world units to pixels. A page 1.2 wide inside a pageRect 3.0
		// wide on a 1080 px view gives 432 px.
		int viewWidth = (int) (rightRect.width() * this.viewWidth / pageRect.width());
		int viewHeight = (int) (rightRect.height() * this.viewHeight / pageRect.height());
		callback.onSizeChanged(viewWidth, viewHeight);

	}

	/**
	 * Returns drawing rect for given page: 1 for the left page, 2 for the right page
	 */
	public RectF getRect(int page) {
		switch (page) {
		case 1:
			return leftRect;
		case 2:
			return rightRect;
		}
		return null;
	}

	/**
	 * Synchronized with onDrawFrame, so a layout change never lands in the middle of a frame.
	 */
	public synchronized void setMargins(float left, float top, float right, float bottom) {
		margins.left = left;
		margins.top = top;
		margins.right = right;
		margins.bottom = bottom;
		updateRects();
	}

	/**
	 * Map point from screen/view space to bitmap/page space
	 */
	public void mapToPage(PointF point) {
		point.x = pageRect.left + pageRect.width() * point.x / viewWidth;
		point.y = pageRect.top - -pageRect.height() * point.y / viewHeight;
	}

	/**
	 * Adds new drawable to this renderer. Drawables are drawn in the order of
	 * addition, thus drawables added in the end draws on top of earlier added
	 * ones,
	 */
	public synchronized void addDrawable(GlDrawable drawable) {
		// Removing first keeps each drawable in the list once and moves a re-added one to the top.
		removeDrawable(drawable);
		drawables.add(drawable);

	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/**
	 * Removes given drawable from this renderer.
	 */
	public synchronized void removeDrawable(GlDrawable drawable) {
		// Vector.remove drops only the first occurrence, so this loops until none remain.
		while (drawables.remove(drawable))
			;
	}

	/**
	 * Values other than 1 or 2 are ignored and keep the current mode.
	 */
	public synchronized void setViewMode(int viewMode) {
		switch (viewMode) {
		case 1:
			this.viewMode = viewMode;
			break;
		case 2:
			this.viewMode = viewMode;
			break;
		default:
			return;
		}
		updateRects();
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		// This runs on the GL thread before every frame is cleared and drawn.
		callback.onContentChanged();

		// Channels in 0..255 scale to 0..1, so 128 becomes about 0.502.
		gl.glClearColor(Color.red(backgroundColor) / 255f, Color.green(backgroundColor) / 255f, Color.blue(backgroundColor) / 255f, Color.alpha(backgroundColor) / 255f);

		// clears the screen.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// replace the current matrix with the identity matrix
		gl.glLoadIdentity();

		for (int i = 0; i < drawables.size(); ++i) {
			drawables.get(i).draw(gl);
		}

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Called when screen size changes, for example on orientation change

		gl.glViewport(0, 0, width, height);
		viewWidth = width;
		viewHeight = height;

		// For example, 1080x1920 gives 0.5625, so pageRect spans -0.5625..0.5625 horizontally.
		float ratio = (float) width / height;

		// Setup our view frustum. Note that we let the pageRect height go from
		// -1.0 to 1.0 "world units" which everything in the our world is
		// measured. Everything horizontal is relative to this, so pageRect
		// width and height ratio remain correct and there is no distortion.

		pageRect.top = 1;
		pageRect.bottom = -1;
		pageRect.left = -ratio;
		pageRect.right = ratio;
		// pageRect must be set first, because updateRects skips a zero-sized pageRect.
		updateRects();

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The projection matches pageRect, so world coordinates cover the viewport exactly.
		GLU.gluOrtho2D(gl, pageRect.left, pageRect.right, pageRect.bottom, pageRect.top);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Called when surface is created or recreated

		gl.glClearColor(0f, 0f, 0f, 1f);

		// Enable gouraud shading
		gl.glShadeModel(GL10.GL_SMOOTH);

		// All hints to nicest quality.
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);

		// Enable anti aliasing
		gl.glEnable(GL10.GL_LINE_SMOOTH);

		// Depth buffer is not used
		gl.glDisable(GL10.GL_DEPTH_TEST);

		// Face culling is not used
		gl.glDisable(GL10.GL_CULL_FACE);

		// Drawables are told to reset after the GL state above is set for the new surface.
		callback.onReset();
	}

}
