/*
 * Animates an ImageView between a rectangle given by ViewBounds and the rectangle its image takes
 * when fitted and centred in a container, by changing translation, layout size and drawable alpha.
 * Each transition method records start and end geometry and a mode in shared fields, and start()
 * runs a 0-to-1 ValueAnimator that interpolates between them. setView and setDrawable must come
 * before every transition method except fromBoundsCover, since those read the view and the
 * drawable field. After the animation ends the view, drawable and mode are cleared, so both must
 * be set again before the object is started again.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageTransition
{
    /**
     * The mode picks which scale-type changes start() makes when the animation starts and ends;
     * slideIn uses MODE_TO_OUTSIDE, and MODE_TO_FULLSCREEN gets no scale-type change.
     */
    private static final int MODE_FROM_BOUNDS_COVER = 0;
    private static final int MODE_FROM_BOUNDS_FIT = 1;
    private static final int MODE_TO_FULLSCREEN = 2;
    private static final int MODE_TO_INSIDE = 3;
    private static final int MODE_TO_OUTSIDE = 4;

    private int containerWidth, containerHeight;

    private float startX, startY, endX, endY;
    private int startWidth, startHeight, endWidth, endHeight;

    private ImageView view;
    private Drawable drawable;
    private TransitionListener listener;

    /**
     * True when the image size came from the bounds or from the view's drawable. It gates the
     * scale-type changes in start(), because the fallback size is not the image's real aspect.
     */
    private boolean sizeKnown;

    private int mode;

    private int startAlpha, endAlpha;

    private long duration;

    public ImageTransition(int containerWidth, int containerHeight)
    {
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
    }

    /**
     * Starts at the bounds rectangle and ends at the image fitted and centred in the container,
     * fading from 0 to 255. For example, a 1080x1920 container and a 1000x500 image give ratio
     * min(1.08, 3.84) = 1.08, so the end is 1080x540 at (0, 690).
     */
    public ImageTransition fromBoundsCover(ViewBounds bounds)
    {
        startX = bounds.getX();
        startY = bounds.getY();

        startWidth = bounds.getWidth();
        startHeight = bounds.getHeight();

        int imageWidth, imageHeight;

        if(bounds.getImageWidth() != 0 && bounds.getImageHeight() != 0)
        {
            imageWidth = bounds.getImageWidth();
            imageHeight = bounds.getImageHeight();

            sizeKnown = true;
        }
        else
        {
            // With no image size, the container size is used instead, which makes the ratio 1 and
            // the end rectangle the whole container.
            imageWidth = containerWidth;
            imageHeight = containerHeight;

            sizeKnown = false;
        }

        float ratioX = ((float) containerWidth) / imageWidth;
        float ratioY = ((float) containerHeight) / imageHeight;

        float ratio = Math.min(ratioX, ratioY);

        endWidth = (int) (imageWidth * ratio);
        endHeight = (int) (imageHeight * ratio);

        endX = (containerWidth - endWidth) * 1f / 2;
        endY = (containerHeight - endHeight) * 1f / 2;

        startAlpha = 0;
        endAlpha = 255;

        mode = MODE_FROM_BOUNDS_COVER;

        return this;
    }

    public ImageTransition fromBoundsFit(ViewBounds bounds)
    {
        // This is the reverse of fromBoundsCover: the fitted rectangle is the start, the bounds
        // are the end, and alpha fades from the drawable's current value to 0.
        endX = bounds.getX();
        endY = bounds.getY();

        endWidth = bounds.getWidth();
        endHeight = bounds.getHeight();

        int imageWidth, imageHeight;

        if(bounds.getImageWidth() != 0 && bounds.getImageHeight() != 0)
        {
            imageWidth = bounds.getImageWidth();
            imageHeight = bounds.getImageHeight();

            sizeKnown = true;
        }
        else
        {
            // This local is the view's own drawable and is only used for its size. The alpha below
            // comes from the drawable field set by setDrawable.
            Drawable drawable = view.getDrawable();

            if(drawable != null)
            {
                imageWidth = drawable.getIntrinsicWidth();
                imageHeight = drawable.getIntrinsicHeight();

                sizeKnown = true;
            }
            else
            {
                imageWidth = containerWidth;
                imageHeight = containerHeight;

                sizeKnown = false;
            }
        }

        float ratioX = containerWidth * 1f / imageWidth;
        float ratioY = containerHeight * 1f / imageHeight;

        float ratio = Math.min(ratioX, ratioY);

        startWidth = (int) (imageWidth * ratio);
        startHeight = (int) (imageHeight * ratio);

        startX = (containerWidth - startWidth) * 1f / 2;
        startY = (containerHeight - startHeight) * 1f / 2;

        startAlpha = drawable.getAlpha();
        endAlpha = 0;

        mode = MODE_FROM_BOUNDS_FIT;

        return this;
    }

    /**
     * Grows the view from its current translation and size to cover the container from its origin,
     * raising alpha to 255.
     */
    public ImageTransition toFullscreen()
    {
        startX = view.getTranslationX();
        startY = view.getTranslationY();

        startWidth = view.getWidth();
        startHeight = view.getHeight();

        endX = 0;
        endY = 0;

        endWidth = containerWidth;
        endHeight = containerHeight;

        startAlpha = drawable.getAlpha();
        endAlpha = 255;

        mode = MODE_TO_FULLSCREEN;

        return this;
    }

    public ImageTransition slideIn(ViewBounds bounds)
    {
        // Only the vertical position changes. The width and height stay equal, so start() never
        // resizes the view for this transition.
        startX = endX = 0;

        startY = view.getTranslationY();

        startWidth = endWidth = view.getWidth();
        startHeight = endHeight = view.getHeight();

        int imageWidth, imageHeight;

        if(bounds.getImageWidth() != 0 && bounds.getImageHeight() != 0)
        {
            imageWidth = bounds.getImageWidth();
            imageHeight = bounds.getImageHeight();

            sizeKnown = true;
        }
        else
        {
            Drawable drawable = view.getDrawable();

            if(drawable != null)
            {
                imageWidth = drawable.getIntrinsicWidth();
                imageHeight = drawable.getIntrinsicHeight();

                sizeKnown = true;
            }
            else
            {
                imageWidth = containerWidth;
                imageHeight = containerHeight;

                sizeKnown = false;
            }
        }

        float ratioX = containerWidth * 1f / imageWidth;
        float ratioY = containerHeight * 1f / imageHeight;

        float ratio = Math.min(ratioX, ratioY);

        int fitHeight = (int) (imageHeight * ratio);

        // The difference is computed in int before it is stored as a float, so odd remainders are
        // dropped. diff is the empty band above the fitted image.
        float diff = (containerHeight - fitHeight) / 2;

        // top and bottom are the on-screen edges of the fitted image when the view is translated
        // by startY.
        float top = startY + diff;
        float bottom = top + fitHeight;

        // If the image is already entirely above or below the container, it stays where it is.
        if(bottom <= 0 || top >= containerHeight)
        {
            endY = startY;
        }
        else
        {
            // move the visible image fully out of the container, 20px past its edge
            if(top > diff)
                endY = startY + (containerHeight - top) + 20;
            else
                endY = startY - bottom - 20;
        }

        startAlpha = drawable.getAlpha();
        endAlpha = 0;

        mode = MODE_TO_OUTSIDE;

        return this;
    }

    public ImageTransition fitInside(ViewBounds bounds)
    {
        int imageWidth, imageHeight;

        if(bounds.getImageWidth() != 0 && bounds.getImageHeight() != 0)
        {
            imageWidth = bounds.getImageWidth();
            imageHeight = bounds.getImageHeight();

            sizeKnown = true;
        }
        else
        {
            Drawable drawable = view.getDrawable();

            if(drawable != null)
            {
                imageWidth = drawable.getIntrinsicWidth();
                imageHeight = drawable.getIntrinsicHeight();

                sizeKnown = true;
            }
            else
            {
                imageWidth = containerWidth;
                imageHeight = containerHeight;

                sizeKnown = false;
            }
        }

        float ratioX = containerWidth * 1f / imageWidth;
        float ratioY = containerHeight * 1f / imageHeight;

        float ratio = Math.min(ratioX, ratioY);

        // Scales the fitted size by how wide the view currently is compared with the container. A
        // view 540 wide in a 1080 container halves a 1080x540 fit to 540x270.
        float currentRatio = view.getWidth() * 1f / containerWidth;

        startWidth = (int) (imageWidth * ratio * currentRatio);
        startHeight = (int) (imageHeight * ratio * currentRatio);

        // Centres the scaled image inside the view's current box, offset by its translation, so
        // the start rectangle is where the image appears now.
        startX = view.getTranslationX() + (view.getWidth() - startWidth) * 1f / 2;
        startY = view.getTranslationY() + (view.getHeight() - startHeight) * 1f / 2;

        // if the image is already off-screen, keep it where it is
        if(startX + startWidth <= 0 || startX >= containerWidth || startY + startHeight <= 0 || startY >= containerHeight)
        {
            endX = startX;
            endY = startY;

            endWidth = startWidth;
            endHeight = startHeight;
        }
        else
        {
            endX = bounds.getX();
            endY = bounds.getY();

            endWidth = bounds.getWidth();
            endHeight = bounds.getHeight();
        }

        startAlpha = drawable.getAlpha();
        endAlpha = 0;

        mode = MODE_TO_INSIDE;

        return this;
    }

    /**
     * Linear: progress 0 gives startValue, 1 gives endValue, and 0.5 gives the midpoint.
     */
    private float interpolate(float progress, float startValue, float endValue)
    {
        return startValue + progress * (endValue - startValue);
    }

    public ImageTransition setView(ImageView view)
    {
        this.view = view;

        return this;
    }

    public ImageTransition setDrawable(Drawable drawable)
    {
        this.drawable = drawable;

        return this;
    }

    public ImageTransition setListener(TransitionListener listener)
    {
        this.listener = listener;

        return this;
    }

    public ImageTransition setDuration(long duration)
    {
        this.duration = duration;

        return this;
    }

    public void start()
    {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float v = (float) animation.getAnimatedValue();

                // Each property is written only when its start and end differ, so an unchanged
                // size does not cause a layout pass on every frame.
                if(startX != endX)
                    view.setTranslationX(interpolate(v, startX, endX));

                if(startY != endY)
                    view.setTranslationY(interpolate(v, startY, endY));

                if(startWidth != endWidth || startHeight != endHeight)
                {
                    // The interpolated size is truncated to int and applied through the layout
                    // params; requestLayout is needed for the new size to take effect.
                    view.getLayoutParams().width = (int) interpolate(v, startWidth, endWidth);
                    view.getLayoutParams().height = (int) interpolate(v, startHeight, endHeight);
                    view.requestLayout();
                }

                if(startAlpha != endAlpha)
                    drawable.setAlpha((int) interpolate(v, startAlpha, endAlpha));

                if(listener != null)
                    listener.onUpdate(v);
            }
        });

        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                // The end rectangle here was computed as the image fitted and centred in the
                // container. Switching to FIT_CENTER with zero translation and MATCH_PARENT keeps
                // the image's visible size and position but lets the view follow the container
                // from then on.
                if(mode == MODE_FROM_BOUNDS_COVER && sizeKnown)
                {
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    view.setTranslationX(0);
                    view.setTranslationY(0);

                    view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.requestLayout();
                }

                // These are cleared before onEnd, so the listener cannot rely on this object still
                // holding the view or the drawable.
                view = null;
                drawable = null;
                mode = -1;

                if(listener != null)
                    listener.onEnd();
            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);

                // CENTER_CROP makes the image fill the animated rectangle even while its aspect
                // differs from the image's, such as a thumbnail-shaped bounds rectangle.
                if((mode == MODE_FROM_BOUNDS_COVER || mode == MODE_FROM_BOUNDS_FIT || mode == MODE_TO_INSIDE) && sizeKnown)
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);

                if(listener != null)
                    listener.onStart();
            }
        });

        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Receives the animator's start, each frame's value between 0 and 1 (after the view has been
     * updated), and the end (after cleanup).
     */
    public interface TransitionListener
    {
        void onStart();

        void onUpdate(float val);

        void onEnd();
    }
}
