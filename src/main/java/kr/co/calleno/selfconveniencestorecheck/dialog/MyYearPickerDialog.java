package kr.co.calleno.selfconveniencestorecheck.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Year picker for the monthly sales search. OK hands the chosen year to the listener's onDateSet,
 * with January 1st as month and day, since the month search reads only the year.
 */
public class MyYearPickerDialog extends DialogFragment {

    private DatePickerDialog.OnDateSetListener listener;

    /**
     * Call this before show().
     */
    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year = Calendar.getInstance().get(Calendar.YEAR);

        final NumberPicker yearPicker = new NumberPicker(getActivity());
        yearPicker.setMinValue(2000);
        yearPicker.setMaxValue(year);
        yearPicker.setValue(year);

        return new AlertDialog.Builder(getActivity())
                .setTitle("년도 선택")
                .setView(yearPicker)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDateSet(null, yearPicker.getValue(), 0, 1);
                    }
                })
                .setNegativeButton("취소", null)
                .create();
    }
}
