/*
 * Runs one request-and-reply exchange over TCP on its own thread and reports each step to a
 * Handler. After start(), run connects with a 10-second timeout, opens an euc-kr reader and
 * writer, sends the constructor's string as one line, reads at most one reply line, then closes
 * everything. Each step reaches the Handler as a Message whose what is the MessageType ordinal and
 * whose obj is an empty string, the sent text or the received line, so callers see the events on
 * the Handler's thread. isConnected reads a volatile flag that is true while the streams are open.
 */
package kr.co.calleno.selfconveniencestorecheck;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class SimpleSocket extends Thread {

    private String mAddr = "localhost";
    private int mPort = 9999;

    private Socket mSocket;
    private BufferedReader buffRecv;
    private BufferedWriter buffSend;

    private volatile boolean mConnected = false;


    private Handler mHandler = null;

    private String mSendString = "";

    /**
     * makeMessage sends ordinal(), so these constants must stay in the same order as the int
     * values in MessageTypeClass, CONNECTED at 0 through CONNECTE_ERROR at 4.
     */
    public enum MessageType {
        SIMSOCK_CONNECTED,
        SIMSOCK_DATA,
        SIMSOCK_DISCONNECTED,
        SIMSOCK_SEND,
        SIMSOCK_CONNECTE_ERROR
    }

    public static class MessageTypeClass {
        public static final int SIMSOCK_CONNECTED = 0;
        public static final int SIMSOCK_DATA = 1;
        public static final int SIMSOCK_DISCONNECTED = 2;
        public static final int SIMSOCK_SEND = 3;
        public static final int SIMSOCK_CONNECTE_ERROR = 4;
    }

    public SimpleSocket(String ip, int port, Handler h, String msg) {
        mAddr = ip;
        mPort = port;
        mHandler = h;
        mSendString = msg;

        Log.e("SEND MSG", mSendString);
    }

    /**
     * Message.obtain takes a pooled message and the Handler handles it on its own thread; mHandler
     * must be non-null here.
     */
    private void makeMessage(MessageType msg, Object obj) {
        Message message = Message.obtain();
        message.what = msg.ordinal();
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    private boolean connect(String addr, int port) {
        boolean ret = false;
        try {
            SocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(addr), port);
            mSocket = new Socket();

            // With this 10000 ms read timeout, readLine throws after ten silent seconds, and the
            // loop then treats it like a failed read and posts DISCONNECTED.
            mSocket.setSoTimeout(10000);
            mSocket.connect(socketAddress, 10000);
            ret = true;
        } catch (IOException e1) {
            System.out.println(e1);
            e1.printStackTrace();
        }
        return ret;
    }

    public void run() {
        if (connect(mAddr, mPort) == false) {
            makeMessage(MessageType.SIMSOCK_CONNECTE_ERROR, "");
            return;
        }

        if (mSocket == null) {
            return;
        }
        try {
            buffRecv = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "euc-kr"));
            buffSend = new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream(), "euc-kr"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        mConnected = true;
        makeMessage(MessageType.SIMSOCK_CONNECTED, "");

        // Sent only after CONNECTED is posted; sendString writes one line and flushes it, so the
        // server has the whole request before the read below starts.
        sendString(mSendString);
        makeMessage(MessageType.SIMSOCK_SEND, mSendString);

        Log.d("SimpleSocket", "socket_thread loop started");

        // The loop ends after the first line received, the end of the stream or the first read
        // error. In each case DISCONNECTED is posted next.
        while (!Thread.interrupted()) {
            String msg = null;
            try {
                msg = buffRecv.readLine();
                if (msg == null) {
                    break;
                }
                makeMessage(MessageType.SIMSOCK_DATA, msg);
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        }

        makeMessage(MessageType.SIMSOCK_DISCONNECTED, "");

        Log.d("SimpleSocket", "socket_thread loop terminated");

        try {
            buffRecv.close();
            buffSend.close();
            mSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Cleared only after the close attempt, so isConnected stays true until the streams are
        // shut.
        mConnected = false;
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    /**
     * Wraps buffSend in a new autoflushing PrintWriter on each call. If run has not opened the
     * streams yet, buffSend is null, the exception is swallowed and nothing is sent.
     */
    public void sendString(String msg) {
        try {
            PrintWriter out = new PrintWriter(buffSend, true);
            out.println(msg);
        } catch (Exception e) {
        }
    }
}
