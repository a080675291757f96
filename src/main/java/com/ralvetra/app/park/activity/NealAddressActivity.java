/*
 * Lists parking lots passed in the intent as a serializable "list", together with the start
 * coordinates. The adapter gets the list, the start point and a listener. When that listener fires
 * for a lot, it opens ParkNaviActivity with the start point and the lot's coordinates.
 */
package com.ralvetra.app.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseTitleBarActivity;
import com.ralvetra.app.park.adapter.ParkLotAdapter;
import com.ralvetra.app.park.model.park.ParkInformation;
import com.ralvetra.app.park.utils.AlertUtils;

import java.util.List;

public class NealAddressActivity extends BaseTitleBarActivity {
	private List<ParkInformation> list;
	private ListView myList;
	private Double lat;
	private Double lng;
	private ParkLotAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neal_address);
		// An unchecked cast; the extra must hold a List of ParkInformation or be absent, in which
		// case list is null.
		list = (List<ParkInformation>) getIntent().getSerializableExtra("list");
		myList = (ListView) findViewById(R.id.myList);

		// Bundle.getDouble returns 0.0 for a missing key, so absent start coordinates become 0.0
		// rather than null.
		lat = getIntent().getExtras().getDouble("start_lat");
		lng = getIntent().getExtras().getDouble("start_lng");

		adapter = new ParkLotAdapter(this, list,
				new ParkLotAdapter.OnBtnAddressListener() {

					@Override
					public void goAddress(ParkInformation p) {
						Intent intent = new Intent(NealAddressActivity.this,
								ParkNaviActivity.class);
						intent.putExtra("start_lat", lat);
						intent.putExtra("start_lng", lng);

						intent.putExtra("end_lat", p.lat);
						intent.putExtra("end_lng", p.lng);
						startActivity(intent);

					}

				}, lat, lng);
		myList.setAdapter(adapter);
		// The adapter is attached even when there is no data, and a null or empty list only adds a
		// toast.
		if (list != null) {
			if (list.size() > 0) {
				adapter.notifyDataSetChanged();
			} else {
				AlertUtils.toast("该区域暂无车位");
			}
		} else {
			AlertUtils.toast("该区域暂无车位");
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// The left title bar text closes the screen.
		setTitleMine("车位列表").setLeftTextViewDrawableLeft(R.drawable.left_arrow);
		getLeftTextView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();

			}
		});

	}

}
