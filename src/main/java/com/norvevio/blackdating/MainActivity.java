package com.norvevio.blackdating;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.UnreadMessageCountBean;
import com.norvevio.blackdating.conversation.activity.ConversationActivity;
import com.norvevio.blackdating.conversation.fragment.ConversationListFragment;
import com.norvevio.blackdating.db.MessageCountDbHelper;
import com.norvevio.blackdating.event.ChangeTabEvent;
import com.norvevio.blackdating.event.LogOutEvent;
import com.norvevio.blackdating.event.RefreshRedPointEvent;
import com.norvevio.blackdating.event.RefreshTokenEvent;
import com.norvevio.blackdating.http.HttpConstant;
import com.norvevio.blackdating.interactions.fragment.InteractionsFragment;
import com.norvevio.blackdating.mingles.fragment.MinglesFragment;
import com.norvevio.blackdating.moment.fragment.MomentFragment;
import com.norvevio.blackdating.myprofile.fragment.NewProfileFragment;
import com.norvevio.blackdating.sign.activity.LoginActivity;
import com.norvevio.blackdating.sign.activity.SplashActivity;
import com.norvevio.blackdating.utils.FilterUtils;
import com.norvevio.blackdating.view.BottomNavigationBar;
import com.norvevio.blackdating.websocket.WebSocketSetting;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.config.FCMMessageConstant;
import com.galbeto.datinglibrary.menu.MenuItemEnum;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 主页: the five tabs of the bottom bar (mingles, interactions, moments, conversations, my
 * profile), their badges, and the events that only the main screen handles.
 */
@BindLayoutById(layoutId = "activity_main")
public class MainActivity extends BaseActivity implements BottomNavigationBar.onBottomNavClickListener {

    @BindViewById
    private BottomNavigationBar bottomNavigationBar;

    private final int[] menuIds = {R.id.menu_main_mingle, R.id.menu_main_interaction, R.id.menu_main_moment,
            R.id.menu_main_conversation, R.id.menu_main_my_profile};
    private final Fragment[] fragments = new Fragment[menuIds.length];
    private Badge connectionBadge;
    private Badge chatBadge;

    @Override
    protected void initUI() {
        // No session (a chat notification tapped after log-out): in through the launcher.
        if (TgerApp.getCurrentUser().getToken() == null || TgerApp.getCurrentUser().getData() == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        EventUtils.registerEventBus(this);
        // TgerApp sets the chat address only for a session stored before start; a fresh sign-in
        // sets it here.
        onRefreshToken(null);
        // The chat and interactions tabs are created at once: they load the waiting messages and
        // the red points that the bottom bar shows.
        showTab(R.id.menu_main_conversation);
        showTab(R.id.menu_main_interaction);
        showTab(R.id.menu_main_mingle);
        bottomNavigationBar.setOnListener(this);
        refreshChatBadge();
        openChatFromPush(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openChatFromPush(intent);
    }

    @Override
    public void onIconClick(int id) {
        showTab(id);
    }

    /**
     * Shows the fragment of the given menu id, creating it on first use, and hides the others.
     */
    private void showTab(int menuId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < menuIds.length; i++) {
            if (menuIds[i] == menuId && fragments[i] == null) {
                fragments[i] = createFragment(menuId);
                transaction.add(R.id.flContent, fragments[i]);
            } else if (menuIds[i] == menuId) {
                transaction.show(fragments[i]);
                // Shown again, the interactions tab loads the likes, matches and passes made since.
                if (fragments[i] instanceof InteractionsFragment) {
                    ((InteractionsFragment) fragments[i]).refreshList();
                }
                // and the chats tab loads as a pull does: conversations begun since, new messages.
                if (fragments[i] instanceof ConversationListFragment) {
                    ((ConversationListFragment) fragments[i]).onRefresh(null);
                }
            } else if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitNowAllowingStateLoss();
        bottomNavigationBar.setCurrentId(menuId);
        // The moments bell shows the stored notice count as soon as its tab shows.
        if (menuId == R.id.menu_main_moment) {
            EventUtils.post(new RefreshRedPointEvent(MenuItemEnum.CONNECTION));
        }
    }

    private Fragment createFragment(int menuId) {
        if (menuId == R.id.menu_main_interaction) {
            return new InteractionsFragment();
        } else if (menuId == R.id.menu_main_moment) {
            return new MomentFragment();
        } else if (menuId == R.id.menu_main_conversation) {
            return new ConversationListFragment();
        } else if (menuId == R.id.menu_main_my_profile) {
            return new NewProfileFragment();
        }
        return new MinglesFragment();
    }

    /**
     * A chat push (NotificationUtils) puts the partner in the FCMMessageConstant.BUNDLE_EXTRA
     * bundle; such an intent opens that conversation.
     */
    private void openChatFromPush(Intent intent) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra(FCMMessageConstant.BUNDLE_EXTRA);
        if (bundle == null || TextUtils.isEmpty(bundle.getString("INTENT_CHAT_USER_ID"))) {
            return;
        }
        showTab(R.id.menu_main_conversation);
        Intent chat = new Intent(this, ConversationActivity.class);
        chat.putExtras(bundle);
        startActivity(chat);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTab(ChangeTabEvent event) {
        showTab(event.menuId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRedPoint(RefreshRedPointEvent event) {
        if (event.menuType == MenuItemEnum.CONNECTION) {
            if (connectionBadge == null) {
                connectionBadge = new QBadgeView(this).bindTarget(findViewById(R.id.menu_main_interaction))
                        .setBadgeGravity(Gravity.END | Gravity.TOP);
            }
            // New likes of me plus new matches, as stored: posters without a count (e.g. a read
            // moment notification) leave event.count at 0.
            connectionBadge.setBadgeNumber(TgerApp.getNumberPointBean().getNewLikedme()
                    + TgerApp.getNumberPointBean().getNewMutualLiked());
        } else if (event.menuType == MenuItemEnum.CHAT) {
            refreshChatBadge();
        }
    }

    /**
     * The chat badge counts the unread messages stored for the signed-in user.
     */
    private void refreshChatBadge() {
        if (TgerApp.getCurrentUser().getData() == null) {
            return;
        }
        int unread = 0;
        for (UnreadMessageCountBean bean : MessageCountDbHelper.getMessageCountList(TgerApp.getCurrentUser().getData().getUserId())) {
            unread += bean.getCount();
        }
        if (chatBadge == null) {
            chatBadge = new QBadgeView(this).bindTarget(findViewById(R.id.menu_main_conversation))
                    .setBadgeGravity(Gravity.END | Gravity.TOP);
        }
        chatBadge.setBadgeNumber(unread);
    }

    /**
     * Posted by RestClient when the token can't be refreshed: the session ends as at log-out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOut(LogOutEvent event) {
        TgerApp.getCurrentUser().setToken(null);
        TgerApp.getCurrentUser().setData(null);
        TgerApp.saveUser(null);
        TgerApp.removeActivitys();
        FilterUtils.getInstance().clearFilterBean();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * A refreshed access token changes the chat connection's address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshToken(RefreshTokenEvent event) {
        WebSocketSetting.setConnectUrl(HttpConstant.WEB_SOCKET_URL + TgerApp.getCurrentUser().getToken().getAccess_token());
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
