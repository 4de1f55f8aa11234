/*
 * Stores the context, loads the app strings and creates the callback manager that every
 * FacebookShare dialog registers with.
 */
package app.social.facebook;

import android.content.Context;

import com.facebook.CallbackManager;

public class SocialInitializer {

	public static void init(Context context)
	{
		FacebookController.context = context;
		FacebookController.loadAppStrings(context);
		FacebookController.callbackManager = CallbackManager.Factory.create();
	}
}
