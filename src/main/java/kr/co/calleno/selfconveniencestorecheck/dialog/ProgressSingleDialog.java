/*
 * Shows a full-screen, transparent loading overlay built on ProgressDialog. dialogShow creates it,
 * turns off background dimming and shows it in one step. The back key goes to the
 * OnCancelInterface callback instead of closing the dialog.
 */
package kr.co.calleno.selfconveniencestorecheck.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import kr.co.calleno.selfconveniencestorecheck.R;

public class ProgressSingleDialog extends ProgressDialog {
	
	private Context context;
	
	protected ProgressSingleDialog(Context context, OnCancelInterface cancel) {
		super(context);
		this.context = context;
		this.cancel = cancel;
		
	}
	
	public static ProgressSingleDialog dialogShow(Context context, String msg, OnCancelInterface cancel) {
		ProgressSingleDialog psd = new ProgressSingleDialog(context, cancel);
		
		psd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		psd.show(msg);
		return psd;
	}
	
	public void show(String text) {
		try {
			setMessage(text);
			super.show();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after super.show(), once the window exists; the window is stretched to fill the
		// screen, and loading_layout then replaces ProgressDialog's own layout.
		getWindow().setGravity(Gravity.FILL);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		getWindow().setBackgroundDrawableResource(R.color.transparent);
		this.setContentView(R.layout.loading_layout);
	}
	
	@Override
	public void dismiss() {
		// Errors from dismissing are printed rather than thrown to the caller.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface OnCancelInterface {
		public void onCancel();
	}
	
	public OnCancelInterface cancel;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/**
		 * <pre>
		 * 뒤로 키는 취소 콜백에 전달하고 소비한다.
		 */
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
            if(cancel != null){
            	cancel.onCancel();
			}
			// Returned even when cancel is null, so back never closes the overlay by itself.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent mv) {

		return false;
	}
}
