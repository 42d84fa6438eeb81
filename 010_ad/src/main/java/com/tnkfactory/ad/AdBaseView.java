/*
 * Full-screen ad overlay base. show adds the view over an activity's content at MATCH_PARENT size,
 * plays an enter animation chosen by showAnimation, and tells the TnkAdListener onShow. Closing
 * goes through removeFromParent, which may play an exit animation chosen by hideAnimation. It then
 * detaches the view and passes focus to the first GLSurfaceView left in the parent. The back key,
 * clicks and removeFromParentWithCloseEvent also report onClose with a close type. Subclasses
 * supply onAdClick. The shown flag, set by show and cleared on detach, gates back-key handling.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

@SuppressWarnings("deprecation")
public abstract class AdBaseView extends RemovableLayout implements View.OnClickListener {
    /**
     * Context passed at construction, kept for subclasses.
     */
    protected Context context = null;
    /**
     * Receives onShow and onClose events; every call site checks for null, so running without a
     * listener is allowed.
     */
    protected TnkAdListener listener = null;
    /**
     * Enter animation code: 2 to 8 pick a case in show, values above 8 fall to the default fade,
     * and 1 or less skip the animation. Starts at the fade.
     */
    protected int showAnimation = 2;
    /**
     * Exit animation code with the same ranges, used only when removeFromParent is asked to
     * animate.
     */
    protected int hideAnimation = 2;
    /**
     * Stored by setLogicId for subclasses; nothing in this class reads it.
     */
    protected int logicId = 1;
    /**
     * True from show until the view detaches; onKeyDown handles the back key only while it is set.
     */
    private boolean shown = false;

    /**
     * Looks up the view with id 99 in the activity and returns it only if it is an AdBaseView, so
     * a missing view or any other view with that id gives null.
     */
    public static AdBaseView getCurrentAdView(Activity parent) {
        View v = parent.findViewById(99);
        if (v != null && v instanceof AdBaseView) {
            return (AdBaseView) v;
        }

        return null;
    }

    /**
     * Removes the found overlay, if any, reporting close type 0 to its listener before detaching.
     */
    public static void removeCurrentAdView(Activity parent, boolean animate) {
        AdBaseView adView = getCurrentAdView(parent);
        if (adView != null) {
            adView.removeFromParentWithCloseEvent(animate, 0);
        }
    }

    AdBaseView(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(TnkAdListener listener) {
        this.listener = listener;
    }

    public void setLogicId(int logicId) {
        this.logicId = logicId;
    }

    /**
     * A value of 0 picks a code from the clock: System.currentTimeMillis() % 8 + 1 lies in 1 to 8.
     * For example, a time ending in ...013 ms gives 13 % 8 + 1 = 6. A result of 1 means no
     * animation.
     */
    public void setAnimationType(int showingAnimation, int hidingAnimation) {
        if (showingAnimation == 0)
            this.showAnimation = (int) (System.currentTimeMillis() % 8) + 1;
        else
            this.showAnimation = showingAnimation;

        // The clock is read again here, so the hide code can differ from the show code.
        if (hidingAnimation == 0)
            this.hideAnimation = (int) (System.currentTimeMillis() % 8) + 1;
        else
            this.hideAnimation = hidingAnimation;
    }

    /**
     * shown is set before the view is added, so the back key is handled as soon as the overlay is
     * on screen; (-1, -1) is MATCH_PARENT in both directions.
     */
    public void show(Activity parentActivity) {
        shown = true;

        parentActivity.addContentView(this, new ViewGroup.LayoutParams(-1, -1));

        // Codes of 1 or less skip this whole block, so the view appears without animation.
        if (showAnimation > 1) {
            Animation animation = null;

            switch (showAnimation) {
                case 2:
                    animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(300);
                    break;
                case 3:
                    // Slides up from one full view height below its place, over 200 ms.
                    animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    animation.setDuration(200);
                    break;
                case 4:
                    // Slides down from one view height above.
                    animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    animation.setDuration(200);
                    break;
                case 5:
                    // Slides in from one view width to the left.
                    animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, -1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    animation.setDuration(200);
                    break;
                case 6:
                    // Slides in from one view width to the right.
                    animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    animation.setDuration(200);
                    break;
                case 7:
                    // Two full turns (720 degrees) about the center while growing from zero size;
                    // the set's 500 ms duration applies to both children.
                    RotateAnimation rotation = new RotateAnimation(0, 720,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    AnimationSet set = new AnimationSet(false);
                    set.addAnimation(rotation);
                    set.addAnimation(scale);
                    set.setDuration(500);
                    animation = set;
                    break;
                case 8:
                    // Combines Rotate3DAnimation with a slide in from 0.6 widths left, and growth
                    // from 40% size anchored at the left edge and vertical center, over 400 ms
                    // with acceleration.
                    Rotate3DAnimation r3d = new Rotate3DAnimation(-86.0f, 0.0f, 0.5f);
                    TranslateAnimation ta = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, -0.6f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    ScaleAnimation sa = new ScaleAnimation(0.4f, 1f, 0.4f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    AnimationSet as = new AnimationSet(false);
                    as.addAnimation(r3d);
                    as.addAnimation(ta);
                    as.addAnimation(sa);
                    as.setInterpolator(new AccelerateInterpolator());
                    as.setDuration(400);
                    animation = as;
                    break;
                // Any code above 8 lands here and fades in just as case 2 does.
                default:
                    animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(300);
                    break;
            }
            // ShowAnimationListener receives this view and the enter animation's callbacks.
            animation.setAnimationListener(new ShowAnimationListener(this));
            startAnimation(animation);
        }

        // onShow fires right after the animation starts, not when it ends.
        if (this.listener != null)
            this.listener.onShow();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN while shown is consumed: it removes the view with the
        // exit animation and reports close type 0. Every other key returns false, so it is left
        // unhandled.
        if (shown) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                this.removeFromParent(true);
                if (this.listener != null) {
                    this.listener.onClose(0);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A click reports close type 1 and then hands off to the subclass's onAdClick; the view
        // itself is not removed here.
        if (this.listener != null)
            this.listener.onClose(1);

        this.onAdClick();
    }

    /**
     * Subclasses define what a click on the ad does; it runs after the listener's onClose(1).
     */
    abstract protected void onAdClick();

    /**
     * onClose is reported before removal, so the listener hears it even when the view has no
     * parent and nothing is removed.
     */
    public void removeFromParentWithCloseEvent(boolean animated, int closeType) {
        if (this.listener != null)
            this.listener.onClose(closeType);

        this.removeFromParent(animated);
    }

    /**
     * Reports no enclosing RemovableLayout.
     */
    @Override
    public RemovableLayout parentLayout() {
        return null;
    }

    /**
     * The no-argument form always removes without animation.
     */
    @Override
    public void removeFromParent() {
        this.removeFromParent(false);
    }

    /**
     * Does nothing unless the parent is a ViewGroup. With animated set and a hide code above 1, it
     * builds an exit animation; most cases reverse the matching enter case. It then detaches the
     * view right after starting that animation.
     */
    public void removeFromParent(boolean animated) {
        if (getParent() != null) {
            if ((getParent()) instanceof ViewGroup) {
                if (animated && hideAnimation > 1) {
                    Animation animation = null;
                    switch (hideAnimation) {
                        case 2:
                            animation = new AlphaAnimation(1.0f, 0.0f);
                            animation.setDuration(300);
                            break;
                        case 3:
                            // Slides down by one view height, over 300 ms.
                            animation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 1.0f);
                            animation.setDuration(300);
                            break;
                        case 4:
                            // Slides up by one view height.
                            animation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, -1.0f);
                            animation.setDuration(300);
                            break;
                        case 5:
                            // Slides out one view width to the left.
                            animation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, -1.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f);
                            animation.setDuration(300);
                            break;
                        case 6:
                            // Slides out one view width to the right.
                            animation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 1.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f);
                            animation.setDuration(300);
                            break;
                        case 7:
                            // Two turns the opposite way (-720 degrees) while shrinking to zero
                            // about the center, over 600 ms.
                            RotateAnimation rotation = new RotateAnimation(0,
                                    -720, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f,
                                    1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            AnimationSet set = new AnimationSet(false);
                            set.addAnimation(rotation);
                            set.addAnimation(scale);
                            set.setDuration(600);
                            animation = set;
                            break;
                        case 8:
                            // Rotate3DAnimation with a slide 1.2 widths to the right; the set does
                            // not share its interpolator, so the slide keeps its
                            // DecelerateInterpolator.
                            Rotate3DAnimation r3d = new Rotate3DAnimation(0f, 90f, 0f);
                            TranslateAnimation ta = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 1.2f,
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f);
                            ta.setInterpolator(new DecelerateInterpolator());
                            AnimationSet as = new AnimationSet(false);
                            as.addAnimation(r3d);
                            as.addAnimation(ta);
                            as.setDuration(600);
                            animation = as;
                            break;
                        default:
                            animation = new AlphaAnimation(1.0f, 0.0f);
                            animation.setDuration(300);
                            break;
                    }
                    // HideAnimationListener receives this view and the exit animation's callbacks.
                    animation.setAnimationListener(new HideAnimationListener(this));
                    startAnimation(animation);
                }

                // The view is removed right after startAnimation, whether or not an animation was
                // started.
                ViewGroup viewGroup = (ViewGroup) getParent();
                viewGroup.removeView(this);
                // Searches the former parent depth-first for the first GLSurfaceView and gives it
                // focus, if one exists.
                View glView = findViewByClass(viewGroup, GLSurfaceView.class);
                if (glView != null) glView.requestFocus();
            }
        }
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    protected void onPrepare() {

    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    protected void onRelease() {

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears shown, so a later back key is ignored until show runs again.
        this.shown = false;
    }

    /**
     * Pre-order depth-first search. A child matching klass is returned at once, and a non-matching
     * ViewGroup is searched recursively. The loop stops at the first non-null result. Returns null
     * when nothing matches, including for an empty group.
     */
    private View findViewByClass(ViewGroup v, Class klass) {
        View ret = null;
        for (int i = 0; i < v.getChildCount(); i++) {
            View vChild = v.getChildAt(i);
            if (klass.isInstance(vChild)) {
                ret = vChild;
            } else if (vChild instanceof ViewGroup) {
                ret = this.findViewByClass((ViewGroup) vChild, klass);
            }

            if (ret != null) {
                break;
            }
        }

        return ret;
    }
}
