/*
 * Drives logging in from the store list against the server that the base class starts: the
 * password dialog and its empty-field checks, a saved login that skips the dialog, a wrong login,
 * a port with no listener, a server that closes without replying, and cancelling the loading
 * dialog. Each test waits on list.ssocket, the request's thread, before it checks toasts, dialogs
 * and the next started activity.
 */
package kr.co.calleno.selfconveniencestorecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import kr.co.calleno.selfconveniencestorecheck.dialog.PasswordDialog;
import kr.co.calleno.selfconveniencestorecheck.dialog.ProgressSingleDialog;
import kr.co.calleno.selfconveniencestorecheck.fragment.FragmentMainActivity;
import kr.co.calleno.selfconveniencestorecheck.list.ConvenienceStoreListItem;

/** Logging in to a store from the store list. */
public class LoginTest extends StoreServerTestBase {

    /**
     * One store row in the [name, ip, port, password, id] form, pointing at this class's server
     * port, with an empty password and id, so tapping it opens the password dialog instead of
     * logging in.
     */
    private static String unsavedStore() {
        return "[[\"본점\",\"127.0.0.1\",\"" + port + "\",\"\",\"\"]]";
    }

    /**
     * Clicks the first row and returns the newest dialog, which is the password dialog for a store
     * without a saved login and the loading dialog for one with a saved login.
     */
    private static Dialog tapStore(MainActivity list) {
        ((ListView) list.findViewById(R.id.lv_study_room_list)).getChildAt(0).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void enter(Dialog login, String id, String password) {
        ((EditText) login.findViewById(R.id.et_id)).setText(id);
        ((EditText) login.findViewById(R.id.et_pass)).setText(password);
        login.findViewById(R.id.bt_confirm).performClick();
    }

    @Test
    public void loginDialogRefusesEmptyFieldsThenOpensTheStoreAndSavesTheLogin() throws Exception {
        MainActivity list = launchStoreList(unsavedStore());
        Dialog login = tapStore(list);
        assertTrue(login instanceof PasswordDialog);

        enter(login, "", "");
        assertEquals("아이디를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        enter(login, "admin", "");
        assertEquals("비밀번호를 입력해 주세요.", ShadowToast.getTextOfLatestToast());

        // Save-password is turned on before the good login, so the last assertion expects the
        // typed password and id written into the saved store's JSON.
        login.findViewById(R.id.ll_save_password).performClick();
        enter(login, "admin", "1234");
        // The dialog's close and the screen start happen only once the reply is handled, so they
        // are checked after the thread ends and the looper is idled.
        awaitReply(list.ssocket);

        assertFalse(login.isShowing());
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(FragmentMainActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is built into a real screen to check that it carries the tapped
        // store's name as its title.
        FragmentMainActivity store = Robolectric.buildActivity(FragmentMainActivity.class, opened).setup().get();
        assertEquals("본점", text(store.findViewById(R.id.stock_request_detail_title)));
        assertEquals("[[\"본점\",\"127.0.0.1\",\"" + port + "\",\"1234\",\"admin\"]]",
                RuntimeEnvironment.getApplication().getSharedPreferences("SelfConvenienceStoreCheck", Context.MODE_PRIVATE)
                        .getString(MainActivity.KEY_SELF_CONVENIENCE_STORE, ""));
    }

    @Test
    public void wrongLoginShowsTheServersMessageAndAsksAgain() throws Exception {
        MainActivity list = launchStoreList(unsavedStore());
        Dialog login = tapStore(list);
        enter(login, "admin", "0000");
        awaitReply(list.ssocket);

        assertEquals("아이디 또는 비밀번호가 틀렸습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(login.isShowing());
        // A wrong login dismisses the first dialog and shows a new PasswordDialog instance rather
        // than reopening the old one.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof PasswordDialog);
        assertNotSame(login, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void savedLoginSkipsTheDialog() throws Exception {
        MainActivity list = launchStoreList("[" + savedStore("본점") + "]");
        Intent opened = logInWithSavedLogin(list, 0);

        assertFalse(ShadowDialog.getLatestDialog() instanceof PasswordDialog);
        assertEquals("본점", ((ConvenienceStoreListItem) opened.getSerializableExtra("convenience_store_data")).store_name);
    }

    @Test
    public void noServerGivesAConnectionError() throws Exception {
        // Binding port 0 yields a free port; closing the socket right away leaves a port with
        // nothing listening, so the app's connection is refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        MainActivity list = launchStoreList("[[\"본점\",\"127.0.0.1\",\"" + closed + "\",\"1234\",\"admin\"]]");
        tapStore(list);
        awaitReply(list.ssocket);

        assertEquals("연결 에러", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void serverClosingWithoutAReplyEndsTheRequest() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            MainActivity list = launchStoreList(
                    "[[\"본점\",\"127.0.0.1\",\"" + silent.getLocalPort() + "\",\"1234\",\"admin\"]]");
            Dialog loading = tapStore(list);
            // Accepts the app's connection and closes it with no reply; the request thread must
            // then end on its own, close the loading dialog and start no screen.
            silent.accept().close();
            awaitReply(list.ssocket);

            assertFalse(list.ssocket.isAlive());
            assertFalse(loading.isShowing());
            assertNull(shadowOf(list).getNextStartedActivity());
        }
    }

    @Test
    public void loadingDialogShowsWhileTheRequestRunsAndBackCancelsIt() throws Exception {
        MainActivity list = launchStoreList("[" + savedStore("본점") + "]");
        Dialog loading = tapStore(list);
        assertTrue(loading instanceof ProgressSingleDialog);
        assertTrue(loading.isShowing());

        // BACK dismisses the loading dialog while the request is still running; the thread is
        // still joined afterwards so its posted work runs inside this test.
        loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(loading.isShowing());
        awaitReply(list.ssocket);
    }
}
