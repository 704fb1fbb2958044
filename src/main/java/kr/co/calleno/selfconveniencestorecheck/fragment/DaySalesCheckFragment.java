/*
 * Looks up one store's sales over a socket connection and shows them in four modes picked by radio
 * buttons: by major category, by month of a year, by day, and by hour. onActivityCreated finds the
 * views through the host activity, wires the listeners and puts today's date in both range fields.
 * The search buttons build a request string from the mode name and the dates or year, then start a
 * SimpleSocket that reports back to mHandler. mHandler splits the reply into rows, fills the
 * shared list fields, sums the amounts into the total views and rebinds the single ListView.
 * Changing mode first clears both lists and the totals through ChangeRefresh.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
import kr.co.calleno.selfconveniencestorecheck.dialog.MyYearPickerDialog;
import kr.co.calleno.selfconveniencestorecheck.dialog.ProgressSingleDialog;
import kr.co.calleno.selfconveniencestorecheck.list.ClasificarSalesCheckListAdapter;
import kr.co.calleno.selfconveniencestorecheck.list.ClasificarSalesCheckListItem;
import kr.co.calleno.selfconveniencestorecheck.list.ConvenienceStoreListItem;
import kr.co.calleno.selfconveniencestorecheck.list.DaySalesCheckListAdapter;
import kr.co.calleno.selfconveniencestorecheck.list.DaySalesCheckListItem;

public class DaySalesCheckFragment extends Fragment {

    private TextView startDate, endDate, tvMonthYear;
    private Button btSearch, btMonthSearch;
    /**
     * Taken in onCreate and used for every Toast and for the loading dialog.
     */
    private Context mContext;
    /**
     * The host activity, stored in onActivityCreated and used as the context of the
     * DatePickerDialogs.
     */
    private FragmentActivity myContext;
    private ListView mDaySalesCheckListView;
    private ProgressSingleDialog progress;
    DatePickerDialog picker;
    ConvenienceStoreListItem storeInfo;
    /**
     * Rows for the day, month and hour modes. The list is cleared and refilled in place, never
     * replaced, once it exists.
     */
    private ArrayList<DaySalesCheckListItem> mDaySalesCheckList;
    private DaySalesCheckListAdapter mAdapter;
    /**
     * A new socket is built for every search press and started at once. The field only keeps the
     * most recent one.
     */
    SimpleSocket ssocket;

    private ClasificarSalesCheckListAdapter mClasificarAdapter;
    /**
     * Rows for the category mode. Like mDaySalesCheckList, it is created once and then cleared and
     * reused.
     */
    private ArrayList<ClasificarSalesCheckListItem> mClasificarSalesCheckList;

    private TextView tvDayTotalPrice, tvDayCardPrice, tvDayCashPrice, tvDayEtcPrice, tvTypeTitle, tvSalesCount, tvSalesPrice;
    /**
     * Running sums of one reply's total, card, cash and other amounts. Each reply branch resets
     * them to zero before adding its rows.
     */
    private int dayTotalPrice, dayCardPrice, dayCashPrice, dayEtcPrice;
    /**
     * Current mode: 0 category, 1 month, 2 day, 3 hour. It starts at 2 to match the day radio
     * button, which onActivityCreated checks.
     */
    private int selectedRadio = 2;
    private LinearLayout yearMonthDayLayout, monthLayout, yearMonthDayLayoutTitle, clasificarLayoutTitle, yearMonthDayLayoutBottom, clasificarLayoutBottom;
    private RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
    /**
     * Sums of the count and sales columns of a category reply. They are reset per reply, like the
     * day totals.
     */
    private int clasificarCount, clasificarPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here because the Toasts in mHandler's callbacks and pickers use this field
        // rather than asking the fragment again.
        mContext = getContext();


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //상점 정보 불러오기
        if (getArguments() != null) {
            // storeInfo supplies the ip and port that every search request is sent to, so it has
            // to arrive in the arguments under this key.
            this.storeInfo = (ConvenienceStoreListItem) getArguments().getSerializable("convenience_store_data");
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_day_sales_check, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up on the activity rather than on getView(). This works because by this
        // callback the fragment's inflated layout is part of the activity's hierarchy.
        myContext = getActivity();

        //검색 날짜 및 검색 버튼 등록
        startDate = getActivity().findViewById(R.id.tv_day_search_start_date);
        startDate.setOnClickListener(mOnClickListener);
        endDate = getActivity().findViewById(R.id.tv_day_search_end_date);
        endDate.setOnClickListener(mOnClickListener);
        btSearch = getActivity().findViewById(R.id.bt_day_sales_check_search);
        btSearch.setOnClickListener(mOnClickListener);
        btMonthSearch = getActivity().findViewById(R.id.bt_month_search);
        btMonthSearch.setOnClickListener(mOnClickListener);

        // One ListView serves all modes. createAdapter and createClasificarAdapter each replace
        // whatever adapter it held.
        mDaySalesCheckListView = getActivity().findViewById(R.id.lv_day_sales_check);

        tvMonthYear = getActivity().findViewById(R.id.tv_month_year);
        tvMonthYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The year picker reports through yearDateSetListener, which keeps only the year.
                MyYearPickerDialog dialog = new MyYearPickerDialog();
                dialog.setListener(yearDateSetListener);
                dialog.show(getActivity().getSupportFragmentManager(), "YearPicker");

            }
        });

        tvDayTotalPrice = getActivity().findViewById(R.id.tv_day_total_price);
        tvDayCardPrice = getActivity().findViewById(R.id.tv_day_card_price);
        tvDayCashPrice = getActivity().findViewById(R.id.tv_day_cash_price);
        tvDayEtcPrice = getActivity().findViewById(R.id.tv_day_etc_price);
        tvTypeTitle = getActivity().findViewById(R.id.tv_type_title);
        tvSalesCount = getActivity().findViewById(R.id.tv_sales_count);
        tvSalesPrice = getActivity().findViewById(R.id.tv_sales_price);


        yearMonthDayLayout = getActivity().findViewById(R.id.ll_year_month_day);
        monthLayout = getActivity().findViewById(R.id.ll_month);
        yearMonthDayLayoutTitle = getActivity().findViewById(R.id.ll_year_month_day_title);
        clasificarLayoutTitle = getActivity().findViewById(R.id.ll_clasificar_title);
        yearMonthDayLayoutBottom = getActivity().findViewById(R.id.ll_year_month_day_bottom);
        clasificarLayoutBottom = getActivity().findViewById(R.id.ll_clasificar_bottom);


        // The starting layout is the day mode's: date range row, day title row and day totals row
        // visible, month and category rows hidden.
        yearMonthDayLayout.setVisibility(View.VISIBLE);
        monthLayout.setVisibility(View.GONE);
        yearMonthDayLayoutTitle.setVisibility(View.VISIBLE);
        clasificarLayoutTitle.setVisibility(View.GONE);
        yearMonthDayLayoutBottom.setVisibility(View.VISIBLE);
        clasificarLayoutBottom.setVisibility(View.GONE);


        radioButton1 = getActivity().findViewById(R.id.rb_clasificar);
        radioButton2 = getActivity().findViewById(R.id.rb_month);
        radioButton3 = getActivity().findViewById(R.id.rb_day);
        radioButton4 = getActivity().findViewById(R.id.rb_hour);
        radioButton1.setOnClickListener(radioButtonClickListener1);
        radioButton2.setOnClickListener(radioButtonClickListener2);
        radioButton3.setOnClickListener(radioButtonClickListener3);
        radioButton4.setOnClickListener(radioButtonClickListener4);

        // Each radio listener sets all four checked states itself, so the initial state here has
        // to be set the same way.
        radioButton1.setChecked(false);
        radioButton2.setChecked(false);
        radioButton3.setChecked(true);
        radioButton4.setChecked(false);

        //초기 날짜
        Calendar cal = Calendar.getInstance();
        int nowDay = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 1 is added. For example, the fourth month gives 3, then
        // 4, then "04" after %02d.
        int nowMonth = cal.get(Calendar.MONTH) + 1;
        int nowYear = cal.get(Calendar.YEAR);

        // Dates are kept as year-MM-dd text. The date pickers split this text on "-" to preset
        // themselves, so any other format would break their parseInt calls.
        startDate.setText(String.valueOf(nowYear) + "-" + String.format("%02d", nowMonth) + "-" + String.format("%02d", nowDay));
        endDate.setText(String.valueOf(nowYear) + "-" + String.format("%02d", nowMonth) + "-" + String.format("%02d", nowDay));
        // The month mode works on a whole year, so only the year is shown and sent.
        tvMonthYear.setText(Integer.toString(nowYear));


    }

    DatePickerDialog.OnDateSetListener yearDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Month and day are ignored; the month search sends only this year text.
            tvMonthYear.setText(Integer.toString(year));
        }
    };


    View.OnClickListener radioButtonClickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Category mode keeps the date range row but swaps in the category title and bottom
            // rows. That is why tvTypeTitle is not set here.
            selectedRadio = 0;
            radioButton1.setChecked(true);
            radioButton2.setChecked(false);
            radioButton3.setChecked(false);
            radioButton4.setChecked(false);

            yearMonthDayLayout.setVisibility(View.VISIBLE);
            monthLayout.setVisibility(View.GONE);
            yearMonthDayLayoutTitle.setVisibility(View.GONE);
            clasificarLayoutTitle.setVisibility(View.VISIBLE);
            yearMonthDayLayoutBottom.setVisibility(View.GONE);
            clasificarLayoutBottom.setVisibility(View.VISIBLE);
            // The rows and totals of the previous mode are cleared so they never appear under the
            // new mode's headings.
            ChangeRefresh();

        }
    };

    View.OnClickListener radioButtonClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Month mode hides the date range row and shows the year row, whose button is
            // btMonthSearch.
            selectedRadio = 1;
            radioButton1.setChecked(false);
            radioButton2.setChecked(true);
            radioButton3.setChecked(false);
            radioButton4.setChecked(false);

            yearMonthDayLayout.setVisibility(View.GONE);
            monthLayout.setVisibility(View.VISIBLE);
            yearMonthDayLayoutTitle.setVisibility(View.VISIBLE);
            clasificarLayoutTitle.setVisibility(View.GONE);
            yearMonthDayLayoutBottom.setVisibility(View.VISIBLE);
            clasificarLayoutBottom.setVisibility(View.GONE);
            // tvTypeTitle labels the first column, which holds obj[0] of each reply row: a month,
            // day or hour depending on mode.
            tvTypeTitle.setText("매출년월");
            ChangeRefresh();

        }
    };


    View.OnClickListener radioButtonClickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            selectedRadio = 2;
            radioButton1.setChecked(false);
            radioButton2.setChecked(false);
            radioButton3.setChecked(true);
            radioButton4.setChecked(false);

            yearMonthDayLayout.setVisibility(View.VISIBLE);
            monthLayout.setVisibility(View.GONE);
            yearMonthDayLayoutTitle.setVisibility(View.VISIBLE);
            clasificarLayoutTitle.setVisibility(View.GONE);
            yearMonthDayLayoutBottom.setVisibility(View.VISIBLE);
            clasificarLayoutBottom.setVisibility(View.GONE);
            tvTypeTitle.setText("매출일자");
            ChangeRefresh();

        }
    };

    View.OnClickListener radioButtonClickListener4 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            selectedRadio = 3;
            radioButton1.setChecked(false);
            radioButton2.setChecked(false);
            radioButton3.setChecked(false);
            radioButton4.setChecked(true);

            yearMonthDayLayout.setVisibility(View.VISIBLE);
            monthLayout.setVisibility(View.GONE);
            yearMonthDayLayoutTitle.setVisibility(View.VISIBLE);
            clasificarLayoutTitle.setVisibility(View.GONE);
            yearMonthDayLayoutBottom.setVisibility(View.VISIBLE);
            clasificarLayoutBottom.setVisibility(View.GONE);
            tvTypeTitle.setText("매출시간대");
            ChangeRefresh();

        }
    };

    /**
     * Resets the six total TextViews to "0" and empties both row lists, creating them on first
     * use. It then binds both to the ListView. The int sum fields are not touched here; the next
     * reply resets them.
     */
    private void ChangeRefresh() {
        tvDayTotalPrice.setText("0");
        tvDayCardPrice.setText("0");
        tvDayCashPrice.setText("0");
        tvDayEtcPrice.setText("0");
        tvSalesCount.setText("0");
        tvSalesPrice.setText("0");

        if (mClasificarSalesCheckList == null) {
            mClasificarSalesCheckList = new ArrayList<>();
        } else {
            mClasificarSalesCheckList.clear();

        }

        if (mDaySalesCheckList == null) {
            mDaySalesCheckList = new ArrayList<>();
        } else {
            mDaySalesCheckList.clear();

        }

        // The order matters: the category adapter is set second, so after a mode change the
        // ListView holds the empty category adapter until a reply rebinds it.
        createAdapter(mDaySalesCheckList);
        createClasificarAdapter(mClasificarSalesCheckList);
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            // One listener serves the two date fields and the two search buttons, told apart by
            // view id.
            switch (view.getId()) {

                case R.id.tv_day_search_start_date:
                    // The picker opens on the date currently shown. The month part gets 1
                    // subtracted because DatePickerDialog months are zero-based; for example "07"
                    // becomes 6.
                    picker = new DatePickerDialog(myContext,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                    try {
                                        // The picked month is zero-based again, so 1 is added and
                                        // padded to rebuild the same year-MM-dd text as the field.
                                        // The new start is compared with the end date and is kept
                                        // only when compareDate does not return -1.
                                        if (Constant.compareDate(String.valueOf(year) + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", dayOfMonth), endDate.getText().toString()) != -1) {
                                            startDate.setText(String.valueOf(year) + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", dayOfMonth));
                                        } else {
                                            // The start field is left as it was and the user is
                                            // told the picked date falls after the end date.
                                            Toast.makeText(mContext, "마지막 검색일 이후입니다", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (ParseException e) {

                                    }
                                }
                            },
                            Integer.parseInt(startDate.getText().toString().split("-")[0]),
                            Integer.parseInt(startDate.getText().toString().split("-")[1]) - 1,
                            Integer.parseInt(startDate.getText().toString().split("-")[2]));
                    picker.show();
                    break;

                case R.id.tv_day_search_end_date:
                    picker = new DatePickerDialog(myContext,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                                    // Today is read when the date is picked, not when the dialog
                                    // opens, so the upper bound is current even if the dialog
                                    // stayed open.
                                    Calendar cal = Calendar.getInstance();
                                    int nowDay = cal.get(Calendar.DAY_OF_MONTH);
                                    int nowMonth = cal.get(Calendar.MONTH) + 1;
                                    int nowYear = cal.get(Calendar.YEAR);

                                    try {
                                        // The picked end date is checked against today's date in
                                        // the same format and is rejected when compareDate returns
                                        // -1.
                                        if (Constant.compareDate(String.valueOf(year) + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", dayOfMonth), String.valueOf(nowYear) + "-" + String.format("%02d", nowMonth) + "-" + String.format("%02d", nowDay)) != -1) {
                                            endDate.setText(String.valueOf(year) + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", dayOfMonth));
                                            //시작일자가 마지막 검색일보다 이후라면 시작일자를 마지막 검색일로 설정한다.
                                            if (Constant.compareDate(startDate.getText().toString(), endDate.getText().toString()) == -1) {
                                                // The start date is moved to the new end date so the
                                                // range never runs backwards.
                                                startDate.setText(String.valueOf(year) + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", dayOfMonth));
                                            }
                                        } else {
                                            // The end field keeps its old text; the message says
                                            // that searches are possible only up to today.
                                            Toast.makeText(mContext, "오늘까지 검색 가능합니다.", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (ParseException e) {

                                    }
                                }
                            },
                            Integer.parseInt(endDate.getText().toString().split("-")[0]),
                            Integer.parseInt(endDate.getText().toString().split("-")[1]) - 1,
                            Integer.parseInt(endDate.getText().toString().split("-")[2]));
                    picker.show();
                    break;
                case R.id.bt_day_sales_check_search:
                    // The dialog goes up before the socket starts. Only mHandler's data and
                    // connection error branches take it down.
                    showLoadingProgress();
                    if (selectedRadio == 0) {
                        // The request is the mode name, a "|" separator, then the start and end
                        // dates joined by ";". If both fields show the same day, that day appears
                        // on both sides.
                        ssocket = new SimpleSocket(storeInfo.store_ip, Integer.parseInt(storeInfo.store_port), mHandler, "대분류별매출" + "|" + startDate.getText() + ";" + endDate.getText());

                    }
                    // Day and hour requests use the same range format and differ only in the mode
                    // name, which the reply echoes as its title.
                    if (selectedRadio == 2) {
                        ssocket = new SimpleSocket(storeInfo.store_ip, Integer.parseInt(storeInfo.store_port), mHandler, "일자별매출" + "|" + startDate.getText() + ";" + endDate.getText());

                    }
                    if (selectedRadio == 3) {
                        ssocket = new SimpleSocket(storeInfo.store_ip, Integer.parseInt(storeInfo.store_port), mHandler, "시간대별매출" + "|" + startDate.getText() + ";" + endDate.getText());

                    }
                    // The socket does its network work on its own thread and reports back through
                    // mHandler.
                    ssocket.start();
                    break;
                case R.id.bt_month_search:
                    showLoadingProgress();
                    // The month request carries only the year after the "|", with no ";" part.
                    ssocket = new SimpleSocket(storeInfo.store_ip, Integer.parseInt(storeInfo.store_port), mHandler, "월별매출" + "|" + tvMonthYear.getText());
                    ssocket.start();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the main looper, so SimpleSocket can post from its own thread and every branch below
     * may touch views and Toasts directly. Only data and connection errors close the loading
     * dialog; the other messages are only logged.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // list holds the rows of a reply body and obj holds the fields of one row. Both are
            // reused by every branch.
            String[] list;
            String[] obj;
            switch (msg.what) {
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTED:
                    Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_DISCONNECTED:
                    Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_SEND:
                    Log.e("SIMSOCK_SEND", (String) msg.obj);
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_DATA:
                    // The dialog is closed before parsing, so it also closes when the reply turns
                    // out to be an error.
                    hideLoadingProgress();
                    String data = (String) msg.obj;
                    Log.e("SIMSOCK_DATA", data);
                    // title[0] is matched against the same mode names the requests use, and
                    // title[1] is the body handed to Constant.getList or Constant.getObject.
                    String[] title = Constant.getTitle(data);
                    if (title[0].equals("일자별매출")) {
                        // A body containing "NOK" is an error. Its second field is shown as a
                        // Toast, and the list and totals keep what they showed before.
                        if (title[1].contains("NOK")) {
                            obj = Constant.getObject(title[1]);
                            Toast.makeText(mContext, obj[1], Toast.LENGTH_SHORT).show();
                        } else {


                            // The list is cleared in place because the same object is handed to
                            // the new adapter below.
                            if (mDaySalesCheckList == null) {
                                mDaySalesCheckList = new ArrayList<>();
                            } else {
                                mDaySalesCheckList.clear();
                            }
                            // Resetting here makes the totals cover only this reply's rows, not
                            // earlier searches.
                            dayTotalPrice = 0;
                            dayCardPrice = 0;
                            dayCashPrice = 0;
                            dayEtcPrice = 0;

                            list = Constant.getList(title[1]);
                            // Each row has five fields: label, total, card, cash and other. Commas
                            // are stripped before formatting and summing; for example, "12,500"
                            // becomes "12500" and adds 12500 to dayTotalPrice.
                            for (int i = 0; i < list.length; i++) {
                                DaySalesCheckListItem item = new DaySalesCheckListItem();
                                obj = Constant.getObject(list[i]);

                                item.salesDate = obj[0];
                                item.totalSales = Constant.moneyFormatToWon(obj[1].replace(",", ""));
                                item.cardSales = Constant.moneyFormatToWon(obj[2].replace(",", ""));
                                item.cashSales = Constant.moneyFormatToWon(obj[3].replace(",", ""));
                                item.etcSales = Constant.moneyFormatToWon(obj[4].replace(",", ""));
                                mDaySalesCheckList.add(item);
                                dayTotalPrice = dayTotalPrice + Integer.parseInt(obj[1].replace(",", ""));
                                dayCardPrice = dayCardPrice + Integer.parseInt(obj[2].replace(",", ""));
                                dayCashPrice = dayCashPrice + Integer.parseInt(obj[3].replace(",", ""));
                                dayEtcPrice = dayEtcPrice + Integer.parseInt(obj[4].replace(",", ""));

                            }

                            // A fresh adapter is built instead of notifying the old one. This also
                            // replaces the category adapter if that was bound last.
                            createAdapter(mDaySalesCheckList);
                            // The summed ints go through the same won formatting as the row
                            // values, so rows and totals read alike.
                            tvDayTotalPrice.setText(Constant.moneyFormatToWon(dayTotalPrice));
                            tvDayCardPrice.setText(Constant.moneyFormatToWon(dayCardPrice));
                            tvDayCashPrice.setText(Constant.moneyFormatToWon(dayCashPrice));
                            tvDayEtcPrice.setText(Constant.moneyFormatToWon(dayEtcPrice));
                        }
                    } else if (title[0].equals("월별매출")) {
                        if (title[1].contains("NOK")) {
                            obj = Constant.getObject(title[1]);
                            Toast.makeText(mContext, obj[1], Toast.LENGTH_SHORT).show();
                        } else {


                            if (mDaySalesCheckList == null) {
                                mDaySalesCheckList = new ArrayList<>();
                            } else {
                                mDaySalesCheckList.clear();
                            }
                            dayTotalPrice = 0;
                            dayCardPrice = 0;
                            dayCashPrice = 0;
                            dayEtcPrice = 0;

                            list = Constant.getList(title[1]);
                            for (int i = 0; i < list.length; i++) {
                                DaySalesCheckListItem item = new DaySalesCheckListItem();
                                obj = Constant.getObject(list[i]);

                                item.salesDate = obj[0];
                                item.totalSales = Constant.moneyFormatToWon(obj[1].replace(",", ""));
                                item.cardSales = Constant.moneyFormatToWon(obj[2].replace(",", ""));
                                item.cashSales = Constant.moneyFormatToWon(obj[3].replace(",", ""));
                                item.etcSales = Constant.moneyFormatToWon(obj[4].replace(",", ""));
                                mDaySalesCheckList.add(item);
                                dayTotalPrice = dayTotalPrice + Integer.parseInt(obj[1].replace(",", ""));
                                dayCardPrice = dayCardPrice + Integer.parseInt(obj[2].replace(",", ""));
                                dayCashPrice = dayCashPrice + Integer.parseInt(obj[3].replace(",", ""));
                                dayEtcPrice = dayEtcPrice + Integer.parseInt(obj[4].replace(",", ""));

                            }

                            createAdapter(mDaySalesCheckList);
                            tvDayTotalPrice.setText(Constant.moneyFormatToWon(dayTotalPrice));
                            tvDayCardPrice.setText(Constant.moneyFormatToWon(dayCardPrice));
                            tvDayCashPrice.setText(Constant.moneyFormatToWon(dayCashPrice));
                            tvDayEtcPrice.setText(Constant.moneyFormatToWon(dayEtcPrice));
                        }
                    } else if (title[0].equals("시간대별매출")) {
                        if (title[1].contains("NOK")) {
                            obj = Constant.getObject(title[1]);
                            Toast.makeText(mContext, obj[1], Toast.LENGTH_SHORT).show();
                        } else {


                            if (mDaySalesCheckList == null) {
                                mDaySalesCheckList = new ArrayList<>();
                            } else {
                                mDaySalesCheckList.clear();
                            }
                            dayTotalPrice = 0;
                            dayCardPrice = 0;
                            dayCashPrice = 0;
                            dayEtcPrice = 0;

                            list = Constant.getList(title[1]);
                            for (int i = 0; i < list.length; i++) {
                                DaySalesCheckListItem item = new DaySalesCheckListItem();
                                obj = Constant.getObject(list[i]);

                                item.salesDate = obj[0];
                                item.totalSales = Constant.moneyFormatToWon(obj[1].replace(",", ""));
                                item.cardSales = Constant.moneyFormatToWon(obj[2].replace(",", ""));
                                item.cashSales = Constant.moneyFormatToWon(obj[3].replace(",", ""));
                                item.etcSales = Constant.moneyFormatToWon(obj[4].replace(",", ""));
                                mDaySalesCheckList.add(item);
                                dayTotalPrice = dayTotalPrice + Integer.parseInt(obj[1].replace(",", ""));
                                dayCardPrice = dayCardPrice + Integer.parseInt(obj[2].replace(",", ""));
                                dayCashPrice = dayCashPrice + Integer.parseInt(obj[3].replace(",", ""));
                                dayEtcPrice = dayEtcPrice + Integer.parseInt(obj[4].replace(",", ""));
                            }

                            createAdapter(mDaySalesCheckList);
                            tvDayTotalPrice.setText(Constant.moneyFormatToWon(dayTotalPrice));
                            tvDayCardPrice.setText(Constant.moneyFormatToWon(dayCardPrice));
                            tvDayCashPrice.setText(Constant.moneyFormatToWon(dayCashPrice));
                            tvDayEtcPrice.setText(Constant.moneyFormatToWon(dayEtcPrice));
                        }
                    } else if (title[0].equals("대분류별매출")) {
                        if (title[1].contains("NOK")) {
                            obj = Constant.getObject(title[1]);
                            Toast.makeText(mContext, obj[1], Toast.LENGTH_SHORT).show();
                        } else {


                            if (mClasificarSalesCheckList == null) {
                                mClasificarSalesCheckList = new ArrayList<>();
                            } else {
                                mClasificarSalesCheckList.clear();
                            }
                            clasificarCount = 0;
                            clasificarPrice = 0;

                            list = Constant.getList(title[1]);
                            for (int i = 0; i < list.length; i++) {
                                ClasificarSalesCheckListItem item = new ClasificarSalesCheckListItem();
                                obj = Constant.getObject(list[i]);

                                item.ClasificarCode = obj[0];
                                item.ClasificarName = obj[1];
                                // The count is stored as received, commas included, while the sum
                                // below parses it with commas removed.
                                item.ClasificarCount = obj[2];
                                item.ClasificarSales = Constant.moneyFormatToWon(obj[3].replace(",", ""));
                                mClasificarSalesCheckList.add(item);
                                clasificarCount = clasificarCount + Integer.parseInt(obj[2].replace(",", ""));
                                clasificarPrice = clasificarPrice + Integer.parseInt(obj[3].replace(",", ""));


                            }

                            createClasificarAdapter(mClasificarSalesCheckList);
                            // The count total is formatted with the money formatter too, which
                            // gives it the same digit grouping as the sales total.
                            tvSalesCount.setText(Constant.moneyFormatToWon(clasificarCount));
                            tvSalesPrice.setText(Constant.moneyFormatToWon(clasificarPrice));
                        }
                    }
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTE_ERROR:
                    hideLoadingProgress();
                    // A connection error closes the loading dialog and keeps the last shown
                    // results.
                    Toast.makeText(mContext, "연결 에러", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Returns without binding when the fragment has no activity, which can happen when a reply
     * arrives after the fragment is detached.
     */
    private void createAdapter(ArrayList<DaySalesCheckListItem> mDaySalesCheckList) {
        if (getActivity() == null)
            return;

        mAdapter = new DaySalesCheckListAdapter(getActivity(), mDaySalesCheckList);
        mDaySalesCheckListView.setAdapter(mAdapter);
    }

    /**
     * Binds the category rows to the same shared ListView, replacing the day adapter, and skips
     * binding when the fragment is detached.
     */
    private void createClasificarAdapter(ArrayList<ClasificarSalesCheckListItem> mClasificarSalesCheckList) {
        if (getActivity() == null)
            return;

        mClasificarAdapter = new ClasificarSalesCheckListAdapter(getActivity(), mClasificarSalesCheckList);
        mDaySalesCheckListView.setAdapter(mClasificarAdapter);
    }


    /**
     * The dialog is built once and shown again on later searches. Any exception from showing it
     * again is swallowed, so a search still proceeds without the dialog.
     */
    private void showLoadingProgress() {
        if (progress != null) {
            try {
                progress.show();
            } catch (Exception e) {

            }
        } else {

            // The first call creates the dialog through dialogShow and keeps it for reuse.
            progress = ProgressSingleDialog.dialogShow(mContext, getResources().getString(R.string.loading), new ProgressSingleDialog.OnCancelInterface() {
                @Override
                public void onCancel() {
                    // Cancelling only closes the dialog; the socket keeps running, and its later
                    // reply still fills the list.
                    progress.dismiss();
                }
            });


        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, so extra calls from the data and error
     * branches do nothing.
     */
    private void hideLoadingProgress() {

        if (progress != null && progress.isShowing()) {
            progress.dismiss();

        }
    }
}
