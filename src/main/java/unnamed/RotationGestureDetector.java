/*
 * Turns a two-finger touch stream into rotation steps. handleTouch tracks the ids of the first and
 * second pointers across down, pointer-down, move and up events. On each move with both pointers
 * down, it finds the angle between the previous and the current line through them. It stores that
 * angle in rotation, saves the new positions as the next baseline and notifies the listener, which
 * reads getRotation. Rotation is the change since the last move, not a running total.
 */
package unnamed;

import android.view.MotionEvent;

public class RotationGestureDetector {

    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;

    private int firstPointerId = -1;
    private int secondPointerId = -1;
    private float rotation;
    private RotationListener listener;

    public RotationGestureDetector(RotationListener listener) {
        this.listener = listener;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if(firstPointerId != -1 && secondPointerId != -1){
                    float nfx, nfy, nsx, nsy;
                    nfx = event.getX(event.findPointerIndex(firstPointerId));
                    nfy = event.getY(event.findPointerIndex(firstPointerId));

                    nsx = event.getX(event.findPointerIndex(secondPointerId));
                    nsy = event.getY(event.findPointerIndex(secondPointerId));

                    // Both the old and the new vector run from the first pointer to the second.
                    // Old (1,0) at 0° and new (0,1) at 90° give -90.
                    rotation = computeAngle(secondX , secondY, firstX, firstY, nsx, nsy, nfx, nfy);
                    firstX = event.getX(event.findPointerIndex(firstPointerId));
                    firstY = event.getY(event.findPointerIndex(firstPointerId));
                    secondX = event.getX(event.findPointerIndex(secondPointerId));
                    secondY = event.getY(event.findPointerIndex(secondPointerId));

                    if (listener != null)
                    {
                        listener.onRotation(this);
                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Any secondary pointer lifting ends rotation until another pointer goes down. A
                // lifting first pointer hands its role to one that stays down.
                if (event.getPointerId(event.getActionIndex()) == firstPointerId) {
                    firstPointerId = event.getPointerId(event.getActionIndex() == 0 ? 1 : 0);
                }
                secondPointerId = -1;
                break;
            case MotionEvent.ACTION_UP:
                firstPointerId = -1;
                break;
            case MotionEvent.ACTION_CANCEL:{
                firstPointerId = -1;
                secondPointerId = -1;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Each new pointer replaces the second id. The baseline is reset here, so the
                // first move after it measures from this moment and not from stale coordinates.
                secondPointerId = event.getPointerId(event.getActionIndex());

                firstX = event.getX(event.findPointerIndex(firstPointerId));
                firstY = event.getY(event.findPointerIndex(firstPointerId));
                secondX = event.getX(event.findPointerIndex(secondPointerId));
                secondY = event.getY(event.findPointerIndex(secondPointerId));
                break;
        }
        // Every event is reported as consumed, whatever its type.
        return true;
    }

    // Angle in degrees between the previous and the current line through both pointers, kept within [-180, 180]
    private float computeAngle(float fx, float fy, float sx, float sy, float nfx, float nfy, float nsx, float nsy) {

        float p1 = (float) Math.atan2(fy - sy, fx - sx);
        float p2 = (float) Math.atan2(nfy - nsy, nfx - nsx);

        // Each atan2 lies in [-π, π], so the difference lies within ±360°. The % keeps the sign,
        // and the two checks fold the result into range. For example, 170° minus -170° gives 340,
        // which becomes -20.
        float angle = (float) Math.toDegrees(p1 - p2) % 360;

        if(angle< -180.f) angle +=360.f;
        if(angle >180.f) angle -=360.f;
        return angle;
    }

    public interface RotationListener {
        void onRotation(RotationGestureDetector rotationDetector);
    }
}
