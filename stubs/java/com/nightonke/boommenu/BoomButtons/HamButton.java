// Working replacement for BoomMenu (com.nightonke.boommenu, not served): a Ham boom button, a
// coloured bar with an image, a text and a sub-text.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its button as a plain coloured row of views that keeps the normal colour at all times.
 * The library's Ham button instead switches to its highlighted colour while pressed.
 */
public final class HamButton {

    private HamButton() {
    }

    public static class Builder {
        private int normalImageRes;
        private int normalTextRes;
        private int subNormalTextRes;
        private int normalColor = Color.DKGRAY;
        private Typeface typeface;
        private Typeface subTypeface;
        private OnBMClickListener listener;

        public Builder normalImageRes(int normalImageRes) {
            this.normalImageRes = normalImageRes;
            return this;
        }

        public Builder normalTextRes(int normalTextRes) {
            this.normalTextRes = normalTextRes;
            return this;
        }

        public Builder subNormalTextRes(int subNormalTextRes) {
            this.subNormalTextRes = subNormalTextRes;
            return this;
        }

        public Builder normalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder subTypeface(Typeface subTypeface) {
            this.subTypeface = subTypeface;
            return this;
        }

        public Builder listener(OnBMClickListener listener) {
            this.listener = listener;
            return this;
        }

        public OnBMClickListener getListener() {
            return listener;
        }

        /** The button as the opened menu shows it. */
        public View build(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout button = new LinearLayout(context);
            button.setGravity(Gravity.CENTER_VERTICAL);
            button.setBackgroundColor(normalColor);
            int padding = (int) (12 * density);
            button.setPadding(padding, padding, padding, padding);
            ImageView image = new ImageView(context);
            image.setImageResource(normalImageRes);
            button.addView(image, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            texts.addView(text(context, normalTextRes, typeface, 18));
            texts.addView(text(context, subNormalTextRes, subTypeface, 12));
            button.addView(texts);
            return button;
        }

        private static TextView text(Context context, int textRes, Typeface typeface, int size) {
            TextView text = new TextView(context);
            text.setText(textRes);
            text.setTextColor(Color.WHITE);
            text.setTextSize(size);
            text.setTypeface(typeface);
            return text;
        }
    }
}
