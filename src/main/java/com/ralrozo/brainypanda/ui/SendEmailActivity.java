/*
 * Lets the player write feedback after rating the app and send it through an email client of their
 * choice. onCreate reads the star count from the launching intent and prefills the subject with
 * it. It then wires the send button to build an ACTION_SEND intent from the three edit fields.
 */
package com.ralrozo.brainypanda.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrozo.an.brainypanda.R;

public class SendEmailActivity extends Activity {
	Button sendButton;
	EditText toEdit;
	EditText subjectEdit;
	EditText messageEdit;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
 
        super.onCreate(savedInstanceState);

		// The launching intent must carry a "stars" string extra; without it, the contentEquals
		// call below throws.
		String starsCount = getIntent().getStringExtra("stars");
         
        // Setting the layout of the activity
        setContentView(R.layout.email_layout);

		String title = getResources().getString(R.string.app_name);
		String star;
		// Singular only for exactly "1": "1" gives "<app name>: Rated 1 Star", while "4" gives
		// "<app name>: Rated 4 Stars".
		if (starsCount.contentEquals("1")) star = " Star"; else star = " Stars";

		String msgSubject = title + ": Rated " + starsCount + star;


        sendButton = (Button) findViewById(R.id.buttonSend);
        toEdit = (EditText) findViewById(R.id.editTextTo);
        subjectEdit = (EditText) findViewById(R.id.editTextSubject);
        messageEdit = (EditText) findViewById(R.id.editTextMessage);

	    subjectEdit.setText(msgSubject);
         
        // On Send button click
        sendButton.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View view) {
                // Getting values from edit texts
                String to = toEdit.getText().toString();
                String subject = subjectEdit.getText().toString();
                String message = messageEdit.getText().toString();

                // Creating intent object
                Intent email = new Intent(Intent.ACTION_SEND);
                // Putting the recipient address.
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                // Putting the subject.
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                // Putting User's message in the message body.
                email.putExtra(Intent.EXTRA_TEXT, message);
                // Setting the type of content
                email.setType("message/rfc822");
                // The intent is built on every click but sent only when the message is non-empty.
                // The To and subject fields are not checked, and a whitespace-only message passes
                // isEmpty.
                if (message.isEmpty()) Toast.makeText(getBaseContext(), "Please provide your feedback", Toast.LENGTH_SHORT).show();
                else {
 
                    // Calling the chooser to select email client.
                    startActivity(Intent.createChooser(email, "Choose an Email client :"));
                }
            }
        });
    }
	

}
