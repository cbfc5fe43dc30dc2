/*
 * Builds the message centre's pager: one MessageListFragment per known channel, shown through a
 * FragmentPagerAdapter with InformationIndicator tabs. The three callbacks need to be set before
 * attachView, which copies them into the fragments. setItems keeps the message list and passes it
 * to fragments whose views exist; a fragment lifecycle callback passes it to the rest when their
 * views are created, and puts fragments that the FragmentManager recreated in place of the fresh
 * ones so later calls reach the visible instances.
 */
package com.galtenor.kxqp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.spush.PushItem;
import com.galtenor.kxqp.ui.fragment.MessageListFragment;
import com.galtenor.kxqp.ui.like.LikeMessageFragment;
import com.galtenor.kxqp.ui.notify.NotifyMessageFragment;
import com.galtenor.kxqp.ui.reply.ReplyMessageFragment;
import com.message.jar.res.MessageJarResources;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre's pages: one list per channel (notify, like, reply) in vp_information with
 * the tabs ii_tabs; hands the loaded messages and the callbacks to each list.
 */
public class Presenter {
    private final FragmentActivity activity;
    /**
     * Channel names at the same index as their fragment; the adapter reads page titles from here
     * by position.
     */
    private final List<String> channels = new ArrayList<>();
    private final List<MessageListFragment> fragments = new ArrayList<>();
    private ItemClickCallback itemClickCallback;
    private DeleteListener deleteListener;
    private ReadStateListener<PushItem> readStateListener;
    private List<PushItem> items = new ArrayList<>();

    public Presenter(FragmentActivity activity, List<String> channels) {
        this.activity = activity;
        // Unknown channel names are dropped and order is kept, e.g. notify, chat, like gives two
        // pages, notify then like.
        for (String channel : channels) {
            MessageListFragment fragment = "like".equals(channel) ? new LikeMessageFragment()
                    : "reply".equals(channel) ? new ReplyMessageFragment()
                    : "notify".equals(channel) ? new NotifyMessageFragment() : null;
            if (fragment != null) {
                this.channels.add(channel);
                fragments.add(fragment);
            }
        }
        // The false argument limits the callback to fragments of the activity's own manager, not
        // nested child fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
                // After the activity is recreated, the FragmentManager brings back its own
                // fragment objects instead of the ones made in the constructor; matching by class
                // swaps the first fragment of that class for the restored one and hands it the
                // current callbacks.
                if (f instanceof MessageListFragment && !fragments.contains(f)) {
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.get(i).getClass() == f.getClass()) {
                            MessageListFragment restored = (MessageListFragment) f;
                            restored.setItemClickCallback(itemClickCallback);
                            restored.setDeleteListener(deleteListener);
                            restored.setReadStateListener(readStateListener);
                            fragments.set(i, restored);
                            break;
                        }
                    }
                }
                // Every tracked list, fresh or restored, gets the latest messages as soon as its
                // view exists, which covers setItems calls made earlier.
                if (fragments.contains(f)) {
                    ((MessageListFragment) f).setMessages(items);
                }
            }
        }, false);
    }

    public void setItemClickCallback(ItemClickCallback callback) {
        itemClickCallback = callback;
    }

    public void setDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }

    public void setReadStateListener(ReadStateListener<PushItem> listener) {
        readStateListener = listener;
    }

    public void attachView(View rootView) {
        for (MessageListFragment fragment : fragments) {
            fragment.setItemClickCallback(itemClickCallback);
            fragment.setDeleteListener(deleteListener);
            fragment.setReadStateListener(readStateListener);
        }
        ViewPager pager = rootView.findViewById(MessageJarResources.Id.vp_information);
        // Keeps every page alive off screen (at least one), so switching tabs does not destroy
        // list views; e.g. three channels give a limit of 3.
        pager.setOffscreenPageLimit(Math.max(1, fragments.size()));
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed; getItem
        // serves the fragments by index.
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String channel = channels.get(position);
                // Any channel other than like or reply gets the notify title.
                return activity.getString("like".equals(channel) ? MessageJarResources.StringRes.message_jar_tab_title_like
                        : "reply".equals(channel) ? MessageJarResources.StringRes.message_jar_tab_title_reply
                        : MessageJarResources.StringRes.message_jar_tab_title_notify);
            }
        });
        InformationIndicator tabs = rootView.findViewById(MessageJarResources.Id.ii_tabs);
        tabs.setViewPager(pager);
    }

    /** The messages of every channel; each list keeps its own category. */
    public void setItems(List<PushItem> list) {
        // The list object is kept as given and served again to views created later through the
        // lifecycle callback.
        items = list;
        for (MessageListFragment fragment : fragments) {
            // Fragments without a view yet are skipped; the lifecycle callback gives them the list
            // when their view is created.
            if (fragment.getView() != null) {
                fragment.setMessages(list);
            }
        }
    }
}
