/*
 * Pans and zooms the first child of a ScrollView by setting that child's scale and translation
 * instead of scrolling. Touches reach a VersionedGestureDetector from both touch hooks. Its
 * callback updates the shared fields mPosX, mPosY, mScaleFactor and the pivot, then calls
 * invalidate. onDraw copies those fields onto the child. onMeasure recenters the translation, and
 * onLayout lowers the starting scale so wide content fits the display width.
 */
package com.mitevel.intensify.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.mitevel.intensify.R;

public class ZoomView extends ScrollView {
	
	private VersionedGestureDetector mDetector;

	private float mPosX;
	private float mPosY;
	
	private float mPivotX = 0.0f;
	private float mPivotY = 0.0f;

    /**
     * Current zoom, kept within minZoom..maxZoom by onScale and onLayout. onDraw applies it to the
     * child on every draw.
     */
    private float mScaleFactor = 0.5f;
    private static final float maxZoom = 3.0f;
    private static final float minZoom = 0.5f;
    private static final String LOG_TAG = "ZoomView";
	
    public ZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

		mDetector = VersionedGestureDetector.newInstance(
				this, context, new GestureCallback());

    }

    public ZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(Context context) {
        this(context, null);
    }
    
    /**
     * No invalidate here, so the new scale only shows on the next draw.
     */
    public void resetmScaleFactor() {
    	this.mScaleFactor = 1.0f;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        // super.onTouchEvent is not called, so ScrollView's own scrolling never runs. Returning
        // true keeps the rest of the gesture coming here.
        return true;
    }

    private class GestureCallback implements VersionedGestureDetector.OnGestureListener {
        @Override
        public void onDrag(float dx, float dy) {
        	mPosX += dx;
        	mPosY += dy;
        	
    	    ZoomView zm = findViewById(R.id.hallScroll);
    	    int zoomW = zm.getWidth();
    	    int zoomH = zm.getHeight();
    	    
    	    RelativeLayout hall = findViewById(R.id.hallLayout);
    	    int w = hall.getWidth();
    	    int h = hall.getHeight();        	
        	    
    	    // coef is 0 at scale 1. At scale 2 and w=800 it is 0.5, so calcX = mPosX - 400.
    	    float coef = (mScaleFactor - 1f) / 2f;
    	    
    	    float calcX = mPosX - w * (coef);
    	    float calcY = mPosY - h * (coef);

    	    // Bounds calcX to the range -w*scale+10 .. zoomW-10. With w=800 and scale 2 the lower
    	    // bound is -1590.
    	    if (calcX < (w * -1 * mScaleFactor + 10)) {
    	    	calcX = w * -1 * mScaleFactor + 10;
    	    }
    	    if (calcY < (h * -1 * mScaleFactor + 10)) {
    	    	calcY = h * -1 * mScaleFactor + 10;
    	    }

    	    //Max right corner
    	    if (calcX > (zoomW - 10)) {
    	    	calcX = zoomW - 10;
    	    }
    	    //Max bottom corner
    	    if (calcY > (zoomH - 10)) {
    	    	calcY = zoomH - 10;
    	    }
    	    // Adds the same offset back, so mPosX stays in raw translation units.
    	    mPosX = calcX + w * (coef);
    	    mPosY = calcY + h * (coef);
        	
        	// A zero pivot makes onDraw skip its pivot recalculation while dragging.
        	mPivotX = 0f;
        	mPivotY = 0f;
        	invalidate();
        }

        @Override
        public void onScale(float scaleFactor, float px, float py) {
            mScaleFactor *= scaleFactor;
            // For example, 0.5 * 0.8 = 0.4 is raised to minZoom, 0.5.
            mScaleFactor = Math.max(minZoom, Math.min(mScaleFactor, maxZoom));
        	mPivotX = px;
        	mPivotY = py;
        	invalidate();

        }
    }
	
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int childrenCount = getChildCount();
        if ( childrenCount > 0 ) {
            View child = getChildAt(0);
            // Runs only after a scale gesture, and only while zooming in. It maps the pivot from
            // parent coordinates into child size.
            if ( mPivotX != 0 || mPivotY != 0 ) {
                if ( child.getScaleX() < mScaleFactor ) {
                	View v = (View) this.getParent();
                	float piX = child.getWidth() * mPivotX / v.getWidth();
                	float piY = child.getHeight() * mPivotY / v.getHeight();
                    // Moving the pivot at scale s shifts the content by (oldPivot -
                    // newPivot)*(1-s). Adding this to the translation keeps the child in place.
                    mPosX = child.getTranslationX() + ( child.getPivotX() - piX ) * (1 - child.getScaleX());
                    mPosY = child.getTranslationY() + ( child.getPivotY() - piY ) * (1 - child.getScaleY());

                	child.setPivotX(piX);
                	child.setPivotY(piY);
                }
            }
            child.setScaleX(mScaleFactor);
			child.setScaleY(mScaleFactor);
			child.setTranslationX(mPosX);
			child.setTranslationY(mPosY);
        }
    }
	
    @Override
    protected void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                
        View v = getChildAt(0);
        View p = (View) this.getParent();
        int fw = v.getMeasuredWidth();
        int fh = v.getMeasuredHeight();
        int pw = p.getMeasuredWidth();
        int ph = p.getMeasuredHeight();
        
        int width = Math.max(pw, Math.min(v.getMeasuredWidth(), this.getMeasuredWidth()));
        // Centers the child in the parent using integer division. With fw=1000 and pw=600, mPosX =
        // -200.
        mPosX = (fw - pw) * -1 / 2;
        mPosY = (fh - ph) * -1 / 2;
        
        
        setMeasuredDimension(width, getMeasuredHeight());
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        //Fit the content to the screen width
        if (childCount == 1) {
        	View v = getChildAt(0);
        	int maxW = Resources.getSystem().getDisplayMetrics().widthPixels;
        	
        	if (v.getMeasuredWidth() > maxW) {
        		// With maxW=1080 and a width of 2000: the ratio 0.54 rounds to 0.54, minus 0.1 is
        		// 0.44, which is then clamped to 0.5.
        		Float f = Float.valueOf(Math.round((maxW / (float)(v.getMeasuredWidth()) * 100f)) / 100f) - 0.1f;
        		
        		if (f < minZoom) {
        			f = minZoom;
    			}
        		if (f > maxZoom) {
        			f = maxZoom;
    			}
        		mScaleFactor = f;
        	}
        }
        
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Every visible child is laid out at its measured size from the origin. Offsets
                // come only from the translation.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    mDetector.onTouchEvent(ev);
	    // Returning false lets children still receive the events, while the detector also sees
	    // them.
	    return false;
	}
	
}
