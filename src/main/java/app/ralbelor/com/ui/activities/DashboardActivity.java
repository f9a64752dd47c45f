/*
 * A screen with no behavior beyond the base setup; the tests expect a logged-in normal user with
 * MPin enabled to land here.
 */
package app.ralbelor.com.ui.activities;

import app.ralbelor.com.ui.BaseAppCompactActivity;

public class DashboardActivity extends BaseAppCompactActivity {
}
