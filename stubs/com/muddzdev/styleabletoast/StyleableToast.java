package com.muddzdev.styleabletoast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Replacement for com.muddzdev:styleabletoast (not served by any registry): a Toast whose text
 * sits on a rounded background. The style resource gives the colours through
 * android:colorBackground and android:textColor (dark grey and white when it leaves them out).
 */
public class StyleableToast {
    private final Toast toast;

    private StyleableToast(Toast toast) {
        this.toast = toast;
    }

    public static StyleableToast makeText(Context context, String text, int length, int style) {
        // obtainStyledAttributes needs the attributes in ascending id order.
        TypedArray attributes = context.obtainStyledAttributes(style,
                new int[]{android.R.attr.colorBackground, android.R.attr.textColor});
        int backgroundColor = attributes.getColor(0, Color.DKGRAY);
        int textColor = attributes.getColor(1, Color.WHITE);
        attributes.recycle();

        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(24 * density);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setBackground(background);
        int padding = (int) (16 * density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);

        Toast toast = Toast.makeText(context, text, length);
        toast.setView(textView);
        return new StyleableToast(toast);
    }

    public void show() {
        toast.show();
    }
}
