package com.privotra.support;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tabs that share one fragment container, each with its own stack of fragments, like a tab bar of
 * navigation stacks. Only the current tab's top fragment is in the container; the others are
 * kept as instances and get a fresh view when they are shown again.
 */
public class ZFragmentStackManager {
    private final FragmentActivity activity;
    private final int containerId;
    private final Map<Integer, List<Fragment>> stacks = new HashMap<>();
    private Integer currentTabId;
    private Fragment shownFragment;

    public ZFragmentStackManager(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    /**
     * Makes tabId the current tab and shows fragment there. A fragment already in that tab's
     * stack is gone back to (those above it are dropped); any other is pushed on the stack. A null
     * fragment (getFragmentInStack of a tab never opened) changes nothing.
     */
    public void openFragmentWithTabId(Fragment fragment, int tabId) {
        if (fragment == null) {
            return;
        }
        List<Fragment> stack = stacks.get(tabId);
        if (stack == null) {
            stack = new ArrayList<>();
            stacks.put(tabId, stack);
        }
        int index = stack.indexOf(fragment);
        if (index >= 0) {
            stack.subList(index + 1, stack.size()).clear();
        } else {
            stack.add(fragment);
        }
        currentTabId = tabId;
        show(fragment);
    }

    /** The top of tabId's stack, or null when that tab has not been opened. */
    public Fragment getFragmentInStack(int tabId) {
        List<Fragment> stack = stacks.get(tabId);
        return stack == null || stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Builds the shown fragment's view again, so it shows the current data. */
    public void reloadFragment() {
        if (shownFragment == null) {
            return;
        }
        // Two transactions: since fragment 1.3 a detach and attach in one are a no-op.
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.beginTransaction().detach(shownFragment).commitAllowingStateLoss();
        manager.beginTransaction().attach(shownFragment).commitAllowingStateLoss();
    }

    /**
     * Back within the current tab: drops its top fragment and shows the one below. False when the
     * tab is at its first fragment, so the caller can leave the screen instead.
     */
    public boolean popFragment() {
        if (currentTabId == null) {
            return false;
        }
        List<Fragment> stack = stacks.get(currentTabId);
        if (stack.size() <= 1) {
            return false;
        }
        stack.remove(stack.size() - 1);
        show(stack.get(stack.size() - 1));
        return true;
    }

    private void show(Fragment fragment) {
        if (fragment == shownFragment) {
            return;
        }
        shownFragment = fragment;
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }
}
