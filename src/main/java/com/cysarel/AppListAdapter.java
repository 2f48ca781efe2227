/*
 * Only a namespace for AppInfo, an immutable record of a promoted app's name, icon resource id,
 * package id and rating.
 */
package com.cysarel;

/**
 * Holds the entries of the cross-promotion list that AppListBuilder makes.
 */
public class AppListAdapter {

	public static class AppInfo {
		public final String name;
		public final int iconId;
		public final String packageId;
		public final float rating;

		public AppInfo(String name, int iconId, String packageId, float rating) {
			this.name = name;
			this.iconId = iconId;
			this.packageId = packageId;
			this.rating = rating;
		}
	}
}
