/*
 * A CitelumTextButton variant that keeps the parent's end gravity and white text but uses the
 * citelum_button_red background. The parent's init calls the override below during construction,
 * so these constructors only pass their arguments on.
 */
package com.galdavex.citelum.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.galdavex.citelum.R;

public class CitelumTextButtonWarning extends CitelumTextButton {
  public CitelumTextButtonWarning(Context context) {
    super(context);
  }

  public CitelumTextButtonWarning(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CitelumTextButtonWarning(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Runs from the parent constructor through init, before any state of this class would be set, so
   * it must only read from the context.
   */
  @Override
  protected void setDefaultImageResource() {
    // Context.getDrawable exists from API 21. Earlier versions load through Resources and
    // setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setBackground(getContext().getDrawable(R.drawable.citelum_button_red));
    } else {
      setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.citelum_button_red));
    }
  }
}
