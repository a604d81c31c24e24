/*
 * Builds a confirmation dialog from an inflated layout, binds its views by annotation and sizes
 * its root from the screen width. Callers set the content, and optionally the title, the two
 * option labels and a listener. Tapping either option reports to the listener and then closes the
 * dialog. The cancel icon closes it without any callback.
 */
package com.norvevio.blackdating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

public class AlterDialog extends Dialog {

    // 根布局
    @BindViewById
    private LinearLayout lnlAlertDialogRootView;
    // 提示标题
    @BindViewById
    private TextView tvTitle;
    // 提示内容
    @BindViewById
    private TextView tvContent;
    // 积极选项
    @BindViewById
    private TextView tvPositiveOption;
    // 消极选项
    @BindViewById
    private TextView tvNavigationOption;
    // cancel
    @BindViewById
    private ImageView ivCancel;


    /**
     * May stay null; both option handlers check it before calling, so the dialog still closes when
     * no listener is set.
     */
    private OnOptionClickListener onOptionClickListener;


    public AlterDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public AlterDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alter_layout, null);
        this.setContentView(view);
        // Fills the @BindViewById fields from the inflated view; every field use below depends on
        // this running first, since nothing else assigns them.
        MasonViewUtils.getInstance(context).inject(this, view);
        // For example, a 1080 px screen gives an 864 px wide root, and the height wraps its
        // content.
        int screenWidth = ScreenUtils.getScreenWidth();
        //设置dialog距离左右各0.1倍屏幕宽度
        lnlAlertDialogRootView.setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));

        tvPositiveOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOptionClickListener != null) {
                    onOptionClickListener.optionPositiveOnclick();
                }
                // Dismiss runs after the callback, so the listener runs while the dialog is still
                // open.
                AlterDialog.this.dismiss();
            }
        });
        tvNavigationOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOptionClickListener != null) {
                    onOptionClickListener.optionNavigationOnclick();
                }
                // The negative option follows the same order: callback first, then close.
                AlterDialog.this.dismiss();
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    /**
     * Each setter makes its view visible, and nothing in this class hides it again, so an option
     * that is set stays shown.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setPositiveOptionText(String optionText) {
        tvPositiveOption.setText(optionText);
        tvPositiveOption.setVisibility(View.VISIBLE);
    }

    public void setNavigationOptionText(String optionText) {
        tvNavigationOption.setText(optionText);
        tvNavigationOption.setVisibility(View.VISIBLE);
    }

    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    /**
     * Each of the two options maps to one of these callbacks; the cancel icon uses neither.
     */
    public interface OnOptionClickListener {
        void optionPositiveOnclick();

        void optionNavigationOnclick();
    }
}
