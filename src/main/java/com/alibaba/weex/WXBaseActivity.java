/*
 * Base activity for the app's screens. It gives each activity a base context built from a default
 * configuration that carries only the current screen density, wrapped in ContextProxy. It keeps
 * every live activity in a shared static list and forwards activity and permission results to the
 * PermissionManager singleton. When an activity is recreated from saved state, it can fire the
 * "splashApp" global event on the application's Weex instance.
 */
package com.alibaba.weex;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import h.b.a.device.ContextProxy;
import app.permission.core.PermissionManager;

import java.util.ArrayList;

public abstract class WXBaseActivity extends AppCompatActivity {
	/**
	 * Shared by every subclass: an entry is added in onCreate and removed in onDestroy, so the
	 * list holds the activities that have not yet been destroyed.
	 */
	public static ArrayList<AppCompatActivity> activities = new ArrayList<>();
	/**
	 * When true, a restored onCreate skips the "splashApp" event; this class never sets it.
	 */
	public boolean fireInitWeex = false;

	@Override
	public void attachBaseContext(Context context) {
		Resources resources = context.getResources();
		Configuration configuration = new Configuration();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		// setToDefaults must run before densityDpi is copied, or it would clear the density again.
		configuration.setToDefaults();
		configuration.densityDpi = displayMetrics.densityDpi;
		context = context.createConfigurationContext(configuration);
		super.attachBaseContext(new ContextProxy(context));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PermissionManager.getInstance().onActivityResult(requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
		// A first launch has null saved state and stops here; only a recreation can reach the
		// event.
		if (savedInstanceState != null) {
			if (fireInitWeex) {
				return;
			}
			// Both checks are needed, since weexReady being true does not by itself guarantee the
			// instance exists.
			if (WXApplication.instance.weexReady && WXApplication.instance.weexInstance != null) {

				WXApplication.instance.weexInstance.fireGlobalEventCallback("splashApp", null);

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
