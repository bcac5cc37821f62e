package com.google.android.material.appbar;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Base class for behaviors that support vertical scrolling via a drag gesture. It lives beside
 * Material's HeaderBehavior, which is package-private.
 */
public abstract class SheetScrollBehavior extends HeaderBehavior {

  public int activePointerId = -1;

  public boolean isDragging;

  public int lastTouchY;

  public int touchSlop = -1;

  public VelocityTracker velocityTracker;

  public Runnable flingRunnable;

  public SheetScrollBehavior() {}

  public SheetScrollBehavior(int value) {
    super();
  }

  /**
   * Moves the header to the given offset, kept within the given bounds.
   *
   * @param parent Parent CoordinatorLayout.
   * @param header View treated as the header.
   * @param newOffset Requested offset.
   * @param minOffset Bounded minimum for vertical scrolling.
   * @param maxOffset Bounded maximum for vertical scrolling.
   */
  public abstract int scrollBy(
      CoordinatorLayout parent, View header, int newOffset, int minOffset, int maxOffset);

  /**
   * Moves the header to the given offset without bounds.
   *
   * @param parent Parent CoordinatorLayout.
   * @param header View treated as the header.
   * @param newOffset Requested offset.
   */
  public final void scrollUnbounded(
      CoordinatorLayout parent, View header, int newOffset) {
    // MIN_VALUE and MAX_VALUE as bounds mean the offset is never clamped.
    scrollBy(parent, header, newOffset, Integer.MIN_VALUE, Integer.MAX_VALUE);
  }

  /** @return Vertical scroll offset. */
  public abstract int getTopAndBottomOffset();

  /**
   * @return {@code true} to take over the gesture.
   */
  @Override
  public final boolean onInterceptTouchEvent(
      CoordinatorLayout parent, View header, MotionEvent event) {
    // -1 marks the slop as not yet read. It is fetched once from the parent's context.
    if (touchSlop < 0) {
      touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
    }

    // During a drag, a move is intercepted only after passing the slop. With slop 8 and last Y
    // 100, Y 109 intercepts and Y 108 does not.
    if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isDragging) {
      if (activePointerId == -1) {
        return false;
      }
      final int pointerIndex = event.findPointerIndex(activePointerId);
      if (pointerIndex == -1) {
        return false;
      }

      final int y = (int) event.getY(pointerIndex);
      final int yDiff = Math.abs(y - lastTouchY);
      if (yDiff > touchSlop) {
        lastTouchY = y;
        return true;
      }
    }

    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      activePointerId = -1;

      final int x = (int) event.getX();
      final int y = (int) event.getY();
      // dragging is refused while the scrolling child can still scroll up
      boolean canDrag = canDragView(header);
      // A drag starts only when the down lands inside the header's bounds.
      isDragging = canDrag && parent.isPointInChildBounds(header, x, y);
      if (isDragging) {
        lastTouchY = y;
        activePointerId = event.getPointerId(0);
        if (velocityTracker == null) {
          velocityTracker = VelocityTracker.obtain();
        }
        // A down during a fling stops it and intercepts at once, so the finger takes over the
        // header.
        if (scroller != null && !scroller.isFinished()) {
          scroller.abortAnimation();
          return true;
        }
      }
    }

    // Every event seen here feeds the tracker, so the fling velocity covers the whole gesture.
    if (velocityTracker != null) {
      velocityTracker.addMovement(event);
    }
    return false;
  }

  /**
   * @return {@code true} if the event was consumed.
   */
  @Override
  public final boolean onTouchEvent(
      CoordinatorLayout parent, View header, MotionEvent ev) {
    boolean isConsumed = false;

    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_MOVE:
        {
          final int activePointerIndex = ev.findPointerIndex(activePointerId);
          if (activePointerIndex == -1) {
            return false;
          }

          final int y = (int) ev.getY(activePointerIndex);
          int dy = lastTouchY - y;
          lastTouchY = y;
          // A finger moving up gives a positive dy and a lower offset. Range 300 and top inset 24
          // bound the offset to [-276, 0].
          final int minOffset = -((AppBarLayout) header).getDownNestedScrollRange();
          scrollBy(
              parent,
              header,
              getTopAndBottomOffset() - dy,
              minOffset + ((AppBarLayout) header).getTopInset(),
              0);
          break;
        }
      case MotionEvent.ACTION_UP:
        if (velocityTracker != null) {
          isConsumed = true;
          velocityTracker.addMovement(ev);
          // Velocity is in pixels per second.
          velocityTracker.computeCurrentVelocity(1000);
          float yvel = velocityTracker.getYVelocity(activePointerId);
          AppBarLayout appBar = (AppBarLayout) header;
          int maxScroll = -appBar.getTotalScrollRange();

          // HeaderBehavior.fling removes any pending fling first, so two runnables never move the
          // header at once; if the fling has nothing to move, the header settles now (snaps to
          // the nearest child and updates the lifted state) instead of posting a runnable.
          fling(parent, header, maxScroll, 0, yvel);
        }
        // falls through to reset the drag state
      case MotionEvent.ACTION_CANCEL:
        isDragging = false;
        activePointerId = -1;
        if (velocityTracker != null) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
        // Tracking moves to index 1 if index 0 lifted, otherwise to index 0. Adding 0.5 rounds the
        // Y.
        final int newIndex = ev.getActionIndex() == 0 ? 1 : 0;
        activePointerId = ev.getPointerId(newIndex);
        lastTouchY = (int) (ev.getY(newIndex) + 0.5f);
        break;
      default:
        // If we haven't handled the MotionEvent then just add it to the VelocityTracker
        break;
    }
    // After UP or CANCEL the tracker is already recycled and null, so the event is not added
    // again.
    if (velocityTracker != null) {
      velocityTracker.addMovement(ev);
    }
    return isConsumed || isDragging;
  }

}
