// Working replacement for Toasty (es.dmoral.toasty, not served by any reachable registry): toasts
// styled by their meaning.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The library's error toast shows its own error icon on a tinted rounded background. This stub
 * uses the platform's alert icon, tinted white, on a red rounded shape.
 */
public final class Toasty {

    private Toasty() {
    }

    /** A toast showing the message in white on red, after an alert icon when withIcon is set. */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        Toast toast = Toast.makeText(context, message, duration);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(211, 47, 47));
        background.setCornerRadius(24 * density);
        layout.setBackground(background);
        layout.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
        if (withIcon) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(android.R.drawable.ic_dialog_alert);
            icon.setColorFilter(Color.WHITE);
            layout.addView(icon, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setPadding((int) (8 * density), 0, 0, 0);
        layout.addView(text);
        toast.setView(layout);
        return toast;
    }
}
