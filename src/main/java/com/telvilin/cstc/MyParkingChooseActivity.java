/*
 * Lists the user's saved parking spaces and hands the tapped one back to the activity that started
 * this screen for a result. onResume reloads the list from the server each time the screen comes
 * to the front, so spaces added in MyParkingAddActivity or changed in MyParkingActivity appear on
 * return. getCallback parses the reply with Gson, builds a fresh adapter and toggles the
 * empty-state image. onItemClick then reads the chosen row from that adapter, sets it as the
 * result and finishes. The pull-to-refresh header and footer only close their spinners and do not
 * reload.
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

public class MyParkingChooseActivity extends BaseActivity implements
		View.OnClickListener, InterfaceJSONGet,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
	private ImageView back, noinfo;
	private PullToRefreshView mPullToRefreshView;
	private ListView listview;
	private TextView manage, add;
	private ParkingListAdapter parkAdapter;
	private UserEntity user;
	private ArrayList<ParkingBean> parkList = new ArrayList<ParkingBean>();

	@Override
	protected void onResume() {
		// The user is read again here, not only in onCreate, so each request uses whoever is
		// current when the screen returns; onResume also runs right after onCreate, so the first
		// load starts here.
		user=CarpoolApplication.getInstance().getUser_2();
		getParkList();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_parking_choose);
		back = (ImageView) findViewById(R.id.back);
		noinfo = (ImageView) findViewById(R.id.noinfo);
		manage = (TextView) findViewById(R.id.manage);
		manage.setOnClickListener(this);
		add = (TextView) findViewById(R.id.add);
		add.setOnClickListener(this);
		back.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listview = (ListView) findViewById(R.id.mListView);
		listview.setOnItemClickListener(this);
		user=CarpoolApplication.getInstance().getUser_2();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			Intent intent = new Intent(this, MyParkingAddActivity.class);
			startActivity(intent);
			break;
		case R.id.manage:
			Intent intent1 = new Intent(this, MyParkingActivity.class);
			startActivity(intent1);
			break;
		}

	}

	private void getParkList() {
		JSONGet get = new JSONGet(this, this) {
			@Override
			public void onPreExecute() {
			}
		};
		String url = ServerIP.PARKINGLIST + "?" + "userid="
				+ user.getUserId();
		get.execute(new String[] { url });
	}

	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		if (result!=null && !"".equals(result)) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("success").equals("1")) {
					JSONArray arry = json.getJSONArray("data");
					// Gson fills parkList from the data array, and a new adapter replaces the old
					// one on every successful reply.
					parkList = new Gson().fromJson(arry.toString(),
							new TypeToken<List<ParkingBean>>() {
							}.getType());
					parkAdapter = new ParkingListAdapter(this, parkList);
					listview.setAdapter(parkAdapter);
					// noinfo is shown for an empty array and hidden otherwise.
					if (parkList.size() == 0) {
						noinfo.setVisibility(View.VISIBLE);
					} else {
						noinfo.setVisibility(View.GONE);
					}
				} 
			} catch (JSONException e) {
				// The refresh spinners are closed on the error paths; on success, onFooterRefresh
				// and onHeaderRefresh have already closed them as soon as they fired.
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
		// Closes the footer spinner straight away; no further page is fetched.
		mPullToRefreshView.onFooterRefreshComplete();
	}
 
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no adapter until getCallback sets parkAdapter, so a row can only be tapped
        // after a successful load. The extras carry the chosen row's id, category, number, address
        // and map x and y back to the caller.
        Intent it = new Intent();
        it.putExtra("id", parkAdapter.list.get(position).getParkspaceid());
        it.putExtra("type", parkAdapter.list.get(position).getCategory());
        it.putExtra("no", parkAdapter.list.get(position).getParkno());
        it.putExtra("addr", parkAdapter.list.get(position).getParkspaceaddress());
        it.putExtra("x", parkAdapter.list.get(position).getParkspacemapx());
        it.putExtra("y", parkAdapter.list.get(position).getParkspacemapy());
        this.setResult(RESULT_OK, it);
        finish();
    }
}
