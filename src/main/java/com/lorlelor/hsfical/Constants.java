/*
 * Collects shared constants in one holder that cannot be instantiated: preference key names, URI
 * scheme names, two image address arrays, service key settings, a base address built at class
 * initialization, a developer-mode flag, and extra names grouped under Extra.
 */
package com.lorlelor.hsfical;

public final class Constants {

	 
	private Constants() {
	}
	
	public static final String MIME_SMS_ADDRESS = "vnd.android.cursor.item/sms-address";
	
	public static final String PREFS_ITEM_C2DM_REGISTRATION_ID = "registration_id";
	public static final String PREFS_ITEM_PUSH_DATE = "push_date";
	public static final String PREFS_ITEM_PUSH_MSG = "push_msg";
	public static final String PREFS_ITEM_VERSION = "version";
	public static final String PREFS_ITEM_VERSION_NAME = "version_name";
	public static final String PREFS_ITEM_USER_UID = "user_uid";
	public static final String PREFS_ITEM_USER_PHONE = "user_phone";
	public static final String PREFS_ITEM_USER_NAME = "user_name";
	public static final String PREFS_ITEM_USER_EMAIL = "user_email";
	
	public static final String SCHEME_TEL = "tel";
	public static final String SCHEME_MAILTO = "mailto";
	public static final String SCHEME_CONTENT = "content";
	public static final String SCHEME_IMTO = "imto";
	public static final String SCHEME_SMSTO = "smsto";
	
	/**
	 * IMAGES1 is empty, so any loop over it runs zero times; final fixes only the array
	 * references, not their elements, so callers can still overwrite entries in IMAGES.
	 */
	public static final String[] IMAGES1 = {};
	
	public static final String[] IMAGES = {"http://image.gsshop.com/mi09/deal/dealno/13608_LBimg_1_1.jpg",
			   "http://image.gsshop.com/mi09/deal/dealno/13976_LBimg_1_2.jpg",
		"http://image.gsshop.com/mi09/deal/dealno/13739_LBimg_1_1.jpg"};
	
	public static final String GCM_API_KEY = "YOUR_GCM_API_KEY";
	public static final String GCM_PROJECT_ID =  "YOUR_GCM_PROJECT_ID";

	public static final String CLIENT_API_KEY = "YOUR_CLIENT_API_KEY";

	/**
	 * Concatenated once when Constants is initialized, so URL keeps whatever
	 * MainActivity.mbizDomain held at that moment, followed by the fixed path.
	 */
	public static final String URL = MainActivity.mbizDomain + "hsmall/m/";

	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}
	public static class Extra {
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";

		public static final String IMAGES1 = "com.lorlelor.hsfical.IMAGES1";
        public static final String IMAGES = "com.lorlelor.hsfical.IMAGES";
        public static final String FRAGMENT_INDEX = "com.lorlelor.hsfical.FRAGMENT_INDEX";
    }


}
