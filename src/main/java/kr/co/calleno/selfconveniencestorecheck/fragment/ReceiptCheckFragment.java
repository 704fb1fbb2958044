/*
 * Lets the user pick a date range, asks the store's server over a socket for the receipts in that
 * range, lists them with their summed price, and opens a detail dialog for one receipt. A date
 * click opens a picker that keeps start no later than end and end no later than today. The search
 * click and each row's detail button send a request built from the store's address and a title
 * like "영수증조회|...". Socket events come back to mHandler, which fills the list or shows the detail.
 * The store info from the arguments and the views bound in onActivityCreated must exist before any
 * click or reply arrives.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.calleno.selfconveniencestorecheck.Constant;
import kr.co.calleno.selfconveniencestorecheck.R;
import kr.co.calleno.selfconveniencestorecheck.SimpleSocket;
import kr.co.calleno.selfconveniencestorecheck.dialog.ProgressSingleDialog;
import kr.co.calleno.selfconveniencestorecheck.dialog.ReceiptCheckDetailDialog;
import kr.co.calleno.selfconveniencestorecheck.list.ConvenienceStoreListItem;
import kr.co.calleno.selfconveniencestorecheck.list.ReceiptCheckListAdapter;
import kr.co.calleno.selfconveniencestorecheck.list.ReceiptCheckListItem;

public class ReceiptCheckFragment extends Fragment {

    /**
     * Read from the fragment arguments in onCreateView; its store_ip and store_port address every
     * request this screen sends.
     */
    ConvenienceStoreListItem storeInfo;
    /**
     * Holds only the most recent socket; each search or detail click replaces it with a new one.
     */
    SimpleSocket ssocket;
    private TextView startDate, endDate, tvReceiptTotalPrice;
    private Context mContext;
    private Button btSearch;
    /**
     * Created on the first successful search reply, then cleared and refilled on later ones, so
     * row positions always index the list the adapter shows.
     */
    private ArrayList<ReceiptCheckListItem> mReceiptCheckList;
    private ReceiptCheckListAdapter mAdapter;
    private ListView mReceiptCheckListView;
    /**
     * Reset to zero for each search reply and rebuilt by adding the comma-stripped price of every
     * row.
     */
    private int receiptTotalPrice;
    private ProgressSingleDialog progress;
    private FragmentActivity myContext;
    /**
     * Row buttons carry their list position in the view tag, which is used to pick the receipt
     * whose date, statement number and POS ID form the detail request.
     */
    private OnClickListener mAdapterClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            switch (view.getId()){
                case R.id.bt_detail_view:
                    showLoadingProgress();
                    // Fields go after the title and "|" and are joined by ";", in the order sales
                    // date, statement number, POS ID.
                    ssocket = new SimpleSocket(storeInfo.store_ip, Integer.parseInt(storeInfo.store_port), mHandler, "영수증상세조회|" + mReceiptCheckList.get(position).salesDate + ";" + mReceiptCheckList.get(position).statementNumber + ";" + mReceiptCheckList.get(position).posID);
                    ssocket.start();
                    break;
            }
        }
    };
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_receipt_search_start_date:
                    // The picker opens on the date now shown in the start field; the text is split
                    // on "-" and the month is lowered by one because DatePickerDialog months start
                    // at zero.
                    picker = new DatePickerDialog(myContext,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    try {
                                        // The chosen date is kept unless compareDate returns -1
                                        // against the end field, which happens when it falls after
                                        // the end date; a ParseException here leaves the start
                                        // field unchanged without any message.
                                        if(Constant.compareDate(year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth), endDate.getText().toString()) != -1) {
                                            startDate.setText(year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth));
                                        }else{
                                            Toast.makeText(mContext, "마지막 검색일 이후입니다", Toast.LENGTH_SHORT).show();
                                        }
                                    }catch (ParseException e) {

                                    }

                                }
                            }, Integer.parseInt(startDate.getText().toString().split("-")[0]), Integer.parseInt(startDate.getText().toString().split("-")[1]) - 1, Integer.parseInt(startDate.getText().toString().split("-")[2]));
                    picker.show();
                    break;
                case R.id.tv_receipt_search_end_date:
                    picker = new DatePickerDialog(myContext,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // Today's date is built in the same zero-padded year-month-day
                                    // form so it can be compared as text by compareDate;
                                    // Calendar.MONTH is zero-based, hence the +1.
                                    Calendar cal = Calendar.getInstance();
                                    int nowDate = cal.get (Calendar.DATE);
                                    int nowMonth = cal.get (Calendar.MONTH)+1;
                                    int nowYear = cal.get (Calendar.YEAR);

                                    try {
                                        if(Constant.compareDate(year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth), nowYear+"-"+ String.format("%02d", nowMonth )+"-"+String.format("%02d", nowDate)) != -1) {
                                            endDate.setText(year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth));
                                            // If the new end date falls before the current start,
                                            // the start is moved to the same day, so start never
                                            // ends up after end. For example, with start on the
                                            // 10th and a new end on the 5th, both fields show the
                                            // 5th.
                                            if(Constant.compareDate(startDate.getText().toString(), endDate.getText().toString()) == -1){
                                                startDate.setText(year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth));
                                            }
                                        }else{
                                            Toast.makeText(mContext, "오늘까지 검색 가능합니다.", Toast.LENGTH_SHORT).show();
                                        }
                                    }catch (ParseException e) {

                                    }

                                }
                            }, Integer.parseInt(endDate.getText().toString().split("-")[0]), Integer.parseInt(endDate.getText().toString().split("-")[1]) - 1, Integer.parseInt(endDate.getText().toString().split("-")[2]));
                    picker.show();
                    break;
                case R.id.bt_receipt_sales_check_search:
                    // The progress dialog opens before the socket starts and is closed by mHandler
                    // on a data reply or a connection error.
                    showLoadingProgress();
                    // Both dates are sent as the shown text, so the fields must keep the
                    // year-month-day form set in onActivityCreated.
                    ssocket = new SimpleSocket(storeInfo.store_ip, Integer.parseInt(storeInfo.store_port), mHandler, "영수증조회|" + startDate.getText() + ";" + endDate.getText());
                    ssocket.start();
                    break;

            }
        }
    };
    DatePickerDialog picker;
    ReceiptCheckDetailDialog receiptDetail;
    /**
     * Bound to the main looper so messages posted by the socket's thread can touch views and show
     * toasts.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTED:
                    Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_SEND:
                    Log.e("SIMSOCK_SEND", (String) msg.obj);
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_DATA:
                    // Only data and errors close the progress dialog. Connect, send and
                    // disconnect events leave it open.
                    hideLoadingProgress();

                    Log.e("SIMSOCK_DATA", (String) msg.obj);
                    // The reply is split into a title and a body; the title names which request
                    // was answered and picks the branch below.
                    String[] title = Constant.getTitle((String) msg.obj);
                    if (title[0].equals("영수증조회")){
                        // A body containing "NOK" is a failure; the second field of that body is
                        // shown as the message and the current list is left as it was.
                        if(title[1].contains("NOK")){
                            Toast.makeText(mContext, Constant.getObject(title[1])[1], Toast.LENGTH_SHORT).show();
                        }else {
                            if (mReceiptCheckList == null) {
                                mReceiptCheckList = new ArrayList<>();
                            }else{
                                mReceiptCheckList.clear();
                            }
                            receiptTotalPrice = 0;
                            String[] list = Constant.getList(title[1]);

                            // Each entry must hold at least six fields, in the order sales date,
                            // price, payment method, statement number, POS ID, approval time. A
                            // price of "12,500" becomes "12500" and adds 12500 to the total.
                            for(int i = 0; i<list.length; i++){
                                ReceiptCheckListItem item = new ReceiptCheckListItem();
                                String[] object = Constant.getObject(list[i]);
                                item.salesDate = object[0];
                                item.paymentPrice = Constant.moneyFormatToWon(object[1].replace(",", ""));
                                item.paymentMethod = object[2];
                                item.statementNumber = object[3];
                                item.posID = object[4];
                                item.approvalTime = object[5];
                                mReceiptCheckList.add(item);
                                receiptTotalPrice += Integer.parseInt(object[1].replace(",", ""));

                            }
                            // A new adapter is made on each reply, wrapping the same list object,
                            // and gets the row button listener again.
                            createAdapter(mReceiptCheckList);
                            // The total is formatted as won only after all rows are summed; an
                            // empty list shows a total of zero.
                            tvReceiptTotalPrice.setText(Constant.moneyFormatToWon(receiptTotalPrice));
                        }
                    } else if (title[0].equals("영수증상세조회")){
                        if(title[1].contains("NOK")){
                            Toast.makeText(mContext, Constant.getObject(title[1])[1], Toast.LENGTH_SHORT).show();
                        }else if (getActivity() != null) {
                            // The dialog is shown before its content is set, and a new one is
                            // created for every detail reply. A reply that comes after the screen
                            // has closed is dropped, as the dialog needs the activity.
                            receiptDetail = new ReceiptCheckDetailDialog(getActivity());
                            receiptDetail.show();
                            receiptDetail.setDetail(title[1]);
                        }
                    }
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_DISCONNECTED:
                    Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTE_ERROR:
                    hideLoadingProgress();
                    Toast.makeText(mContext, "연결 에러", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate and used for toasts and for creating the progress dialog.
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments storeInfo stays null, and the request clicks depend on it.
            storeInfo = (ConvenienceStoreListItem) getArguments().getSerializable("convenience_store_data");
        }
        // The layout is inflated here, but its views are looked up through the activity in
        // onActivityCreated.
        return inflater.inflate(R.layout.fragment_receipt_check, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is stored for the date pickers, which need it as their context.
        myContext=getActivity();
        startDate = getActivity().findViewById(R.id.tv_receipt_search_start_date);
        startDate.setOnClickListener(mOnClickListener);
        endDate = getActivity().findViewById(R.id.tv_receipt_search_end_date);
        endDate.setOnClickListener(mOnClickListener);
        btSearch = getActivity().findViewById(R.id.bt_receipt_sales_check_search);
        btSearch.setOnClickListener(mOnClickListener);
        mReceiptCheckListView = getActivity().findViewById(R.id.lv_receipt_check); 
        tvReceiptTotalPrice = getActivity().findViewById(R.id.tv_receipt_total_price); 
        Calendar cal = Calendar.getInstance();
        int d = cal.get(Calendar.DATE);
        int m = cal.get(Calendar.MONTH);
        int y = cal.get(Calendar.YEAR);
        // Both fields start as today, so the first search covers a single day; the pickers parse
        // this text back into numbers, so the format must stay year-month-day with two-digit
        // parts.
        startDate.setText(y+"-"+ String.format("%02d", m + 1)+"-"+String.format("%02d", d));
        endDate.setText(y+"-"+ String.format("%02d", m + 1)+"-"+String.format("%02d", d));
    }

    private void createAdapter(ArrayList<ReceiptCheckListItem> item) {
        // The adapter is built only while the fragment is attached, as it needs the activity; a
        // reply arriving after that leaves the list unchanged.
        if (getActivity() != null) {
            mAdapter = new ReceiptCheckListAdapter(getActivity(), item);
            mAdapter.setOnClickListener(mAdapterClickListener);
            mReceiptCheckListView.setAdapter(mAdapter);
        }
    }

    private void showLoadingProgress() {
        // After the first call the same dialog is shown again, and any exception from show is
        // ignored so the request still starts.
        if (progress != null) {
            try {
                progress.show();
            } catch (Exception e) {
            }
        } else {
            // The first call creates the dialog through dialogShow; its cancel callback just
            // dismisses it, leaving the socket request running.
            progress = ProgressSingleDialog.dialogShow(mContext, getResources().getString(R.string.loading), new ProgressSingleDialog.OnCancelInterface() {
                @Override
                public void onCancel() {
                    progress.dismiss();
                }
            });
        }
    }

    private void hideLoadingProgress() {
        // Closes the dialog only if it exists and is showing, so repeated calls, or one made
        // before any request, do nothing.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
    
}
