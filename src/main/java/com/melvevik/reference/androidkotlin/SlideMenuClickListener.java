/*
 * Forwards list item clicks, by position, to the DisplayClasses of whichever AndroidClassFragment
 * was last registered on the single lazily made instance.
 */
package com.melvevik.reference.androidkotlin;

import android.view.View;
import android.widget.AdapterView;

class SlideMenuClickListener implements AdapterView.OnItemClickListener
{
	AndroidClassFragment mFragment;
	static SlideMenuClickListener thisInstance;

	public void onItemClick(AdapterView<?> arg0, View view, final int position, long id) {
		// Clicks are ignored while no fragment, or a null one, is registered.
		if(mFragment != null)
			mFragment.DisplayClasses(position);
	}
	public void setTabFragment(AndroidClassFragment fragment){
		mFragment = fragment;
	}
	public static SlideMenuClickListener getInstance() {
		if(thisInstance == null)
			thisInstance = new SlideMenuClickListener();
		return thisInstance;
	}
}
