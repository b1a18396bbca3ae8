// Working replacement for GifView (com.cunoraz.gifview.library, not served by any reachable
// registry): a view that plays a GIF resource, scaled to fit the view.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

public class GifView extends View {

    private Drawable gif;
    private boolean playing;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setGifResource(int gifResource) {
        try {
            gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), gifResource));
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a GIF resource: " + gifResource, e);
        }
        gif.setCallback(this);
        if (playing) {
            play();
        }
        invalidate();
    }

    /** Animates the GIF, looping, from now or from when it is set. */
    public void play() {
        playing = true;
        if (gif instanceof Animatable) {
            ((Animatable) gif).start();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == gif || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gif != null) {
            gif.setBounds(0, 0, getWidth(), getHeight());
            gif.draw(canvas);
        }
    }
}
