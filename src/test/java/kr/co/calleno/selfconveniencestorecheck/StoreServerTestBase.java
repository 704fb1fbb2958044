package kr.co.calleno.selfconveniencestorecheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import kr.co.calleno.selfconveniencestorecheck.fragment.FragmentMainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;

/**
 * Runs the stand-in store server (stubs/) on a free port of 127.0.0.1 for each test class, and
 * drives the app as a user would: saved stores, taps, date pickers and socket replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreServerTestBase {

    private static Process server;
    protected static int port;
    /** The store screen that openStoreScreen last opened, to close it as a user leaves it. */
    protected static ActivityController<FragmentMainActivity> storeScreen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/StoreServer.java", "0", "stubs/store-data.txt").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        port = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1));
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a request's socket thread, then runs what it posted to the main looper. */
    protected static void awaitReply(Thread socket) throws InterruptedException {
        socket.join(10000);
        idle();
    }

    /**
     * Saves the stores, each as [name, ip, port, password, id], unless null, and opens the store
     * list.
     */
    protected static MainActivity launchStoreList(String stores) {
        if (stores != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("SelfConvenienceStoreCheck", Context.MODE_PRIVATE)
                    .edit().putString(MainActivity.KEY_SELF_CONVENIENCE_STORE, stores).commit();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps a store row and, once the saved login is answered, returns the screen it starts. */
    protected static Intent logInWithSavedLogin(MainActivity list, int row) throws InterruptedException {
        ((ListView) list.findViewById(R.id.lv_study_room_list)).getChildAt(row).performClick();
        awaitReply(list.ssocket);
        return shadowOf(list).getNextStartedActivity();
    }

    /** The store screen of a store with a saved login, opened as the store list opens it. */
    protected static FragmentMainActivity openStoreScreen() throws InterruptedException {
        storeScreen = Robolectric.buildActivity(FragmentMainActivity.class,
                logInWithSavedLogin(launchStoreList("[" + savedStore("본점") + "]"), 0)).setup();
        idle();
        return storeScreen.get();
    }

    protected static String savedStore(String name) {
        return "[\"" + name + "\",\"127.0.0.1\",\"" + port + "\",\"1234\",\"admin\"]";
    }

    protected static void pickDate(View dateView, int year, int month, int day) {
        dateView.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    protected static String text(TextView view) {
        return view.getText().toString();
    }
}
