/*
 * Hosts three store-check fragments in a swipeable pager with a tab strip, plus a dialog for
 * looking up or registering goods at one store over a socket. onCreate reads the store record from
 * the launching Intent and gives the same Bundle to all three fragments. It also wires the tabs
 * and the pager, so tapping a tab moves the pager and each page change recolors the tabs. The
 * dialog buttons check their input, show a shared progress dialog and start a SimpleSocket. The
 * socket's messages come back through mHandler on the main thread, where replies are routed by
 * their leading tag to update the dialog or show a toast.
 */
package kr.co.calleno.selfconveniencestorecheck.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import kr.co.calleno.selfconveniencestorecheck.Constant;
import kr.co.calleno.selfconveniencestorecheck.R;
import kr.co.calleno.selfconveniencestorecheck.SimpleSocket;
import kr.co.calleno.selfconveniencestorecheck.dialog.GoodsRegisterDialog;
import kr.co.calleno.selfconveniencestorecheck.dialog.ProgressSingleDialog;
import kr.co.calleno.selfconveniencestorecheck.list.ConvenienceStoreListItem;

public class FragmentMainActivity extends FragmentActivity {
    GoodsSalesCheckFragment gsc;
    ReceiptCheckFragment rec;
    DaySalesCheckFragment dsc;

    private TextView mActivityTitle;
    private TextView mGoodsSalesCheck;
    private TextView mReceiptCheck;
    private TextView mDaySalesCheck;
    private LinearLayout mLlBack;
    Button mGoodsAdd;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Store record taken from the Intent. Its store_ip and store_port address every socket
     * request, and its store_name fills the title.
     */
    ConvenienceStoreListItem storeinfo;

    private ViewPager mViewPager;

    private ProgressSingleDialog progress;

    /**
     * Replaced by a new instance on each search or register press, so only the most recent socket
     * stays referenced.
     */
    SimpleSocket ssocket;

    /**
     * Created anew each time the add button is tapped. mHandler reads this field when a reply
     * arrives, so replies act on the most recently opened dialog.
     */
    GoodsRegisterDialog goodsregdlg;

    /**
     * One listener shared by the three tabs, the back area and the add button, dispatching on view
     * id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_goods_sales_check:
                    // Tab taps only move the pager. The highlight change happens in
                    // onPageSelected, so a tap and a swipe recolor the tabs the same way.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mViewPager.setCurrentItem(0);
                        }
                    });
                    break;
                case R.id.tv_receipt_check:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mViewPager.setCurrentItem(1);
                        }
                    });
                    break;
                case R.id.tv_day_sales_check:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mViewPager.setCurrentItem(2);
                        }
                    });
                    break;
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.bt_goods_add:
                    goodsregdlg = new GoodsRegisterDialog(FragmentMainActivity.this);
                    goodsregdlg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()){
                                case R.id.bt_search:
                                    // A blank barcode stops the lookup before any progress dialog
                                    // or socket is created.
                                    if(goodsregdlg.getBarcode().isEmpty()){
                                        Toast.makeText(FragmentMainActivity.this, "바코드를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Progress is shown before the thread starts and stays up
                                        // until mHandler receives data or a connect error.
                                        showLoadingProgress();
                                        // The request is a tag, a '|' separator and the barcode.
                                        // mHandler compares the reply's first field against this
                                        // same tag and the registration tag to decide what to do.
                                        ssocket = new SimpleSocket(storeinfo.store_ip, Integer.parseInt(storeinfo.store_port),mHandler, "상품요청|" + goodsregdlg.getBarcode());
                                        ssocket.start();
                                    }
                                    break;
                                case R.id.bt_register:
                                    // Fields are checked in the order barcode, goods name, menu
                                    // code, so only the first empty one is reported.
                                    if(goodsregdlg.getBarcode().isEmpty()){
                                        Toast.makeText(FragmentMainActivity.this, "바코드를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                }else if(goodsregdlg.getGoodsName().isEmpty()){
                                        Toast.makeText(FragmentMainActivity.this, "상품명을 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                }else if(goodsregdlg.getMenuCode().isEmpty()){
                                        Toast.makeText(FragmentMainActivity.this, "대분류코드를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        showLoadingProgress();
                                        // Sends the dialog's getData() payload under the
                                        // registration tag; the reply is handled in the
                                        // registration branch of mHandler.
                                        ssocket = new SimpleSocket(storeinfo.store_ip, Integer.parseInt(storeinfo.store_port), mHandler, "상품등록|"+ goodsregdlg.getData());
                                        ssocket.start();
                                    }
                                    break;
                                case R.id.bt_close:
                                    goodsregdlg.dismiss();
                                    break;
                            }
                        }
                    });
                    goodsregdlg.show();

                    break;
            }
        }
    };

    /**
     * Only onPageSelected does work; the scroll callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Each branch gives the chosen tab the selected text color and background, and the
            // other two white text with the unselected background. Positions outside 0 to 2 change
            // nothing.
            if (i == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsSalesCheck.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                        mGoodsSalesCheck.setBackground(getResources().getDrawable(R.drawable.tab_bg_selected));

                        mReceiptCheck.setTextColor(getResources().getColor(R.color.white));
                        mReceiptCheck.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));

                        mDaySalesCheck.setTextColor(getResources().getColor(R.color.white));
                        mDaySalesCheck.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                    }
                });
            } else if (i == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsSalesCheck.setTextColor(getResources().getColor(R.color.white));
                        mGoodsSalesCheck.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));

                        mReceiptCheck.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                        mReceiptCheck.setBackground(getResources().getDrawable(R.drawable.tab_bg_selected));

                        mDaySalesCheck.setTextColor(getResources().getColor(R.color.white));
                        mDaySalesCheck.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                    }
                });
            } else if (i == 2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsSalesCheck.setTextColor(getResources().getColor(R.color.white));
                        mGoodsSalesCheck.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));

                        mReceiptCheck.setTextColor(getResources().getColor(R.color.white));
                        mReceiptCheck.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));

                        mDaySalesCheck.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                        mDaySalesCheck.setBackground(getResources().getDrawable(R.drawable.tab_bg_selected));
                    }
                });
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);

        gsc = new GoodsSalesCheckFragment();
        rec = new ReceiptCheckFragment();
        dsc = new DaySalesCheckFragment();

        Intent intent = getIntent();
        // The extra is expected to be a ConvenienceStoreListItem. Its store_name is read below,
        // and its store_ip and store_port are read on each socket request.
        storeinfo = (ConvenienceStoreListItem)intent.getSerializableExtra("convenience_store_data");

        // One Bundle instance is set as the arguments of all three fragments, so each gets the
        // same store record under the same key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("convenience_store_data", storeinfo);
        gsc.setArguments(bundle);
        rec.setArguments(bundle);
        dsc.setArguments(bundle);

        mActivityTitle = findViewById(R.id.stock_request_detail_title);
        mActivityTitle.setText(storeinfo.store_name);

        mGoodsSalesCheck = findViewById(R.id.tv_goods_sales_check);
        mGoodsSalesCheck.setOnClickListener(mOnClickListener);

        mReceiptCheck = findViewById(R.id.tv_receipt_check);
        mReceiptCheck.setOnClickListener(mOnClickListener);

        mDaySalesCheck = findViewById(R.id.tv_day_sales_check);
        mDaySalesCheck.setOnClickListener(mOnClickListener);

        mLlBack = findViewById(R.id.ll_back);
        mLlBack.setOnClickListener(mOnClickListener);

        mGoodsAdd = findViewById(R.id.bt_goods_add);
        mGoodsAdd.setOnClickListener(mOnClickListener);

        mViewPager = findViewById(R.id.fragment_viewpager);
        // With three pages, a limit of 3 covers both other pages from any position, so all three
        // fragments stay created while swiping.
        mViewPager.setOffscreenPageLimit(3);

        // The fragments are built here and handed to the adapter, so the activity's gsc, rec and
        // dsc refer to the same instances the pager shows.
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), gsc, rec, dsc);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * The dialog is created on the first call and reused afterwards. Later calls just show the
     * stored instance, and any exception from show is caught and ignored. The cancel callback
     * dismisses that same stored instance.
     */
    private void showLoadingProgress() {
        if (progress != null) {
            try {
                progress.show();
            } catch (Exception e) {
            }
        } else {
            progress = ProgressSingleDialog.dialogShow(this, getResources().getString(R.string.loading), new ProgressSingleDialog.OnCancelInterface() {
                @Override
                public void onCancel() {
                    progress.dismiss();
                }
            });
        }
    }

