/*
 * Shows and hides three secondary floating buttons around a main button. setExpanded records the
 * state, then either fades the buttons in and slides them above the main button, or slides them
 * back and fades them out. showButtons uses the two Space views as position markers: it places
 * them first, then reads their Y back to find the second and third button targets. Heights are
 * read at call time, so the views must already be laid out. Before layout they report zero and
 * every button lands at offset 0.
 */
package unnamed;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.widget.Space;

public class FloatingButtonsAnimator {
    private FloatingActionButton firstFab;
    private FloatingActionButton secondFab;
    private FloatingActionButton thirdFab;
    private FloatingActionButton mainFab;
    private Space firstSpace;
    private Space secondSpace;
    private boolean expanded = false;

    public FloatingButtonsAnimator(FloatingActionButton buttonOne, FloatingActionButton buttonTwo, FloatingActionButton buttonThree, FloatingActionButton mainButton, Space spaceOne, Space spaceTwo, Context context) {
        firstFab = buttonOne;
        secondFab = buttonTwo;
        thirdFab = buttonThree;
        mainFab = mainButton;
        firstSpace = spaceTwo;
        secondSpace = spaceOne;
    }

    public void setExpanded(boolean expand) {
        expanded = expand;
        if (expand) {
            showButtons();
        }
        else {
            hideButtons();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    private void showButtons() {
        firstFab.setAlpha(1.0f);
        secondFab.setAlpha(1.0f);
        thirdFab.setAlpha(1.0f);
        // Marker Y is relative to the layout position. For example, with a main height of 56 and a
        // first-button height of 40, firstSpace goes to -96 and secondSpace to -136.
        firstSpace.setY(-mainFab.getHeight()-firstFab.getHeight());
        secondSpace.setY(-mainFab.getHeight() - firstFab.getHeight()*2);
        firstFab.animate().translationY(-mainFab.getHeight());
        // getY returns the value just set, so the second button lands one space-height above -96
        // in the example. The third button lands the same way above -136.
        secondFab.animate().translationY(firstSpace.getY()-firstSpace.getHeight());
        thirdFab.animate().translationY(secondSpace.getY()-secondSpace.getHeight());
    }

    private void hideButtons() {
        firstFab.animate().translationY(0).setDuration(200);
        secondFab.animate().translationY(0).setDuration(200);
        thirdFab.animate().translationY(0).setDuration(200);
        // Hide the buttons once the slide-back animation has finished
        new CountDownTimer(250, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Expanded again meanwhile: the buttons stay shown.
                if (!expanded) {
                    firstFab.setAlpha(0.0f);
                    secondFab.setAlpha(0.0f);
                    thirdFab.setAlpha(0.0f);
                }
            }
        }.start();
    }
}
