package com.belteza.pdfviewer.ui.views.pagecurl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Something PageCurlRenderer draws each frame, in the order the drawables were added. Called on
 * the GL thread with the model-view matrix reset to identity.
 */
public interface GlDrawable {
    void draw(GL10 gl);
}
