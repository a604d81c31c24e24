package com.galbeto.datinglibrary.view.wheelview;

/**
 * Items of a wheel picker.
 */
public interface WheelAdapter {

    /**
     * Number of items.
     */
    int getItemsCount();

    /**
     * The item at index, as it is shown.
     */
    Object getItem(int index);

    /**
     * Index of the item o.
     */
    int indexOf(Object o);
}
