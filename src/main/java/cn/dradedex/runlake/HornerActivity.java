/*
 * Shows the name, source text, description and picture of one MygetsData item handed over by
 * actionStart. The item travels in the static mygetInfo field rather than in the Intent, so
 * actionStart must set it before the activity starts, and onCreate closes at once when it is null.
 * The back icon, the close icon and the system back key all end in pressedBack, which finishes the
 * activity.
 */
package cn.dradedex.runlake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradedex.runlake.bean.MygetsData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HornerActivity extends Activity {

    private ImageView iv_left_back;
    private TextView tv_center_title;
    private ImageView iv_right_icon_x;
    private ImageView iv_horner_logo;
    private TextView tv_horner_title;
    private TextView tv_horner_content;


    /**
     * Set by actionStart and read in initEvent; nothing here clears it, so it keeps the last item
     * passed.
     */
    public static MygetsData mygetInfo;

    //启动展示器
    public static void actionStart(Context context, MygetsData data) {
        mygetInfo = data;
        Intent intent = new Intent(context, HornerActivity.class);
        context.startActivity(intent);
    }

    /**
     * RGB_565 stores two bytes per pixel against four for ARGB_8888, halving the logo bitmap's
     * memory.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_launcher) // 设置图片在下载期间显示的图片
            .showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码过程中出错时候显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565) // 创建图片Bitmap对象的类型,默认的ARGB.
            .build(); // 创建配置过得DisplayImageOption对象


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mygetInfo == null) {// 进程被回收后重建:勋章数据已不在
            finish();
            return;
        }
        setContentView(R.layout.activity_horner);
        initView();
        initEvent();
    }

    private void initView() {
        iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
        tv_center_title = (TextView) findViewById(R.id.tv_center_title);
        iv_right_icon_x = (ImageView) findViewById(R.id.iv_right_icon_x);
        iv_horner_logo = (ImageView) findViewById(R.id.iv_horner_logo);
        tv_horner_title = (TextView) findViewById(R.id.tv_horner_title);
        tv_horner_content = (TextView) findViewById(R.id.tv_horner_content);
    }

    private void initEvent() {
        iv_left_back.setOnClickListener(hornerClickListener);
        iv_right_icon_x.setOnClickListener(hornerClickListener);
        tv_center_title.setText(mygetInfo.getName());
        // String concatenation turns the getLaiyuan value into text before setText shows it.
        tv_horner_title.setText(mygetInfo.getLaiyuan() + "");
        tv_horner_content.setText(mygetInfo.getDesc());
        ImageLoader.getInstance().displayImage(mygetInfo.getPicurls(), iv_horner_logo, options);
    }

    /**
     * One listener instance serves both title-bar icons, which it tells apart by view id.
     */
    public HornerClickListener hornerClickListener = new HornerClickListener();

    public class HornerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left_back:
                    pressedBack();
                    break;
                case R.id.iv_right_icon_x:
                    pressedBack();
                    break;
            }
        }
    }


    //按下返回键
    public void pressedBack() {
        finish();
    }

    /**
     * The system back key takes the same path as the two icons.
     */
    @Override
    public void onBackPressed() {
        pressedBack();
    }
}
