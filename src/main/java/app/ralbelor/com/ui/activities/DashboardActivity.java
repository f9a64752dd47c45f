package app.ralbelor.com.ui.activities;

import app.ralbelor.com.ui.BaseAppCompactActivity;

/**
 * Dashboard of normal members.
 */
public class DashboardActivity extends BaseAppCompactActivity {
}
