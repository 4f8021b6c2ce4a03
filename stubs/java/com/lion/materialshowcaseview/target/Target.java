/*
 * Stand-in for MaterialShowcaseView (com.lion.materialshowcaseview), which no registry serves here.
 * A Target names the view a showcase item points at. The stand-in shows each item as a plain
 * dialog, so the target is only kept, not highlighted.
 */
package com.lion.materialshowcaseview.target;

import android.view.View;

public interface Target {

    View getView();
}
