/*
 * Lets the user pick a date range and fetch per-product sales for one store over a socket, then
 * lists the products with totals for quantity and amount. The store comes from the fragment
 * arguments in onCreateView, and onActivityCreated binds the views and sets both dates to today.
 * Pressing search shows a progress dialog and starts a SimpleSocket whose results come back
 * through mHandler on the main thread. mHandler parses each reply with the Constant helpers,
 * rebuilds the shared list and totals, and attaches a new adapter. The date pickers keep the start
 * date from passing the end date and the end date from passing today.
 */
package kr.co.calleno.selfconveniencestorecheck.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.calleno.selfconveniencestorecheck.Constant;
import kr.co.calleno.selfconveniencestorecheck.R;
import kr.co.calleno.selfconveniencestorecheck.SimpleSocket;
import kr.co.calleno.selfconveniencestorecheck.dialog.ProgressSingleDialog;
import kr.co.calleno.selfconveniencestorecheck.list.ConvenienceStoreListItem;
import kr.co.calleno.selfconveniencestorecheck.list.GoodsSalesCheckListAdapter;
import kr.co.calleno.selfconveniencestorecheck.list.GoodsSalesCheckListItem;

public class GoodsSalesCheckFragment extends Fragment {
    /**
     * Filled from the "convenience_store_data" argument; it must be set before search is pressed,
     * because the search click reads its IP and port.
     */
    ConvenienceStoreListItem storeInfo;

    private ListView mGoodsSalesCheckListView;
    private ArrayList<GoodsSalesCheckListItem> mGoodsSalesCheckList;
    private GoodsSalesCheckListAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for toasts and the progress dialog; the date pickers use myContext instead.
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (getArguments() != null) {
            storeInfo = (ConvenienceStoreListItem) getArguments().getSerializable("convenience_store_data");
        }

