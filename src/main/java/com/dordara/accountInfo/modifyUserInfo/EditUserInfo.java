/*
 * Opens each of the nickname, city and signature fields in its own editor screen and writes the
 * returned text back into the field. The arrays run in parallel: index i ties together a field id,
 * an editor class, the extra sent and the extra read back, and the request code is 101 plus i. The
 * fields are looked up only after super.onCreate has run.
 */
package com.dordara.accountInfo.modifyUserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dordara.R;
import com.dordara.activity.AboutMeActivity;

/**
 * Edits one's own profile, as the profile and feed screens start it: the older version's
 * AboutMeActivity (head picture, cover, gender, birthday, save), whose nickname, city and
 * signature fields open their editors (EditNickname, EditCity, EditSelfSignature) and show what
 * they return.
 */
public class EditUserInfo extends AboutMeActivity {
	/**
	 * Fields 0, 1 and 2 use request codes 101, 102 and 103, so onActivityResult gets the field
	 * back by subtracting this value.
	 */
	private static final int REQUEST_FIELD = 101;
	private static final int[] FIELDS = {R.id.etNickName, R.id.etCity, R.id.etSignature};
	private static final Class<?>[] EDITORS = {EditNickname.class, EditCity.class, EditSelfSignature.class};
	private static final String[] EXTRAS = {"nickname", "city", "signature"};
	private static final String[] RESULTS = {"newNickname", "newCity", "newSignature"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (int i = 0; i < FIELDS.length; i++) {
			// Copied into a final variable so each listener keeps its own index.
			final int field = i;
			final EditText text = (EditText) findViewById(FIELDS[i]);
			// Not focusable, so a tap opens the editor instead of the keyboard.
			text.setFocusable(false);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EditUserInfo.this, EDITORS[field]);
					// The current text is sent along so the editor starts from it.
					intent.putExtra(EXTRAS[field], text.getText().toString());
					startActivityForResult(intent, REQUEST_FIELD + field);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int field = requestCode - REQUEST_FIELD;
		// Codes outside 101 to 103 belong to AboutMeActivity and were already passed to super
		// above; a cancelled editor leaves the field unchanged. For example, code 102 gives field
		// 1, the city, read from "newCity".
		if (field >= 0 && field < FIELDS.length && resultCode == RESULT_OK) {
			((EditText) findViewById(FIELDS[field])).setText(data.getStringExtra(RESULTS[field]));
		}
	}
}
