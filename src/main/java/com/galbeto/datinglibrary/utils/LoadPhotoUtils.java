package com.galbeto.datinglibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galbeto.datinglibrary.R;

/**
 * Image loading into Fresco views.
 */
public class LoadPhotoUtils {

    /**
     * Gender codes of the profile data; any other code is "other".
     */
    private static final int GENDER_FEMALE = 1;
    private static final int GENDER_MALE = 2;

    /**
     * Loads url into the view; an empty url clears it to the view's placeholder.
     */
    public static void loadImage(SimpleDraweeView view, String url) {
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    /**
     * Shows the default avatar of the gender instead of a photo.
     */
    public static void loadDefaultImage(SimpleDraweeView view, int gender) {
        int defaultAvatar = getDefaultAvatar(gender);
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        hierarchy.setPlaceholderImage(defaultAvatar);
        hierarchy.setFailureImage(defaultAvatar);
        view.setImageURI((Uri) null);
    }

    /**
     * Loads an avatar decoded at about size x size pixels. The gender's default avatar shows while
     * loading, on failure and for an empty url. roundingParams (may be null) shape the view.
     */
    public static void setUserAvatarWithTag(SimpleDraweeView view, int gender, String url, int size, RoundingParams roundingParams) {
        int defaultAvatar = getDefaultAvatar(gender);
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        hierarchy.setPlaceholderImage(defaultAvatar);
        hierarchy.setFailureImage(defaultAvatar);
        hierarchy.setRoundingParams(roundingParams);
        if (TextUtils.isEmpty(url)) {
            view.setImageURI((Uri) null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(size, size))
                .build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }

    private static int getDefaultAvatar(int gender) {
        if (gender == GENDER_FEMALE) {
            return R.drawable.icon_default_avatar_female;
        } else if (gender == GENDER_MALE) {
            return R.drawable.icon_default_avatar_male;
        }
        return R.drawable.icon_default_avatar;
    }
}
