/*
 * A Button that end-aligns its text, makes it white and gives it a drawable background. Each
 * constructor calls init after super. Subclasses override setDefaultImageResource to swap only the
 * background drawable and keep the gravity and colour.
 */
package com.galdavex.citelum.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.galdavex.citelum.R;

public class CitelumTextButton extends Button {

  public CitelumTextButton(Context context) {
    super(context);
    init();
  }

  public CitelumTextButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CitelumTextButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * Called from the constructors, so an override of setDefaultImageResource runs before any
   * subclass field initialisers.
   */
  protected void init() {
    setGravity(Gravity.END);
    setTextColor(Color.WHITE);
    setDefaultImageResource();
  }

  protected void setDefaultImageResource(){
    // Context.getDrawable needs API 21. Older versions fall back to the Resources lookup and
    // setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setBackground(getContext().getDrawable(R.drawable.citelum_button));
    } else {
      setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.citelum_button));
    }
  }
}
