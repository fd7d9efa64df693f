/*
 * Renders the launcher screen offscreen and dumps it as an image plus its visible texts.
 */
package com.hk.synovel.media

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.hk.synovel.media.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.FileOutputStream

/**
 * The host's part, for the README's start command: Robolectric creates the real Application and
 * the launcher activity; the screen goes to the PNG named by -Dscreenshot and its texts to stdout.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ConverterApplication::class, qualifiers = "w400dp-h720dp")
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs pending main-looper work, such as layout and startup posts, so the decor view has
        // its final size before drawing.
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        // The bitmap takes the laid-out decor size; native graphics mode makes the Canvas draw
        // real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // With no screenshot property, the file is written to screenshot.png in the working
        // directory.
        FileOutputStream(System.getProperty("screenshot", "screenshot.png")).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        printTexts(root)
    }

    /**
     * Walks the view tree depth-first; hidden or blank TextViews are skipped.
     */
    private fun printTexts(view: View) {
        if (view is TextView && view.isShown && view.text.isNotBlank()) println(view.text)
        // A CollapsingToolbarLayout draws its title itself rather than through a TextView, so the
        // title is printed separately.
        if (view is CollapsingToolbarLayout) println(view.title)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
