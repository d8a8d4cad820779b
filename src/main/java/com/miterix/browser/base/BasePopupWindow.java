package com.miterix.browser.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.anka.browset.R;

/**
 * 定义PopupWindow 的基类
 */
public abstract class BasePopupWindow extends PopupWindow {

  //变暗背景的透明度 [0-1]，0代表全透明,1代表不透明
  public static final float ALPHA_BG = 0.7f;
  /**
   * When true, show() dims the host window and dismiss() restores it. This only works when context
   * is an Activity.
   */
  protected boolean dimBackground = false;
  protected Context context;

  public BasePopupWindow(Context context) {
    this(context, R.style.ei);
  }

  public BasePopupWindow(Context context, int animStyle) {
    super(context);
    this.context = context;
    this.setFocusable(true);
    this.setTouchable(true);
    this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setAnimationStyle(animStyle);
    // This abstract method runs during the base constructor, before subclass field initializers,
    // so subclass fields are still unset inside it.
    View contentView = getContentView(context);
    // Binding comes before initView so that views injected by ButterKnife can be used there. The
    // binding is released again in dismiss() and restored in show().
    ButterKnife.bind(this, contentView);
    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);//设置popupWindow图的高宽
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    initView(getContentView());
    // Measuring with unspecified bounds gives the natural content size, which can be read before
    // the popup is shown.
    getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
  }

  /**
   * 设置背景灰色深浅
   */
  public static void setBackgroundAlpha(Activity context, float bgAlpha) {
    // Null or finishing activities are skipped, so a late dismiss never touches a closing window.
    if (context == null || context.isFinishing()) {
      return;
    }
    WindowManager.LayoutParams lp = context.getWindow().getAttributes();
    lp.alpha = bgAlpha;
    // Only exactly 1 clears the dim flag. Any other value, such as ALPHA_BG 0.7, keeps the window
    // dimmed.
    if (bgAlpha == 1) {
      context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    } else {
      context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    context.getWindow().setAttributes(lp);
  }

  /**
   * 创建ContentView
   */
  public abstract View getContentView(Context context);

  /**
   * view的初始化操作
   */
  public abstract void initView(View contentView);

  /**
   * 展示
   */
  public void show() {
    // This rebinds the views released in dismiss() and dims the background. Displaying the popup
    // is left to the caller.
    ButterKnife.bind(this, getContentView());
    if (dimBackground && this.context instanceof Activity) {
      BasePopupWindow.setBackgroundAlpha((Activity) this.context, ALPHA_BG);
    }
  }

  @Override
  public void dismiss() {
    super.dismiss();
    ButterKnife.unbind(this);
    if (dimBackground && this.context instanceof Activity) {
      BasePopupWindow.setBackgroundAlpha((Activity) this.context, 1f);
    }
  }
}
