/*
 * Builds a randomly ordered list of app entries (name, icon, package id, rating), omitting the
 * entry whose package id equals the argument. The constructor builds it once; build returns that
 * same list on every call.
 */
package com.cysarel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppListBuilder{
	private List<AppListAdapter.AppInfo> apps;

	public AppListBuilder(String excludePackageId){
		// A null argument throws NullPointerException at the first equals check in createList.
		apps = createList(excludePackageId);
	}
	public List<AppListAdapter.AppInfo> build(){
		return apps;
	}
	
	private List<AppListAdapter.AppInfo> createList(String excludePackage){
		List<AppListAdapter.AppInfo> appList = new ArrayList<AppListAdapter.AppInfo>();

		Random r = new Random();
		float baseRatting = 4;
		if(!excludePackage.equals("numbers.path.find")){
			// Rating is 4 plus a float in [0, 1), so it ranges from 4 up to just under 5; the
			// other two entries get a fixed 5.
			appList.add(new AppListAdapter.AppInfo("Connect your Brain", R.drawable.connect_it_icon, "numbers.path.find", r.nextFloat() + baseRatting));
		}		
		if(!excludePackage.equals("com.zenderex.brainkeeper.original")){
			appList.add(new AppListAdapter.AppInfo("Brain Test Original", R.drawable.brain_test_original_icon, "com.zenderex.brainkeeper.original", 5));
		}		

		if(!excludePackage.equals("words.path.find")){
			appList.add(new AppListAdapter.AppInfo("NEW!!! Words for BRAIN", R.drawable.words_icon, "words.path.find", 5));
		}
		
		if(!excludePackage.equals("com.sergfa.mathmadness")){
			appList.add(new AppListAdapter.AppInfo("Brain Trainer", R.drawable.brain_exerciser_icon, "com.sergfa.mathmadness", r.nextFloat() + baseRatting));
		}
		
	
		AppListAdapter.AppInfo[] arr = new AppListAdapter.AppInfo[appList.size()];
		for(int i=0; i<appList.size(); i++){
			arr[i] = appList.get(i);
		}
	
		// shuffle by random pair swaps
		for(int i=0; i< appList.size() * 2; i++){
			int position1 = r.nextInt(appList.size());
			int position2 = r.nextInt(appList.size());
			
			AppListAdapter.AppInfo app1 = arr[position1];
			AppListAdapter.AppInfo app2 = arr[position2];
			
			arr[position1] = app2;
			arr[position2] = app1;
		}
		
		appList.clear();
		for(int i=0; i<arr.length; i++){
			appList.add(arr[i]);
		}
				
		return appList;
	}
}
