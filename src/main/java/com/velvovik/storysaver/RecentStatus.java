/*
 * Shows status images and videos in two tabs, with the title and the visible help menu item chosen
 * by an int extra from the starting intent. The tabs and the launch button are built only when
 * write-storage permission is already granted. Otherwise permission is requested, and on grant the
 * activity is recreated so that onCreate runs again and builds them. The menu offers a rating link
 * and two help dialogs.
 */
package com.velvovik.storysaver;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

public class RecentStatus extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Request code that ties onRequestPermissionsResult back to the request made in onCreate.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    /**
     * Selects the title and the visible menu item; 0, 1 and 2 each have their own, and the value
     * stays 0 when the extra is absent.
     */
    int activityCode;
    TabLayout tabLayout;
    private boolean isAdsPurchased;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //for theme setup
        SharedPreferences themePrefs = getSharedPreferences("MyPrefsTheme", MODE_PRIVATE);
        // Set before setContentView so that the layout is inflated with the saved theme.
        setTheme(themePrefs.getInt("theme", R.style.AppTheme));

        //for intent extra
        if (getIntent().hasExtra("activityCode")) {
            activityCode = getIntent().getIntExtra("activityCode", 0);
        }

        //change title according to activity code
        switch (activityCode) {
            case 0:
                setTitle("Recent Statues");
                break;
            case 1:
                setTitle("Saved Statues");
                break;
            case 2:
                setTitle("Change Friend's Statues");
                break;
        }


        setContentView(R.layout.activity_recent_status);

            /* for actionbar */
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }

        //check permission
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean permissionGranted = permissionCheck == PackageManager.PERMISSION_GRANTED;
        // Without permission, the pager, tabs and button are left unset, so only the bare layout
        // shows until the permission result arrives.
        if (permissionGranted) {
            // Create the adapter that will return a fragment for each tab.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager = findViewById(R.id.container);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(mViewPager);
            tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
            FloatingActionButton fab = findViewById(R.id.fab);
            // Opens the launch intent of the named package; any failure to start it, such as when
            // the package is absent, shows a toast instead.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        startActivity(getPackageManager().getLaunchIntentForPackage("com.whatsapp"));
                    } catch (Exception e) {
                        Toast.makeText(RecentStatus.this, "whatsapp not found!!!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // Only the first result is checked, since only one permission was requested;
                // recreate reruns onCreate, which now finds the permission granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    recreate();
                }
                else
                {
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recent_status, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the item matching activityCode is made visible here, and the other items are left
        // as they are; codes outside 0 to 2 go to the superclass.
        boolean returnValue = true;
        //set visibility according to condition
        switch (activityCode) {
            case 0:
                menu.getItem(0).setVisible(true);
                break;
            case 1:
                menu.getItem(1).setVisible(true);
                break;
            case 2:
                menu.getItem(2).setVisible(true);
                break;
            default:
                returnValue = super.onPrepareOptionsMenu(menu);
        }
        return returnValue;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        boolean returnValue = true;
        // Rate opens a market URI built from this app's package name and shows a toast if nothing
        // can handle it; each help item shows a dialog whose OK button only closes it.
        switch (item.getItemId())
        {
            case R.id.rate_us:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                } catch (Exception e) {
                    Toast.makeText(this, "Play Store not found.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.action_help_recent:
                AlertDialog.Builder builderRecent = new AlertDialog.Builder(this);
                builderRecent.setMessage("Step 1: Open Whatsapp application and view status." +
                        "\n\nStep 2: Once you seen Status in Whatsapp open this app." +
                        "\n\nStep 3: Now status will be available in \"Recent Status\"." +
                        "\nYou can save ,download ,share, repost status." +
                        "\n\nStep 4: Saved status will be available in \"Saved Status\" and Gallery.")
                        .setTitle("How it works?")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog dialogRecent = builderRecent.create();
                dialogRecent.show();
                break;

            case R.id.action_help_friend:
                AlertDialog.Builder builderCF = new AlertDialog.Builder(this);
                builderCF.setMessage("Step 1: Click on image/video." +
                        "\n\nStep 2: New window will be open" +
                        "\nChoose new image/video to change friend' status." +
                        "\n\nStep 3: Hurrah! status changed locally \nMake fun of your friend.\uD83D\uDC4D \n\n\nNote:- Changed status only visible in your Whatsapp app.")
                        .setTitle("How to change friend's status?")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog dialogFriend = builderCF.create();
                dialogFriend.show();
                break;

            default:
                 // Other items, including the up arrow enabled in onCreate, are handled by the
                 // superclass.
                 returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    /**
     * Maps pager positions to tabs: 0 is TabImage titled Images, and 1 is TabVideo titled Videos.
     * getCount returns 2, so the pager never asks getItem or getPageTitle for a position where
     * they would return null.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter keeps the fragment it gets for each position, so a new instance
            // is made only the first time a tab is needed.
            Fragment fragment=null;
            switch (position)
            {
                case 0:
                    fragment= new TabImage();
                    break;
                case 1:
                    fragment = new TabVideo();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = null;
            switch (position) {
                case 0:
                    title = "Images";
                    break;
                case 1:
                    title = "Videos";
                    break;
            }
            return title;
        }
    }
}