        return inflater.inflate(R.layout.fragment_goods_sales_check, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        myContext = getActivity();
        // Views are looked up through the activity, so this relies on the layout inflated in
        // onCreateView already being attached to the activity's view tree.
        startDate = getActivity().findViewById(R.id.tv_goods_search_start_date);
        startDate.setOnClickListener(mOnClickListener);
        endDate = getActivity().findViewById(R.id.tv_goods_search_end_date);
        endDate.setOnClickListener(mOnClickListener);

        btSearch = getActivity().findViewById(R.id.bt_goods_sales_check_search);
        btSearch.setOnClickListener(mOnClickListener);

        mGoodsSalesCheckListView = getActivity().findViewById(R.id.lv_goods_sales_check);
        tvTotalAmount = getActivity().findViewById(R.id.tv_total_amount);
        tvTotalPrice = getActivity().findViewById(R.id.tv_total_price);

        // Both search dates default to today (yyyy-MM-dd)
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based, so one is added; month index 2 and day 5 become "03" and
        // "05". Later code splits this text on '-' and compares it with Constant.compareDate, so
        // the yyyy-MM-dd form must be kept.
        startDate.setText(year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day));
        endDate.setText(year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day));

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_goods_sales_check_search:
                    // The dialog is hidden again only by a SIMSOCK_DATA or SIMSOCK_CONNECTE_ERROR
                    // message in mHandler. The port text must parse as an int.
                    showLoadingProgress();
                    // Request format: "<title>|<start date>;<end date>"
                    ssocket = new SimpleSocket(storeInfo.store_ip, Integer.parseInt(storeInfo.store_port), mHandler, "상품별매출" + "|" + startDate.getText() + ";" + endDate.getText());
                    ssocket.start();
                    break;
                case R.id.tv_goods_search_start_date:

                    // The dialog opens on the current start date, parsed back from its yyyy-MM-dd
                    // text with one subtracted from the month, because DatePickerDialog months are
                    // zero-based.
                    picker = new DatePickerDialog(myContext, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                // The picked date is formatted like the field text and compared
                                // with the end date; it is taken unless compareDate returns -1,
                                // and otherwise a toast is shown and the field is left unchanged.
                                if (Constant.compareDate(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth) , endDate.getText().toString()) != -1) {
                                    startDate.setText(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));
                                }else{
                                    Toast.makeText(mContext, "마지막 검색일 이후입니다", Toast.LENGTH_SHORT).show();
                                }

                            } catch (ParseException e) {

                            }
                        }
                    }, Integer.parseInt(startDate.getText().toString().split("-")[0]), Integer.parseInt(startDate.getText().toString().split("-")[1])-1, Integer.parseInt(startDate.getText().toString().split("-")[2]));
                    picker.show();
                    break;
                case R.id.tv_goods_search_end_date:

                    picker = new DatePickerDialog(myContext, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Today is read again on each pick, so the upper limit follows the
                            // current day rather than the day the fragment opened.
                            Calendar cal = Calendar.getInstance();
                            int day = cal.get(Calendar.DAY_OF_MONTH);
                            int month = cal.get(Calendar.MONTH) + 1;
                            int nYear = cal.get(Calendar.YEAR);
                            try {
                                // The picked end date is compared with today and is taken unless
                                // compareDate returns -1.
                                if (Constant.compareDate(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth) , nYear + "-" + String.format("%02d", month) + "-" + String.format("%02d", day)) != -1) {
                                    endDate.setText(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));
                                    // If the start date now compares as -1 against the new end
                                    // date, the start is moved to the same day, so the range stays
                                    // ordered after the end is moved earlier.
                                    if(Constant.compareDate(startDate.getText().toString(), endDate.getText().toString()) == -1){
                                        startDate.setText(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));
                                    }
                                }else{
                                    Toast.makeText(mContext, "오늘까지 검색 가능합니다.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (ParseException e) {

                            }
                        }
                    }, Integer.parseInt(endDate.getText().toString().split("-")[0]), Integer.parseInt(endDate.getText().toString().split("-")[1])-1, Integer.parseInt(endDate.getText().toString().split("-")[2]));
                    picker.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The handler runs on the main looper, so socket-thread messages may touch views. Data and
     * connection errors hide the progress dialog; the other messages only log.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTED:
                    Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
                    break;
                // The progress dialog is hidden before parsing, so it closes even when the title
                // does not match.
                case SimpleSocket.MessageTypeClass.SIMSOCK_DATA:
                    hideLoadingProgress();
                    String sdata = (String)msg.obj;
                    Log.e("SIMSOCK_DATA", sdata);

                    // Replies whose first title part is not the request title are ignored without
                    // touching the list or totals.
                    String[] strTitle = Constant.getTitle(sdata);
                    if (strTitle[0].equals("상품별매출")) {
                        // A body containing "NOK" is an error reply; the second piece from
                        // getObject is the text shown to the user.
                        if (strTitle[1].contains("NOK")) {
                            String[] pieces = Constant.getObject(strTitle[1]);
                            Toast.makeText(mContext, pieces[1], Toast.LENGTH_SHORT).show();
                        } else {
                            // The list is created once and cleared on later replies, so each reply
                            // replaces the earlier rows instead of adding to them.
                            if (mGoodsSalesCheckList == null) mGoodsSalesCheckList = new ArrayList<GoodsSalesCheckListItem>();
                            else mGoodsSalesCheckList.clear();

                            // Totals are fields, so they must be reset here, or each new search
                            // would add to the previous sums.
                            totalAmount = 0;
                            totalPrice = 0;

                            String[] list = Constant.getList(strTitle[1]);
                            for (int i=0; i<list.length; i++) {
                                GoodsSalesCheckListItem item = new GoodsSalesCheckListItem();
                                // Field order per row is barcode, name, unit price, quantity sold
                                // and sales amount; the two prices have their commas removed
                                // before formatting as won.
                                String[] strItem = Constant.getObject(list[i]);

                                item.barCode = strItem[0];
                                item.goodsName = strItem[1];
                                item.unitPrice = Constant.moneyFormatToWon(strItem[2].replace(",", ""));
                                item.salesNumber = strItem[3];
                                item.salesPrice = Constant.moneyFormatToWon(strItem[4].replace(",", ""));

                                mGoodsSalesCheckList.add(item);
                                totalAmount += Integer.parseInt(strItem[3]);
                                // The sum uses the raw amount with commas removed, so "1,500" adds
                                // 1500; a quantity or amount that is not a plain integer makes
                                // Integer.parseInt throw.
                                totalPrice += Integer.parseInt(strItem[4].replace(",", ""));
                            }
                            createAdapter(mGoodsSalesCheckList);
                            tvTotalAmount.setText(Integer.toString(totalAmount));
                            tvTotalPrice.setText(Constant.moneyFormatToWon(totalPrice));
                        }
                    }
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_DISCONNECTED:
                    Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_SEND:
                    Log.e("SIMSOCK_SEND", (String) msg.obj);
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTE_ERROR:
                    hideLoadingProgress();
                    Toast.makeText(mContext, "연결 에러", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A new adapter is built over the reused list on each reply; nothing is attached when the
     * fragment is no longer attached to an activity.
     */
    private void createAdapter(ArrayList<GoodsSalesCheckListItem> list) {
        if (getActivity() != null) {
            mAdapter = new GoodsSalesCheckListAdapter(getActivity(), list);
            mGoodsSalesCheckListView.setAdapter(mAdapter);
        }
    }

    private Context mContext;
    /**
     * Set in onActivityCreated and used only as the context for the date picker dialogs.
     */
    private FragmentActivity myContext;
    SimpleSocket ssocket;

    private Button btSearch;
    private TextView startDate, endDate;
    private TextView tvTotalAmount, tvTotalPrice;

    DatePickerDialog picker;

    /**
     * Summed quantity and amount for the current reply, recomputed from zero in mHandler.
     */
    private int totalAmount, totalPrice;

    /**
     * Created on the first show and reused afterwards, so later searches call show() on the same
     * instance; its cancel callback only dismisses it.
     */
    private ProgressSingleDialog progress;
    private void showLoadingProgress() {
        if (progress != null) {
            try {
                progress.show();
            }
            catch(Exception ex) {

            }
        } else {
            progress = ProgressSingleDialog.dialogShow(mContext ,getResources().getString(R.string.loading),
                    new ProgressSingleDialog.OnCancelInterface() {
                        @Override
                        public void onCancel() {
                            progress.dismiss();
                        }
                    });
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so both handler
     * branches may call it without checking.
     */
    private void hideLoadingProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

}
