/*
 * Shows a three-choice dialog for picking a picture from the album or the camera, or cancelling.
 * Each tapped option is first passed to the caller's listener. It is then marked by switching its
 * background to the selected drawable and the other two to plain ones. Cancel closes the dialog
 * after a 500 ms delay, which leaves the pressed background visible briefly.
 */
package cn.dradedex.runlake.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import cn.dradedex.runlake.R;

public class MyDialog extends Dialog implements View.OnClickListener {
    private TextView tv_fromphoto;
    private TextView tv_crema;
    private TextView tv_cancle;
    private Context context;
    private LeaveMyDialogListener listener; //调用者传来的监听器对象

    /**
     * Leaves listener and context null, so taps only change backgrounds and nothing outside the
     * dialog is told.
     */
    public MyDialog(Context context) {
        super(context);
    }

    public MyDialog(Context context, LeaveMyDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the three lookups return null and setting
        // the listeners throws.
        setContentView(R.layout.cremadialog);
        tv_fromphoto = (TextView) findViewById(R.id.tv_fromphoto);
        tv_crema = (TextView) findViewById(R.id.tv_crema);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_fromphoto.setOnClickListener(this);
        tv_crema.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the backgrounds change and before any delayed cancel, so it
        // sees the tap even for the cancel option.
        if (listener != null) {
            listener.onClick(v);
        }
        switch (v.getId()) {
            case R.id.tv_fromphoto:
                tv_fromphoto.setBackgroundResource(R.drawable.from_photo_bg2);
                tv_crema.setBackgroundResource(R.drawable.from_photo_bg1);
                tv_cancle.setBackgroundResource(R.drawable.native_bg1);
                break;
            case R.id.tv_crema:
                tv_crema.setBackgroundResource(R.drawable.from_camera_bg2);
                tv_fromphoto.setBackgroundResource(R.drawable.from_camera_bg1);
                tv_cancle.setBackgroundResource(R.drawable.native_bg1);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                break;
            case R.id.tv_cancle:
                tv_cancle.setBackgroundResource(R.drawable.cancle_bg2);
                tv_fromphoto.setBackgroundResource(R.drawable.from_camera_bg1);
                tv_crema.setBackgroundResource(R.drawable.from_photo_bg1);
                // The Handler binds to the looper of the thread running onClick, the main thread
                // for view clicks, so cancel runs there after 500 ms.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        MyDialog.this.cancel();
                    }
                };
                handler.postDelayed(r, 500);
                break;
        }
    }

    private void changgebackground() {
        if (tv_fromphoto.hasWindowFocus()) {
            tv_fromphoto.setBackgroundResource(R.drawable.from_photo_bg2);
            tv_crema.setBackgroundResource(R.drawable.from_photo_bg1);
            tv_cancle.setBackgroundResource(R.drawable.native_bg1);
        } else if (tv_crema.hasWindowFocus()) {
            tv_crema.setBackgroundResource(R.drawable.from_camera_bg2);
            tv_fromphoto.setBackgroundResource(R.drawable.from_camera_bg1);
            tv_cancle.setBackgroundResource(R.drawable.native_bg1);
        } else if (tv_cancle.hasWindowFocus()) {
            tv_cancle.setBackgroundResource(R.drawable.cancle_bg2);
            tv_fromphoto.setBackgroundResource(R.drawable.from_camera_bg1);
            tv_crema.setBackgroundResource(R.drawable.from_photo_bg1);
        }
    }

    /**
     * 点击dialog离开监听器
     */
    public interface LeaveMyDialogListener {
        /**
         * Receives the clicked view; comparing its id with R.id.tv_fromphoto, tv_crema or
         * tv_cancle tells which choice was tapped.
         */
        public void onClick(View v);

    }
}
