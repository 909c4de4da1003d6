/*
 * Launcher activity that takes all of its behavior from HomeActivity.
 */
package com.elberia.retricaviewerplus.activity;

import com.elberia.momentlib.activity.HomeActivity;

public class MainActivity extends HomeActivity {
}