    /**
     * Dismisses only when a dialog exists and is showing, so calling this with nothing pending
     * does nothing.
     */
    private void hideLoadingProgress() {
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }

    /**
     * Bound to the main looper so socket-thread messages can touch views and show toasts. Only
     * data and connection errors close the progress dialog; the other messages are only logged.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTED:
                    Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_DATA:
                    hideLoadingProgress();
                    String str = (String)msg.obj;
                    Log.e("SIMSOCK_DATA", str);
                    // data[0] is used as the reply's tag and data[1] as its body. A tag matching
                    // neither branch produces no toast, though progress has already been hidden
                    // above.
                    String[] data = Constant.getTitle(str);

                    if(data[0].equals("상품등록")){
                        // A body containing NOK counts as a failure, and element 1 of
                        // Constant.getObject's result is shown as the message.
                        if(data[1].contains("NOK")){
                            Toast.makeText(FragmentMainActivity.this, Constant.getObject(data[1])[1], Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FragmentMainActivity.this, "등록되었습니다", Toast.LENGTH_SHORT).show();
                            // After a successful registration, the dialog fields are cleared so
                            // the next item can be entered in the same dialog.
                            goodsregdlg.clearData();
                        }
                    } else if(data[0].equals("상품요청")){
                        if(data[1].contains("NOK")){
                            Toast.makeText(FragmentMainActivity.this, Constant.getObject(data[1])[1], Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the first entry returned by Constant.getList fills the dialog,
                            // so when several entries come back, just the first is shown.
                            goodsregdlg.setData(Constant.getList(data[1])[0]);
                        }
                    }
                    break;
                // Disconnect and send events are only logged; progress stays as it is, because
                // data or an error is what closes it.
                case SimpleSocket.MessageTypeClass.SIMSOCK_DISCONNECTED:
                    Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_SEND:
                    Log.e("SIMSOCK_SEND", (String) msg.obj);
                    break;
                // A failed connection closes the progress dialog and tells the user with a toast.
                // The dialog stays open so the request can be retried.
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTE_ERROR:
                    hideLoadingProgress();
                    Toast.makeText(FragmentMainActivity.this, "연결 에러", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
