/*
 * Tests the store list screen: rows read from the saved JSON, the add dialog's field checks,
 * editing and deleting through a row's settings dialog, and leaving the app with two back presses.
 * After each change the list is launched again with null so it reads back only what the app itself
 * saved. No row is tapped, so no login request is made.
 */
package kr.co.calleno.selfconveniencestorecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The store list: saved stores, adding, editing and deleting them, and leaving the app. */
public class StoreListTest extends StoreServerTestBase {

    /**
     * Two stores in the [name, ip, port, password, id] form; their ports are never connected to
     * because no row is tapped.
     */
    private static final String TWO_STORES = "[[\"본점\",\"127.0.0.1\",\"9999\",\"\",\"\"],[\"역전점\",\"127.0.0.2\",\"9000\",\"\",\"\"]]";

    /**
     * getChildAt counts only laid-out rows, so this reads rows that are on screen.
     */
    private static String row(MainActivity list, int position) {
        ListView stores = list.findViewById(R.id.lv_study_room_list);
        return text(stores.getChildAt(position).findViewById(R.id.tv_title));
    }

    private static int count(MainActivity list) {
        return ((ListView) list.findViewById(R.id.lv_study_room_list)).getCount();
    }

    private static Dialog openSettings(MainActivity list, int position) {
        ((ListView) list.findViewById(R.id.lv_study_room_list)).getChildAt(position)
                .findViewById(R.id.bt_setting).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensOnTheSavedStores() {
        MainActivity list = launchStoreList(TWO_STORES);

        assertEquals(2, count(list));
        assertEquals("본점", row(list, 0));
        assertEquals("역전점", row(list, 1));
    }

    @Test
    public void addRefusesEmptyFieldsAndTheStoreSurvivesARestart() {
        // Passing "" overwrites the saved stores with an empty string, so the list starts empty.
        MainActivity list = launchStoreList("");
        list.findViewById(R.id.bt_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("추가", text(dialog.findViewById(R.id.tv_title)));

        dialog.findViewById(R.id.bt_add).performClick();
        assertEquals("매장 이름을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.et_name, "새매장");
        dialog.findViewById(R.id.bt_add).performClick();
        assertEquals("매장 관리 아이피를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.et_ip, "127.0.0.1");
        dialog.findViewById(R.id.bt_add).performClick();
        assertEquals("매장 관리 포트를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        // Each refused add keeps the dialog open with its typed fields; the checks run in the
        // order name, ip, port.
        assertTrue(dialog.isShowing());

        type(dialog, R.id.tv_port, "9999");
        dialog.findViewById(R.id.bt_add).performClick();
        // Runs posted main-looper work before checking that the dialog closed and the row
        // appeared.
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("새매장", row(list, 0));

        // null keeps the saved value, so this relaunch shows what the add wrote.
        MainActivity restarted = launchStoreList(null);
        assertEquals(1, count(restarted));
        assertEquals("새매장", row(restarted, 0));
    }

    @Test
    public void editChangesTheStoreAndRefusesAnEmptyField() {
        MainActivity list = launchStoreList(TWO_STORES);
        Dialog dialog = openSettings(list, 1);
        assertEquals("수정", text(dialog.findViewById(R.id.tv_title)));
        assertEquals("127.0.0.2", text(dialog.findViewById(R.id.et_ip)));

        // Editing repeats the empty-field check; clearing the ip gives the ip toast and leaves the
        // dialog open.
        type(dialog, R.id.et_ip, "");
        dialog.findViewById(R.id.bt_edit).performClick();
        assertEquals("매장 관리 아이피를 입력해 주세요.", ShadowToast.getTextOfLatestToast());

        type(dialog, R.id.et_ip, "127.0.0.1");
        type(dialog, R.id.et_name, "역전 2호점");
        dialog.findViewById(R.id.bt_edit).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("역전 2호점", row(list, 1));
        // Settings for row 1 in a freshly launched list show the edited ip, so the edit was saved
        // and not only displayed.
        assertEquals("127.0.0.1", text(openSettings(launchStoreList(null), 1).findViewById(R.id.et_ip)));
    }

    @Test
    public void deleteAsksFirstAndRemovesOnlyOnYes() {
        MainActivity list = launchStoreList(TWO_STORES);
        Dialog settings = openSettings(list, 0);

        settings.findViewById(R.id.bt_delete).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("본점 삭제", text(question.findViewById(R.id.tv_title)));
        // Cancelling the question changes nothing: both rows remain.
        question.findViewById(R.id.bt_cancel).performClick();
        assertEquals(2, count(list));

        settings.findViewById(R.id.bt_delete).performClick();
        // Yes deletes the row and also closes the settings dialog; one store is left, both on
        // screen and after a relaunch.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        idle();
        assertFalse(settings.isShowing());
        assertEquals(1, count(list));
        assertEquals("역전점", row(list, 0));
        assertEquals(1, count(launchStoreList(null)));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        MainActivity list = launchStoreList("");
        list.onBackPressed();
        assertEquals("뒤로 버튼을 한번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());

        // The second back press calls System.exit(0); this manager turns exit into a
        // SecurityException so the test JVM keeps running.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other permission check passes, including restoring the previous
            // manager below.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            list.onBackPressed();
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous manager is restored even when the assertion fails, so later tests run
            // with normal exit handling.
            System.setSecurityManager(before);
        }
        // Because exit threw, nothing after it in the app ran, so finishing must have been
        // requested before the exit call.
        assertTrue(list.isFinishing());
    }
}
