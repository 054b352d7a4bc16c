/*
 * Shows a dialog without a title, holding a heading and a list of strings. Tapping a row passes
 * its position to an ICustomPopupSubMenu callback and then closes the dialog. The constructor only
 * stores the heading, array and callback; the views are built in onCreate, so lstPopup stays null
 * until the dialog is first created. The inner adapter draws every row as a plain TextView sized
 * from ConstGlobalVariables.
 */
package com.zalratec.astrosagehora.customcontrols;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratec.astrosagehora.R;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

/**
 * CustomPopupMenu class is custom pop up. Shows pop up list on view
 * 
 */

public class CustomPopupMenu extends Dialog {
	private TextView _tvHeading;
	public ListView lstPopup;
	Context _context;
	String _txtHeading;
	String[] _objectsArray;
	ICustomPopupSubMenu _iCustomPopupSubMenu;
	int _iSelectedIndex = -1;

	/**
	 * @param context Holds current context of activity.
	 * @param txtHeading Heading of the popup list.
	 * @param objectsArray string array to be displayed as a list items.
	 * @param iCustomPopupSubMenu is callback interface.
	 */
	public CustomPopupMenu(Context context, String txtHeading,
			String[] objectsArray, ICustomPopupSubMenu iCustomPopupSubMenu) {
		super(context);
		_context = context;
		_txtHeading = txtHeading;
		_objectsArray = objectsArray;
		_iCustomPopupSubMenu = iCustomPopupSubMenu;
	}

	DisplayMetrics displaymetrics;

	/**
	 * Sets up the untitled dialog with its heading, the item list and the
	 * list's layout animation.
	 * 
	 * @param savedInstanceState Bundle object
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws an
		// exception.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.laypopuplist);
		_tvHeading = (TextView) findViewById(R.id.tvHeading);
		_tvHeading.setText(_txtHeading);
		_tvHeading.setTypeface(ConstGlobalVariables.Application_Selected_Typeface);
		lstPopup = (ListView) findViewById(R.id.lstPopupItems);
		lstPopup.setAdapter(new MyCustomPopupAdapter(_context,
				R.layout.simple_list_item_1, _objectsArray));
		lstPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				fireEventAfterSelection(position);
			}
		});
		// Each row fades in over 75 ms while sliding down from one row height above its place over
		// 100 ms. The controller's delay of 2.0 starts each row 2.0 × 100 = 200 ms after the one
		// before.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(75); // animation duration
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100); // animation duration
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 2.0f);

		lstPopup.setLayoutAnimation(controller);
	}
	
	/**
	 * The callback runs before dismiss, so it still sees the dialog showing. The index it receives
	 * is the list position, which is also the index into the string array.
	 */
	private void fireEventAfterSelection(int i){
		_iCustomPopupSubMenu.onClickListenerCustomPopupSubMenu(i);
		dismiss();
	}
	
	public class MyCustomPopupAdapter extends ArrayAdapter<String> {

		Context _context;
		String[] _objects;

		public MyCustomPopupAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
			_context = context;
			this._objects = objects;
		}

		@Override
		public int getCount() {
			// The row count is the length of the stored array, and getItem and getView index that
			// same array, so positions line up.
			return _objects.length;
		}

		@Override
		public String getItem(int position) {
			return _objects[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			TextView tvToShow;
			// A new TextView is built only when no recycled row is offered. Its width is the
			// screen width minus 20 pixels, for example 480 − 20 = 460, and it gets a fixed height
			// and padding. Recycled rows keep those sizes and only have their text and styling
			// reset below.
			if (convertview == null) {
				tvToShow = new TextView(_context);
				tvToShow.setWidth(ConstGlobalVariables.deviceScreenWidth - 20);
				tvToShow.setHeight(ConstGlobalVariables.CUSTOM_LIST_ELEMENT_HEIGHT);
				tvToShow.setPadding(10, 4, 4, 4);
			} else {
				tvToShow = (TextView) convertview;
			}
			tvToShow.setText(_objects[position]);
			tvToShow.setTextColor(Color.BLACK);
			tvToShow.setTextSize(ConstGlobalVariables.CUSTOM_FONT_SIZE_LIST);
			tvToShow.setBackgroundColor(Color.WHITE);
			tvToShow.setTypeface(ConstGlobalVariables.Application_Selected_Typeface);
			return tvToShow;
		}

	}
}
