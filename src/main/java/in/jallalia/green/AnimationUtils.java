/*
 * Slides a RecyclerView row into place. Its itemView starts 900 pixels below its resting position
 * (goesDown true) or 900 above it, and moves back to 0 over 700 ms.
 */
package in.jallalia.green;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;

public class AnimationUtils {

    public static void animate(RecyclerView.ViewHolder holder, boolean goesDown){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.itemView,"translationY",goesDown? 900:-900,0);
        objectAnimator.setDuration(700);
        animatorSet.playTogether(objectAnimator);
        animatorSet.start();
    }
}
