/*
 * Fades a group of four floating action buttons and a size seek bar in and out together. hideMenu
 * fades them to transparent and slides the seek bar down by its own height; showMenu brings both
 * back. MaskPaintView calls hideMenu once a drag passes 350 ms and showMenu on lift.
 */
package unnamed;

import android.support.design.widget.FloatingActionButton;
import android.widget.SeekBar;

public class FabMenuAnimator {

    private FloatingActionButton fabFirst;
    private FloatingActionButton fabSecond;
    private FloatingActionButton fabThird;
    private FloatingActionButton fabFourth;
    private SeekBar sizeSeekBar;

    public FabMenuAnimator(FloatingActionButton fab1, FloatingActionButton fab2, FloatingActionButton fab3, FloatingActionButton fab4, SeekBar seekBar) {

        fabFirst = fab1;
        fabSecond = fab2;
        fabThird = fab3;
        fabFourth = fab4;
        sizeSeekBar = seekBar;

    }

    public void hideMenu() {

        sizeSeekBar.animate().alpha(0)
                .translationY(sizeSeekBar.getHeight());

        // On hiding, the first button fades over 300 ms and the other three over 150 ms; showing
        // reverses these timings. The seek bar keeps the default animation duration.
        fabFirst.animate().alpha(0).setDuration(300);
        fabThird.animate().alpha(0).setDuration(150);
        fabSecond.animate().alpha(0).setDuration(150);
        fabFourth.animate().alpha(0).setDuration(150);

    }

    public void showMenu() {

        sizeSeekBar.animate().alpha(1)
                .translationY(0);
        fabFirst.animate().alpha(1).setDuration(150);
        fabThird.animate().alpha(1).setDuration(300);
        fabSecond.animate().alpha(1).setDuration(300);
        fabFourth.animate().alpha(1).setDuration(300);

    }
}
