/*
 * Shows a confirmation dialog for installing the main system package and, on confirm, passes the
 * fixed path /cache/Main.zip to OTAManager; OtaDownloader writes the main package to that same
 * path. onCreate inflates the shared confirmation layout, sets the window background and then
 * wires the views in initView, so the buttons exist only after the dialog is first shown. Cancel
 * only dismisses. Confirm tries the install, shows a short toast if it reports failure, and
 * dismisses either way.
 */
package com.bralano.update.ota;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bralano.update.R;
import com.bralano.update.utils.UiUtil;

public class MainOtaUpdateConfirmDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private TextView dialog_title;
    private Button cancel_button;
    private Button confirm_button;

    /**
     * The context is kept separately because onCreate inflates with it and onClick passes it to
     * OTAManager and the toast; cancelable and cancelListener go straight to Dialog.
     */
    public MainOtaUpdateConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_important_confirmation, null);
        setContentView(view);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.dialog_background);
        initView(view);
    }

    private void initView(View view) {
        dialog_title = view.findViewById(R.id.dialog_title);
        dialog_title.setText(R.string.local_update_dialog_title);
        cancel_button = view.findViewById(R.id.btn_cancel);
        confirm_button = view.findViewById(R.id.btn_confirm);

        // Both buttons share the same focus handling: UiUtil.animateView runs when focus is gained
        // and when it is lost, and hasFocus tells it which.
        cancel_button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                UiUtil.animateView(v, hasFocus, 1.1f, 1.1f);
            }
        });

        confirm_button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                UiUtil.animateView(v, hasFocus, 1.1f, 1.1f);
            }
        });

        cancel_button.setOnClickListener(this);
        confirm_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;

            case R.id.btn_confirm:
                // OTAManager.installPackage returns false only for a null path or an IOException
                // from RecoverySystem, so with this constant path the toast appears only when the
                // framework call throws.
                if (!OTAManager.getInstance(this.mContext).installPackage("/cache/Main.zip")) {
                    Toast.makeText(mContext, "Install failed!", Toast.LENGTH_SHORT).show();
                }
                // Reached after either outcome, so the dialog does not stay open after confirm.
                dismiss();
                break;
        }
    }
}
