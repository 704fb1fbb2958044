/*
 * Runs each lookup of the store screen against the server's data file and checks lists and totals:
 * goods sales, receipts and a receipt's lines, and day sales grouped by day, hour, category and
 * month. Each test opens a fresh store screen through a saved login, picks 2026-10-01 as the start
 * date so that the range covers all data up to today's end date, and then waits on the tab
 * fragment's request thread (gsc, rec or dsc) before reading views. The payment kinds add up:
 * 18,900 + 7,900 + 4,800 = 31,600.
 */
package kr.co.calleno.selfconveniencestorecheck.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.calleno.selfconveniencestorecheck.R;
import kr.co.calleno.selfconveniencestorecheck.StoreServerTestBase;
import kr.co.calleno.selfconveniencestorecheck.dialog.ReceiptCheckDetailDialog;

/**
 * The store screen's lookups against the stand-in server's data: receipts from 2026-10-15 to
 * 2026-12-02, 31,600 in all (card 18,900, cash 7,900, other 4,800), 25 goods sold.
 */
public class SalesLookupTest extends StoreServerTestBase {

    /**
     * Set before each test; the base class keeps its controller in storeScreen so a test can
     * destroy it.
     */
    private FragmentMainActivity store;

    @Before
    public void openStore() throws Exception {
        store = openStoreScreen();
    }

    private String shown(int id) {
        return text(store.findViewById(id));
    }

    private View row(int list, int position) {
        return ((ListView) store.findViewById(list)).getChildAt(position);
    }

    private int rows(int list) {
        return ((ListView) store.findViewById(list)).getCount();
    }

    /** Day sales tab: the mode's radio, if any, then a search from 2026-10-01 to today. */
    private void searchSales(int... mode) throws Exception {
        // Switches to the day sales page first, where the mode radios and date fields live.
        store.findViewById(R.id.tv_day_sales_check).performClick();
        // Called with no ids, no radio is clicked and the day mode checked at start is used.
        for (int radio : mode) {
            store.findViewById(radio).performClick();
        }
        // 2026-10-01 is before the first receipt (2026-10-15); the end date stays today, as the
        // screen opens with it.
        pickDate(store.findViewById(R.id.tv_day_search_start_date), 2026, 10, 1);
        store.findViewById(R.id.bt_day_sales_check_search).performClick();
        awaitReply(store.dsc.ssocket);
    }

    /**
     * Every day-based grouping expects the same footer, since grouping the same receipts
     * differently does not change their sums.
     */
    private void assertDayFooter(String total, String card, String cash, String other) {
        assertEquals(total, shown(R.id.tv_day_total_price));
        assertEquals(card, shown(R.id.tv_day_card_price));
        assertEquals(cash, shown(R.id.tv_day_cash_price));
        assertEquals(other, shown(R.id.tv_day_etc_price));
    }

    @Test
    public void goodsSalesListsRowsWithTotalCountAndAmount() throws Exception {
        pickDate(store.findViewById(R.id.tv_goods_search_start_date), 2026, 10, 1);
        store.findViewById(R.id.bt_goods_sales_check_search).performClick();
        awaitReply(store.gsc.ssocket);

        // Five goods rows; the first is the water at 15,000, and the 25 units sold total 31,600.
        assertEquals(5, rows(R.id.lv_goods_sales_check));
        View water = row(R.id.lv_goods_sales_check, 0);
        assertEquals("생수 500ml", text(water.findViewById(R.id.tv_menu_name)));
        assertEquals("15,000", text(water.findViewById(R.id.tv_selling_price)));
        assertEquals("25", shown(R.id.tv_total_amount));
        assertEquals("31,600", shown(R.id.tv_total_price));
    }

    @Test
    public void receiptsListWithTotalAndADetailOpensItsLines() throws Exception {
        store.findViewById(R.id.tv_receipt_check).performClick();
        pickDate(store.findViewById(R.id.tv_receipt_search_start_date), 2026, 10, 1);
        store.findViewById(R.id.bt_receipt_sales_check_search).performClick();
        awaitReply(store.rec.ssocket);

        // Six receipts whose amounts sum to 31,600; position 2 is a card receipt of 3,400.
        assertEquals(6, rows(R.id.lv_receipt_check));
        assertEquals("31,600", shown(R.id.tv_receipt_total_price));
        View card = row(R.id.lv_receipt_check, 2);
        assertEquals("카드", text(card.findViewById(R.id.tv_payment_method)));
        assertEquals("3,400", text(card.findViewById(R.id.tv_payment_price)));

        // The detail button starts a second request on rec's thread field, so it is awaited again
        // before the dialog is read.
        card.findViewById(R.id.bt_detail_view).performClick();
        awaitReply(store.rec.ssocket);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof ReceiptCheckDetailDialog);
        ListView lines = detail.findViewById(R.id.lv_receipt_check_detail_list);
        // Two lines; the second is 2 chocolate bars at 2,400.
        assertEquals(2, lines.getCount());
        View chocolate = lines.getChildAt(1);
        assertEquals("초코바", text(chocolate.findViewById(R.id.tv_detail_goods_name)));
        assertEquals("2", text(chocolate.findViewById(R.id.tv_detail_sales_number)));
        assertEquals("2,400", text(chocolate.findViewById(R.id.tv_detail_selling_price)));

