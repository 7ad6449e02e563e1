/*
 * Stores an object in the private SharedPreferences file "obletec_sdk_info", keyed by the object's
 * simple class name. There is one entry per class name: saving another object of the same class
 * replaces the entry, and removeFromPrefs deletes by the same key. The stored value is the
 * object's Java serialization written out as URL-encoded text.
 */
package com.obletec.sdk.protocol.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;

public class PrefsStore implements Serializable{
	
	public static void saveToPrefs(Context context, Object object) {
		// A null object throws NullPointerException here, before serialize's null branch is
		// reached. Classes with the same simple name in different packages share one key.
		String key = object.getClass().getSimpleName();
		SharedPreferences prefs = context.getSharedPreferences("obletec_sdk_info", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, serialize(object));
		// commit writes synchronously and blocks the calling thread; its boolean result is
		// ignored.
		editor.commit();
	}
	
	public static void removeFromPrefs(Context context, Object object) {
		String key = object.getClass().getSimpleName();
		SharedPreferences prefs = context.getSharedPreferences("obletec_sdk_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	private static String serialize(Object object) {
		if (object != null) {
			// If serialization fails, for example on a non-serializable object, this initial empty
			// string is what gets stored.
			String serializedObject = "";
			ObjectOutputStream out = null;
			ByteArrayOutputStream bos = null;

			try {
				// Serialize to a byte array
				bos = new ByteArrayOutputStream();
				out = new ObjectOutputStream(bos);
				out.writeObject(object);

				// URL Encode the serialized object
				serializedObject = URLEncoder.encode(bos.toString("ISO-8859-1"), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (bos != null) {
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return serializedObject;
		} else {
			return null;
		}
	}
}
