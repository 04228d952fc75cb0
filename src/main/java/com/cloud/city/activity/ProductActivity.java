/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.cloud.city.activity;

import com.cloud.city.base.BaseActivity;

public class ProductActivity extends BaseActivity {
}
