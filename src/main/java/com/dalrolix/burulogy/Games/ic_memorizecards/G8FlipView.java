package com.dalrolix.burulogy.Games.ic_memorizecards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

/**
 * A card with two faces. The front face shows first; flip() turns the card over to the back face
 * and the next flip() turns it back. The faces are the card's own children, so the parent of a
 * face's parent is the slot the card was added to.
 */
public class G8FlipView extends FrameLayout {

    View frontFace;
    View backFace;
    long duration = 600;
    int direction;
    int pivot;
    boolean showingBack;

    public G8FlipView(Context context, View frontFace, View backFace) {
        super(context);
        this.frontFace = frontFace;
        this.backFace = backFace;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(backFace);
        addView(frontFace);
        backFace.setVisibility(INVISIBLE);
    }

    public void setAnimationDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 1 turns the card about its horizontal axis, any other value about its vertical axis.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * 1 turns the card about its middle, any other value about its top or left edge.
     */
    public void setPivot(int pivot) {
        this.pivot = pivot;
    }

    /**
     * The first half of the turn takes the shown face edge-on, the faces are swapped, and the
     * second half brings the other face in.
     */
    public void flip() {
        showingBack = !showingBack;
        animate().cancel();
        setPivotX(pivot == 1 ? getWidth() / 2f : 0);
        setPivotY(pivot == 1 ? getHeight() / 2f : 0);
        turn(90).withEndAction(new Runnable() {
            @Override
            public void run() {
                backFace.setVisibility(showingBack ? VISIBLE : INVISIBLE);
                frontFace.setVisibility(showingBack ? INVISIBLE : VISIBLE);
                if (direction == 1) setRotationX(-90);
                else setRotationY(-90);
                turn(0);
            }
        });
    }

    private ViewPropertyAnimator turn(float angle) {
        ViewPropertyAnimator animator = animate().setDuration(duration / 2);
        return direction == 1 ? animator.rotationX(angle) : animator.rotationY(angle);
    }
}
