/*
 * Builds a patterned, repeated text from a message, a line count and a style chosen in a spinner,
 * shows it, and lets it be copied or sent as plain text. Any edit to either field, and any new
 * spinner choice, runs the same checks and starts a background Task. That Task calls the Repeat
 * method for the chosen style, stores the result in repeatedText and shows it in the output view.
 * The share and copy buttons send repeatedText, not the output view's text. The message and count
 * are restored from preferences in onCreate and written back in onDestroy, where open progress
 * dialogs are also dismissed.
 */
package com.velvovik.storysaver;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MessageRepeater extends AppCompatActivity
{
    /**
     * Preferences file that keeps the last message and count between runs; the theme is read from
     * a separate file.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFileR";
    private EditText messageEdit;
    private EditText countEdit;
    private TextView output;
    private ImageButton share,copyClip;
    private Spinner spinner;
    /**
     * Index of the selected spinner entry, 0 to 6, used as the style code in every Holder; the
     * listeners treat 3 as the one style that needs no message.
     */
    private int currentPosition;
    /**
     * Last generated text, written by Task on its background thread and read by the share and copy
     * buttons; set to empty whenever the inputs cannot produce output.
     */
    String repeatedText;
    private AdView mAdView;
    private boolean isAdsPurchased;
    /** The open dialogs of running Tasks, dismissed at onDestroy so that none outlives the screen. */
    private final List<ProgressDialog> progressDialogs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //for theme setup
        SharedPreferences themePrefs = getSharedPreferences("MyPrefsTheme", MODE_PRIVATE);
        // The theme must be set before setContentView so that the inflated views use it;
        // R.style.AppTheme applies when no theme was saved.
        setTheme(themePrefs.getInt("theme", R.style.AppTheme));

        setContentView(R.layout.activity_message_repeater);

        output = findViewById(R.id.output);
        messageEdit = findViewById(R.id.message_edit);
        countEdit = findViewById(R.id.emoji_edit);
        share = findViewById(R.id.pattern_share_whats);
        copyClip = findViewById(R.id.pattern_copy_clipboard);
        spinner = findViewById(R.id.spinner);

        // The order of these entries is the code that Task.generate switches on: position 0 calls
        // repeatText, 3 calls repeatBlankLines, 6 calls randomChars, and so on.
        List<String> list = new ArrayList<String>();
        list.add("Vertical Line");
        list.add("Numbered Vertical Line ");
        list.add("Snake Style");
        list.add("Empty Message");
        list.add("Rain Style");
        list.add("DNA Style");
        list.add("Random Text Style");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Stored so that the text watchers, which have no spinner position of their own,
                // generate in the same style.
                currentPosition = i;
                if(messageEdit.getText().toString().trim().length() != 0 && countEdit.getText().toString().trim().length() != 0)
                {
                    // A count that fails to parse leaves count at 0, so only the toast shows, and
                    // the Task below still receives the raw text.
                    int count = 0;
                    try
                    {
                        count = Integer.parseInt(countEdit.getText().toString());
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(MessageRepeater.this, "only numbers are allowed", Toast.LENGTH_SHORT).show();
                    }
                    // Counts above 10000 are rewritten in the field, so 25000 becomes 10000. That
                    // setText also fires the count watcher, which starts its own Task, and the
                    // Task here then reads the clamped text as well.
                    if(count > 10000)
                    {
                        countEdit.setText("10000");
                        Toast.makeText(MessageRepeater.this, "MAX:- 10000 lines supports", Toast.LENGTH_LONG).show();
                    }
                    // The count is passed as the field's text, not as the parsed int.
                    new Task().execute(new Holder(currentPosition, messageEdit.getText().toString(), countEdit.getText().toString()));

                }
                else if(messageEdit.getText().toString().trim().length() == 0 && currentPosition==3)
                {
                    // Style 3 runs even with an empty message; a blank count falls back to one
                    // line.
                    if(countEdit.getText().toString().trim().length()!=0)
                    {
                        new Task().execute(new Holder(3,messageEdit.getText().toString(),countEdit.getText().toString()));
                    }
                    else
                    {
                        new Task().execute(new Holder(3,messageEdit.getText().toString(),"1"));
                    }
                }
                else
                {
                    // Clearing repeatedText along with the view keeps share and copy from sending
                    // an earlier result.
                    repeatedText = "";
                    output.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        // Lets long output scroll inside the TextView.
        output.setMovementMethod(new ScrollingMovementMethod());
        countEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Applies the same rules as the spinner listener after every edit of the count.
                if(messageEdit.getText().toString().trim().length() != 0 && countEdit.getText().toString().trim().length() != 0)
                {
                    int count = 0;
                    try
                    {
                        count = Integer.parseInt(countEdit.getText().toString());
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(MessageRepeater.this, "only numbers are allowed", Toast.LENGTH_SHORT).show();
                    }
                    if(count > 10000)
                    {
                        countEdit.setText("10000");
                        Toast.makeText(MessageRepeater.this, "MAX:- 10000 lines supports", Toast.LENGTH_LONG).show();
                    }
                    new Task().execute(new Holder(currentPosition, messageEdit.getText().toString(), countEdit.getText().toString()));

                }
                else if((countEdit.getText().toString().trim().length() == 0 || messageEdit.getText().toString().trim().length() == 0) && currentPosition==3)
                {
                    // Mode 3 needs no message: a blank count gives one line, as in the spinner's
                    // listener.
                    new Task().execute(new Holder(3,messageEdit.getText().toString(),countEdit.getText().toString().trim().length() == 0 ? "1" : countEdit.getText().toString()));
                }
                else
                {
                    repeatedText = "";
                    output.setText("");
                }
            }
        });

        messageEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if(messageEdit.getText().toString().trim().length() != 0 && countEdit.getText().toString().trim().length() != 0)
                {
                    int count = 0;
                    try
                    {
                        count = Integer.parseInt(countEdit.getText().toString());
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(MessageRepeater.this, "only numbers are allowed", Toast.LENGTH_SHORT).show();
                    }
                    if(count > 10000)
                    {
                        countEdit.setText("10000");
                        Toast.makeText(MessageRepeater.this, "MAX:- 10000 lines supports", Toast.LENGTH_LONG).show();
                    }
                    new Task().execute(new Holder(currentPosition, messageEdit.getText().toString(), countEdit.getText().toString()));
                }
                else if(messageEdit.getText().toString().trim().length() == 0 && currentPosition==3)
                {
                    // Unlike the count watcher, this branch passes the count text as it is, even
                    // when it is blank.
                    new Task().execute(new Holder(3,messageEdit.getText().toString(),countEdit.getText().toString()));
                }
                else
                {
                    repeatedText = "";
                    output.setText("");
                }
            }
        });

        // The watchers are already registered, so setting the saved text into both fields fires
        // them, and output is generated as the screen opens, with currentPosition still at its
        // starting value.
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String msg = prefs.getString("message","Welcome \uD83D\uDE4F");//"Welcome" is initial value if message is not set
        String cnt = prefs.getString("count","50");//50 is initial value if count is not set
        messageEdit.setText(msg);
        countEdit.setText(cnt);

        share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The check reads the visible text, but what gets sent is repeatedText; Task and
                // the clearing branches set both.
                if(output.getText().toString().trim().length() != 0)
                {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT,repeatedText);
                    sendIntent.setType("text/plain");
                    // With the intent limited to one package, startActivity throws when that app
                    // is absent, and the catch turns that into a toast.
                    sendIntent.setPackage("com.whatsapp");
                    try
                    {
                        startActivity(sendIntent);
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getApplicationContext(),"WhatsApp Not Found!!!",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Message or count is empty",Toast.LENGTH_SHORT).show();
                }
            }
        });

        copyClip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(output.getText().toString().trim().length() != 0)
                {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Message", repeatedText);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(MessageRepeater.this, "Message is copied to clipboard", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Message or count is empty",Toast.LENGTH_SHORT).show();
                }
            }
        });

        //admob
        mAdView = findViewById(R.id.ad_view);
        // Whether the ad view ends up shown or hidden depends on which listener callback fires
        // after loadAd.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                findViewById(R.id.ad_view).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i)
            {
                super.onAdFailedToLoad(i);
                findViewById(R.id.ad_view).setVisibility(View.GONE);
            }
        });
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onPause()
    {
        // The ad view is paused before the activity pauses, and onResume resumes it before calling
        // super, in mirror order.
        if(mAdView!=null)
        {
            mAdView.pause();
        }
        super.onPause();
    }

    // Resume the AdView.
    @Override
    protected void onResume()
    {
        if(mAdView!=null)
        {
            mAdView.resume();
        }
        super.onResume();
    }

    // Destroy the AdView.
    @Override
    protected void onDestroy()
    {
        // The ad view is destroyed and open dialogs are dismissed first. The current message and
        // count are then saved for the next onCreate.
        if(mAdView!=null)
        {
            mAdView.destroy();
        }
        // Dialogs of Tasks that are still running would otherwise stay attached to a destroyed
        // window.
        for (ProgressDialog dialog : progressDialogs)
        {
            dialog.dismiss();
        }
        super.onDestroy();
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("message", messageEdit.getText().toString());
        // Parsing only decides the cap. Above 1000, the saved count is "1000"; otherwise the raw
        // text is saved, so "abc" parses to 0 and is stored as "abc".
        int count = 0;
        try
        {
            count = Integer.parseInt(countEdit.getText().toString());
        }
        catch (Exception e)
        {
            Toast.makeText(this, "only numbers are allowed", Toast.LENGTH_SHORT).show();
        }
        if(count > 1000)
        {
            editor.putString("count", "1000");
        }
        else
        {
            editor.putString("count", countEdit.getText().toString());
        }
        // apply writes asynchronously, so onDestroy does not wait for the disk.
        editor.apply();
    }

    /**
     * Runs one generation off the UI thread. onPreExecute shows and registers a dialog,
     * doInBackground calls generate, and onPostExecute shows the text and unregisters the dialog.
     * Each Task object is executed once and owns its own dialog.
     */
    class Task extends AsyncTask<Holder,Object,String>
    {
        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(Holder... params)
        {
            return generate(params);
        }

        @Override
        protected void onPostExecute(String s)
        {
            showResult(s);
        }

        @Override
        protected void onProgressUpdate(Object[] values)
        {
            // The published values arrive as an Object array, and the cast needs them to be
            // Integers.
            updateProgress((Integer[])values);
        }

        protected String generate(Holder... text)
        {
            // Only the first Holder is read. An unknown code leaves repeatedText unchanged, so the
            // previous result is returned again.
            switch (text[0].getCode())
            {
                case 0:
                    // Each style's result is trimmed of surrounding whitespace before it is
                    // stored.
                    repeatedText = Repeat.repeatText(text[0].getMessage(),text[0].getCount(),MessageRepeater.this).trim();
                    break;
                case 1:
                    repeatedText = Repeat.numberLines(text[0].getMessage(),text[0].getCount(),MessageRepeater.this).trim();
                    break;
                case 2:
                    repeatedText = Repeat.waveText(text[0].getMessage(),text[0].getCount(),MessageRepeater.this).trim();
                    break;
                case 3:
                    repeatedText = Repeat.repeatBlankLines(text[0].getCount(),MessageRepeater.this).trim();
                    break;
                case 4:
                    repeatedText = Repeat.scatterEmoji(text[0].getMessage(),text[0].getCount(),MessageRepeater.this).trim();
                    break;
                case 5:
                    repeatedText = Repeat.diamondText(text[0].getMessage(),text[0].getCount(),MessageRepeater.this).trim();
                    break;
                case 6:
                    repeatedText = Repeat.randomChars(text[0].getMessage(),text[0].getCount(),MessageRepeater.this).trim();
                    break;
                default:
                    break;
            }
            return repeatedText;
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(MessageRepeater.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
            // Registered so that onDestroy can dismiss it if the activity goes away before the
            // Task finishes.
            progressDialogs.add(progressDialog);
            super.onPreExecute();
        }

        protected void showResult(String s)
        {
            output.setText(s);
            // The dialog is dismissed and removed from the list only after the text is shown.
            if(progressDialog!=null)
            {
                progressDialog.dismiss();
                progressDialogs.remove(progressDialog);
            }
            super.onPostExecute(s);
        }

        protected void updateProgress(Integer ... integers)
        {
            // Replaces the loading message with a percentage taken from the first published value.
            progressDialog.setMessage("Loaded " + integers[0] + "%");
            super.onProgressUpdate(integers);
        }
    }
}
