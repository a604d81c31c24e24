/*
 * Pages through a list of photos in a ViewPager, each page a zoomable Fresco view. Pages removed
 * in destroyItem go into a pool that instantiateItem draws from before inflating a new page, so
 * only a few page views exist at once. Each page is tagged with its raw URL, and a single tap on
 * any photo runs the runnable passed to the constructor.
 */
package com.norvevio.blackdating.dialog.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.view.frescoView.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class LookPhotoDialogAdapter extends PagerAdapter {

    private List<PhotoItemBean> mPhotoList;
    /**
     * Pool of detached page views; 3 is only the initial capacity, and the list grows as needed.
     */
    private List<View> views = new ArrayList<View>(3);
    Context mContext;
    private Runnable runnable;


    public LookPhotoDialogAdapter(Context pContext, List<PhotoItemBean> pPhotoList, Runnable pRunnable) {
        this.mContext = pContext;
        this.mPhotoList = pPhotoList;
        runnable = pRunnable;
    }


    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mPhotoList != null ? mPhotoList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so an identity check matches
        // them.
        return view == o;
    }


    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        View view = (View) object;
        container.removeView(view);
        // Pooled instead of discarded so the next instantiateItem can reuse it.
        views.add(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (views.size() > 0) {
            // Takes the most recently destroyed view from the end of the pool, where removal is
            // cheapest.
            view = views.get(views.size() - 1);
            views.remove(views.size() - 1);
        } else {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // The container is passed for layout params but not attached to, because addView below
            // does the attaching.
            view = inflater.inflate(R.layout.item_gallery, container, false);
        }
        ZoomableDraweeView zoomableDraweeView = view.findViewById(R.id.photo);
        String url = mPhotoList.get(position).getUrl();
        // A URL containing "dele" hides the photo view and builds the request from an empty URI
        // instead of the URL.
        boolean isDelete = url.contains("dele");
        Uri uri = Uri.parse(isDelete ? "" : url.replace(" ", ""));
        if (isDelete) {
            zoomableDraweeView.setVisibility(View.GONE);
        } else {
            zoomableDraweeView.setVisibility(View.VISIBLE);
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        // Passing a recycled view's old controller lets Fresco reuse it when the page shows a new
        // image.
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .setOldController(zoomableDraweeView.getController())
                        .build();
        zoomableDraweeView.setController(controller);
        // Tagged with the URL before spaces are removed, so a lookup must use the same unmodified
        // string.
        view.setTag(url);
        // Set again on every instantiate because a reused view keeps its earlier listener; the
        // runnable must be non-null or a tap throws.
        zoomableDraweeView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                runnable.run();
                return false;
            }
        });
        container.addView(view);
        return view;
    }
}
