/*
 * Collects one product's barcode, name, sale price, purchase price, menu code, mPlusGoods,
 * mAddCount and mAddDis on a full-screen form. onCreate binds the eight EditTexts and hooks three
 * TextWatchers that regroup the sale price, purchase price and mAddDis with thousands separators
 * as the user types. The three buttons share one listener, which must be passed in before the
 * first show(). The caller reads the form with getData or the single getters, fills it from a
 * received packet with setData, or resets it with clearData.
 */
package kr.co.calleno.selfconveniencestorecheck.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.text.DecimalFormat;

import kr.co.calleno.selfconveniencestorecheck.Constant;
import kr.co.calleno.selfconveniencestorecheck.R;

public class GoodsRegisterDialog extends Dialog {

    private Context context;
    private DecimalFormat decimalFormat = new DecimalFormat("#,###");
    /**
     * Last formatted text, shared by all three watchers; each compares its field's new text with
     * it to skip the change caused by its own setText.
     */
    private String result = "";

    EditText mBarCode;
    EditText mGoodsName;
    EditText mSalesValue;
    EditText mBuyingValue;
    EditText mMenuCode;
    EditText mPlusGoods;
    EditText mAddCount;
    EditText mAddDis;

    Button mClose;
    Button mSearch;
    Button mRegister;

    public GoodsRegisterDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_register);

        mBarCode = findViewById(R.id.et_barcode);
        mGoodsName = findViewById(R.id.et_goods_name);
        mSalesValue = findViewById(R.id.et_sales_value);
        // The watchers stay attached, so text set later by setData or clearData is reformatted
        // just like typed text.
        mSalesValue.addTextChangedListener(watcher1);
        mBuyingValue = findViewById(R.id.et_buying_value);
        mBuyingValue.addTextChangedListener(watcher2);
        mMenuCode = findViewById(R.id.et_menu_code);
        mPlusGoods = findViewById(R.id.et_plus_goods);
        mAddCount = findViewById(R.id.et_add_count);
        mAddDis = findViewById(R.id.et_add_dis);
        mAddDis.addTextChangedListener(watcher3);
        mRegister = findViewById(R.id.bt_register);
        // mOnClickListener is read here, so setOnClickListener must be called before the first
        // show(), which is what runs onCreate.
        mRegister.setOnClickListener(mOnClickListener);
        mClose = findViewById(R.id.bt_close);
        mClose.setOnClickListener(mOnClickListener);
        mSearch = findViewById(R.id.bt_search);
        mSearch.setOnClickListener(mOnClickListener);
    }

    /**
     * Reformats on each change, e.g. "12345" becomes "12,345", and moves the cursor to the end.
     * setText fires this watcher again, and the equals(result) check stops that second pass.
     * "#,###" rounds fractions away. Text that isn't a number once commas are removed, such as a
     * lone "-", is left as it is.
     */
    TextWatcher watcher1 = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals(result)) {
                try {
                    // Commas are stripped before parsing, so an edit that leaves "1,2345" parses
                    // as 12345 and is shown as "12,345".
                    result = decimalFormat.format(Double.parseDouble(s.toString().replaceAll(",", "")));
                } catch (NumberFormatException e) {
                    return;
                }
                mSalesValue.setText(result);
                mSalesValue.setSelection(result.length());
            }
        }
    };

    /**
     * Same steps as watcher1, applied to the purchase-price field.
     */
    TextWatcher watcher2 = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals(result)) {
                try {
                    result = decimalFormat.format(Double.parseDouble(s.toString().replaceAll(",", "")));
                } catch (NumberFormatException e) {
                    return;
                }
                mBuyingValue.setText(result);
                mBuyingValue.setSelection(result.length());
            }
        }
    };

    /**
     * Same steps as watcher1, applied to mAddDis.
     */
    TextWatcher watcher3 = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals(result)) {
                try {
                    result = decimalFormat.format(Double.parseDouble(s.toString().replaceAll(",", "")));
                } catch (NumberFormatException e) {
                    return;
                }
                mAddDis.setText(result);
                mAddDis.setSelection(result.length());
            }
        }
    };

    private View.OnClickListener mOnClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Joins the eight fields with ';' in a fixed order: barcode, name, sale price, purchase price,
     * menu code, mPlusGoods, mAddCount, mAddDis. Price text keeps its commas, e.g.
     * "880123;Milk;1,200;900;M01;0;0;0".
     */
    public String getData() {
        return mBarCode.getText().toString() + ";" + mGoodsName.getText().toString() + ";" + mSalesValue.getText().toString()
                + ";" + mBuyingValue.getText().toString() + ";" + mMenuCode.getText().toString() + ";" + mPlusGoods.getText().toString()
                + ";" + mAddCount.getText().toString() + ";" + mAddDis.getText().toString();
    }

    public String getBarcode() {
        return mBarCode.getText().toString();
    }

    public String getGoodsName() {
        return mGoodsName.getText().toString();
    }

    public String getMenuCode() {
        return mMenuCode.getText().toString();
    }

    /**
     * Takes elements 2 to 8 of the array Constant.getObject returns for packet, calling it again
     * for each field. The array needs at least nine elements, or an ArrayIndexOutOfBoundsException
     * is thrown. The barcode field is left unchanged, and the watchers reformat the price values.
     */
    public void setData(String packet) {
        mGoodsName.setText(Constant.getObject(packet)[2]);
        mSalesValue.setText(Constant.getObject(packet)[3]);
        mBuyingValue.setText(Constant.getObject(packet)[4]);
        mMenuCode.setText(Constant.getObject(packet)[5]);
        mPlusGoods.setText(Constant.getObject(packet)[6]);
        mAddCount.setText(Constant.getObject(packet)[7]);
        mAddDis.setText(Constant.getObject(packet)[8]);
    }

    /**
     * Numeric fields go back to "0" rather than empty, while barcode, name and menu code become
     * empty.
     */
    public void clearData() {
        mBarCode.setText("");
        mGoodsName.setText("");
        mSalesValue.setText("0");
        mBuyingValue.setText("0");
        mMenuCode.setText("");
        mPlusGoods.setText("0");
        mAddCount.setText("0");
        mAddDis.setText("0");
    }
}
