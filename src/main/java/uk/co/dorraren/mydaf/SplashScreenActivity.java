/*
 * Shows a loading screen and locks orientation by which layout variant was inflated. It then runs
 * a background task that makes sure the images and files folders exist. When the device is online,
 * the task pulls categories and dealers from XML feeds and sends stored statistics. Back on the UI
 * thread, the task logs out any logged-in user and opens MainActivity, first showing a warning
 * dialog when offline. networkData is set in doInBackground and read again in onPostExecute, so
 * the post step depends on the background step having run.
 */
package uk.co.dorraren.mydaf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import uk.co.dorraren.mydaf.data.AppStatsData;
import uk.co.dorraren.mydaf.data.CategoryData;
import uk.co.dorraren.mydaf.data.DealerData;
import uk.co.dorraren.mydaf.data.UserData;
import uk.co.dorraren.mydaf.helper.Networking;
import uk.co.dorraren.mydaf.model.Category;

public class SplashScreenActivity extends Activity {

    public static final String LOGTAG = "PROJECT";

    /**
     * Set only when the inflated layout contains the tablet container.
     */
    private boolean isTablet = false;
    long Delay = 2000;
    /**
     * Never changed here, so the category feed request is always made with player id 0.
     */
    long Player_Id = 0;

    CategoryData categoryData;
    DealerData dealerData;
    AppStatsData statsData;
    Networking networkData;
    UserData userData;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView, or Android throws; the action bar
        // is then hidden at once.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().hide();
        // Zero animation ids turn off the transition animation into this screen.
        overridePendingTransition(0,0);
        setContentView(R.layout.activity_splash_screen);

        TextView tvSt = (TextView) findViewById(R.id.tvLoadingText);
        Typeface tf = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        tvSt.setTypeface(tf);
        tvSt.setText("Loading...");

        // The tablet decision depends on whether the chosen layout resource contains this
        // container, so it follows whatever layout variant the system picked.
        if (findViewById(R.id.containerSplashScreenTablet) != null) {
            isTablet = true;
        }

        if(isTablet){
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.execute();

    }

    /**
     * finish() removes the splash screen from the back stack, so Back from MainActivity doesn't
     * return here.
     */
    public void redirect(boolean redirect) {
        if(redirect){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void onClick(View view){
        return;
    }

    public void onDestroy(){
        super.onDestroy();
        System.out.println("SplashScreenActivity onDestroy()");
    }

    private class BackgroundTask extends AsyncTask<String, String, String> {

        public BackgroundTask() {

        }

        @Override
        protected void onPreExecute() {
            System.out.println("onPreExecute()");
        }

        @Override
        protected String doInBackground(String... params) {

            // mkdir creates one folder level under the app's files directory; a false result (for
            // example if creation fails) is ignored.
            File filesDirImages = new File(getFilesDir() + "/images");
            if(!filesDirImages.exists()){
                if(filesDirImages.mkdir()){
                }
            }
            File filesDirFiles = new File(getFilesDir() + "/files");
            if(!filesDirFiles.exists()){
                if(filesDirFiles.mkdir()){
                }
            }

            // This instance is kept in the field and reused by onPostExecute for a second
            // connectivity check.
            networkData = new Networking(getApplicationContext());
            if(networkData.isOnline(getApplicationContext())){

                categoryData = new CategoryData(getApplicationContext());
                // Feed work below runs only when online; offline launches skip category, dealer
                // and stats syncing entirely.
                List<Category> categories = categoryData.getCategoriesFromXMLFeed(getApplicationContext(), Player_Id);

                for (Category cat : categories){

                    if(!cat.getStatus().equals("NEW")){
                    }

                    if(cat.getStatus().equals("UPDATED")){
                    }

                    if(cat.getStatus().equals("REMOVED")){
                    }
                }

                dealerData = new DealerData(getApplicationContext());
                dealerData.getDealersFromXMLFeed(getApplicationContext());

                // The four Send calls run one after another on this background thread, in the
                // order shown.
                statsData = new AppStatsData(getApplicationContext());
                statsData.SendEmails();
                statsData.SendFileViews();
                statsData.SendSearchTerms();
                statsData.SendFavourites();
            }

            // onPostExecute does not inspect this result; it only signals completion.
            return "complete";
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Any logged-in user is logged out on every launch, so a session does not carry over
            // between app starts.
            UserData usrData = new UserData(getApplicationContext());
            if(usrData.CheckIfUserIsLoggedIn()){
                usrData.LogoutUser();
            }

            // Connectivity is checked again rather than reusing the earlier result, so the warning
            // reflects the state when the background work ends.
            if(!networkData.isOnline(getApplicationContext())){

                final AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
                builder.setMessage("WI-FI connection is required to download updates")
                        .setTitle("Warning")
                        .setCancelable(true)
                        .setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
                                    // OK cancels the dialog, so MainActivity opens the same way
                                    // as when back or a tap outside cancels it.
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            // Every way of cancelling the dialog, including its OK button, leads
                            // here and then on to MainActivity.
                            public void onCancel(DialogInterface dialog) {
                                redirect(true);
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.show();
            }else{
                // When online, MainActivity opens at once with no dialog.
                redirect(true);
            }


        }

    }

}
