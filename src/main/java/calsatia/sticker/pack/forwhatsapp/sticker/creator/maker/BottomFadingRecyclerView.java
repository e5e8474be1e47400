/*
 * A RecyclerView that always reports zero strength for its top fading edge, so at most the bottom
 * edge fades when fading edges are enabled for it.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class BottomFadingRecyclerView extends RecyclerView {

    public BottomFadingRecyclerView(Context context) {
        super(context);
    }

    public BottomFadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomFadingRecyclerView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }



    /**
     * Returning 0 removes the top fade at every scroll position. The bottom edge keeps the
     * strength RecyclerView computes.
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0f;
    }

}
