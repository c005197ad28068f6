package com.android.wellchat.ui.activity;

import com.android.wellchat.ui.ActionBarBaseActivity;

/**
 * Base of the action-bar screens that may show a map (the point map, the web app list). The
 * stand-in map view needs no lifecycle calls, so it adds nothing to ActionBarBaseActivity.
 */
public class ActionBarMapActivity extends ActionBarBaseActivity {
}
