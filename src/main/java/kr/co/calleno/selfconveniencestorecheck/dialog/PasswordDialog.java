/*
 * Asks for an ID and password on a full-screen dialog with a save-password checkbox. Confirm and
 * Cancel share the listener passed to setOnClickListener before the first show(), and in it the
 * caller reads getID, getPassword and getCheckState.
 */
package kr.co.calleno.selfconveniencestorecheck.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import kr.co.calleno.selfconveniencestorecheck.R;

public class PasswordDialog extends Dialog {

    private Context context;
    private Button mConfirm;
    private Button mCancel;
    private LinearLayout mSavePasswordLayout;
    private EditText mID;
    private EditText mPass;
    private CheckBox mSavePassword;

    public PasswordDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_password);

        mSavePasswordLayout = findViewById(R.id.ll_save_password);
        // Tapping anywhere on the row flips the checkbox. mSavePassword is assigned below, but
        // clicks only arrive after onCreate returns, so it is set by then.
        mSavePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSavePassword.isChecked()) {
                    mSavePassword.setChecked(false);
                } else {
                    mSavePassword.setChecked(true);
                }
            }
        });
        mID = findViewById(R.id.et_id);
        mPass = findViewById(R.id.et_pass);
        mSavePassword = findViewById(R.id.cb_save_password);
        mConfirm = findViewById(R.id.bt_confirm);
        // mOnClickListener is read here, so it must be set before the first show().
        mConfirm.setOnClickListener(mOnClickListener);
        mCancel = findViewById(R.id.bt_cancel);
        mCancel.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Reads the view directly, so it works only after onCreate has run.
     */
    public boolean getCheckState() {
        return mSavePassword.isChecked();
    }

    public String getPassword() {
        return mPass.getText().toString();
    }

    public String getID() {
        return mID.getText().toString();
    }
}
