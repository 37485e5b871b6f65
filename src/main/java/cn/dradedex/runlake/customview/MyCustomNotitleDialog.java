/*
 * Dialog subclass whose one-argument constructor removes the title bar, while the themed
 * constructor leaves the title to the given theme.
 */
package cn.dradedex.runlake.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class MyCustomNotitleDialog extends Dialog {

    public MyCustomNotitleDialog(Context context, int theme) {
        super(context, theme);
    }

    public MyCustomNotitleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
