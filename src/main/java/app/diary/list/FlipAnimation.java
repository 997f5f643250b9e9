/*
 * Flips from one view to another with a 300 ms rotation around the vertical axis through the
 * centre, on an accelerate-decelerate curve. At the halfway point the first view is hidden and the
 * second shown. swapViews reverses both the direction and the two roles, for flipping back.
 */
package app.diary.list;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    
    /**
     * Created in initialize, which the animation framework runs before applyTransformation.
     */
    private Camera camera;
 
    private View currentView;
    private View nextView;
 
    private float centerX;
    private float centerY;

    private boolean forward = true;

    public FlipAnimation(View fromView, View toView) {
        this.currentView = fromView;
        this.nextView = toView;
 
        setDuration(300);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void swapViews() {
        this.forward = false;
        View t = nextView;
        nextView = currentView;
        currentView = t;
    }
 

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transf) {

        // The PI factors cancel, so the angle is interpolatedTime × 180 degrees: 90 at the
        // midpoint and 180 at the end.
        final float rotationY = (float) (interpolatedTime * Math.PI * 180 / Math.PI);
        float appliedRotationY = rotationY;

        // From halfway on, the angle is shifted by -180; 0.75 gives 135 and then -45, so the
        // incoming view turns from -90 to 0.
        if (interpolatedTime >= 0.5f) {
            appliedRotationY = rotationY - 180;
            currentView.setVisibility(View.GONE);
            nextView.setVisibility(View.VISIBLE);
        }

        float applied = 0;
        // Forward flips use the negated angle and reversed flips the plain angle, so the two turn
        // opposite ways.
        if (forward)
            applied = -appliedRotationY;
        else
            applied = appliedRotationY;

        Matrix matrix = transf.getMatrix();
        camera.save();
        camera.rotateY(applied);
        camera.getMatrix(matrix);
        camera.restore();
        
        // These translations make the rotation pivot on the view's centre instead of its top-left
        // corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = (width / 2);
        centerY = (height / 2);
        camera = new Camera();
    }

}
