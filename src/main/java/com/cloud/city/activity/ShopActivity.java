/*
 * Declares an activity with no members of its own; all of its behaviour comes from BaseActivity.
 */
package com.cloud.city.activity;

import com.cloud.city.base.BaseActivity;

public class ShopActivity extends BaseActivity {
}
