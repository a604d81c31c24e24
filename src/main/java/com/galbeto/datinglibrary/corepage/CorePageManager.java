package com.galbeto.datinglibrary.corepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Opens pages by name. A page is the fully qualified class name of an Activity (opened with the
 * arguments as Intent extras) or of a Fragment (put into a container of a FragmentManager with the
 * arguments as its arguments; the page name is its tag and back-stack name).
 */
public class CorePageManager {

    private static volatile CorePageManager mInstance;

    private CorePageManager() {
    }

    public static CorePageManager getInstance() {
        if (mInstance == null) {
            synchronized (CorePageManager.class) {
                if (mInstance == null) {
                    mInstance = new CorePageManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Starts the activity page. A context that is not an Activity starts it in a new task.
     */
    public void openPage(Context context, String page, Bundle arguments) {
        Intent intent = buildIntent(context, page, arguments);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the activity page for a result when context is an Activity; otherwise as
     * openPage(Context, String, Bundle), since only an Activity receives results.
     */
    public void openPage(Context context, String page, Bundle arguments, int requestCode) {
        if (context instanceof Activity) {
            openPageForResult((Activity) context, page, arguments, requestCode);
        } else {
            openPage(context, page, arguments);
        }
    }

    public void openPageForResult(Activity activity, String page, Bundle arguments, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, page, arguments), requestCode);
    }

    /**
     * Replaces the content of containerId with a new instance of the fragment page. anims holds
     * enter and exit animations, optionally followed by pop-enter and pop-exit (null for none).
     * With addToBackStack, back returns to the previous content.
     */
    public Fragment openPage(int containerId, FragmentManager fragmentManager, String page, Bundle arguments,
                             int[] anims, boolean addToBackStack) {
        Fragment fragment = fragmentManager.getFragmentFactory()
                .instantiate(Fragment.class.getClassLoader(), page);
        fragment.setArguments(arguments);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setAnimations(transaction, anims);
        transaction.replace(containerId, fragment, page);
        if (addToBackStack) {
            transaction.addToBackStack(page);
        }
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Opens the fragment page as a sub page: like openPage, on the back stack.
     */
    public Fragment gotoPage(int containerId, FragmentManager fragmentManager, String page, Bundle arguments,
                             int[] anims) {
        return openPage(containerId, fragmentManager, page, arguments, anims, true);
    }

    private static Intent buildIntent(Context context, String page, Bundle arguments) {
        Intent intent = new Intent();
        intent.setClassName(context, page);
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        return intent;
    }

    private static void setAnimations(FragmentTransaction transaction, int[] anims) {
        if (anims == null) {
            return;
        }
        if (anims.length >= 4) {
            transaction.setCustomAnimations(anims[0], anims[1], anims[2], anims[3]);
        } else if (anims.length >= 2) {
            transaction.setCustomAnimations(anims[0], anims[1]);
        }
    }
}
