/*
 * Developer screen with two switches. One toggles LankyLog output. The other writes the MCU-check
 * system property as 1 or 0. Each switch is first set to the current value and only then given its
 * listener.
 */
package com.bralano.update;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bralano.update.utils.LankyLog;
import com.bralano.update.utils.PropUtil;

public class DevActivity extends AppCompatActivity {

    private Switch mSwtLog;
    private Switch mSwtMcuCheckEnable;
    private static final String PROP_MCU_CHECK_ENABLE = "persist.bralano.ota.mcu_check";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev);
        initView();
    }
    private void initView(){
        mSwtLog = findViewById(R.id.swt_log);
        mSwtMcuCheckEnable = findViewById(R.id.swt_mcu_check_enable);
        // Initial states are set before the listeners are attached, so loading the screen does not
        // write the same values back.
        mSwtLog.setChecked(LankyLog.isLogEnabled());
        mSwtMcuCheckEnable.setChecked(isMcuCheckEnable());
        mSwtLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LankyLog.setLogEnable(isChecked);
            }
        });
        mSwtMcuCheckEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setMcuCheckEnable(isChecked);
            }
        });
    }

    private void setMcuCheckEnable(boolean isEnable){
        PropUtil.setProp(PROP_MCU_CHECK_ENABLE,isEnable?1:0);
    }
    static boolean isMcuCheckEnable(){
        // The default of 1 means the MCU check counts as enabled when the property has never been
        // set. It is static so other classes can read it without an instance.
        return PropUtil.getProp(PROP_MCU_CHECK_ENABLE,1)==1;
    }
}
