/*
 * Hosts diagnostic screens as fragments in the window's content view, and picks the first fragment
 * from the "NAV_DIAG_NAME" intent extra. The back key and the action bar's up button share one
 * handler. On the two diagnostic root fragments that handler closes the activity without
 * animation; on any other fragment it unwinds the fragment back stack. Open and close transitions
 * are turned off on both newer and older platform levels, so the screen changes at once.
 */
package jp.co.ralmetro.hmi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.ralmetro.navi.platform.DebugMenuFragment;
import jp.co.ralmetro.navi.platform.DevelopmentDiagFragment;
import jp.co.ralmetro.navi.platform.PlatformDebugDiagFragment;

public class DiagMenuActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 34, transitions are turned off here for both opening and closing. Older
        // releases instead call overridePendingTransition right after finish in the back handler.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, 0, 0);
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, 0, 0);
        }
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // Keeps the display awake while any diagnostic screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getOnBackPressedDispatcher().addCallback(this,
                new OnBackPressedCallback(true /* enabled by default */) {
                    @Override
                    public void handleOnBackPressed() {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
                        // Only these two fragment types end the activity; any other fragment in
                        // the content view is handled as a nested page.
                        if(fragment instanceof PlatformDebugDiagFragment || fragment instanceof DevelopmentDiagFragment)
                        {
                            finish();
                            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                                overridePendingTransition(0, 0);
                            }
                        }
                        else
                        {
                            FragmentManager fm = getSupportFragmentManager();
                            // Pops everything from the oldest back-stack entry onward, that entry
                            // included. This removes in one step every page pushed since the first
                            // fragment, so the fragment placed by onCreate shows again.
                            int id = fm.getBackStackEntryAt(0).getId();
                            fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    }
                });
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar the method returns before any fragment is placed, so the content
        // view stays empty.
        if(actionBar == null){
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent =getIntent();
        String diagName = intent.getStringExtra("NAV_DIAG_NAME");
        // "NAV_PLATFORM_DIAG" opens DebugMenuFragment and "NAV_DEVELOPMENT_DIAG" opens
        // DevelopmentDiagFragment; any other value places no fragment. Neither replace is added to
        // the back stack.
        if(diagName.equals("NAV_PLATFORM_DIAG")) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(android.R.id.content, new DebugMenuFragment());
            fragmentTransaction.commit();
        }
        else if(diagName.equals("NAV_DEVELOPMENT_DIAG")) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(android.R.id.content, new DevelopmentDiagFragment());
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the up arrow through the back dispatcher, so it follows the same finish-or-pop
        // rules as the back key.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
