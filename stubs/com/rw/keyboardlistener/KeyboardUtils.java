package com.rw.keyboardlistener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Replacement for android-keyboardlistener's KeyboardUtils (not served by any registry). After
 * each layout of the activity's window it compares the window's visible frame with the window's
 * height: when more than a quarter is covered, the soft keyboard counts as shown. The listener
 * hears each change, starting from hidden.
 */
public class KeyboardUtils {
    private static final float COVERED_SHARE_WHEN_SHOWN = 0.25f;

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    public static void addKeyboardToggleListener(Activity activity, final SoftKeyboardToggleListener listener) {
        final View rootView = activity.getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown = false;

            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                rootView.getWindowVisibleDisplayFrame(visibleFrame);
                int windowHeight = rootView.getHeight();
                boolean nowShown = windowHeight > 0
                        && windowHeight - visibleFrame.height() > windowHeight * COVERED_SHARE_WHEN_SHOWN;
                if (nowShown != shown) {
                    shown = nowShown;
                    listener.onToggleSoftKeyboard(nowShown);
                }
            }
        });
    }
}
