/*
 * Slides a content view over a menu and turns touches into a drag progress from 0 to 1.
 * onInterceptTouchEvent records where each gesture starts and decides when to take it from the
 * children. onTouchEvent maps horizontal finger movement onto progress, and on release settles to
 * 0 or 1. open, close and every settle go through changeMenuVisibility, which animates with a
 * ValueAnimator. applyProgress is the only writer of dragProgress and the only place that moves
 * and transforms the content. CloseListeners hear one start and one end per move, tracked by the
 * moving flag, and OpenListeners hear each progress step of a drag or animation.
 */
package srn.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import lib.srn.drawer.item.DrawerItem;
import lib.srn.drawer.listener.CloseListener;
import lib.srn.drawer.listener.OpenListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the menu view under the content (root) view. Opening slides the content aside by the
 * max drag distance and applies the root transformation to it; the drag progress runs from 0
 * (closed) to 1 (opened). The menu opens by a swipe from the gravity edge or through open(),
 * and closes by a swipe back, a tap on the content (when it is not clickable while opened) or
 * close().
 */
public class RootLayout extends FrameLayout implements DrawerCallbacks {

    /**
     * Width of the edge strip a swipe must start in to open the closed menu.
     */
    private static final int EDGE_SIZE_DP = 20;

    /**
     * Applied after the translation on every progress change; when null, the content is only
     * translated.
     */
    public DrawerItem rootTransformation;
    public View rootView;
    /**
     * The pixels the content moves at progress 1, and the divisor when finger movement becomes
     * progress; zero or less blocks every swipe.
     */
    public int maxDragDistance;
    public Gravity gravity = Gravity.LEFT;
    /**
     * Blocks swipe drags and tap-to-close, but open() and close() still work.
     */
    public boolean menuLocked;
    public boolean contentClickableWhenMenuOpened;
    /**
     * isMenuHidden and isMenuOpened compare it exactly with 0 and 1, which clamping and settle
     * targets reach exactly.
     */
    public float dragProgress;
    public List<OpenListener> openListeners = new ArrayList<>();
    public List<CloseListener> closeListeners = new ArrayList<>();

    private final int touchSlop;
    private final int edgeSize;
    private final float minFlingVelocity;
    private final Rect rootRect = new Rect();
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    /**
     * True from the first notifyDragStart until the move ends, so CloseListeners never hear
     * onDragStart twice for one move.
     */
    private boolean moving;
    private boolean dragging;
    private boolean downOnEdge;
    private boolean downOnRoot;
    private float downX;
    private float downY;
    /**
     * Progress when the drag took over; finger movement is added relative to it.
     */
    private float downProgress;

