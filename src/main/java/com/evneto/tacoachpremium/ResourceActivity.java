/*
 * Hosts the resource screen inside a ZFragmentStackManager bound to the fragment_resource
 * container. It opens a ResourceFragment under tab ID 1993 at creation. The public methods let
 * fragments reload the current fragment or reopen whatever is stacked under a given tab ID.
 */
package com.evneto.tacoachpremium;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalnevan.ResourceFragment;
import com.privotra.support.ZFragmentStackManager;

public class ResourceActivity extends BaseActivity {


    private ZFragmentStackManager fragmentStackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource);
        // The stack manager must exist before initFragment, which opens the first fragment through
        // it.
        fragmentStackManager = new ZFragmentStackManager(this, R.id.fragment_resource);
        initFragment();
    }


    private void initFragment(){
        Fragment resourceFragment = new ResourceFragment();
        // 1993 is the tab ID under which this fragment is registered, and clickOnTab can look it
        // up again by that ID.
        fragmentStackManager.openFragmentWithTabId(resourceFragment, 1993);
    }

    /**
     * Has an empty body, so calls from fragments change nothing here.
     */
    public void showSubFragmentContainer(Fragment fragment) {
    }

    /**
     * Rebuilds the current fragment, exactly as reloadFragment does.
     */
    public void updateViewByCurrentApp(){
        fragmentStackManager.reloadFragment();
    }

    public void reloadFragment(){
        fragmentStackManager.reloadFragment();
    }

    public void clickOnTab(int tabId){
        // Reopens the fragment the stack manager holds for tabId, under that same ID.
        fragmentStackManager.openFragmentWithTabId(fragmentStackManager.getFragmentInStack(tabId), tabId);
    }
}
