/*
 * Sets a view's padding from window insets for a BottomSheetBehavior and stores insets.d() in the
 * behavior's r on every call. Each side whose flag on the behavior is set (m for bottom, n for
 * left, o for right) becomes its initial padding plus the matching inset, and other sides keep
 * their current padding. L(false) runs when m or forceLayout is set, and the same insets object is
 * returned.
 */
package bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import p6.n_2;

import q0.x_2;

public class InsetsPaddingListener
    implements n_2.b_2 {

  public final BottomSheetBehavior behavior;
  public final boolean forceLayout;

  public InsetsPaddingListener(BottomSheetBehavior behavior, boolean forceLayout) {
    this.behavior = behavior;
    this.forceLayout = forceLayout;
  }

  @Override
  public x_2 a(View v, x_2 insets, n_2.c_2 initialPadding) {
    behavior.r = insets.d();
    boolean rtl = n_2.c(v);
    int bottomPadding = v.getPaddingBottom();
    int leftPadding = v.getPaddingLeft();
    int rightPadding = v.getPaddingRight();
    if (behavior.m) {
      behavior.q = insets.a();
      bottomPadding = initialPadding.d + behavior.q;
    }
    if (behavior.n) {
      // When rtl is true, the initial padding fields a and c swap sides, so left starts from c and
      // right starts from a.
      leftPadding = (rtl ? initialPadding.c : initialPadding.a) + insets.b();
    }
    if (behavior.o) {
      rightPadding = (rtl ? initialPadding.a : initialPadding.c) + insets.c();
    }
    v.setPadding(leftPadding, v.getPaddingTop(), rightPadding, bottomPadding);
    if (forceLayout) {
      behavior.k = insets.a.f().d;
    }
    if (behavior.m || forceLayout) {
      behavior.L(false);
    }
    return insets;
  }
}
