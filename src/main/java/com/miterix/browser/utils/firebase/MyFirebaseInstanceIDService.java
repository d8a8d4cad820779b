/*
 * Handles Firebase Instance ID token refreshes. When a non-empty token arrives, it reads the
 * device's Android ID and builds targeting nodes from the device brand, app version name, SIM
 * country, default language and a coarse area code. Then, whether or not a token was obtained, it
 * hands a range of wake-lock ids to the support library's wakeful-intent completion. Exceptions
 * are logged rather than thrown to the caller.
 */
package com.miterix.browser.utils.firebase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.context.ContextHolder;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.miterix.browser.utils.firebase.protocol.Node;
import com.plus.utils.LogUtil;
import com.plus.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService
{

	private void buildRegistrationNodes(String uuid, String newToken)
	{
		List<Node> listNode = new ArrayList<>();

		Log.i("MyFirebaseIIDService", "FCM new Token: " + newToken);
		Log.i("MyFirebaseIIDService", "android id: " + uuid);

		String brand = Build.BRAND;
		String simCountryIso = ((TelephonyManager) (ContextHolder.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE))).getSimCountryIso();
		String countryIso;
		// With no SIM country the code becomes "default"; otherwise it is upper-cased, so "in"
		// becomes "IN".
		if (simCountryIso == null || simCountryIso.length() == 0)
		{
			countryIso = "default";
		}
		else
		{
			countryIso = simCountryIso.toUpperCase();
		}
		String targetIso;

		// Only "IN" keeps its own area; a code such as "US" or "default" maps to "OTHER".
		if ("IN".equalsIgnoreCase(countryIso))
		{
			targetIso = "IN";
		}
		else if ("".equalsIgnoreCase(countryIso))
		{
			targetIso = "ID";
		}
		else
		{
			targetIso = "OTHER";
		}


		// Keys appear plain and with the brand appended after "%"; for example, SIM "in" on brand
		// "xyz" yields "IN%xyz" and "IN".
		listNode.add(new Node("versionName", "allVersion"));
		listNode.add(new Node("versionName", "allVersion" + "%" + brand));
		PackageInfo info = PackageUtils.getPackageInfo();
		// Without package info, concatenation gives "null%" plus the brand, while the plain node
		// below gets a null value.
		listNode.add(new Node("versionName", (info != null ? info.versionName : null) + "%" + brand));
		info = PackageUtils.getPackageInfo();
		listNode.add(new Node("versionName", (info != null ? info.versionName : null)));
		listNode.add(new Node("countryCode", countryIso + "%" + brand));
		listNode.add(new Node("countryCode", countryIso));
		listNode.add(new Node("languageCode", Locale.getDefault().getLanguage() + "%" + brand));
		listNode.add(new Node("languageCode", Locale.getDefault().getLanguage()));
		listNode.add(new Node("areaBlock", targetIso + "%" + brand));
		listNode.add(new Node("areaBlock", targetIso));
		// Unlike the suffixes above, this value is upper-cased.
		listNode.add(new Node("brand", brand.toUpperCase()));

	}

	@Override
	public void onTokenRefresh()
	{
		// Get updated InstanceID token.
		try
		{
			String refreshedToken = FirebaseInstanceId.getInstance().getToken();
			LogUtil.logInfo("onTokenRefresh, token=" + refreshedToken);
			if (refreshedToken != null && refreshedToken.length() > 0)
			{
				String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

				getPackageName();
				buildRegistrationNodes(uuid, refreshedToken);
			}

			Intent intent = new Intent();

			// Release wake locks held under the ids 0 to 50
			for (int i = 0; i <= 50; i++)
			{

				// completeWakefulIntent releases the lock stored under this id and returns false
				// when none is held.
				intent.putExtra("android.support.content.wakelockid", i);

				WakefulBroadcastReceiver.completeWakefulIntent(intent);

			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
