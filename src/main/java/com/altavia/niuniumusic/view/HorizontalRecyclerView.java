/*
 * RecyclerView for horizontal lists that resizes and fades each item's two images according to the
 * item's distance from the screen centre. Sizing runs after every scroll step and on the first
 * layout, which is laid out a second time so the new sizes take effect. Each child must be a
 * ViewGroup whose first child is a ViewGroup holding two ImageViews with RelativeLayout
 * parameters; other layouts fail on the casts. setScreen supplies the screen width used for the
 * centre, and a listener hears of the first attached child after each layout.
 */
package com.altavia.niuniumusic.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class HorizontalRecyclerView extends RecyclerView {

    private GestureDetector gestureDetector;
     /**
      * Stays 0 until setScreen runs, which shifts the computed centre to itemW / 2.
      */
     int screenWidth;
     /**
      * Cached from the first child's width once it is nonzero and never reset afterwards.
      */
     int itemW;
    int imgWigth;
     int scrrenHeight;
    /**
     * Zero means the image width has not been read yet; onLayout uses it to detect the first
     * layout.
     */
    private int imageW = 0;
    /**
     * Smallest size, as a fraction of imageW, that an image shrinks to at the screen edge.
     */
    double limitRate = 0.75;
    private OnItemScrollChangeListener mItemScrollChangeListener;

    public HorizontalRecyclerView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new MyGestureDetector());
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new MyGestureDetector());
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new MyGestureDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener changeListener) {
        this.mItemScrollChangeListener = changeListener;
    }

    @Override
    public void onScrollStateChanged(int newState) {
    }

    @Override
    public void onScrolled(int dx, int dy) {
        updateSize();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first sizing pass changes layout params, so the layout is repeated to apply them at
        // once.
        if (imageW == 0) {
            updateSize();
            super.onLayout(changed, l, t, r, b);
        }
        if (mItemScrollChangeListener != null) {
            mItemScrollChangeListener.onChange(getChildAt(0), getChildPosition(getChildAt(0)));
        }
    }

    // Scales each item's images and fades the overlay according to the item's horizontal position
    public void updateSize() {
        int count = getChildCount();
        if (itemW == 0) {
            if (getChildAt(0) == null) {
                return;
            }
            itemW = getChildAt(0).getWidth();
        }
        // A child whose left + itemW equals this value is centred: with a width of 1080 and itemW
        // 360 this is 720, so left is 360.
        int globalCenter = (screenWidth + itemW) / 2;
        for (int i = 0; i < count; i++) {// 遍历所有子View
            if ((ViewGroup) getChildAt(i) == null) {
                continue;
            }
            if (imageW == 0) {
                // Image width is read once from child 1, or from this child when only one child is
                // attached the first time through.
                View ref = getChildAt(1) != null ? getChildAt(1) : getChildAt(i);
                imageW = ((ViewGroup) ref).getChildAt(0).getWidth();
            }
            if (getChildAt(i).getLeft() + itemW <= globalCenter) {
                // Scale rises from 0, when the right edge is at the screen's left, to 1 at the
                // centre. Example: left 180 gives 540/720 = 0.75.
                double scale = (getChildAt(i).getLeft() + itemW) / (globalCenter * 1.0);
                ImageView img1 = (ImageView) ((ViewGroup) ((ViewGroup) getChildAt(i)).getChildAt(0)).getChildAt(0);
                ImageView img2 = (ImageView) ((ViewGroup) ((ViewGroup) getChildAt(i)).getChildAt(0)).getChildAt(1);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img1.getLayoutParams();
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img2.getLayoutParams();
                // Size is imageW × (0.75 + 0.25 × scale); with imageW 200 and scale 0.75 this is
                // (int) 187.5 = 187.
                params1.width = (int) (imageW * limitRate + imageW * (1 - limitRate) * scale);
                params1.height = (int) (imageW * limitRate + imageW * (1 - limitRate) * scale);
                img1.setLayoutParams(params1);
                params2.width = (int) (imageW * limitRate + imageW * (1 - limitRate) * scale);
                params2.height = (int) (imageW * limitRate + imageW * (1 - limitRate) * scale);
                img2.setLayoutParams(params2);
                // Alpha runs from 128 at scale 0 down to 52 at scale 1, so the overlay is lightest
                // on the centred item; scale 0.75 gives 128 − 57 = 71.
                img2.setAlpha(128 - (int) (0.6 * 128 * scale));
            } else {
                // Mirrors the left branch: left 540 gives (900 − 720)/720 = 0.25, so the scale
                // becomes 0.75, the same as left 180.
                double scale = (getChildAt(i).getLeft() + itemW - globalCenter) / (globalCenter * 1.0);

                scale = 1 - scale;
                ImageView img1 = (ImageView) ((ViewGroup) ((ViewGroup) getChildAt(i)).getChildAt(0)).getChildAt(0);
                ImageView img2 = (ImageView) ((ViewGroup) ((ViewGroup) getChildAt(i)).getChildAt(0)).getChildAt(1);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img1.getLayoutParams();
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img2.getLayoutParams();
                params1.width = (int) (imageW * limitRate + imageW * (1 - limitRate) * scale);
                params1.height = (int) (imageW * limitRate + imageW * (1 - limitRate) * scale);
                img1.setLayoutParams(params1);
                params2.width = (int) (imageW * limitRate + imageW * (1 - limitRate) * scale);
                params2.height = (int) (imageW * limitRate + imageW * (1 - limitRate) * scale);
                img2.setLayoutParams(params2);
                img2.setAlpha(128 - (int) (0.6 * 128 * scale));
            }
        }
    }

    /**
     * Must run before sizing for the centre to match the real screen; only the width is used by
     * the sizing.
     */
    public void setScreen(Activity context) {
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        scrrenHeight = metric.heightPixels;
    }


    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean state = true;
            // Mostly horizontal scrolls keep the parent from intercepting the gesture
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                getParent().requestDisallowInterceptTouchEvent(true);
                state = super.onScroll(e1, e2, distanceX, distanceY);
            } else if (Math.abs(distanceX) > Math.abs(distanceY) - 5) {
               // Both directions are handled the same way; a distanceX of 0 claims nothing and
               // returns true.
               if (distanceX < 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    state = super.onScroll(e1, e2, distanceX, distanceY);
                } else if (distanceX > 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    state = super.onScroll(e1, e2, distanceX, distanceY);
                }

            }
            return state;
        }
    }


    public interface OnItemScrollChangeListener {
        void onChange(View view, int position);
    }
}
