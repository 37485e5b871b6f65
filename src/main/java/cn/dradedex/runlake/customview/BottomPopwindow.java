/*
 * Shows a full-width bottom popup inflated from the cremadialog layout, with two items handled by
 * the caller and a cancel item. The constructor wires the two items to the caller's listener and
 * the cancel item to this class. It then sets the content, size, focus and animation. Lifting a
 * finger on the backdrop above the pp_lay container dismisses the popup, and cancel dismisses it
 * after a short delay.
 */
package cn.dradedex.runlake.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dradedex.runlake.R;

public class BottomPopwindow extends PopupWindow implements View.OnClickListener{

    private View view;
    private TextView tv_fromphoto;
    private TextView tv_crema;
    private TextView tv_cancle;

    public BottomPopwindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.cremadialog, null);

        //初始化各个控件
        tv_fromphoto = (TextView)view.findViewById(R.id.tv_fromphoto);
        tv_crema = (TextView)view.findViewById(R.id.tv_crema);
        tv_cancle = (TextView)view.findViewById(R.id.tv_cancle);

        //设置监听
        tv_cancle.setOnClickListener(this);
        // Both choice items go to the caller's listener, so the caller decides what they do.
        tv_fromphoto.setOnClickListener(itemsOnClick);
        tv_crema.setOnClickListener(itemsOnClick);

        // 设置PopupWindow的View
        this.setContentView(view);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        // The root view covers the area above pp_lay, so a release there counts as a tap outside
        // the sheet. For example, with pp_lay's top at 600 px, lifting at y=420 dismisses and
        // lifting at y=700 does not. Returning true consumes every touch that reaches the root.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height=view.findViewById(R.id.pp_lay).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                // Dismissal is posted 500 ms later on a Handler bound to the current thread's
                // looper, rather than happening at once.
                final Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        BottomPopwindow.this.dismiss();
                    }
                };
                handler.postDelayed(r, 500);
            default:
                break;
        }
    }
}
