package com.gauravbhola.ripplepulsebackground;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/** Stand-in for the ripple pulse library, which no registry serves here: a repeating pulse behind the children. */
public class RipplePulseLayout extends RelativeLayout {

    public RipplePulseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pulse colour, the 1.5 second period and the scale range are fixed in code here. They are
     * not read from the ripple attributes in the layout, as the ripple pulse library does.
     */
    public void startRippleAnimation() {
        View ripple = new View(getContext());
        ripple.setBackgroundColor(Color.parseColor("#5500A86B"));
        addView(ripple, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(ripple,
                PropertyValuesHolder.ofFloat("scaleX", 0.3f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.3f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        pulse.setDuration(1500);
        pulse.setRepeatCount(ObjectAnimator.INFINITE);
        pulse.start();
    }
}