        // A second detail request is started and the screen destroyed before its reply is handled;
        // afterwards receiptDetail must still hold the first dialog, so a late reply does not
        // replace it.
        card.findViewById(R.id.bt_detail_view).performClick();
        storeScreen.pause().stop().destroy();
        awaitReply(store.rec.ssocket);
        assertSame(detail, store.rec.receiptDetail);
    }

    @Test
    public void salesByDaySplitByPaymentKindInTheModeShownAtStart() throws Exception {
        // Day mode is on at start, which is why searchSales() is called here with no radio.
        assertTrue(((RadioButton) store.findViewById(R.id.rb_day)).isChecked());
        searchSales();

        assertEquals("매출일자", shown(R.id.tv_type_title));
        assertEquals(4, rows(R.id.lv_day_sales_check));
        // Four rows in all; position 2 holds 2026-12-01 with 10,700.
        View first = row(R.id.lv_day_sales_check, 2);
        assertEquals("2026-12-01", text(first.findViewById(R.id.tv_sales_date)));
        assertEquals("10,700", text(first.findViewById(R.id.tv_total_sales)));
        assertDayFooter("31,600", "18,900", "7,900", "4,800");
    }

    @Test
    public void salesByHour() throws Exception {
        searchSales(R.id.rb_hour);

        assertEquals("매출시간대", shown(R.id.tv_type_title));
        assertEquals(3, rows(R.id.lv_day_sales_check));
        // Hour rows reuse tv_sales_date, holding a two-digit hour such as 09.
        assertEquals("09", text(row(R.id.lv_day_sales_check, 0).findViewById(R.id.tv_sales_date)));
        assertDayFooter("31,600", "18,900", "7,900", "4,800");
    }

    @Test
    public void salesByCategory() throws Exception {
        searchSales(R.id.rb_clasificar);

        // Category mode swaps footers: the category footer shows and the date footer is gone, so
        // count and total are read from tv_sales_count and tv_sales_price.
        assertEquals(View.VISIBLE, store.findViewById(R.id.ll_clasificar_bottom).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.ll_year_month_day_bottom).getVisibility());
        assertEquals(3, rows(R.id.lv_day_sales_check));
        View drinks = row(R.id.lv_day_sales_check, 0);
        assertEquals("음료", text(drinks.findViewById(R.id.tv_clasificar_name)));
        assertEquals("22,200", text(drinks.findViewById(R.id.tv_clasificar_price)));
        assertEquals("25", shown(R.id.tv_sales_count));
        assertEquals("31,600", shown(R.id.tv_sales_price));
    }

    @Test
    public void salesByMonthOfAYearFromTheYearPicker() throws Exception {
        store.findViewById(R.id.tv_day_sales_check).performClick();
        store.findViewById(R.id.rb_month).performClick();
        assertEquals(View.VISIBLE, store.findViewById(R.id.ll_month).getVisibility());

        // Month mode takes its year from a picker instead of the date fields; idle() runs pending
        // main-looper work before the newest dialog is read.
        store.findViewById(R.id.tv_month_year).performClick();
        idle();
        // The picker is an AlertDialog whose custom view's first child is the NumberPicker; 2026
        // is set there and confirmed with OK.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).setValue(2026);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the chosen year reach tv_month_year before it is checked.
        idle();
        assertEquals("2026", shown(R.id.tv_month_year));

        store.findViewById(R.id.bt_month_search).performClick();
        awaitReply(store.dsc.ssocket);
        assertEquals("매출년월", shown(R.id.tv_type_title));
        assertEquals(3, rows(R.id.lv_day_sales_check));
        // Month rows are labelled yyyy-MM; data from 2026-10-15 to 2026-12-02 gives three months,
        // October to December, with 2026-12 at position 2.
        assertEquals("2026-12", text(row(R.id.lv_day_sales_check, 2).findViewById(R.id.tv_sales_date)));
        assertDayFooter("31,600", "18,900", "7,900", "4,800");
    }

    @Test
    public void nothingFoundShowsTheServersMessageAndKeepsTheList() throws Exception {
        // No date is picked, so both dates stay at today's; the server answers with its no-results
        // message, the list stays empty and the total shows 0.
        store.findViewById(R.id.bt_receipt_sales_check_search).performClick();
        awaitReply(store.rec.ssocket);

        assertEquals("조회된 내역이 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(R.id.lv_receipt_check));
        assertEquals("0", shown(R.id.tv_receipt_total_price));
    }
}
