/*
 * Makes a floating action button draggable inside its parent. The button registers itself as its
 * own touch listener and uses the offset and start fields to carry state from the press to later
 * move and release events. While moving, the button follows the finger; on release, a short
 * movement counts as a click, and anything longer slides the button to the nearer left or right
 * edge. savePosition and restorePosition keep its coordinates in the shared PositionStore.
 */
package com.lorviren.ui.layout;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;

public class DragFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {



    public DragFloatingActionButton(Context context) {
        super(context);
        setupTouchListener();
    }

    public DragFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchListener();
    }

    public DragFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouchListener();
    }

    private void setupTouchListener() {
        this.setOnTouchListener(this);
    }

    /**
     * Offsets are the view position minus the raw press point, so adding a later raw point gives
     * the view position that keeps the finger on the same spot of the button.
     */
    private float offsetX;
    private float offsetY;
    private float touchStartX;
    private float touchStartY;

    public void restorePosition(){
        if (Build.VERSION.SDK_INT >= 21) {
            PointF position = PositionStore.getInstance().getPosition();
            if (position != null) {
                animate().x(position.x);
                animate().y(position.y);
            }
        }
    }

    public void savePosition(){
        if (Build.VERSION.SDK_INT >= 21) {
            if (isAttachedToWindow()) {
                PositionStore.getInstance().setPosition(new PointF(getX(), getY()));
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if(action == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getRawX();
            touchStartY = event.getRawY();
            offsetX = v.getX() - touchStartX;
            offsetY = v.getY() - touchStartY;

            return true;
        } else if(action == MotionEvent.ACTION_MOVE) {

            int viewWidth = v.getWidth();
            int viewHeight= v.getHeight();

            View parentView = (View) v.getParent();
            int parentWidth = parentView.getWidth();
            int parentHeight= parentView.getHeight();

            // Clamped so the whole button stays inside the parent: with parent width 1080, button
            // width 168 and raw x 1000 plus offset -20, x becomes min(912, 980) = 912.
            float x = Math.min(parentWidth - viewWidth, Math.max(0, event.getRawX() + offsetX));
            float y = Math.min(parentHeight - viewHeight, Math.max(0, event.getRawY() + offsetY));

            v.animate()
                    .x(x)
                    .y(y)
                    .setDuration(0)
                    .start();

            return true;
        } else if(action == MotionEvent.ACTION_UP) {

            float touchEndX = event.getRawX();
            float touchEndY = event.getRawY();
            float deltaX = touchEndX - touchStartX;
            float deltaY = touchEndY - touchStartY;

            // Movement under 10 pixels on both axes counts as a tap and goes to performClick,
            // because this listener consumes every down event itself.
            if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                // Xử lý sự kiện click
                return performClick();
            }

            View parentView = (View) v.getParent();
            int parentWidth = parentView.getWidth();

            float x = event.getRawX() + offsetX;
            float y = Math.max(0, event.getRawY() + offsetY);

            // x is not clamped, since the snap replaces it: with parent width 1080 (half 540 by
            // integer division) and button width 168, a release at x 600 lands at 912 and one at
            // 500 lands at 0.
            y = Math.min(parentView.getHeight() - v.getHeight(), y);

            // snap to the nearer side edge
            if (x > (parentWidth / 2)) {
                x = parentWidth - v.getWidth();
            }else{
                x = 0;
            }

            v.animate()
                    .x(x)
                    .y(y)
                    .setDuration(300)
                    .start();

            return true;

        } else {
            // Other actions, such as a cancel, fall through to the superclass touch handling.
            return super.onTouchEvent(event);
        }
    }
}
