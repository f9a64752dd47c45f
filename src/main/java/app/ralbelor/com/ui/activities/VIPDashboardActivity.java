package app.ralbelor.com.ui.activities;

import app.ralbelor.com.ui.BaseAppCompactActivity;

/**
 * Dashboard of VIP members.
 */
public class VIPDashboardActivity extends BaseAppCompactActivity {
}
