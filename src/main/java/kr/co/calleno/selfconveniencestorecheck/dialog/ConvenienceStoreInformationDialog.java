/*
 * Shows a full-screen form for one store's name, IP address and port, in either an add layout or
 * an edit layout. onCreate wires all four buttons to the one listener given through
 * setOnClickListener, so the caller tells the buttons apart by view id and reads the form back
 * through getAddList. setStoreInfo fills the form and keeps the item's password and id aside, so
 * an edited item keeps them.
 */
package kr.co.calleno.selfconveniencestorecheck.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import kr.co.calleno.selfconveniencestorecheck.R;
import kr.co.calleno.selfconveniencestorecheck.list.ConvenienceStoreListItem;

/**
 * Dialog for adding or editing a store. Views exist only after onCreate, so call edit_mode and
 * setStoreInfo after show().
 */
public class ConvenienceStoreInformationDialog extends Dialog {

    private Context context;
    private EditText mStoreName;
    private EditText mStoreIp;
    private TextView mStorePort;

    private Button mEdit;
    private Button mCancel;
    private Button mDelete;
    private Button mAdd;
    private TextView mTitle;
    /**
     * Hidden values carried from setStoreInfo to getAddList; they stay empty for a new store.
     */
    private String mPass = "";
    private String mId = "";

    public ConvenienceStoreInformationDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_convenience_store_information);

        mStoreName = findViewById(R.id.et_name);
        mStoreIp = findViewById(R.id.et_ip);
        mStorePort = findViewById(R.id.tv_port);
        mEdit = findViewById(R.id.bt_edit);
        mEdit.setOnClickListener(mOnClickListener);
        mCancel = findViewById(R.id.bt_cancel);
        mCancel.setOnClickListener(mOnClickListener);
        mDelete = findViewById(R.id.bt_delete);
        mDelete.setOnClickListener(mOnClickListener);
        mAdd = findViewById(R.id.bt_add);
        mAdd.setOnClickListener(mOnClickListener);
        mTitle = findViewById(R.id.tv_title);
    }

    /**
     * Read only in onCreate, which runs on the first show(); it has to be set before then, or the
     * buttons get no listener.
     */
    private View.OnClickListener mOnClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Mode 0 gives the add layout, with Add and Cancel shown and the title "추가". Any other value,
     * e.g. 1, gives the edit layout, with Edit, Cancel and Delete shown, Add hidden and the title
     * "수정".
     */
    public void edit_mode(int mode) {
        if (mode == 0) {
            mEdit.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
            mDelete.setVisibility(View.GONE);
            mAdd.setVisibility(View.VISIBLE);
            mTitle.setText("추가");
        } else {
            mEdit.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.VISIBLE);
            mDelete.setVisibility(View.VISIBLE);
            mAdd.setVisibility(View.GONE);
            mTitle.setText("수정");
        }
    }

    /**
     * Password and id aren't editable here. They come back as set by setStoreInfo, or as empty
     * strings if it was never called.
     */
    public ConvenienceStoreListItem getAddList() {
        ConvenienceStoreListItem item = new ConvenienceStoreListItem();

        item.store_name = mStoreName.getText().toString();
        item.store_ip = mStoreIp.getText().toString();
        // The port is a TextView, not an EditText, so the user can't type into it here; its text
        // is whatever setStoreInfo or the layout put there.
        item.store_port = mStorePort.getText().toString();
        item.store_password = mPass;
        item.store_id = mId;
        return item;
    }

    public void setStoreInfo(ConvenienceStoreListItem item) {
        mStoreName.setText(item.store_name);
        mStoreIp.setText(item.store_ip);
        mStorePort.setText(item.store_port);
        mPass = item.store_password;
        mId = item.store_id;
    }
}
