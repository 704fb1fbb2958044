/*
 * Start screen that lists saved store servers, lets the user add, edit or delete them, and logs in
 * to the one that is tapped. The list is kept in SharedPreferences as a JSON array of [name, ip,
 * port, password, id] arrays. onCreate reads it, and setPreference writes it back after every
 * change. A tap on a row sends a login request over SimpleSocket, either with stored credentials
 * or with ones typed into PasswordDialog. The socket reports back through mHandler on the main
 * thread. selectPosition records which row the reply belongs to. On an OK reply,
 * FragmentMainActivity opens with that store's item. On NOK, the stored credentials are cleared
 * and the password dialog is shown again.
 */
package kr.co.calleno.selfconveniencestorecheck;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.calleno.selfconveniencestorecheck.dialog.ConvenienceStoreInformationDialog;
import kr.co.calleno.selfconveniencestorecheck.dialog.PasswordDialog;
import kr.co.calleno.selfconveniencestorecheck.dialog.ProgressSingleDialog;
import kr.co.calleno.selfconveniencestorecheck.dialog.QuestionDialog;
import kr.co.calleno.selfconveniencestorecheck.fragment.FragmentMainActivity;
import kr.co.calleno.selfconveniencestorecheck.list.ConvenienceStoreListAdapter;
import kr.co.calleno.selfconveniencestorecheck.list.ConvenienceStoreListItem;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends Activity {

    /**
     * Preference key under which the JSON text of the store list is stored.
     */
    public static final String KEY_SELF_CONVENIENCE_STORE = "conf_store";

    /**
     * Backing list for the ListView and the single source that setPreference serialises; indexes
     * here are the positions carried in row view tags.
     */
    private ArrayList<ConvenienceStoreListItem> mConvenienceStoreList;
    private ConvenienceStoreListAdapter mAdapter;

    private ListView mConvenienceStoreView;

    private Button mAdd;

    /**
     * Time of the last back press that showed the exit hint; 0 makes the first press always show
     * it.
     */
    private long mBackKeyPressedTime = 0;

    private String mConvStoreInfo = "";

    SimpleSocket ssocket;
    PasswordDialog passdialog;

    private ProgressSingleDialog progress;

    /**
     * Row index of the last tapped row; mHandler reads it when a login reply arrives, so it must
     * be set before the socket is started.
     */
    private int selectPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences pref = getSharedPreferences("SelfConvenienceStoreCheck", MODE_PRIVATE);

        // Falls back to an empty string when nothing has been saved yet.
        mConvStoreInfo = pref.getString(KEY_SELF_CONVENIENCE_STORE, "");

        try {
            // Created before parsing so the list exists even when the stored text fails to parse.
            mConvenienceStoreList = new ArrayList<>();

            JSONArray jArr = new JSONArray(mConvStoreInfo);

            for (int i = 0; i < jArr.length(); i++) {
                // Each element is itself an array whose positions must match the order used in
                // setPreference: name, ip, port, password, id.
                JSONArray temp = new JSONArray(jArr.get(i).toString());

                ConvenienceStoreListItem item = new ConvenienceStoreListItem();
                item.store_name = temp.get(0).toString();
                item.store_ip = temp.get(1).toString();
                item.store_port = temp.get(2).toString();
                item.store_password = temp.get(3).toString();
                item.store_id = temp.get(4).toString();

                mConvenienceStoreList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mAdd = findViewById(R.id.bt_add);
        mAdd.setOnClickListener(mOnClickListener);

        mConvenienceStoreView = findViewById(R.id.lv_study_room_list);
        createAdapter();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_add: {
                    // The add dialog reports its own buttons through this listener; only bt_add
                    // and bt_cancel are handled here.
                    ConvenienceStoreInformationDialog storeinformationdialog = new ConvenienceStoreInformationDialog(MainActivity.this);
                    storeinformationdialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.bt_add: {
                                    // Name, ip and port must be non-empty, checked in that order
                                    // so only the first missing field is reported; password and id
                                    // may stay empty.
                                    if (storeinformationdialog.getAddList().store_name.isEmpty()) {
                                        Toast.makeText(MainActivity.this, "매장 이름을 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                    } else if (storeinformationdialog.getAddList().store_ip.isEmpty()) {
                                        Toast.makeText(MainActivity.this, "매장 관리 아이피를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                    } else if (storeinformationdialog.getAddList().store_port.isEmpty()) {
                                        Toast.makeText(MainActivity.this, "매장 관리 포트를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Adds to the in-memory list, rebuilds the adapter so the
                                        // row appears, then persists the whole list.
                                        mConvenienceStoreList.add(storeinformationdialog.getAddList());

                                        createAdapter();
                                        storeinformationdialog.dismiss();
                                        setPreference();
                                    }
                                }
                                break;

                                case R.id.bt_cancel: {
                                    storeinformationdialog.dismiss();
                                }
                                break;
                            }
                        }
                    });
                    storeinformationdialog.show();
                    // Called after show, so the dialog's views exist when the mode is applied.
                    storeinformationdialog.edit_mode(0);

                }
            }
        }
    };

    /**
     * Builds a fresh adapter over the current list instead of notifying the old one, and
     * reattaches the row click listener each time.
     */
    private void createAdapter() {
        mAdapter = new ConvenienceStoreListAdapter(MainActivity.this, mConvenienceStoreList);
        mAdapter.setOnClickListener(mAdapterClickListener);

        mConvenienceStoreView.setAdapter(mAdapter);
    }

    private View.OnClickListener mAdapterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter stores the row index in each clickable view's tag; the cast fails if a
            // view has no tag.
            int position = (int) v.getTag();

            selectPosition = position;

            switch (v.getId()) {
                case R.id.bt_setting: {
                    ConvenienceStoreInformationDialog storeinformationdialog = new ConvenienceStoreInformationDialog(MainActivity.this);
                    storeinformationdialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.bt_cancel: {
                                    storeinformationdialog.dismiss();
                                }
                                break;

                                // Deletion asks for confirmation first. The store dialog stays
                                // open until the user answers yes.
                                case R.id.bt_delete: {
                                    QuestionDialog questiondialog = new QuestionDialog(MainActivity.this);
                                    questiondialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            switch (v.getId()) {
                                                case R.id.bt_cancel: {
                                                    questiondialog.dismiss();
                                                }
                                                break;

                                                case R.id.bt_yes: {
                                                    questiondialog.dismiss();
                                                    storeinformationdialog.dismiss();

                                                    // Removes by the position captured when the settings
                                                    // button was clicked, then rebuilds and saves so the
                                                    // list and the preference agree.
                                                    mConvenienceStoreList.remove(position);
                                                    createAdapter();

                                                    setPreference();
                                                }
                                                break;
                                            }
                                        }
                                    });
                                    questiondialog.show();
                                    questiondialog.setText(mConvenienceStoreList.get(position).store_name + " 삭제", "삭제 하시겠습니까?");
                                }
                                break;

                                case R.id.bt_edit: {
                                    if (storeinformationdialog.getAddList().store_name.isEmpty()) {
                                        Toast.makeText(MainActivity.this, "매장 이름을 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                    } else if (storeinformationdialog.getAddList().store_ip.isEmpty()) {
                                        Toast.makeText(MainActivity.this, "매장 관리 아이피를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                    } else if (storeinformationdialog.getAddList().store_port.isEmpty()) {
                                        Toast.makeText(MainActivity.this, "매장 관리 포트를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Replaces the whole item with the dialog's new object
                                        // rather than changing fields in place.
                                        mConvenienceStoreList.set(position, storeinformationdialog.getAddList());

                                        createAdapter();
                                        storeinformationdialog.dismiss();
                                        setPreference();
                                    }
                                }
                                break;
                            }
                        }
                    });
                    storeinformationdialog.show();

                    storeinformationdialog.edit_mode(1);
                    // Fills the dialog with the current values after show and edit_mode, so the
                    // user edits what is saved.
                    storeinformationdialog.setStoreInfo(mConvenienceStoreList.get(position));
                }
                break;

                case R.id.ll_main: {
                    // Stored credentials are used directly when the password is non-null and
                    // either the password or the id is non-empty; otherwise the user is asked for
                    // them.
                    if (mConvenienceStoreList.get(position).store_password != null &&
                            (!mConvenienceStoreList.get(position).store_password.isEmpty() ||
                                    !mConvenienceStoreList.get(position).store_id.isEmpty())) {
                        showLoadingProgress();
                        // The request is the login keyword, "|", then id and password joined by
                        // ";". The port text must parse as an int, or parseInt throws here.
                        ssocket = new SimpleSocket(mConvenienceStoreList.get(position).store_ip,
                                Integer.parseInt(mConvenienceStoreList.get(position).store_port),
                                mHandler,
                                Constant.REQUEST_LOGIN + "|" +
                                        mConvenienceStoreList.get(position).store_id +
                                        ";" +
                                        mConvenienceStoreList.get(position).store_password);
                        ssocket.start();
                    } else {
                        passdialog = new PasswordDialog(MainActivity.this);
                        passdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.bt_cancel: {
                                        passdialog.dismiss();
                                    }
                                    break;

                                    case R.id.bt_confirm: {
                                        if (passdialog.getID().isEmpty()) {
                                            Toast.makeText(MainActivity.this, "아이디를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                        } else if (passdialog.getPassword().isEmpty()) {
                                            Toast.makeText(MainActivity.this, "비밀번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The dialog's check box decides whether the typed
                                            // credentials are kept on the item. When it is
                                            // unchecked they are blanked. They are still sent in
                                            // the request below. They reach the preference only
                                            // when a reply calls setPreference.
                                            if (passdialog.getCheckState()) {
                                                mConvenienceStoreList.get(position).store_password =
                                                        passdialog.getPassword();
                                                mConvenienceStoreList.get(position).store_id = passdialog.getID();
                                            } else {
                                                mConvenienceStoreList.get(position).store_password = "";
                                                mConvenienceStoreList.get(position).store_id = "";
                                            }

                                            // 연결하기
                                            showLoadingProgress();
                                            ssocket = new SimpleSocket(mConvenienceStoreList.get(position).store_ip,
                                                    Integer.parseInt(mConvenienceStoreList.get(position).store_port),
                                                    mHandler,
                                                    Constant.REQUEST_LOGIN + "|" + passdialog.getID() + ";" + passdialog.getPassword());
                                            ssocket.start();
                                        }
                                    }
                                    break;
                                }
                            }
                        });
                        passdialog.show();
                    }
                }
                break;
            }
        }
    };

    /**
     * Bound to the main looper so socket thread messages can touch views and show dialogs and
     * toasts.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A successful connect only logs; the loading dialog stays up until a reply,
                // disconnect or error arrives.
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTED:
                    Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
                    break;

                case SimpleSocket.MessageTypeClass.SIMSOCK_DISCONNECTED:
                    hideLoadingProgress();
                    Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
                    break;

                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTE_ERROR:
                    hideLoadingProgress();
                    Toast.makeText(MainActivity.this, "연결 에러", Toast.LENGTH_SHORT).show();
                    break;

                case SimpleSocket.MessageTypeClass.SIMSOCK_DATA:
                    hideLoadingProgress();
                    String strRecvData = (String) msg.obj;
                    Log.e("SIMSOCK_DATA", strRecvData);

                    // A reply is split on "|": element 0 is the keyword and element 1 the body. A
                    // reply without "|" has no element 1, so reading it throws.
                    String splitTitle[] = Constant.getTitle(strRecvData);

                    if (splitTitle[0].equals(Constant.REQUEST_LOGIN)) {
                        // The body is split on ";": element 0 is OK or NOK, and on NOK element 1
                        // is the message shown in the toast below.
                        String[] splitObject = Constant.getObject(splitTitle[1]);

                        if (splitObject[0].equals(Constant.RESPONSE_OK)) {
                            // 로그인 성공
                            Intent intent = new Intent(getApplicationContext(), FragmentMainActivity.class);
                            // The item is taken by selectPosition, so it is the row tapped last
                            // before this reply.
                            intent.putExtra("convenience_store_data", mConvenienceStoreList.get(selectPosition));
                            startActivity(intent);
                            if (passdialog != null) {
                                if (passdialog.isShowing()) {
                                    passdialog.dismiss();
                                }
                            }
                            // Saves any credentials that the password dialog stored on the item,
                            // so the next tap logs in without asking.
                            setPreference();
                        } else if (splitObject[0].equals(Constant.RESPONSE_NOK)) {
                            // 로그인 실패
                            if (passdialog != null) {
                                if (passdialog.isShowing()) {
                                    passdialog.dismiss();
                                }
                            }
                            // A new dialog replaces any open one, so only one password dialog is
                            // shown. Its handler retries the login for selectPosition in the same
                            // way as the first attempt.
                            passdialog = new PasswordDialog(MainActivity.this);
                            passdialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.bt_cancel: {
                                            passdialog.dismiss();
                                        }
                                        break;

                                        case R.id.bt_confirm: {
                                            if (passdialog.getID().isEmpty()) {
                                                Toast.makeText(MainActivity.this, "아이디를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                            } else if (passdialog.getPassword().isEmpty()) {
                                                Toast.makeText(MainActivity.this, "비밀번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                            } else {
                                                if (passdialog.getCheckState()) {
                                                    mConvenienceStoreList.get(selectPosition).store_password =
                                                            passdialog.getPassword();
                                                    mConvenienceStoreList.get(selectPosition).store_id = passdialog.getID();
                                                } else {
                                                    mConvenienceStoreList.get(selectPosition).store_password = "";
                                                    mConvenienceStoreList.get(selectPosition).store_id = "";
                                                }

                                                // 연결하기
                                                showLoadingProgress();
                                                ssocket = new SimpleSocket(mConvenienceStoreList.get(selectPosition).store_ip,
                                                        Integer.parseInt(mConvenienceStoreList.get(selectPosition).store_port),
                                                        mHandler,
                                                        Constant.REQUEST_LOGIN + "|" + passdialog.getID() + ";" + passdialog.getPassword());
                                                ssocket.start();
                                            }
                                        }
                                        break;
                                    }
                                }
                            });
                            passdialog.show();
                            // After a rejected login the saved id and password are blanked and
                            // persisted. The next tap on the row then opens the password dialog
                            // instead of retrying automatically.
                            mConvenienceStoreList.get(selectPosition).store_password = "";
                            mConvenienceStoreList.get(selectPosition).store_id = "";
                            setPreference();

                            Toast.makeText(MainActivity.this, splitObject[1], Toast.LENGTH_SHORT).show();
                        } else {
                            // 로그인 알수없음
                            Toast.makeText(MainActivity.this, "알수없는 에러", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any reply whose keyword is not the login keyword only shows a generic
                        // success toast.
                        Toast.makeText(MainActivity.this, "전송 성공", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case SimpleSocket.MessageTypeClass.SIMSOCK_SEND:
                    Log.e("SIMSOCK_SEND", (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Writes the whole list as a JSON array of five-element arrays, replacing the previous value.
     */
    private void setPreference() {
        try {
            JSONArray jAry = new JSONArray();

            for (int i = 0; i < mConvenienceStoreList.size(); i++) {
                // Serialising stops at the first entry with an empty name, so that entry and every
                // entry after it are left out of the saved text.
                if (mConvenienceStoreList.get(i).store_name.isEmpty()) {
                    break;
                }

                JSONArray jAry2 = new JSONArray();

                jAry2.put(mConvenienceStoreList.get(i).store_name);
                jAry2.put(mConvenienceStoreList.get(i).store_ip);
                jAry2.put(mConvenienceStoreList.get(i).store_port);
                jAry2.put(mConvenienceStoreList.get(i).store_password);
                jAry2.put(mConvenienceStoreList.get(i).store_id);

                jAry.put(jAry2);
            }

            SharedPreferences pref = getSharedPreferences("SelfConvenienceStoreCheck", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(KEY_SELF_CONVENIENCE_STORE, jAry.toString());
            // commit writes synchronously, so the saved list is current before the method returns.
            editor.commit();
        } catch (Exception e) {
            // If building the JSON throws, the saved list is replaced with an empty string, which
            // onCreate treats like a first run.
            SharedPreferences pref = getSharedPreferences("SelfConvenienceStoreCheck", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(KEY_SELF_CONVENIENCE_STORE, "");
            editor.commit();
        }
    }

    private void showLoadingProgress() {
        // The progress dialog is created once and then reused. Exceptions from showing it again
        // are swallowed.
        if (progress != null) {
            try {
                progress.show();
            } catch (Exception e) {

            }
        } else {
            // The cancel callback only dismisses the dialog; the running socket is left alone.
            progress = ProgressSingleDialog.dialogShow(this, getResources().getString(R.string.loading), new ProgressSingleDialog.OnCancelInterface() {
                @Override
                public void onCancel() {
                    progress.dismiss();
                }
            });
        }
    }

    private void hideLoadingProgress() {
        // Checking isShowing lets this run safely on every reply, disconnect and error, even when
        // the dialog was never shown.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the hint exits. For example, a hint at t=10000 and a
        // press at t=11500 (below 12000) ends the app. A press at t=12500 shows the hint again.
        if (System.currentTimeMillis() > mBackKeyPressedTime + 2000) {
            mBackKeyPressedTime = System.currentTimeMillis();
            Toast.makeText(this, "뒤로 버튼을 한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        finish();
        // Ends the process after finishing the activity, so no other screen is left to return to.
        System.exit(0);
    }
}
