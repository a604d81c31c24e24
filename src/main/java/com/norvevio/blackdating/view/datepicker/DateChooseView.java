package com.norvevio.blackdating.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.dialog.choosedate.NumericWheelAdapter;

import java.util.Calendar;

/**
 * Birthday picker: three wheels, month (by name), day and year. The date stays between the days
 * that make the user age_picker_max_age and age_picker_min_age years old today; the month and day
 * wheels offer only the days of that range in the chosen month and year.
 */
public class DateChooseView extends LinearLayout {

    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker yearPicker;
    /**
     * Gives the month names, in the order of the month numbers 1 to 12.
     */
    private final NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12, NumericWheelAdapter.TYPE_MONTH);
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();
    private final Calendar date = Calendar.getInstance();
    private OnDateChangedListener onDateChangedListener;

    /**
     * Hears of every date the user picks.
     */
    public interface OnDateChangedListener {
        /**
         * @param year        the year
         * @param monthOfYear the month, 1 for January, as getMonth() gives it
         * @param dayOfMonth  the day of the month
         */
        void onDateChanged(int year, int monthOfYear, int dayOfMonth);
    }

    public DateChooseView(Context context) {
        this(context, null);
    }

    public DateChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        maxDate.add(Calendar.YEAR, -getResources().getInteger(R.integer.age_picker_min_age));
        minDate.add(Calendar.YEAR, -getResources().getInteger(R.integer.age_picker_max_age));
        monthPicker = addPicker();
        dayPicker = addPicker();
        yearPicker = addPicker();
        setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addPicker() {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setDate(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
                if (onDateChangedListener != null) {
                    onDateChangedListener.onDateChanged(getYear(), getMonth(), getDayOfMonth());
                }
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /**
     * Shows the given date, without telling the listener, and tells the listener of every later
     * pick.
     *
     * @param monthOfYear the month counted from 0 for January, as in Calendar
     */
    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
        setDate(year, monthOfYear, dayOfMonth);
        this.onDateChangedListener = onDateChangedListener;
    }

    /**
     * Takes the date, with the day cut to the month's length and the date moved into the allowed
     * range, and sets the wheels to it. For example 31 April becomes 30 April.
     *
     * @param month counted from 0
     */
    private void setDate(int year, int month, int day) {
        date.clear();
        date.set(year, month, 1);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (date.before(minDate)) {
            date.setTimeInMillis(minDate.getTimeInMillis());
        } else if (date.after(maxDate)) {
            date.setTimeInMillis(maxDate.getTimeInMillis());
        }
        updatePickers();
    }

    private void updatePickers() {
        int year = getYear();
        int month = getMonth();
        boolean isMinYear = year == minDate.get(Calendar.YEAR);
        boolean isMaxYear = year == maxDate.get(Calendar.YEAR);
        int firstMonth = isMinYear ? minDate.get(Calendar.MONTH) + 1 : 1;
        int lastMonth = isMaxYear ? maxDate.get(Calendar.MONTH) + 1 : 12;
        int firstDay = isMinYear && month == firstMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        int lastDay = isMaxYear && month == lastMonth ? maxDate.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH);

        yearPicker.setMinValue(minDate.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
        yearPicker.setValue(year);

        // The names must be dropped before the range changes, as the picker checks them against
        // the new range.
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(firstMonth);
        monthPicker.setMaxValue(lastMonth);
        String[] monthNames = new String[lastMonth - firstMonth + 1];
        for (int i = 0; i < monthNames.length; i++) {
            monthNames[i] = String.valueOf(monthAdapter.getItem(firstMonth - 1 + i));
        }
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setValue(month);

        dayPicker.setMinValue(firstDay);
        dayPicker.setMaxValue(lastDay);
        dayPicker.setValue(getDayOfMonth());
    }

    public int getYear() {
        return date.get(Calendar.YEAR);
    }

    /**
     * @return the month, 1 for January; note that init takes it counted from 0
     */
    public int getMonth() {
        return date.get(Calendar.MONTH) + 1;
    }

    public int getDayOfMonth() {
        return date.get(Calendar.DAY_OF_MONTH);
    }
}
