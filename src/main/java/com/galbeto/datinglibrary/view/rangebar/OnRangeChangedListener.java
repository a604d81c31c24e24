package com.galbeto.datinglibrary.view.rangebar;

/**
 * Callbacks of a RangeSeekBar.
 */
public interface OnRangeChangedListener {

    /**
     * The selected range is now min..max. isFromUser is true when a drag changed it, false when
     * setProgress did.
     */
    void onRangeChanged(RangeSeekBar seekBar, float min, float max, boolean isFromUser);

    /**
     * A drag of the left (isLeft) or right thumb started.
     */
    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    /**
     * The drag of the left (isLeft) or right thumb ended.
     */
    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
