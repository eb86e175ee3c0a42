package zalrolin.dantel.takim56;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen. The subclass supplies its layout in setContentView(); the action bar
 * serves as the toolbar and shows Up on a detail screen or where a parent class is reachable.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isDetailActivity() || isParentReachable());
        }
    }

    protected abstract void setContentView();

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // A detail screen goes back to the gallery below it; any other screen starts its parent.
        if (!isDetailActivity()) {
            Intent parent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(parent);
        }
        finish();
        return true;
    }

    protected String getActivityTitleForAnalytics() {
        return String.valueOf(getTitle());
    }

    protected String getActivityTypeForAnalytics() {
        return getClass().getSimpleName();
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    public void onDelayedAdLoad() {
    }

    /** Tells whether a parent screen named by getParentClassNamesArray() exists; computed once. */
    public static class ParentChecker {

        private Boolean reachable;

        public boolean isReachable(AndromoActivity activity, String style) {
            if (reachable == null) {
                reachable = false;
                for (String className : activity.getParentClassNamesArray()) {
                    try {
                        Class.forName(className);
                        reachable = true;
                        break;
                    } catch (ClassNotFoundException e) {
                    }
                }
            }
            return reachable;
        }
    }
}
