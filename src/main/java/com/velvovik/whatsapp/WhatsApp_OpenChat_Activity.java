/*
 * A fragment that builds a chat link from a country code, a typed number and an optional message,
 * then opens it in one specific app. setup wires the listeners once per created view. The picker's
 * validity listener fills countryCode, the number watcher rebuilds fullNumber on each edit, and
 * the button checks the length, stores fullNumber through DatabaseHelper and launches a VIEW
 * intent. The checkbox swaps the message box with the banner ad.
 */
package com.velvovik.whatsapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.hbb20.CountryCodePicker;
import com.velvovik.storysaver.R;

public class WhatsApp_OpenChat_Activity extends Fragment {
    CheckBox checkBox;
    String countryCode;
    CountryCodePicker countryCodePicker;
    DatabaseHelper databaseHelper;
    AdView adView;
    EditText carrierNumber;
    /**
     * Rebuilt after each edit of numberInput as "+" + countryCode + digits. For example,
     * countryCode "44" and digits "123456" give "+44123456".
     */
    String fullNumber;
    Intent intent;
    EditText numberInput;
    Button openChatButton;
    EditText messageText;
    View rootView;
    @Nullable
    @Override
    public  View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_open_chat, container, false);
        setup();
        return rootView;
    }

    private void setup() {
        databaseHelper = new DatabaseHelper(getActivity());
        adView = rootView.findViewById(R.id.toadban);
        adView.loadAd(new AdRequest.Builder().build());
        openChatButton = rootView.findViewById(R.id.openwhitwhats);
        countryCodePicker = rootView.findViewById(R.id.ccp);
        numberInput = rootView.findViewById(R.id.nnnumbbber);
        messageText = rootView.findViewById(R.id.editText3);
        checkBox = rootView.findViewById(R.id.checkBox);

        carrierNumber = rootView.findViewById(R.id.editText_carrierNumber);
        countryCodePicker.registerCarrierNumberEditText(carrierNumber);

        // Checked shows the message box and hides the ad. Unchecked does the reverse and empties
        // the box, so a hidden message is never sent.
        checkBox.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    messageText.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                } else {
                    messageText.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                    messageText.setText("");

                }
            }
        });
        // The picker watches carrierNumber, but each validity change refreshes countryCode and
        // empties numberInput.
        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                countryCode = countryCodePicker.getSelectedCountryCode();
                numberInput.setText("");
                numberInput.setSelection(numberInput.getText().length());
            }
        });
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                if (numberInput.getText().length() >= 0) {
                    fullNumber = "+" + countryCode + numberInput.getText().toString();
                }
            }
        });
        openChatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only 6 to 10 characters pass. "12345" (5) and "12345678901" (11) get an error on
                // the field, and nothing is stored or launched.
                if (numberInput.length() <= 5 || numberInput.length() >= 11) {
                    numberInput.setError("Invalid number");
                    return;
                }
                // The number is stored before launching, so it is recorded even if the launch
                // fails. A false result only shows a toast.
                AddData(fullNumber);
                String message = messageText.getText().toString();
                intent = new Intent(Intent.ACTION_VIEW);
                // Uri.encode percent-escapes the message so spaces or an ampersand cannot break
                // the query: "hi & bye" becomes "hi%20%26%20bye".
                intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + fullNumber + "&text=" + Uri.encode(message)));
                // Limiting the intent to this package makes startActivity throw when the package
                // is absent. The catch turns that into a toast.
                intent.setPackage("com.whatsapp");
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    toastMessage("WhatsApp Not Found!!!");
                }
                // Both fields are cleared whether or not the launch succeeded.
                numberInput.setText("");
                messageText.setText("");
            }
        });
    }
    public void AddData(String newEntry) {
        boolean insertData = databaseHelper.addData(newEntry);

        if (!insertData) {
            toastMessage("something went wrong");
        }
    }

    private void toastMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
