/*
 * Maps wheel positions onto an inclusive integer range. In TYPE_MONTH mode each value becomes an
 * English month name, with value 1 being January. The two-argument and no-argument constructors
 * pass type -1, so they always yield plain numbers, 0 to 9 by default.
 */
package com.galbeto.datinglibrary.dialog.choosedate;

import com.galbeto.datinglibrary.view.wheelview.WheelAdapter;

public class NumericWheelAdapter implements WheelAdapter{
    public final static int TYPE_MONTH = 1;
    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;
    private int maxValue;
    private int minValue;
    private int type = TYPE_MONTH;


    private String[] months = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    public NumericWheelAdapter(int minValue, int maxValue, int type) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.type = type;
    }

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, -1);
    }

    public NumericWheelAdapter() {
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    @Override
    public Object getItem(int index) {
        if (type == TYPE_MONTH) {
            if (index >= 0 && index < getItemsCount()) {
                // Month values are 1-based. With minValue 1, index 0 gives value 1 and months[0],
                // January, so the range must stay within 1 to 12.
                int value = minValue + index;
                return months[value - 1];
            }
        } else {
            if (index >= 0 && index < getItemsCount()) {
                return minValue + index;
            }
        }
        // Out-of-range indexes yield Integer 0 in both modes.
        return 0;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: min 1 and max 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Object o) {
        if (type == TYPE_MONTH) {
            // In month mode the result is the position in the months array, which is the value
            // minus 1.
            String value = (String) o;
            for (int i = 0; i < months.length; i++) {
                if (value.equals(months[i])) {
                    return i;
                }
            }
        }
        // Numeric mode needs an Integer: 7 with minValue 5 gives index 2. An unmatched month name
        // also reaches this cast.
        return ((Integer) o) - minValue;
    }
}
