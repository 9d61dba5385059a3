/*
 * Stand-in for the ElegantNumberButton library, which no registry here serves: a "-" button, the
 * count and a "+" button. The count starts at 1 and never goes below 1.
 */
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElegantNumberButton extends LinearLayout {
    private final TextView count;

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        count = new TextView(context);
        count.setText("1");
        count.setPadding(24, 0, 24, 0);
        Button plus = new Button(context);
        plus.setText("+");
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });
        addView(minus);
        addView(count);
        addView(plus);
    }

    private void step(int by) {
        count.setText(String.valueOf(Math.max(1, Integer.parseInt(getNumber()) + by)));
    }

    public String getNumber() {
        return count.getText().toString();
    }
}
