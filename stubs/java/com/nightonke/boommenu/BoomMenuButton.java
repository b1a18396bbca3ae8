// Working replacement for BoomMenu (com.nightonke.boommenu, not served by any reachable registry):
// a round button that shows its pieces; a tap opens the menu, one boom button per added builder,
// in order, over the whole window. Tapping a boom button closes the menu and calls its builder's
// listener with its index; tapping beside them closes the menu.
package com.nightonke.boommenu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends FrameLayout {

    private final List<HamButton.Builder> builders = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PiecePlaceEnum piecePlaceEnum = PiecePlaceEnum.HAM_3;
    private FrameLayout menu;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boom();
            }
        });
    }

    /** Ham is the one kind of boom button the replacement knows; nothing to switch. */
    public void setButtonEnum(ButtonEnum buttonEnum) {
    }

    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
        this.piecePlaceEnum = piecePlaceEnum;
        invalidate();
    }

    /** The boom buttons always stand in one column, as many as there are builders. */
    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
    }

    public void addBuilder(HamButton.Builder builder) {
        builders.add(builder);
    }

    public void removeBuilder(HamButton.Builder builder) {
        builders.remove(builder);
    }

    public void clearBuilders() {
        builders.clear();
    }

    /** Opens the menu over the activity's content. */
    public void boom() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        final ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        menu = new FrameLayout(getContext());
        menu.setBackgroundColor(Color.argb(150, 0, 0, 0));
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                content.removeView(menu);
            }
        });
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < builders.size(); i++) {
            final int index = i;
            final HamButton.Builder builder = builders.get(i);
            View button = builder.build(getContext());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    content.removeView(menu);
                    if (builder.getListener() != null) {
                        builder.getListener().onBoomButtonClick(index);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) (6 * density), 0, 0);
            buttons.addView(button, params);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
        params.setMargins((int) (24 * density), 0, (int) (24 * density), 0);
        menu.addView(buttons, params);
        content.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A dark round button with one white bar per piece. */
    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.rgb(44, 62, 80));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(Color.WHITE);
        int pieces = piecePlaceEnum.pieceNumber();
        float barHeight = radius / (2 * pieces);
        for (int i = 0; i < pieces; i++) {
            float top = getHeight() / 2f - radius / 2 + i * radius / pieces + barHeight / 2;
            canvas.drawRect(getWidth() / 2f - radius / 2, top, getWidth() / 2f + radius / 2, top + barHeight, paint);
        }
    }
}
