/*
 * A draggable ImageView that remembers where it was dropped and can be dismissed by dropping it on
 * a delete target. A caller hands it the target views through setDeleteTargetView. onTouchEvent
 * then tells a tap from a drag, moves the button with the finger and switches the target's normal
 * and highlighted views. On release it clicks, hides itself or saves its place. The saved place is
 * read back each time it is attached to a window.
 */
package com.tnkfactory.ad.ui;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tnkfactory.ad.cpp.config.Settings;

/**
 * The floating button that opens the hub sheet. It can be dragged; its place is kept in Settings.
 * While it is dragged the delete target shows; dropped on it, the button hides.
 */
public class OverlayButton extends ImageView {
	private View close, closeOver, background;
	private float downX, downY, startX, startY;
	private boolean moved;

	public OverlayButton(Context context) {
		super(context);
	}

	public OverlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A stored place of (0, 0) is taken as "nothing saved", so the layout's own position stays
		// in that case.
		PointF p = Settings.getHoverBtnPost(getContext());
		if (p.x != 0 || p.y != 0) {
			setX(p.x);
			setY(p.y);
		}
	}

	public void setDeleteTargetView(View close, View closeOver, View background) {
		this.close = close;
		this.closeOver = closeOver;
		this.background = background;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getRawX();
			downY = e.getRawY();
			startX = getX();
			startY = getY();
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = e.getRawX() - downX, dy = e.getRawY() - downY;
			// A 10-pixel slop on |dx| + |dy| keeps small jitter a tap: dx 4 and dy 5 give 9, still
			// no move.
			if (!moved && Math.abs(dx) + Math.abs(dy) < 10) return true;
			moved = true;
			// The position is the start position plus the finger's raw offset, so the button
			// follows the finger wherever it was grabbed.
			setX(startX + dx);
			setY(startY + dy);
			boolean over = overTarget();
			show(background, true);
			show(close, !over);
			show(closeOver, over);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			show(background, false);
			show(close, false);
			show(closeOver, false);
			if (!moved) {
				// Only a real UP counts as a click; a cancelled gesture that never moved does
				// nothing.
				if (e.getActionMasked() == MotionEvent.ACTION_UP) performClick();
			} else if (overTarget()) {
				// When dropped on the target, the button hides and goes back to where the drag
				// began, and that place is not saved.
				setVisibility(View.GONE);
				setX(startX);
				setY(startY);
			} else {
				Settings.setHoverBtnPost(getContext(), getX(), getY());
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	private boolean overTarget() {
		// Without delete-target views, a drop is never on target, so the button can't be hidden by
		// dragging.
		if (close == null) return false;
		Rect target = new Rect(), me = new Rect();
		close.getGlobalVisibleRect(target);
		getGlobalVisibleRect(me);
		return Rect.intersects(target, me);
	}

	private static void show(View v, boolean visible) {
		if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
