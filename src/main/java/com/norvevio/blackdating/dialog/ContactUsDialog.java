/*
 * Collects free-text feedback in a dialog 80 percent of the screen wide and posts it through
 * RestClient.sendFeedback. Tapping tvSubmit with non-empty text queues the asynchronous request
 * and closes the dialog at once, without waiting for the reply. A success toast appears later,
 * when the callback fires.
 */
package com.norvevio.blackdating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

import retrofit2.Call;

public class ContactUsDialog extends Dialog {

    @BindViewById
    private LinearLayout lnlAlertDialogRootView;
    @BindViewById
    private EditText etContent;

    private Context context;

    public ContactUsDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public ContactUsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_contact_us, null);
        setContentView(view);
        MasonViewUtils.getInstance(context).inject(this, view);

        // Must follow inject, which assigns lnlAlertDialogRootView; e.g. a 1080 px wide screen
        // gives an 864 px dialog whose height wraps content.
        lnlAlertDialogRootView.setLayoutParams(new FrameLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @OnClickEvent(ids = {"ivCancel", "tvSubmit"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivCancel) {
            dismiss();
        } else if (id == R.id.tvSubmit) {
            String content = etContent.getText().toString();
            // Empty text returns silently, leaving the dialog open with no tip shown.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // The call is queued before dismiss, so closing the dialog does not wait on it; the
            // user sees the outcome only as a toast.
            sendFeedBack(content);
            dismiss();
        }
    }

    /**
     * 反馈
     */
    private void sendFeedBack(String content) {
        // enqueue returns immediately; the toast is shown from onSuccess, and onError shows
        // nothing.
        RestClient.sendFeedback(content).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ToastUtils.textToast(ViewUtils.getString(R.string.label_send_feedback_success_tip));
            }

            @Override
            public void onError(BaseBean data) {

            }
        });
    }
}
