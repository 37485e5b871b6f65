/*
 * Shows a number-picker screen, started for a result, that edits either height in centimetres or
 * weight in kilograms. The caller passes the current value as a string and a type, 0 for height
 * and any other number for weight, and onCreate sets the label, unit and range from them. Confirm
 * returns the picked number as a string under the same key with RESULT_OK, and cancel returns
 * RESULT_CANCELED with no data.
 */
package cn.dradedex.runlake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.simonvt.numberpicker.NumberPicker;

public class ModfiyHeight extends BaseActivity {
    
    private UserLogoClickListener userLogoClickListener;
    /**
     * The same extra key carries the starting value in and the chosen value back out.
     */
    public static final String value = "value";
    private Button btn_cancle, btn_sure;
    private NumberPicker  numberPicker;
    private String selectValue;
    private int type;
    private TextView tv_type,tv_named;
    
    /**
     * The listener is created before onCreate so that initView can attach it to both buttons.
     */
    public ModfiyHeight(){
        this.userLogoClickListener = new UserLogoClickListener();
    }
    
    /**
     * reqCode comes back in the caller's onActivityResult; type 0 selects height and any other
     * value selects weight.
     */
    public static void actionStart(Activity context, String value, int reqCode,int type) {
        Intent it = new Intent(context, ModfiyHeight.class);
        it.putExtra(ModfiyHeight.value, value);
        it.putExtra("type",type);
        context.startActivityForResult(it, reqCode);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modfiyheight);
        // initView must run first because initEvent configures the views it looks up.
        initView();
        initEvent();
    }
    
    private void initEvent() {
        Intent in = getIntent();
        this.selectValue = in.getStringExtra(ModfiyHeight.value);
        // A missing or empty value falls back to "50".
        if(TextUtils.isEmpty(selectValue)){
            this.selectValue = "50";
        }
        this.type = in.getIntExtra("type", 0);
        if(type == 0){//身高
            tv_named.setText("修改身高");
            tv_type.setText("cm");
            // Height range 100 to 220 cm; weight below uses 20 to 150 kg.
            numberPicker.setMinValue(100);
            numberPicker.setMaxValue(220);
        }else{//体重
            tv_named.setText("修改体重");
            tv_type.setText("kg");
            numberPicker.setMinValue(20);
            numberPicker.setMaxValue(150);
        }
        // selectValue must be an integer string; anything else throws NumberFormatException here.
        int getValue = Integer.valueOf(selectValue);
        numberPicker.setValue(getValue);
    }
    
    private void initView() {
        tv_named = (TextView) findViewById(R.id.tv_named);
        tv_type = (TextView) findViewById(R.id.tv_type);
        numberPicker = (NumberPicker) findViewById(R.id.numberPicker_height);
        numberPicker.setMinimumHeight(50);
        numberPicker.setFocusable(true);
        numberPicker.setFocusableInTouchMode(true);
        btn_cancle = (Button) findViewById(R.id.btn_cancless);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancle.setOnClickListener(userLogoClickListener);
        btn_sure.setOnClickListener(userLogoClickListener);

    }
    
    private class UserLogoClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_cancless:
                // Cancelling returns no data intent, so the caller gets a null Intent.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_sure:
                goBackOk();
                break;
            }
        }
    }

    private void goBackOk() {
        Intent intent = new Intent();
        // The int is returned as a string, for example 175 becomes "175", matching the string form
        // the caller passed in.
        int resultValue = numberPicker.getValue();
        intent.putExtra(ModfiyHeight.value, resultValue+"");
        setResult(RESULT_OK, intent);
        finish();
    }
    
}
