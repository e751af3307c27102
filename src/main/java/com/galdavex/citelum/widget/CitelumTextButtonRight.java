/*
 * A CitelumTextButton variant with the same gravity and white text but the citelum_button_right
 * background. The parent's init runs during construction and calls the override below, so none of
 * the constructors need their own setup.
 */
package com.galdavex.citelum.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.galdavex.citelum.R;

public class CitelumTextButtonRight extends CitelumTextButton {
  public CitelumTextButtonRight(Context context) {
    super(context);
  }

  public CitelumTextButtonRight(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CitelumTextButtonRight(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Replaces the parent's background choice. It runs inside the parent constructor, so it must not
   * depend on state of this class.
   */
  @Override
  protected void setDefaultImageResource() {
    // Same version split as the parent: Context.getDrawable is only used from API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setBackground(getContext().getDrawable(R.drawable.citelum_button_right));
    } else {
      setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.citelum_button_right));
    }
  }
}
