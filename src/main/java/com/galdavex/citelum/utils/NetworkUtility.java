package com.galdavex.citelum.utils;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkUtility {
	// Online as soon as the host resolves and the reachability probe does not throw
	public static boolean isOnline(int timeOut) {
		try {
			// Does network I/O (a DNS lookup, then a probe of up to timeOut ms), so it must run
			// off the main thread, as in doInBackground.
			InetAddress inetAddress = InetAddress.getByName("google.com");
			inetAddress.isReachable(timeOut);
			return true;
		} catch (UnknownHostException e) {
		}
		catch (IOException e){

		}
		return false;
	}

	public static void moveToOfflineActivity(Context ctx) {
	}
}
