/*
 * Lists the user's parking spaces and opens add and detail screens. onResume re-reads the user and
 * fetches the list each time the screen becomes visible, including on return from the add or
 * detail screens. getCallback turns the data array into ParkingBean objects with Gson and installs
 * a new adapter. An empty list shows a placeholder image and opens the add screen once per visit,
 * then closes this screen on the next empty list. Pull-to-refresh gestures are ended at once
 * without fetching anything.
 */
package com.telvilin.cstc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvilin.cstc.adapter.ParkingListAdapter;
import com.telvilin.cstc.bean.ParkingBean;
import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyParkingActivity extends BaseActivity implements View.OnClickListener, InterfaceJSONGet, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

	private UserEntity user;
	private ImageView back;
	private TextView add;
	private PullToRefreshView mPullToRefreshView;
	private ListView listview;
	/**
	 * Replaced wholesale by each successful reply, never appended to.
	 */
	private ArrayList<ParkingBean> parkList = new ArrayList<ParkingBean>();
	private ParkingListAdapter parkAdapter;
	private ImageView noinfo;
	/**
	 * Set once this screen has opened the add screen, so each visit opens it at most once.
	 */
	private boolean flag = false;

	/** onResume() */
	protected void onResume() {
		// Runs after onCreate and on every return, so the list is always refetched with the
		// current user.
		user = CarpoolApplication.getInstance().getUser_2();
		getParkList();
		super.onResume();
	}

	/** onCreate */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_parking);
		back = (ImageView) findViewById(R.id.back);
		noinfo = (ImageView) findViewById(R.id.noinfo);
		add = (TextView) findViewById(R.id.add);
		add.setOnClickListener(this);
		back.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listview = (ListView) findViewById(R.id.mListView);
		listview.setOnItemClickListener(this);
		user = CarpoolApplication.getInstance().getUser_2();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			// The add button does not touch flag, so only an automatic opening counts toward the
			// close-on-empty rule.
			Intent intent = new Intent(this, MyParkingAddActivity.class);
			startActivity(intent);
			break;
		}
	}

	/** get the park spaces */
	private void getParkList() {
		// executes method calls the task
		JSONGet get = new JSONGet(this, this) {
			@Override
			public void onPreExecute() {
			}
		};
		// No result code is set here, and getCallback ignores resultCode since this is the only
		// request.
		String urlString = ServerIP.PARKINGLIST + "?userid=" + user.getUserId();
		get.execute(urlString);
	}

	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A reply whose success is not "1" changes nothing on screen and does not end the
				// refresh indicators.
				if (jsonObject.getString("success").equals("1")) {
					JSONArray array = jsonObject.getJSONArray("data");
					Gson gson = new Gson();
					parkList = gson.fromJson(array.toString(), new TypeToken<List<ParkingBean>>() {
					}.getType());
					// A new adapter is built per reply; onItemClick reads from its list, so clicks
					// always match the list on screen.
					parkAdapter = new ParkingListAdapter(this, parkList);
					listview.setAdapter(parkAdapter);
					if (parkList.size() == 0) {
						noinfo.setVisibility(View.VISIBLE);
						// The first empty list of a visit opens the add screen. Any later empty list,
						// such as after returning from it without adding, closes this screen.
						if (flag) {
							finish();
						} else {
							flag = true;
							Intent intent = new Intent(this, MyParkingAddActivity.class);
							startActivity(intent);
						}
					} else {
						noinfo.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				// A parse error or an empty reply ends both refresh indicators and shows a toast;
				// the old list stays in place.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				Toast.makeText(this, "出错了", Toast.LENGTH_LONG).show();
			}
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Ends the gesture immediately; the list is only fetched in onResume.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MyParkingDetailsActivity.class);
		// position indexes the adapter's list directly, and these four fields are all the details
		// screen is given.
		intent.putExtra("id", parkAdapter.list.get(position).getParkspaceid());
		intent.putExtra("type", parkAdapter.list.get(position).getCategory());
		intent.putExtra("no", parkAdapter.list.get(position).getParkno());
		intent.putExtra("addr", parkAdapter.list.get(position).getParkspaceaddress());
		startActivity(intent);
	}
}
