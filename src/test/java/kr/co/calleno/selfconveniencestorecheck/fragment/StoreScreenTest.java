/*
 * Tests the store screen opened through a saved login: tab clicks and paging keep the tab
 * highlight in step with the ViewPager, each of the three date ranges starts at today and refuses
 * end dates after today and start dates after the end, and the goods dialog looks up and registers
 * goods by barcode through requests on store.ssocket. Field checks in the goods dialog run before
 * any request thread is made.
 */
package kr.co.calleno.selfconveniencestorecheck.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import kr.co.calleno.selfconveniencestorecheck.R;
import kr.co.calleno.selfconveniencestorecheck.StoreServerTestBase;

/** The store screen: its tabs, date pickers and the goods register dialog. */
public class StoreScreenTest extends StoreServerTestBase {

    private FragmentMainActivity store;

    @Before
    public void openStore() throws Exception {
        store = openStoreScreen();
    }

    private Dialog openGoodsDialog() {
        store.findViewById(R.id.bt_goods_add).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; the fields are zero-padded, so 5 March 2026
     * gives 2026-03-05, the format the date views show.
     */
    private static String today() {
        Calendar now = Calendar.getInstance();
        return String.format("%d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The highlight is read from the tab's text color: the selected color or white.
     */
    private int tabColor(int tab) {
        return ((TextView) store.findViewById(tab)).getCurrentTextColor();
    }

    @Test
    public void tabsSwitchPagesWithTheChosenOneHighlightedAndBackCloses() {
        int selected = store.getResources().getColor(R.color.tab_selected_text_color);
        int white = store.getResources().getColor(R.color.white);
        ViewPager pages = store.findViewById(R.id.fragment_viewpager);
        assertEquals(0, pages.getCurrentItem());

        // The day sales tab leads to page 2 and takes the highlight from the goods tab.
        store.findViewById(R.id.tv_day_sales_check).performClick();
        assertEquals(2, pages.getCurrentItem());
        assertEquals(selected, tabColor(R.id.tv_day_sales_check));
        assertEquals(white, tabColor(R.id.tv_goods_sales_check));

        // Setting the page directly also moves the highlight, so it follows page changes and not
        // only tab clicks; page 1 is the receipt tab.
        pages.setCurrentItem(1);
        assertEquals(selected, tabColor(R.id.tv_receipt_check));
        assertEquals(white, tabColor(R.id.tv_day_sales_check));

        // The back area finishes the screen.
        store.findViewById(R.id.ll_back).performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void opensWithTheStoresNameAndTodaysDates() {
        assertEquals("본점", text(store.findViewById(R.id.stock_request_detail_title)));
        // All six date fields of the three tabs start at today's date.
        for (int date : new int[]{R.id.tv_goods_search_start_date, R.id.tv_goods_search_end_date,
                R.id.tv_receipt_search_start_date, R.id.tv_receipt_search_end_date,
                R.id.tv_day_search_start_date, R.id.tv_day_search_end_date}) {
            assertEquals(today(), text(store.findViewById(date)));
        }
    }

    @Test
    public void datePickersKeepStartBeforeEndBeforeToday() {
        int[][] ranges = {
                {R.id.tv_goods_search_start_date, R.id.tv_goods_search_end_date},
                {R.id.tv_receipt_search_start_date, R.id.tv_receipt_search_end_date},
                {R.id.tv_day_search_start_date, R.id.tv_day_search_end_date}};
        // add() rolls over month and year ends, so on 2026-12-31 this gives 2027-01-01.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        for (int[] range : ranges) {
            TextView start = store.findViewById(range[0]);
            TextView end = store.findViewById(range[1]);

            // pickDate takes a 1-based month, hence the +1; an end date after today is refused
            // with a toast and the end stays at today.
            pickDate(end, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
                    tomorrow.get(Calendar.DAY_OF_MONTH));
            assertEquals("오늘까지 검색 가능합니다.", ShadowToast.getTextOfLatestToast());
            assertEquals(today(), text(end));

            // With the start at 11-20, an end of 11-10 is accepted and the start is pulled down to
            // 11-10 instead of being refused.
            pickDate(start, 2026, 11, 20);
            pickDate(end, 2026, 11, 10);
            assertEquals("2026-11-10", text(end));
            assertEquals("2026-11-10", text(start));

            // A start after the end is refused with a toast and keeps 11-10.
            pickDate(start, 2026, 11, 11);
            assertEquals("마지막 검색일 이후입니다", ShadowToast.getTextOfLatestToast());
            assertEquals("2026-11-10", text(start));
        }
    }

    @Test
    public void goodsLookupFillsTheDialogWithCommasInItsPrices() throws Exception {
        Dialog goods = openGoodsDialog();
        // A known barcode fills every field; prices get thousands commas, so 1500 shows as 1,500
        // and 900 stays 900.
        type(goods, R.id.et_barcode, "8801234000035");
        goods.findViewById(R.id.bt_search).performClick();
        awaitReply(store.ssocket);

        assertEquals("감자칩", text(goods.findViewById(R.id.et_goods_name)));
        assertEquals("1,500", text(goods.findViewById(R.id.et_sales_value)));
        assertEquals("900", text(goods.findViewById(R.id.et_buying_value)));
        assertEquals("20", text(goods.findViewById(R.id.et_menu_code)));
        assertEquals("100", text(goods.findViewById(R.id.et_add_dis)));

        // An unknown barcode shows the server's message.
        type(goods, R.id.et_barcode, "0000000000000");
        goods.findViewById(R.id.bt_search).performClick();
        awaitReply(store.ssocket);
        assertEquals("등록되지 않은 바코드입니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeredGoodsClearTheFieldsAndAreFoundByBarcode() throws Exception {
        Dialog goods = openGoodsDialog();
        type(goods, R.id.et_barcode, "8809999000001");
        type(goods, R.id.et_goods_name, "물티슈");
        // A lone minus sign is left as typed, while 12345 is reformatted to 12,345.
        type(goods, R.id.et_sales_value, "-");
        assertEquals("-", text(goods.findViewById(R.id.et_sales_value)));
        type(goods, R.id.et_sales_value, "12345");
        type(goods, R.id.et_buying_value, "2000");
        assertEquals("12,345", text(goods.findViewById(R.id.et_sales_value)));
        assertEquals("2,000", text(goods.findViewById(R.id.et_buying_value)));

        // Category code 99 is refused with the server's message, and the typed fields are kept for
        // another try.
        type(goods, R.id.et_menu_code, "99");
        goods.findViewById(R.id.bt_register).performClick();
        awaitReply(store.ssocket);
        assertEquals("알 수 없는 대분류입니다: 99", ShadowToast.getTextOfLatestToast());
        assertEquals("물티슈", text(goods.findViewById(R.id.et_goods_name)));

        // With code 30 the goods are registered and the fields reset: the barcode empty and the
        // sale price 0.
        type(goods, R.id.et_menu_code, "30");
        goods.findViewById(R.id.bt_register).performClick();
        awaitReply(store.ssocket);
        assertEquals("등록되었습니다", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(goods.findViewById(R.id.et_barcode)));
        assertEquals("0", text(goods.findViewById(R.id.et_sales_value)));

        // Looking up the same barcode returns the registered name and price.
        type(goods, R.id.et_barcode, "8809999000001");
        goods.findViewById(R.id.bt_search).performClick();
        awaitReply(store.ssocket);
        assertEquals("물티슈", text(goods.findViewById(R.id.et_goods_name)));
        assertEquals("12,345", text(goods.findViewById(R.id.et_sales_value)));
    }

    @Test
    public void goodsDialogRefusesEmptyRequiredFields() {
        Dialog goods = openGoodsDialog();
        goods.findViewById(R.id.bt_search).performClick();
        assertEquals("바코드를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        goods.findViewById(R.id.bt_register).performClick();
        assertEquals("바코드를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        type(goods, R.id.et_barcode, "8809999000002");
        goods.findViewById(R.id.bt_register).performClick();
        assertEquals("상품명을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        type(goods, R.id.et_goods_name, "물티슈");
        goods.findViewById(R.id.bt_register).performClick();
        assertEquals("대분류코드를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        // store.ssocket is still null, so none of the refusals started a request thread.
        assertNull(store.ssocket);

        // The close button dismisses the dialog.
        goods.findViewById(R.id.bt_close).performClick();
        assertFalse(goods.isShowing());
    }
}
