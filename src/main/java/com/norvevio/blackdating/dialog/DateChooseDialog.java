/*
 * Shows a bottom-anchored DateChooseView seeded with the given year, month and day. The dialog
 * registers itself as the picker's change listener, so each date change and the tvSave tap both go
 * through tryNotifyDateSet. That method reads the current date back from the picker and passes it
 * to mCallBack. The callback can therefore fire several times while the user scrolls, and once
 * more on save before the dialog closes.
 */
package com.norvevio.blackdating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.view.datepicker.DateChooseView;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

public class DateChooseDialog extends Dialog implements DateChooseView.OnDateChangedListener {

    @BindViewById
    private DateChooseView datePicker;
    @BindViewById
    private TextView tvSave;

    private Context context;
    private OnDateSetListener mCallBack;
    /**
     * Initial date, held only until initView passes it to datePicker.init; later values are read
     * from the picker.
     */
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateSetListener {

        /**
         * @param view        The view associated with this listener.
         * @param year        The year that was set.
         * @param monthOfYear The month that was set.
         * @param dayOfMonth  The day of the month that was set.
         */
        void onDateSet(DateChooseView view, int year, int monthOfYear, int dayOfMonth);
    }

    public DateChooseDialog(Context context, int year, int monthOfYear, int dayOfMonth) {
        this(context, R.style.DataChooseDialog, year, monthOfYear, dayOfMonth);
    }

    public DateChooseDialog(Context context, int themeResId, int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId);
        this.context = context;
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        // initWindow inflates and injects datePicker and tvSave, so it must precede initView.
        initWindow();
        initView();
    }

    private void initView() {
        datePicker.init(year, monthOfYear, dayOfMonth, this);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryNotifyDateSet();
                dismiss();
            }
        });
    }

    private void initWindow() {
        View v = LayoutInflater.from(context).inflate(R.layout.sign_date_picker_dialog, null);
        setContentView(v);
        MasonViewUtils.getInstance(context).inject(this, v);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.DataChooseDialog_Anim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width, with height wrapping the picker.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * @return The date picker view of this dialog.
     */
    public DateChooseView getDatePicker() {
        return datePicker;
    }

    @Override
    public void onDateChanged(int year, int monthOfYear, int dayOfMonth) {
        // The arguments are not used; tryNotifyDateSet reads the same date back from the picker.
        tryNotifyDateSet();
    }

    private void tryNotifyDateSet() {
        // Without a callback nothing is reported, so setCallBack must be called for the dialog to
        // deliver any date.
        if (mCallBack != null) {
            datePicker.clearFocus();
            mCallBack.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
    }

    public void setCallBack(OnDateSetListener mCallBack) {
        this.mCallBack = mCallBack;
    }

}
