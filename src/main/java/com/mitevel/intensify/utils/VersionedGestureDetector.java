/*
 * Turns raw touch events into drag deltas and pinch-scale callbacks, choosing an implementation by
 * SDK level in newInstance. The base detector tracks one pointer and reports the movement since
 * the previous event. The next level follows an active pointer id through multi-touch and records
 * the midpoint of the first two fingers as a pivot. The top level also feeds a
 * ScaleGestureDetector and suppresses drags while a scale is in progress. On touch down, up and
 * cancel, the detectors stop every ScrollView ancestor of a view held in one static field from
 * intercepting touches.
 */
package com.mitevel.intensify.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ScrollView;

import com.mitevel.intensify.IntensifyApp;

public abstract class VersionedGestureDetector {

    private static final String LOG_TAG = "VersionedGestureDetect";
    /**
     * Static, so every detector shares the root view of the last newInstance call.
     */
    private static View view;

    /**
     * Set by newInstance; the detectors call it without a null check, so a detector must come from
     * the factory.
     */
    OnGestureListener mListener;

    public interface OnGestureListener {
        void onDrag(float dx, float dy);
        void onScale(float scaleFactor, float focusX, float focusY);
    }

    public static VersionedGestureDetector newInstance(View rootView, Context context, OnGestureListener listener) {
        VersionedGestureDetector detector = null;
        // The SDK level is parsed from the string form of the build version and then compared with
        // the ECLAIR and FROYO codes.
        final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            detector = new CupcakeDetector();
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) {
            detector = new EclairDetector();
        } else {
            detector = new FroyoDetector(context);
        }

        view = rootView;
        detector.mListener = listener;

        return detector;
    }

    public abstract boolean onTouchEvent(MotionEvent ev);

    private static class CupcakeDetector extends VersionedGestureDetector {

        float mLastTouchX;
        float mLastTouchY;
        float mPivotX;
        float mPivotY;

        float getActiveX(MotionEvent ev) {
            return ev.getX();
        }

        float getActiveY(MotionEvent ev) {
            return ev.getY();
        }

        boolean shouldDrag() {
            return true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {

            // The raw action is not masked here, so only single-pointer down and move events
            // match. The method always returns true so the view keeps receiving the rest of the
            // gesture.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:{

                    mLastTouchX = getActiveX(ev);
                    mLastTouchY = getActiveY(ev);
                    requestDisallowParentInterceptTouchEvent(view,true);

                    break;
                }

                case MotionEvent.ACTION_MOVE: {

                    try {
                        final float x = getActiveX(ev);
                        final float y = getActiveY(ev);
                        // Deltas are relative to the previous event; for example, a last x of 100
                        // and a new x of 112 give dx 12, after which 112 becomes the new
                        // reference.
                        final float dx = x - mLastTouchX, dy = y - mLastTouchY;

                        if (shouldDrag()) {
                            mListener.onDrag(dx, dy);
                        }

                        mLastTouchX = x;
                        mLastTouchY = y;
                    } catch (Exception e) {
                        LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext())
                                .add(LogUtil.DEBUG, LOG_TAG, "setLayoutData ", e);
                    }

                    break;
                }
            }

            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static class EclairDetector extends CupcakeDetector {
        private static final int INVALID_POINTER_ID = -1;
        private int mActivePointerId = INVALID_POINTER_ID;
        private int mActivePointerIndex = 0;

        @Override
        float getActiveX(MotionEvent ev) {
            return ev.getX(mActivePointerIndex);
        }

        @Override
        float getActiveY(MotionEvent ev) {
            return ev.getY(mActivePointerIndex);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {

            // Masking strips the pointer index so the secondary-pointer down and up actions can be
            // matched.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    mActivePointerId = ev.getPointerId(0);
                    requestDisallowParentInterceptTouchEvent(view,true);
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    // The pivot is the midpoint of the first two pointers, taken when the second
                    // finger lands: x of 100 and 300 gives a pivot x of 200. It stays fixed for
                    // the rest of the pinch.
                    mPivotX = (ev.getX(0) + ev.getX(1)) / 2;
                    mPivotY = (ev.getY(0) + ev.getY(1)) / 2;
                    break;
                }

                case MotionEvent.ACTION_UP:
                    mActivePointerId = INVALID_POINTER_ID;
                    requestDisallowParentInterceptTouchEvent(view,true);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    mActivePointerId = INVALID_POINTER_ID;
                    requestDisallowParentInterceptTouchEvent(view,true);
                    break;

                case MotionEvent.ACTION_POINTER_UP: {
                    // Extracts the index of the lifting pointer from the action bits; an action
                    // value of 0x0106 yields index 1.
                    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mActivePointerId = ev.getPointerId(newPointerIndex);
                        mLastTouchX = ev.getX(newPointerIndex);
                        mLastTouchY = ev.getY(newPointerIndex);
                    }

                    // Clearing the pivot stops the scale listener from reporting until two fingers
                    // are down again.
                    mPivotX = 0;
                    mPivotY = 0;

                    break;
                }
            }

            // The index is refreshed before the superclass reads coordinates, so getActiveX and
            // getActiveY follow the active pointer even after indices shift.
            mActivePointerIndex = ev.findPointerIndex(mActivePointerId);

            return super.onTouchEvent(ev);
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private static class FroyoDetector extends EclairDetector {
        private ScaleGestureDetector mDetector;

        public FroyoDetector(Context context) {
            mDetector = new ScaleGestureDetector(context,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {

                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            // A zero pivot means no second-pointer down has been recorded yet, so
                            // no scale is reported; a pivot that lies exactly at the origin is
                            // skipped the same way.
                            if (mPivotX != 0 || mPivotY != 0) {
                                mListener.onScale(detector.getScaleFactor(), mPivotX, mPivotY);
                            }
                            return true;
                        }
                    });
        }

        @Override
        boolean shouldDrag() {
            return !mDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees every event before drag handling, so shouldDrag already
            // knows whether a pinch is in progress.
            mDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Walks every ancestor of the view up to the root and asks each ScrollView among them not to
     * intercept; every call in this class passes true.
     */
    private static  void requestDisallowParentInterceptTouchEvent(View v, Boolean value){
        View p =v;
        while (p.getParent()!=null && p.getParent() instanceof View
                ){
           if(  p.getParent() instanceof  ScrollView ){
               p.getParent().requestDisallowInterceptTouchEvent(value);
           }
            p = (View) p.getParent();
        }
    }
}
