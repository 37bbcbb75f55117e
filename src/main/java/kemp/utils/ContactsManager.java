/*
 * Reads and writes the device address book through the Android contacts provider and reports each
 * outcome as a JSONObject. One shared instance holds the Context given on the first getInstance
 * call, and every method uses that Context's ContentResolver. Add, update and delete each build a
 * list of provider operations and submit it in one applyBatch call. They record resultCode "0" on
 * success, or "1" plus an error message on failure. listContacts returns id and display name
 * pairs, while getContact gathers name, phone, email and photo rows for one contact id into fixed
 * keys, with "" for anything not found.
 */
package kemp.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsManager {
	private static ContactsManager instance;
	/**
	 * Set only when the instance is first created; calls that pass a different Context later still
	 * use this one.
	 */
	private static Context context;
	/**
	 * This field is shared across calls and overwritten by delete, update and getContact, each of
	 * which sets it before reading it.
	 */
	private String contactId;
		
	public static ContactsManager getInstance(Context c) {
		if(instance == null)
		{ 
			context = c;
			instance = new ContactsManager();
		}
		return instance;
	}
	
	/**
	 * Walks every row of the contacts table and returns {"resultCode": 0, "result": [{"id",
	 * "fullname"}, ...]}. Here resultCode is the number 0, while the other methods use the string
	 * "0". Rows with a null id or display name are left out of the array but still counted in
	 * count, so count can exceed the array length.
	 */
	public JSONObject listContacts() throws JSONException {
		long startTime = System.currentTimeMillis();
		JSONObject resultObj = null;
		JSONArray contactsArr = new JSONArray();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(Contacts.CONTENT_URI, null, null, null, null); 
	    int count = 0;
	     
	    if (cursor.getCount() > 0) {
	    	while (cursor.moveToNext()) {
	    	   JSONObject contactObj = new JSONObject();
	    	   count++;
	           // Column positions are looked up on each row. getColumnIndexOrThrow throws
	           // IllegalArgumentException if a column is absent, and that exception propagates out
	           // of this method.
	           int idIdx = cursor.getColumnIndexOrThrow(Contacts._ID);
	           int nameIdx = cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME);

	           String contactId = cursor.getString(idIdx);
	           String contactDisplayName = cursor.getString(nameIdx);
	          
	           
	           if(contactId != null && contactDisplayName != null){
	        	   contactObj.put("id", contactId);
	        	   contactObj.put("fullname", contactDisplayName);

	        	   contactsArr.put(contactObj);
	           }
	           
	           
	       }       
	     }
	    cursor.close();
	    
		long endTime = System.currentTimeMillis();
		// Elapsed milliseconds divided by 1000, e.g. 1500 ms gives 1.5.
		float seconds = (endTime - startTime) / 1000.0f;
		// Sent through Logger.error, whose level check passes at Logger's level of 3; the debug
		// line below is dropped at that level.
		Logger.error("test", "Time diff:" + seconds + "sec");
		Logger.debug("Demo ContactsManager", "Contact Count : " + count );
	    resultObj = new JSONObject();
	    resultObj.put("resultCode", 0);
	    resultObj.put("result", contactsArr);

	    return resultObj;
	}
	
	/**
	 * Deletes the raw contacts whose CONTACT_ID equals the given id, binding the id to the ?
	 * placeholder. If no rows match, the batch still succeeds and resultCode is "0".
	 */
	public JSONObject deleteContact(String id) throws JSONException {
		this.contactId = id;
		
		JSONObject resultObj = new JSONObject();
		ContentResolver cr = context.getContentResolver();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		
		String[] args = new String[] { this.contactId };
		ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI).withSelection(RawContacts.CONTACT_ID + "=?",args).build());
		
		try {
			// Either checked exception from applyBatch becomes resultCode "1" with its message
			// under "error". Only a JSONException from put can reach the caller.
			cr.applyBatch(ContactsContract.AUTHORITY,ops);
			resultObj.put("resultCode", "0");
			
		} catch (RemoteException e) {
			e.printStackTrace();
			resultObj.put("error", e.getMessage() );
			resultObj.put("resultCode", "1");
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			resultObj.put("error", e.getMessage() );
			resultObj.put("resultCode", "1");

		}
		return resultObj;
	}
	
	public JSONObject addContact(String first_name,String last_name,String mobile_phone,String work_phone, String home_phone, String home_email,String work_email,String imageContact) throws JSONException {
		JSONObject resultObj = new JSONObject();
		
		ContentResolver cr = context.getContentResolver();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// Operation 0 inserts the raw contact with no account name or type. Each later
		// withValueBackReference(..., 0) fills RAW_CONTACT_ID with the id that this first insert
		// produces, so this insert must stay first in ops.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());

	    // Save First and Last Name (first name is stored in the family name column)
	       ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(StructuredName.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.FAMILY_NAME, first_name).withValue(StructuredName.GIVEN_NAME, last_name).build());

	    // Save Mobile Number       
	       ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile_phone).withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());

	    // Save Work Phone
	       ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, work_phone).withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE).build());

	   // Save Home Phone 
	       ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference( ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, home_phone).withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME).build());

	    // Save Home Email
		 ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference( ContactsContract.Data.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Email.DATA, home_email).withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME).build());	          	

	   // Save Work Email
		 ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Email.DATA, work_email).withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
	          	 
	   // Save Photo
		 ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Photo.DATA15, Base64.decode(imageContact, Base64.DEFAULT)).build());
 	         	
		        // The photo bytes were decoded from Base64 while the list was built, before this
		        // try, so an undecodable image string raises out of the method instead of becoming
		        // resultCode "1". Any exception from applyBatch itself is caught here.
		        try{
		            cr.applyBatch(ContactsContract.AUTHORITY,ops);
					resultObj.put("resultCode", "0");
		        }
		        catch(Exception e){
		           	e.printStackTrace();
					resultObj.put("error", e.getMessage() );
		            resultObj.put("resultCode", "1");
		        }
		return resultObj;
	}
	
	/**
	 * Changes an existing contact in place. Each operation updates Data rows matched by contact id
	 * and MIME type, and for phones and emails also by type; e.g. the mobile selection binds {id,
	 * Phone.CONTENT_ITEM_TYPE, "2"} because TYPE_MOBILE is 2. An update whose selection matches no
	 * row changes nothing, so a field the contact never had is not added.
	 */
	public JSONObject updateContact(String id,String first_name,String last_name,String mobile_phone,String work_phone, String home_phone, String home_email,String work_email, String base64strImage) throws JSONException {
		JSONObject resultObj = new JSONObject();
		this.contactId = id;
		
		ContentResolver cr = context.getContentResolver();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		

		// Name Update (first name is stored in the family name column)
		String[] nameArgs = {this.contactId, StructuredName.CONTENT_ITEM_TYPE};
		// First and last name are set by two separate updates on the same name row. The family
		// name column receives first_name, matching addContact and getContact.
		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(ContactsContract.Data.CONTACT_ID +"=?" + " AND " + ContactsContract.Data.MIMETYPE + "=?", nameArgs).withValue(StructuredName.FAMILY_NAME, first_name).build());
		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(ContactsContract.Data.CONTACT_ID +"=?" + " AND " + ContactsContract.Data.MIMETYPE + "=?", nameArgs).withValue(StructuredName.GIVEN_NAME, last_name).build());
		
		// Mobile Number Update
		String[] mobileNumberArgs = {this.contactId, Phone.CONTENT_ITEM_TYPE, String.valueOf(Phone.TYPE_MOBILE)};
		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(ContactsContract.Data.CONTACT_ID +"=?" + " AND " + ContactsContract.Data.MIMETYPE + "=?" + " AND " + ContactsContract.CommonDataKinds.Phone.TYPE + "=?", mobileNumberArgs).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile_phone).build());
		
		// Work Phone Update
		String[] workPhoneArgs = {this.contactId, Phone.CONTENT_ITEM_TYPE, String.valueOf(Phone.TYPE_WORK_MOBILE)};
		// Only the work-mobile type is matched, the same type addContact writes, so a plain
		// work-type number is left unchanged.
		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(ContactsContract.Data.CONTACT_ID +"=?" + " AND " + ContactsContract.Data.MIMETYPE + "=?" + " AND " + ContactsContract.CommonDataKinds.Phone.TYPE + "=?", workPhoneArgs).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, work_phone).build());

		// Home Phone Update
		String[] homePhoneArgs = {this.contactId, Phone.CONTENT_ITEM_TYPE,String.valueOf(Phone.TYPE_HOME)};
		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(ContactsContract.Data.CONTACT_ID +"=?" + " AND " + ContactsContract.Data.MIMETYPE + "=?" + " AND " + ContactsContract.CommonDataKinds.Phone.TYPE + "=?", homePhoneArgs).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, home_phone).build());
        
		// Home Email Update
		String[] homeEmailArgs = {this.contactId,Email.CONTENT_ITEM_TYPE,String.valueOf(Email.TYPE_HOME)};
		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(Email.CONTACT_ID +"=?" + " AND " + Email.MIMETYPE + "=?" + " AND " + Email.TYPE + "=?", homeEmailArgs).withValue(Email.DATA, home_email).build());             

		// Work Email Update
	    String[] WorkEmailArgs = {this.contactId,Email.CONTENT_ITEM_TYPE,String.valueOf(Email.TYPE_WORK)};
	    ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(Email.CONTACT_ID +"=?" + " AND " + Email.MIMETYPE + "=?" + " AND " + Email.TYPE + "=?", WorkEmailArgs).withValue(Email.DATA, work_email).build());             

	    // Photo update
	    String[] PhotoArgs = {this.contactId,Photo.CONTENT_ITEM_TYPE};
	    // The photo row is matched by MIME type alone. As in addContact, the Base64 decoding runs
	    // here, outside the try below.
	    ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(ContactsContract.Data.CONTACT_ID +"=?" + " AND " + ContactsContract.Data.MIMETYPE + "=?", PhotoArgs).withValue(ContactsContract.CommonDataKinds.Photo.DATA15, Base64.decode(base64strImage, Base64.DEFAULT)).build());

	    // Any exception from the batch becomes resultCode "1" with its message.
	    try{
	            cr.applyBatch(ContactsContract.AUTHORITY,ops);
	            resultObj.put("resultCode", "0");
	     }
	     catch(Exception e){
	    	 e.printStackTrace();
	    	 resultObj.put("error", e.getMessage());
	    	 resultObj.put("resultCode", "1");
	     }
	     return resultObj;
	}
	
	/**
	 * Returns id, fullname, firstName, lastName, workNumber, mobileNumber, homeNumber, homeEmail,
	 * workEmail and image for one contact, with "" for any value not found; no resultCode is set.
	 * Each section queries the Data rows for the id and one MIME type. When several rows feed the
	 * same key, the last row read wins.
	 */
	public JSONObject getContact(String id) throws JSONException {
		JSONObject resultObj = new JSONObject();
		ContentResolver contentResolver = context.getContentResolver();
		String fullName = null;
		String firstName = null;
		String lastName = null;
		String workNumber = null;
		String mobileNumber = null;
		String homeNumber = null;
		String homeEmail = null;
		String workEmail = null;
		Bitmap bitmap = null;
		Cursor cursor = contentResolver.query(Contacts.CONTENT_URI, null, null, null, null); 
		// The contacts query serves only to test that some contact exists. If none do, "id" is
		// still the requested id and every other key is "".
		this.contactId = id;
		if (cursor.getCount() > 0) {
			
				// Name rows: firstName comes from the family name column and lastName from the
				// given name column, mirroring how addContact stores them.
				Cursor namecursor = contentResolver.query(Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID+" = ? AND "+ContactsContract.Data.MIMETYPE+" = ?",new String[]{contactId,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
		        while (namecursor.moveToNext()) {
		        	
		        	int givenNameIdx = namecursor.getColumnIndexOrThrow(StructuredName.GIVEN_NAME);
		        	int familyNameIdx = namecursor.getColumnIndexOrThrow(StructuredName.FAMILY_NAME);
					int fullNameIdx = namecursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME);
		
					// If both name parts are null or empty, lastName takes the display name. For
					// example, given "" and family null with display "Ann Lee" yield lastName "Ann
					// Lee" and, after the null check below, firstName "".
					String given = namecursor.getString(givenNameIdx);
					firstName = namecursor.getString(familyNameIdx);
					fullName = namecursor.getString(fullNameIdx);
					// the family name column holds the first name; fall back to the display name
					lastName = (given == null || given.equals("")) && (firstName == null || firstName.equals("")) ? fullName : given;
		        }
		        namecursor.close();
		        
		    
		        BitmapFactory.decodeResource(
		                                    context.getResources(),
		                                    android.R.drawable.ic_menu_myplaces);
	
		                // Phone rows are sorted by type into three slots. Empty numbers are
		                // skipped so they cannot overwrite a number already found, and types other
		                // than home, mobile, work and work mobile are ignored.
		                Cursor phones = contentResolver.query(Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID+" = ? AND "+ContactsContract.Data.MIMETYPE+" = ?",new String[]{contactId,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
	
	                    
	                    // Column positions are fetched once before the loop and reused for every
	                    // row.
	                    int iNum = phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
	                    int iType = phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE);
	                    while (phones.moveToNext()) {
                    	    String number = phones.getString(iNum);
                    	    int type = phones.getInt(iType);
	                    	switch (type) {
	                    	case CommonDataKinds.Phone.TYPE_HOME:
		                        if (number != null && number.length() > 0) {
		                        	homeNumber = number;
		                        }
	                            break;
	                    	case CommonDataKinds.Phone.TYPE_MOBILE:
		                        if (number != null && number.length() > 0) {
		                        	mobileNumber = number;
		                        }
				                break;
	                    	case CommonDataKinds.Phone.TYPE_WORK:
	                    	// Both work and work-mobile numbers fill workNumber, so when a contact
	                    	// has both, the value from whichever row comes last is returned.
	                    	case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
		                        if (number != null && number.length() > 0) {
		                        	workNumber = number;
		                        }
	                            break;
	                    	}
	                    }
	                    // The photo is read through the contact's URI, built by appending the id
	                    // to the contacts URI. When the contact has no photo, the stream is null
	                    // and image ends up as "".
	                    Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_URI, this.contactId);
	                    InputStream photo_stream = Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
	                    if (photo_stream != null) {
	                        BufferedInputStream buf = new BufferedInputStream(photo_stream);
	                        bitmap = BitmapFactory.decodeStream(buf);
	                    }
	                    phones.close();
	
	                    // The same cursor variable is reused for the email query after the phone
	                    // cursor is closed.
	                    phones = contentResolver.query(Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID+" = ? AND "+ContactsContract.Data.MIMETYPE+" = ?",new String[]{contactId,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}, null);
	
	                    iNum = phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA);
	                    iType = phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.TYPE);
	                    while (phones.moveToNext()) {
	                        String email = phones.getString(iNum);
	                        int type = phones.getInt(iType);
	                        switch (type) {
	                        case CommonDataKinds.Email.TYPE_HOME:
		                        if (email != null && email.length() > 0) {
		                        	homeEmail = email;
		                        }
		                        break;
	                        case CommonDataKinds.Email.TYPE_WORK:
	                        // TYPE_OTHER addresses are reported as workEmail, alongside TYPE_WORK
	                        // ones.
	                        case CommonDataKinds.Email.TYPE_OTHER:
		                        if (email != null && email.length() > 0) {
		                        	workEmail = email;
		                        }
	                            break;
	                        }
	                    }
	                    phones.close();
		}
		cursor.close();
		
		try{
		 		// From here every key is written, with "" in place of null, so callers get the
		 		// same set of keys whenever this block completes.
		 		if (this.contactId != null ) {
		 			resultObj.put("id", this.contactId);
		 		} else {
		 			resultObj.put("id", "");
		 		}
		
				if (fullName != null ) {
					resultObj.put("fullname", fullName);
				} else {
					resultObj.put("fullname", "");
				}
		
		 		if (firstName != null ) {
		 			resultObj.put("firstName", firstName);
		 		} else {
		 			resultObj.put("firstName", "");
		 		}
		 		
		 		if (lastName != null ) {
		 			resultObj.put("lastName", lastName);
		 		} else {
		 			resultObj.put("lastName", "");
		 		}
		 		if (workNumber != null ) {
		 			resultObj.put("workNumber", workNumber);
		 		} else {
		 			resultObj.put("workNumber", "");
		 		}
		
		 		if (mobileNumber != null ) {
		 			resultObj.put("mobileNumber", mobileNumber);
		 		} else {
		 			resultObj.put("mobileNumber", "");
		 		}
		
		 		if (homeNumber != null ) {
		 			resultObj.put("homeNumber", homeNumber);
		 		} else {
		 			resultObj.put("homeNumber", "");
		 		}
		
		 		if (homeEmail != null ) {
		 			resultObj.put("homeEmail", homeEmail);
		 		} else {
		 			resultObj.put("homeEmail", "");
		 		}
		
		 		if (workEmail != null ) {
		 			resultObj.put("workEmail", workEmail);
		 		} else {
		 			resultObj.put("workEmail", "");
		 		}
		
		 		if (bitmap != null ) {
		 			  ByteArrayOutputStream png = new ByteArrayOutputStream();
		 			  // The photo is re-encoded as PNG and then Base64 without line breaks. The
		 			  // quality argument of 100 has no effect for the lossless PNG format.
		 			  bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		 			  resultObj.put("image", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		 		} else {
		 			resultObj.put("image", "");
		 		}
	 		
		 		Logger.debug("Demo ContactsManager", "resultObj : " + resultObj.toString());

		 	} catch(Exception e){
		 		e.printStackTrace();
		 		resultObj.put("error", e.getMessage() );

		 	}
				
		return resultObj;
	}
}
