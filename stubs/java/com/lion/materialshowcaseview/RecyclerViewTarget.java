/*
 * Stand-in for MaterialShowcaseView (com.lion.materialshowcaseview), which no registry serves here.
 * A Target for a RecyclerView, passed to MaterialShowcaseView.Builder.setTarget(Target).
 */
package com.lion.materialshowcaseview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lion.materialshowcaseview.target.Target;

public class RecyclerViewTarget implements Target {

    private final RecyclerView recyclerView;

    public RecyclerViewTarget(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public View getView() {
        return recyclerView;
    }
}
