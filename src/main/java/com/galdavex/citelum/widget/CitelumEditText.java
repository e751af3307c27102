/*
 * An EditText whose three constructors each call init after super, which in turn calls
 * setDefaultImageResource. That method only tests the platform version and changes nothing, so the
 * field keeps the look its inherited style gives it.
 */
package com.galdavex.citelum.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

public class CitelumEditText extends EditText {

  public CitelumEditText(Context context) {
    super(context);
    init();
  }

  public CitelumEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CitelumEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Every constructor calls this, so any setup added here applies however the view is inflated or
   * built.
   */
  private void init(){
    setDefaultImageResource();
  }

  private void setDefaultImageResource(){
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    }
  }
}
