/*
 * Coordinator behavior that slides its child down out of view during vertical touch scrolls and
 * slides it back otherwise. onStartNestedScroll measures the hide distance and accepts only
 * vertical scrolls. onNestedPreScroll then picks hide or show from each scroll step. The animator
 * listeners set and clear the shared animating flag, which blocks a new animation while one is
 * running.
 */
package com.su.codeplus.Utils;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class BottomMenuBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * The interpolator is static, so every instance of this behavior shares one interpolator.
     */
    private static final Interpolator interpolator = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();
    /**
     * This is the distance from the child's top edge to the parent's bottom edge, measured once
     * while it is still 0 and the child is visible. For example, a parent height of 1920 with
     * child y = 1770 gives 150, which moves the child's top exactly to the parent's bottom.
     */
    private float hiddenOffset;
    private boolean animating;
    /**
     * The threshold is in pixels per pre-scroll step and is compared against dy.
     */
    private int scrollThreshold = 15;

    public BottomMenuBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target, int axes, int type) { // 判断是否是垂直滚动
        if (child.getVisibility() == View.VISIBLE && hiddenOffset == 0) {
            hiddenOffset = coordinatorLayout.getHeight() - child.getY();
        }
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        // 通过是否在滚动,来对组件执行对应的动画
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Only touch-driven steps are handled, so non-touch scroll steps never move the child.
        if (type == ViewCompat.TYPE_TOUCH) {
            if (dy > scrollThreshold && !animating) { // 向下滑动超过阈值,且当前不在动画中,则隐藏组件
                hide(child);
            } else if (dy < scrollThreshold && !animating) { // 滑动距离小于阈值且不在动画中,则显示组件
                show(child);
            }
        }
    }

    private void hide(final View child) {
        // translationY is an absolute target, so calling hide again does not push the child
        // further down.
        ViewPropertyAnimator animator = child.animate().translationY(hiddenOffset).
                setInterpolator(interpolator).setDuration(500);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After sliding out, the child becomes INVISIBLE, so it keeps its layout space but
                // is not drawn.
                child.setVisibility(View.INVISIBLE);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled hide immediately starts a show, so the child returns to its resting
                // position.
                show(child);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void show(final View child) {
        ViewPropertyAnimator animator = child.animate().translationY(0).
                setInterpolator(interpolator).setDuration(500);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is restored when the animation starts, so the child is visible while
                // it slides back in.
                child.setVisibility(View.VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hide(child);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
}
