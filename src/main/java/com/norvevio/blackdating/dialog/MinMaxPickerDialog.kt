/*
 * Shows a full-width dialog at the bottom of the screen with two wheels over the same list, so the
 * user can choose a range as a minimum position and a maximum position. Each wheel's selection
 * callback writes its position into minIndex or maxIndex. When one wheel's new item passes the
 * other side's stored index, that wheel's listener moves the opposite wheel to the same position.
 * The Save button passes both positions to the optional listener and then cancels the dialog.
 */
package com.norvevio.blackdating.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.norvevio.blackdating.R
import com.zyyoona7.wheel.WheelView

/**
 * minIndex and maxIndex start as the requested wheel positions, and the wheel callbacks overwrite
 * them, so they hold the current choice rather than the caller's input.
 */
class MinMaxPickerDialog(context: Context, val dataList : List<String>, var minIndex: Int = 0, var maxIndex: Int = 0, private val titleStr: String? = null, private val dataPickListener: OnDataPickListener? = null) : Dialog(context, R.style.DataChooseDialog) {

    // view in dialog
    lateinit var tvTitle: TextView
    lateinit var tvSave: TextView
    lateinit var wvMin: WheelView<String>
    lateinit var wvMax: WheelView<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_min_max_picker, null, false)
        setContentView(view)
        val window = window
        if (null != window) {
            // Bottom gravity places the dialog at the bottom edge of the screen.
            window.setGravity(Gravity.BOTTOM)
            val lp = window.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        tvTitle = view.findViewById(R.id.tvTitle)
        tvSave = view.findViewById(R.id.tvSave)
        wvMin = view.findViewById(R.id.wvMin)
        wvMax = view.findViewById(R.id.wvMax)

        titleStr?.let {
            tvTitle.text = it
        }
        //初始化
        wvMin.setData(dataList)
        // The listeners are attached after the starting positions are set, so the initial
        // selection does not trigger the min/max checks. A wheel that is not moved counts as the
        // position it shows (the first item for a start outside the list).
        wvMin.setSelectedItemPosition(minIndex)
        minIndex = wvMin.selectedItemPosition
        wvMin.onWheelChangedListener = object : WheelView.OnWheelChangedListener {
            override fun onWheelScroll(scrollOffsetY: Int) {}

            override fun onWheelSelected(position: Int) {
                minIndex = position
            }

            override fun onWheelScrollStateChanged(state: Int) {}

            override fun onWheelItemChanged(oldPosition: Int, newPosition: Int) {
                // For example, if the min wheel lands on 7 while maxIndex is 5, the max wheel is
                // moved to 7 so the maximum is not left below the minimum.
                if (newPosition > maxIndex) {
                    wvMax.setSelectedItemPosition(newPosition)
                }
                // Each item step gives a 5 ms vibration as tactile feedback.
                val vibrator = wvMin.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(5)
            }
        }

        wvMax.setData(dataList)
        wvMax.setSelectedItemPosition(maxIndex)
        maxIndex = wvMax.selectedItemPosition
        wvMax.setSoundEffect(true)
        wvMax.onWheelChangedListener = object : WheelView.OnWheelChangedListener {
            override fun onWheelScroll(scrollOffsetY: Int) {}

            override fun onWheelSelected(position: Int) {
                maxIndex = position
            }

            override fun onWheelScrollStateChanged(state: Int) {}

            override fun onWheelItemChanged(oldPosition: Int, newPosition: Int) {
                // Mirrors the min wheel: if max lands on 2 while minIndex is 4, the min wheel is
                // moved down to 2.
                if (newPosition < minIndex) {
                    wvMin.setSelectedItemPosition(newPosition)
                }
                // Any exception from getting or using the vibrator is printed and ignored, so
                // scrolling carries on without feedback.
                try {
                    val vibrator = wvMax.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(5)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        tvSave.setOnClickListener {
            // The values sent are positions in dataList, not the strings themselves. With no
            // listener, Save only closes the dialog.
            dataPickListener?.onDataPick(minIndex, maxIndex)
            cancel()
        }
    }

    /**
     * 返回数据选择结果
     */
    interface OnDataPickListener {
        /**
         * Called once per Save press with the two wheel positions stored at that moment.
         */
        fun onDataPick(minIndex: Int, maxIndex: Int)
    }
}
