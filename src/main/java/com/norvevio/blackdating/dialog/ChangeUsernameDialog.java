/*
 * Lets the user enter a new username in a dialog 80 percent of the screen wide. After inflating
 * and injecting the views, the constructor installs an input filter chain on etUsername that drops
 * insertions containing characters from a fixed set, drops a lone space, and caps the length at
 * 16. On tvContinue, a non-empty username goes to the registered ChangeUsernameClickListener and
 * the dialog closes; an empty one shows the required tip instead.
 */
package com.norvevio.blackdating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeUsernameDialog extends Dialog {

    @BindViewById
    private LinearLayout lnlAlertDialogRootView;
    @BindViewById
    private EditText etUsername;
    @BindViewById
    private TextView tvUsernameErrorTip;

    private Context context;

    private ChangeUsernameClickListener changeUsernameClickListener;

    public interface ChangeUsernameClickListener {
        void changeUsername(String username);
    }

    public void setChangeUsernameClickListener(ChangeUsernameClickListener changeUsernameClickListener) {
        this.changeUsernameClickListener = changeUsernameClickListener;
    }

    public ChangeUsernameDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public ChangeUsernameDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_username, null);
        setContentView(view);
        MasonViewUtils.getInstance(context).inject(this, view);

        // Must follow inject, which assigns lnlAlertDialogRootView; width is 80 percent of the
        // screen, e.g. 720 px becomes 576 px.
        lnlAlertDialogRootView.setLayoutParams(new FrameLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        InputFilter filter = new InputFilter() {
            // Android calls this for each edit with the inserted text in source and the replaced
            // range [dstart, dend) of the current text; returning null keeps the insertion, and a
            // returned CharSequence replaces it.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source is a deletion, and returning empty text keeps it one.
                if (TextUtils.isEmpty(source))
                    return "";
                String specialChars = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(specialChars);
                // find() searches the whole source, so one listed character anywhere rejects the
                // entire insertion, even a multi-character paste.
                Matcher matcher = pattern.matcher(source.toString());
                // When the replaced range ends at position 16 or later, an insertion that passes the
                // punctuation and lone-space checks is cut to 16 characters. The LengthFilter that
                // follows then enforces the overall limit.
                if (dend >= 16 && !pattern.matcher(source).find() && !" ".contentEquals(source)) {
                    // Example: with dend at 16, a 20-letter paste returns its first 16 characters,
                    // while a 5-letter insertion comes back unchanged.
                    if (source.length() >= 16) {
                        return source.toString().substring(0, 16);
                    } else {
                        return source.toString().substring(0, source.length());
                    }
                }
                // Any listed character, or a source that is exactly one space, discards the
                // insertion; other text passes as typed.
                if (matcher.find() || " ".contentEquals(source)) {
                    return "";
                } else {
                    return null;
                }
            }
        };

        // The custom filter runs first, then LengthFilter(16) trims its result, so the field never
        // exceeds 16 characters.
        etUsername.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(16)});
    }

    @OnClickEvent(ids = {"tvEmailCancel", "tvContinue", "tvUsernameCancel", "tvChange", "ivCancel"})
    public void onClick(View view) {
        int id = view.getId();
        // Three cancel ids share the dismiss branch; tvContinue is the submit.
        if (id == R.id.tvEmailCancel || id == R.id.tvUsernameCancel || id == R.id.ivCancel) {
            dismiss();
        } else if (id == R.id.tvContinue) {
            String username = etUsername.getText().toString();
            // Only emptiness is checked here, since the filters already enforce the character and
            // length rules while typing.
            if (TextUtils.isEmpty(username)) {
                tvUsernameErrorTip.setText(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_username)));
                tvUsernameErrorTip.setVisibility(View.VISIBLE);
            } else {
                if (null != changeUsernameClickListener) {
                    changeUsernameClickListener.changeUsername(username);
                }
                // Dismisses even when no listener is registered.
                dismiss();
            }
        }
    }
}