    public RootLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // For example, at density 2.0 the edge strip is 40 px wide.
        edgeSize = Math.round(EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture drops the velocity samples of the previous one.
                clearVelocity();
                downX = ev.getX();
                downY = ev.getY();
                downProgress = dragProgress;
                dragging = false;
                downOnRoot = isOnRoot(ev);
                // With RIGHT gravity, a width of 1080 and a 40 px edge, a touch counts as on the
                // edge when x is 1040 or more.
                downOnEdge = gravity == Gravity.LEFT ? downX <= edgeSize : downX >= getWidth() - edgeSize;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfSwiped(ev);
                break;
        }
        // While the menu shows and the content is not clickable, every event of a gesture that
        // began on the content is taken, so the content's children never receive the tap.
        if (!contentClickableWhenMenuOpened && !isMenuHidden() && downOnRoot) {
            return true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created on first use and fed every event that reaches this view.
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Also checked here because, once this view owns the gesture,
                // onInterceptTouchEvent is no longer called for it.
                startDragIfSwiped(event);
                if (dragging) {
                    // For example, with LEFT gravity, max 600, start 0 and the finger 150 px to
                    // the right, progress is 150/600 = 0.25. With RIGHT gravity, 150 px to the
                    // left gives the same 0.25.
                    float progress = downProgress + direction() * (event.getX() - downX) / maxDragDistance;
                    applyProgress(Math.max(0F, Math.min(1F, progress)));
                    notifyDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Velocity is taken in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = direction() * velocityTracker.getXVelocity();
                    // Positive means toward opening. A slow release decides by position, so 0.6
                    // opens. A fast flick decides by direction, so a flick toward opening at 0.2
                    // still opens.
                    boolean open = Math.abs(velocity) < minFlingVelocity ? dragProgress > 0.5F : velocity > 0;
                    changeMenuVisibility(true, open ? 1F : 0F);
                } else if (!menuLocked && !isMenuHidden() && downOnRoot) {
                    close();
                }
                clearVelocity();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A cancel has no reliable release velocity, so only the position decides.
                    changeMenuVisibility(true, dragProgress > 0.5F ? 1F : 0F);
                }
                clearVelocity();
                break;
        }
        // Always claims the event so that this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void open() {
        open(true);
    }

    public void open(boolean animated) {
        changeMenuVisibility(animated, 1F);
    }

    @Override
    public void close() {
        close(true);
    }

    public void close(boolean animated) {
        changeMenuVisibility(animated, 0F);
    }

    public boolean isMenuHidden() {
        return dragProgress == 0F;
    }

    public boolean isMenuOpened() {
        return dragProgress == 1F;
    }

    public void setMenuLocked(boolean locked) {
        menuLocked = locked;
    }

    public void setContentClickableWhenMenuOpened(boolean clickable) {
        contentClickableWhenMenuOpened = clickable;
    }

    public void setRootView(View view) {
        rootView = view;
    }

    public void setRootTransformation(DrawerItem transformation) {
        rootTransformation = transformation;
    }

    public void setMaxDragDistance(int maxDragDistance) {
        this.maxDragDistance = maxDragDistance;
    }

    public void setGravity(Gravity gravity) {
        this.gravity = gravity;
    }

    public void addOpenListener(OpenListener listener) {
        openListeners.add(listener);
    }

    public void addCloseListener(CloseListener listener) {
        closeListeners.add(listener);
    }

    private void startDragIfSwiped(MotionEvent ev) {
        // Once a drag has started, or while swiping is disabled, there is nothing more to decide.
        if (dragging || menuLocked || maxDragDistance <= 0) {
            return;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // The swipe must pass the touch slop and be more horizontal than vertical: dx 30 and dy 10
        // start a drag, dx 30 and dy 40 do not.
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return;
        }
        // A closed menu opens only by a swipe from its edge; an open one may be dragged either way.
        if (isMenuHidden() && !(downOnEdge && direction() * dx > 0)) {
            return;
        }
        // Cancelling a running settle lets the finger take over from the current progress; the
        // settle's end listener then reports no end.
        if (animator != null) {
            animator.cancel();
        }
        // Re-basing here prevents a jump by the slop distance when the drag begins.
        downX = ev.getX();
        downProgress = dragProgress;
        dragging = true;
        notifyDragStart();
    }

    private void changeMenuVisibility(boolean animated, float newProgress) {
        if (animator != null) {
            animator.cancel();
        }
        // A jump notifies no OpenListener, and it ends only a move that is already under way.
        if (!animated) {
            applyProgress(newProgress);
            if (moving && !dragging) {
                moving = false;
                notifyDragEnd(!isMenuHidden());
            }
            return;
        }
        // Already at the target: a drag released exactly at 0 or 1 ends its move here with no
        // animation.
        if (dragProgress == newProgress) {
            if (moving) {
                moving = false;
                notifyDragEnd(!isMenuHidden());
            }
            return;
        }
        // This starts the move unless a drag has already started it.
        notifyDragStart();
        final ValueAnimator settle = ValueAnimator.ofFloat(dragProgress, newProgress);
        settle.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        settle.addUpdateListener(animation -> {
            applyProgress((float) animation.getAnimatedValue());
            notifyDrag();
        });
        settle.addListener(new AnimatorListenerAdapter() {
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The reference is cleared only if no newer settle has replaced it.
                if (animator == settle) {
                    animator = null;
                }
                // A cancelled settle is followed by a drag or another settle, which ends the move.
                if (!cancelled) {
                    moving = false;
                    notifyDragEnd(!isMenuHidden());
                }
            }
        });
        animator = settle;
        settle.start();
    }

    private void applyProgress(float progress) {
        dragProgress = progress;
        if (rootView != null) {
            // LEFT gravity moves the content right. At progress 0.5 with max 600, it shifts 300
            // px.
            rootView.setTranslationX(direction() * progress * maxDragDistance);
            if (rootTransformation != null) {
                rootTransformation.transform(progress, rootView);
            }
        }
    }

    private int direction() {
        return gravity == Gravity.LEFT ? 1 : -1;
    }

    private boolean isOnRoot(MotionEvent ev) {
        if (rootView == null) {
            return false;
        }
        rootView.getHitRect(rootRect);
        // The hit rect and the event are both in this layout's coordinates; the fractional part of
        // the coordinates is dropped.
        return rootRect.contains((int) ev.getX(), (int) ev.getY());
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void clearVelocity() {
        if (velocityTracker != null) {
            // Nulling the tracker makes the next trackVelocity obtain a fresh one.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void notifyDrag() {
        for (OpenListener listener : openListeners) {
            listener.onDrag(dragProgress);
        }
    }

    private void notifyDragStart() {
        if (moving) {
            return;
        }
        moving = true;
        for (CloseListener listener : closeListeners) {
            listener.onDragStart();
        }
    }

    /**
     * The moving flag is not reset here; each caller clears it before calling.
     */
    private void notifyDragEnd(boolean isMenuOpened) {
        for (CloseListener listener : closeListeners) {
            listener.onDragEnd(isMenuOpened);
        }
    }
}
