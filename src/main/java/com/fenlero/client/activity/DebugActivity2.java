/*
 * Hosts a ServiceProgressFragment for debugging: onCreate sets the layout and then places a new
 * fragment instance over the window's content view. Because it replaces whatever fragment was
 * there, repeated calls do not stack fragments.
 */
package com.fenlero.client.activity;

import android.os.Bundle;

import app.base.BaseActivity;

import com.fenlero.client.taxidirectocliente.R;

import app.search.ServiceProgressFragment;

public class DebugActivity2 extends BaseActivity {

    private ServiceProgressFragment debugFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_two);
        showDebugFragment();
    }

    public void showDebugFragment() {
        debugFragment = new ServiceProgressFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, debugFragment)
                .commit();
    }
}
