/*
 * Full-width, wrap-height popup that accepts touches outside its area and animates with the
 * bottom-bar menu style.
 */
package cn.dradedex.runlake.customview;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.dradedex.runlake.R;

public class MyCustomPopUpWindow extends PopupWindow{

    public MyCustomPopUpWindow(Context context,View view) {
        super(context, null, 0, 0);

        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        // Not focusable, so key events and the soft keyboard stay with the window underneath while
        // the popup is shown.
        setFocusable(false);
        setAnimationStyle(R.style.anim_menu_bottombar);
        update();
    }

    public void update() {
        super.update();
    }
}
