/*
 * Shows one message photo full screen in a zoomable view, with a more button that is hidden when
 * the photo is the user's own. Only the three-argument constructor stores the context, URL and
 * flag, then calls initView before setImageContent. That order matters because setImageContent
 * uses the photo view that initView's injection fills in. A single tap on the photo dismisses the
 * dialog, and a tap on the more button calls the registered listener if there is one.
 */
package com.norvevio.blackdating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.view.frescoView.ZoomableDraweeView;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ViewMessagePhotoDialog extends Dialog {
    private Context context;

    private String url;
    @BindViewById
    private ZoomableDraweeView photo;

    @BindViewById
    private ImageView ivMore;

    private boolean isSelf;

    public ViewMessagePhotoDialog(Context context) {
        this(context, R.style.fullscreen_dialog);

    }

    public ViewMessagePhotoDialog(Context context, int themeResId) {
        super(context, R.style.fullscreen_dialog);
    }

    public ViewMessagePhotoDialog(Context context, String url, boolean isSelf) {
        super(context, R.style.fullscreen_dialog);
        this.context = context;
        this.url = url;
        this.isSelf = isSelf;
        // initView reads isSelf and context, so both must be assigned before this call.
        initView();
        setImageContent();
    }

    private void setImageContent() {
        // Spaces are stripped before parsing, so "a b.jpg" becomes "ab.jpg"; url must be non-null
        // here or replace throws.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url.replace(" ", ""))).build();
        // Handing over the view's current controller lets Fresco reuse it, and tap-to-retry lets a
        // failed load be retried by tapping the image.
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .setOldController(photo.getController())
                        .build();
        photo.setController(controller);
        photo.setTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                dismiss();
                // Returning false leaves the tap unconsumed after the dialog is dismissed.
                return false;
            }
        });
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_view_message_photo, null);
        setContentView(view);
        MasonViewUtils.getInstance(context).inject(this, view);

        // Own photos get no more button; any other photo shows it, so the more listener only fires
        // for other users' photos.
        if (isSelf) {
            ivMore.setVisibility(View.GONE);
        } else {
            ivMore.setVisibility(View.VISIBLE);
        }

    }

    @OnClickEvent(ids = "ivMore")
    public void onClick(View view) {
        if (view.getId() == R.id.ivMore) {
            // With no listener set, the tap does nothing.
            if (onMoreClickListener != null) onMoreClickListener.onMoreClick();
        }
    }

    private OnMoreClickListener onMoreClickListener;

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }
}
