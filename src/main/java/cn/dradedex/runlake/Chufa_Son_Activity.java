/*
 * Shows a title and up to three child entries, all read from the static
 * Tab2Fragment.chuFaResponseCell, which must be filled before actionStart is called. initView
 * looks up the views. initEvent then sets the title and, for each existing child at index 0 to 2,
 * reveals its row, loads its picture through Myapp.mImageLoader and sets its name. Tapping a row
 * reads the same static cell again and opens that child's urls in WebActivity when they are not
 * empty. The back icon finishes the activity.
 */
package cn.dradedex.runlake;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.fragment.Tab2Fragment;

import com.android.volley.toolbox.ImageLoader;

/**
 * 出发子页面
 * 
 */
public class Chufa_Son_Activity extends BaseActivity {

	/**
	 * Kept so the ChuFaClick listener can start WebActivity from this activity.
	 */
	private Context context;
	private ChuFaClick clickListener = new ChuFaClick();
	private ImageView iv_left_icon, iv_gostart_first, iv_gostart_second,
			iv_gostart_third;
	private TextView tv_center_text, tv_gostart_first, tv_gostart_second,
			tv_gostart_third;
	private RelativeLayout rl_gostart_first, rl_gostart_second,
			rl_gostart_third;

	/**
	 * Passes no extras, because the screen takes all of its data from the static
	 * Tab2Fragment.chuFaResponseCell.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, Chufa_Son_Activity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chufa_son);
		context = this;
		// initView must run first; initEvent dereferences every view that initView finds.
		initView();
		initEvent();
	}

	private void initEvent() {
		// If the shared cell is null, the title and rows keep their layout state and only the
		// click listeners are attached.
		if (Tab2Fragment.chuFaResponseCell != null) {
			// Newlines are stripped so a multi-line name shows on one line; for example "A\nB"
			// becomes "AB".
			String result = Tab2Fragment.chuFaResponseCell.getName().replace(
					"\n", "");
			tv_center_text.setText(result);
            // listsize decides how many rows are revealed. With two children, rows one and two
            // appear and row three keeps its layout visibility; children past the third are never
            // shown.
            int listsize=Tab2Fragment.chuFaResponseCell.getChilds().size();
            if(listsize>=1){
                rl_gostart_first.setVisibility(View.VISIBLE);
                String imageUrl = Tab2Fragment.chuFaResponseCell.getChilds().get(0)
                        .getPicurls();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // The same drawable serves as the default and the error image; an empty
                    // picurls skips loading and leaves the layout image in place.
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_gostart_first, R.drawable.gostart_img1,  R.drawable.gostart_img1);
                    Myapp.mImageLoader.get(imageUrl,listener);
                }
                String firstName = Tab2Fragment.chuFaResponseCell.getChilds().get(0)
                        .getName().replace("\n", "");
                tv_gostart_first.setText(firstName);
            }
            if(listsize>=2){
                rl_gostart_second.setVisibility(View.VISIBLE);
                String imageUrl = Tab2Fragment.chuFaResponseCell.getChilds().get(1)
                        .getPicurls();
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_gostart_second, R.drawable.gostart_img1,  R.drawable.gostart_img1);
                    Myapp.mImageLoader.get(imageUrl,listener);
                }
                String secondName = Tab2Fragment.chuFaResponseCell.getChilds().get(1)
                        .getName().replace("\n", "");
                tv_gostart_second.setText(secondName);
            }
            if(listsize>=3){
                rl_gostart_third.setVisibility(View.VISIBLE);
                String imageUrl = Tab2Fragment.chuFaResponseCell.getChilds().get(2)
                        .getPicurls();
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_gostart_third, R.drawable.gostart_img1,  R.drawable.gostart_img1);
                    Myapp.mImageLoader.get(imageUrl,listener);
                }
                String thirdName = Tab2Fragment.chuFaResponseCell.getChilds().get(2)
                        .getName().replace("\n", "");
                tv_gostart_third.setText(thirdName);
            }
		}
		// Listeners are attached whether or not any row was revealed.
		iv_left_icon.setOnClickListener(clickListener);
		rl_gostart_first.setOnClickListener(clickListener);
		rl_gostart_second.setOnClickListener(clickListener);
		rl_gostart_third.setOnClickListener(clickListener);
	}

	private void initView() {
		iv_left_icon = (ImageView) findViewById(R.id.iv_left_icon);
		tv_center_text = (TextView) findViewById(R.id.tv_center_text);
		rl_gostart_first = (RelativeLayout) findViewById(R.id.rl_gostart_first);
		iv_gostart_first= (ImageView) findViewById(R.id.iv_gostart_first);
		tv_gostart_first = (TextView) findViewById(R.id.tv_gostart_first);
		rl_gostart_second = (RelativeLayout) findViewById(R.id.rl_gostart_second);
		iv_gostart_second= (ImageView) findViewById(R.id.iv_gostart_second);
		tv_gostart_second = (TextView) findViewById(R.id.tv_gostart_second);
		rl_gostart_third = (RelativeLayout) findViewById(R.id.rl_gostart_third);
		iv_gostart_third= (ImageView) findViewById(R.id.iv_gostart_third);
		tv_gostart_third = (TextView) findViewById(R.id.tv_gostart_third);
	}

	/**
	 * One listener shared by the three rows and the back icon, switching on the view id; row n
	 * opens the child at index n-1.
	 */
	public class ChuFaClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_gostart_first:
				// Index 0 pairs with the first row, which initEvent reveals only when the list has
				// at least one child; an empty urls value means the tap opens nothing.
				if (!TextUtils.isEmpty(Tab2Fragment.chuFaResponseCell
						.getChilds().get(0).getUrls())) {
					WebActivity.actionStart(
							context,
							Tab2Fragment.chuFaResponseCell.getChilds().get(0)
									.getUrls());
				}
				break;
			case R.id.rl_gostart_second:
				if (!TextUtils.isEmpty(Tab2Fragment.chuFaResponseCell
						.getChilds().get(1).getUrls())) {
					WebActivity.actionStart(
							context,
							Tab2Fragment.chuFaResponseCell.getChilds().get(1)
									.getUrls());
				}
				break;
			case R.id.rl_gostart_third:
				if (!TextUtils.isEmpty(Tab2Fragment.chuFaResponseCell
						.getChilds().get(2).getUrls())) {
					WebActivity.actionStart(
							context,
							Tab2Fragment.chuFaResponseCell.getChilds().get(2)
									.getUrls());
				}
				break;
			case R.id.iv_left_icon:
				finish();
				break;
			}
		}
	}

}
