/*
 * Lets the user search for a place by keyword and returns its coordinates to the calling activity.
 * Touching the search box shows the keyword history stored in ParkDatabase. Pressing search saves
 * the keyword, hides the keyboard and starts an asynchronous PoiSearch while a loading dialog is
 * shown. onPoiSearched replaces the history list with a result list. A tapped result's point goes
 * back as lat and lng extras with RESULT_OK.
 */
package com.ralvetra.app.park.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseFragmentActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索
 */
public class SearchActivity extends BaseFragmentActivity implements PoiSearch.OnPoiSearchListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_search );

		getActionBar().setCustomView( R.layout.search_action_bar );
		getActionBar().setBackgroundDrawable( new ColorDrawable( 0xfff07b3b ) );
		// Only DISPLAY_SHOW_CUSTOM is set, so the bar shows just the custom layout, with no title
		// or home icon.
		getActionBar().setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
		getActionBar().setDisplayShowCustomEnabled( true );

		findViewById( R.id.back_button ).setOnClickListener( new View.OnClickListener() {
			public void onClick( View v )
			{
				// RESULT_CANCELED, so the caller gets no coordinates on this path.
				setResult( RESULT_CANCELED );
				onBackPressed();
			}
		} );
		
		findViewById( R.id.fuzzy_search_button ).setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				fuzzySearch();
			}
		});

		((EditText)findViewById( R.id.button_search_content )).setOnTouchListener( new View.OnTouchListener() {
			// This runs for every touch event on the box, so a single tap can rebuild the history
			// list more than once. Returning false lets the EditText still handle the touch and
			// take focus.
			public boolean onTouch( View v, MotionEvent event )
			{
				showSearchHistory();
				return false;
			}
		} );

		findViewById( R.id.clear_search_history_button ).setOnClickListener( new View.OnClickListener() {
			public void onClick( View v )
			{
				// The dialog does not block, so the showSearchHistory call after show() refreshes
				// the list at once. The positive button refreshes it again after the stored
				// history is cleared.
				Dialog dlg = new AlertDialog.Builder( SearchActivity.this )
						.setTitle( "历史记录" )
						.setMessage( "是否删除全部搜索历史记录？" )
						.setPositiveButton( "是", new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog, int which )
							{
								ParkDatabase.getInstance().clearSearchHistory();
								showSearchHistory();
							}
						} )
						.setNegativeButton( "否", new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog, int which )
							{
								dialog.dismiss();
							}
						} )
						.create();
				dlg.show();

				showSearchHistory();
			}
		} );

		// The dialog is created once and reused for every search. Taps outside cannot close it, so
		// it stays up until onPoiSearched hides it.
		dlgLoading = new LoadingDialog( this );
		dlgLoading.setCanceledOnTouchOutside( false );
	}

	// 在线搜索地址
	void fuzzySearch()
	{
		EditText ed = findViewById( R.id.button_search_content );
		String keyword = ed.getText().toString();
		// Only a zero-length string is rejected. A keyword of spaces passes and is saved and
		// searched as typed.
		if( keyword.isEmpty() )
			Toast.makeText( this, "请输入正确的搜索内容", Toast.LENGTH_LONG ).show();
		else
		{
			// The keyword is stored before the search is sent, so it appears in history even if
			// the search fails.
			ParkDatabase.getInstance().addSearchHistory( keyword );

			ed.clearFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
			imm.hideSoftInputFromWindow( ed.getWindowToken(), 0 );

			// Asks for up to 100 results on page 1 only; no other page is requested.
			PoiSearch.Query query = new PoiSearch.Query( keyword, "", "010" );
			query.setPageSize( 100 );
			query.setPageNum( 1 );
			PoiSearch poiSearch = new PoiSearch( this, query );
			poiSearch.setOnPoiSearchListener( this );
			poiSearch.searchPOIAsyn();
			dlgLoading.show();
		}
	}

	// 地址搜索回调
	public void onPoiSearched( PoiResult result, int rcode )
	{
		// The loading dialog is hidden before the result code is checked, so it also closes on
		// failure. A failed search leaves whichever list was visible in place.
		dlgLoading.hide();
		if( rcode != 1000 )
		{
			Toast.makeText( this, "搜索失败", Toast.LENGTH_LONG ).show();
			return;
		}
		findViewById( R.id.fuzzy_search_history_listview ).setVisibility( View.GONE );
		findViewById( R.id.clear_search_history_button ).setVisibility( View.GONE );
		findViewById( R.id.fuzzy_search_result_listview ).setVisibility( View.VISIBLE );

		// Each map's keys, title and address, match the from array given to the adapter, which
		// copies them into a row's two text views.
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		for( PoiItem poi : result.getPois() )
		{
			String title = poi.getTitle();
			String address = poi.getSnippet();

			// 添加到列表
			Map<String, String> map = new HashMap<String, String>();
			map.put( "title", title );
			map.put( "address", address );
			list.add( map );
		}
		if( mFuzzySearchResultAdapter != null )
			mFuzzySearchResultAdapter.mObject = null;
		mFuzzySearchResultAdapter = new SearchResultAdapter( this, list, R.layout.fuzzy_listview_item,
						new String[]{ "title", "address" }, new int[]{ R.id.title_textview, R.id.address_textview } );
		// Rows were built in the same order as getPois(), so row i in the view is index i in this
		// list. The click handler relies on that.
		mFuzzySearchResultAdapter.mObject = result.getPois();
		ListView lv = findViewById( R.id.fuzzy_search_result_listview );
		lv.setAdapter( mFuzzySearchResultAdapter );
		lv.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				// 获取Poi对象
				List<PoiItem> pois = ((List<PoiItem>)mFuzzySearchResultAdapter.mObject);
				LatLonPoint pt = pois.get( position ).getLatLonPoint();

				Intent data = new Intent();
				data.putExtra( "lat", pt.getLatitude() );
				data.putExtra( "lng", pt.getLongitude() );
				setResult( Activity.RESULT_OK, data );
				finish();
			}
		} );
	}

	/**
	 * OnPoiSearchListener requires this method. This activity only runs keyword searches, so the
	 * body is empty.
	 */
	public void onPoiItemSearched( PoiItem item, int rcode )
	{

	}

	// 显示搜索历史
	public void showSearchHistory()
	{
		// This is the reverse of the visibility switch in onPoiSearched: the history and its clear
		// button show, and the results hide.
		findViewById( R.id.fuzzy_search_history_listview ).setVisibility( View.VISIBLE );
		findViewById( R.id.clear_search_history_button ).setVisibility( View.VISIBLE );
		findViewById( R.id.fuzzy_search_result_listview ).setVisibility( View.GONE );

		List<String> history = ParkDatabase.getInstance().getSearchHistory();
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		// A null or empty history gives an empty row list, so the history view shows no rows
		// instead of failing.
		if( history != null && !history.isEmpty() )
		{
			for( String keyword : history )
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put( "item", keyword );
				list.add( map );
			}
		}
		if( mSearchHistoryAdapter != null )
			mSearchHistoryAdapter.history = null;
		mSearchHistoryAdapter = new SearchHistoryAdapter( this, list, R.layout.distance_listview_item,
																	new String[]{ "item" }, new int[]{ R.id.title_textview } );
		// The keyword list is kept alongside the row maps so that a tapped position maps straight
		// back to its keyword.
		mSearchHistoryAdapter.history = history;
		ListView lv = findViewById( R.id.fuzzy_search_history_listview );
		lv.setAdapter( mSearchHistoryAdapter );
		lv.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				EditText ed = findViewById( R.id.button_search_content );
				// This only fills the search box; the search still waits for the search button.
				ed.setText( mSearchHistoryAdapter.history.get( position ) );
			}
		} );
	}

	private LoadingDialog dlgLoading;
	
	private SearchHistoryAdapter	mSearchHistoryAdapter;			// 搜索历史列表适配器
	private SearchResultAdapter		mFuzzySearchResultAdapter;		// 模糊搜索结果列表适配器

	private class SearchHistoryAdapter extends SimpleAdapter
	{
		public List<String> history;
		/**
		 * -1 means no row is highlighted. Nothing in this activity assigns another value, so every
		 * row is painted white.
		 */
		public int mSelectedPostion = -1;

		public SearchHistoryAdapter( Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to )
		{
			super( context, data, resource, from, to );
		}

		public View getView( int position, View convertView, ViewGroup parent )
		{
			View v = super.getView( position, convertView, parent );
			if( v != null )
			{
				// Both branches set a colour because rows are recycled through convertView.
				// Without the else, a reused row could keep the grey of the row it showed before.
				if( mSelectedPostion == position )
					v.setBackgroundColor( 0xffb6b6b6 );
				else
					v.setBackgroundColor( 0xffffffff );
			}
			return v;
		}
	}

	private class SearchResultAdapter extends SimpleAdapter
	{
		/**
		 * Holds the raw List<PoiItem> from the last search as an Object; the result click handler
		 * casts it back.
		 */
		public Object mObject;
		public int mSelectedPostion = -1;

		public SearchResultAdapter( Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to )
		{
			super( context, data, resource, from, to );
		}

		public View getView( int position, View convertView, ViewGroup parent )
		{
			View v = super.getView( position, convertView, parent );
			if( v != null )
			{
				if( mSelectedPostion == position )
					v.setBackgroundColor( 0xffb6b6b6 );
				else
					v.setBackgroundColor( 0xffffffff );
			}
			return v;
		}
	}
}
