/*
 * Dialog with a number wheel from 1 to 50 that reports the chosen number to an OnNumberSetListener
 * when confirmed; cancel just closes it.
 */
package com.dalbeza.aifahuo.custom.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.dalbeza.aifahuo.R;

/**
 * 数字选择dialog
 */
public class NumberPickerDialog extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    /**
     * Follows the wheel through onValueChange, so confirm reports the last value scrolled to.
     */
    private int value;

    private NumberPickerDialog.OnNumberSetListener parser;

    public interface OnNumberSetListener {
        void onNumberSet(int value);
    }

    public NumberPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset to 2 whenever onCreate runs, which happens when the dialog is first shown.
        value = 2;
        View view = getLayoutInflater().inflate(R.layout.number_picker, null);
        setContentView(view);
        NumberPicker picker = view.findViewById(R.id.picker);
        picker.setMinValue(1);
        picker.setMaxValue(50);
        picker.setValue(value);
        picker.setOnValueChangedListener(this);

        view.findViewById(R.id.confirm).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        value = newVal;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm: {
                // The dialog closes before the listener runs; with no listener set, confirm only
                // closes it.
                dismiss();
                if (parser != null) {
                    parser.onNumberSet(value);
                }
                break;
            }

            case R.id.cancel: {
                dismiss();
                break;
            }

        }
    }

    public void setOnNumberSetListener(NumberPickerDialog.OnNumberSetListener parser) {
        this.parser = parser;
    }
}
