package com.norvevio.blackdating.view.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input for the emailed verification code: CODE_LENGTH digits, each drawn in its own box, the box
 * of the next digit outlined in the text colour, the others in the hint colour. The listener hears
 * of the code each time the last digit is typed.
 */
public class VerifyEditText extends AppCompatEditText {

    /**
     * Number of digits of a code.
     */
    public static final int CODE_LENGTH = 6;

    /**
     * Gap between two boxes, as a share of a box's width.
     */
    private static final float GAP_RATIO = 0.25f;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A copy of the text paint, so centring the digits leaves the view's own paint as it is.
     */
    private final Paint textPaint = new Paint();
    private final RectF box = new RectF();
    private inputCompleteListener inputCompleteListener;

    public VerifyEditText(Context context) {
        this(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerifyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        // The boxes replace the usual underline.
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Draws the boxes and the digits in place of the text line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence code = getText();
        int length = code == null ? 0 : code.length();
        float stroke = boxPaint.getStrokeWidth();
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        float bottom = getHeight() - getPaddingBottom() - stroke / 2;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - stroke;
        float boxWidth = width / (CODE_LENGTH + (CODE_LENGTH - 1) * GAP_RATIO);
        textPaint.set(getPaint());
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = (top + bottom - metrics.ascent - metrics.descent) / 2;
        for (int i = 0; i < CODE_LENGTH; i++) {
            float boxLeft = left + i * boxWidth * (1 + GAP_RATIO);
            box.set(boxLeft, top, boxLeft + boxWidth, bottom);
            boxPaint.setColor(i == length ? getCurrentTextColor() : getCurrentHintTextColor());
            canvas.drawRect(box, boxPaint);
            if (i < length) {
                canvas.drawText(code, i, i + 1, box.centerX(), baseline, textPaint);
            }
        }
    }

    /**
     * Keeps the caret after the last digit, so digits are only added or taken at the end.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        CharSequence code = getText();
        if (code != null && (selStart != code.length() || selEnd != code.length())) {
            setSelection(code.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (text.length() == CODE_LENGTH && inputCompleteListener != null) {
            inputCompleteListener.inputComplete(this, text.toString());
        }
    }

    /**
     * @return whether all CODE_LENGTH digits are typed
     */
    public boolean isInputComplete() {
        return getText() != null && getText().length() == CODE_LENGTH;
    }

    public void setInputCompleteListener(inputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * Hears of a complete code.
     */
    public interface inputCompleteListener {
        /**
         * @param view the input
         * @param code the CODE_LENGTH digits
         */
        void inputComplete(VerifyEditText view, String code);
    }
}
