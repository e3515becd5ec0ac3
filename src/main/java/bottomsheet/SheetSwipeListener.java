/*
 * Handler that moves the bound BottomSheetBehavior to the fixed state given at construction,
 * through C, and returns true to report the action as handled.
 */
package bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import r0.d_2;

public class SheetSwipeListener
    implements d_2 {

  public final BottomSheetBehavior behavior;
  public final int state;

  public SheetSwipeListener(BottomSheetBehavior behavior, int state) {
    this.behavior = behavior;
    this.state = state;
  }

  @Override
  public boolean a(View v, d_2.a_2 arguments) {
    behavior.C(state);
    return true;
  }
}
