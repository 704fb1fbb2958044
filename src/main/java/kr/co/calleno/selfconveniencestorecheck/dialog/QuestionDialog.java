/*
 * Shows a question with a title, body text and yes and cancel buttons. Both buttons share the
 * listener given to setOnClickListener before the first show(), so the caller tells them apart by
 * view id.
 */
package kr.co.calleno.selfconveniencestorecheck.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kr.co.calleno.selfconveniencestorecheck.R;

public class QuestionDialog extends Dialog {

    private Context context;
    private TextView mTitle;
    private TextView mMain;
    private Button mYes;
    private Button mNo;

    public QuestionDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_question);

        mTitle = findViewById(R.id.tv_title);
        mMain = findViewById(R.id.tv_main);
        mYes = findViewById(R.id.bt_yes);
        mYes.setOnClickListener(mOnClickListener);
        mNo = findViewById(R.id.bt_cancel);
        mNo.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * The text views exist only after onCreate, so call this after show().
     */
    public void setText(String title, String main) {
        mTitle.setText(title);
        mMain.setText(main);
    }
}
