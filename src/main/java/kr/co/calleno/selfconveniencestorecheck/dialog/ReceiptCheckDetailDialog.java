/*
 * Lists the line items of one receipt, with a button that closes the dialog. setDetail splits the
 * detail text into rows with Constant.getList and each row into fields with Constant.getObject.
 * Fields 0 to 3 fill goodsName, salesNumber, unitPrice and salesPrice, with both prices passed
 * through Constant.moneyFormatToWon. The rows are then shown through a new adapter.
 */
package kr.co.calleno.selfconveniencestorecheck.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.calleno.selfconveniencestorecheck.Constant;
import kr.co.calleno.selfconveniencestorecheck.R;
import kr.co.calleno.selfconveniencestorecheck.list.ReceiptCheckDetailListAdapter;
import kr.co.calleno.selfconveniencestorecheck.list.ReceiptCheckDetailListItem;

public class ReceiptCheckDetailDialog extends Dialog {

    private Context context;

    private ListView mReceiptCheckDetailListView;
    private ArrayList<ReceiptCheckDetailListItem> mReceiptCheckDetailListItem;
    private ReceiptCheckDetailListAdapter mAdapter;

    private Button mClose;

    public ReceiptCheckDetailDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_receipt_check_detail);

        mReceiptCheckDetailListView = findViewById(R.id.lv_receipt_check_detail_list);
        mReceiptCheckDetailListItem = new ArrayList<ReceiptCheckDetailListItem>();
        mClose = findViewById(R.id.bt_cancel);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void createAdapter(ArrayList<ReceiptCheckDetailListItem> receipt_check_detail_list) {
        mAdapter = new ReceiptCheckDetailListAdapter(context, receipt_check_detail_list);
        mReceiptCheckDetailListView.setAdapter(mAdapter);
        // The adapter keeps the old list and the field gets a new one, so a later setDetail shows
        // only its own rows instead of adding them to the rows already shown.
        mReceiptCheckDetailListItem = new ArrayList<ReceiptCheckDetailListItem>();
    }

    /**
     * Call after show(), since the list and the ListView are created in onCreate; each row must
     * split into at least four fields.
     */
    public void setDetail(String detail) {
        String[] temp = Constant.getList(detail);

        for (int i = 0; i < temp.length; i++) {
            ReceiptCheckDetailListItem item = new ReceiptCheckDetailListItem();
            String[] temp2 = Constant.getObject(temp[i]);

            item.goodsName = temp2[0];
            item.salesNumber = temp2[1];
            item.unitPrice = Constant.moneyFormatToWon(temp2[2]);
            item.salesPrice = Constant.moneyFormatToWon(temp2[3]);
            mReceiptCheckDetailListItem.add(item);
        }
        createAdapter(mReceiptCheckDetailListItem);
    }
}
