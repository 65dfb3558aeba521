/*
 * Lists ParkInfoBeam entries fetched for a user, with a heading chosen by type. onCreate reads the
 * userId, timeId, type and TYPE extras, and TYPE selects the request: 1 (the default) fetches
 * PARKINGOTHERDETAIL by timeid and userid with the edit button hidden, and any other value fetches
 * USERPARKLIST by userid and type with it shown. Both requests answer through getCallback, which
 * parses the "data" array into the adapter. The edit and complete buttons swap visibility and
 * switch the adapter's edit mode on and off.
 */
package com.telvilin.cstc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvilin.cstc.adapter.CSOCartListAdapter;
import com.telvilin.cstc.bean.ParkInfoBeam;
import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HadRouteActivity extends BaseActivity implements InterfaceJSONGet,
		View.OnClickListener {
	private ImageView back;
	private ListView listview;
	public ArrayList<ParkInfoBeam> list = new ArrayList<ParkInfoBeam>();
	private String userId;
	private String timeId;
	private CSOCartListAdapter adapter;
	private ImageView noinfo;
	private TextView txt;
	private int type;
	private Button edit, complete;
	/**
	 * Separate from type: type picks the heading text and query value, while TYPE picks which list
	 * is fetched and is passed to the adapter.
	 */
	private int TYPE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_had_route);
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		listview = (ListView) this.findViewById(R.id.mListView);
		adapter = new CSOCartListAdapter(this, list);
		listview.setAdapter(adapter);
		noinfo = (ImageView) findViewById(R.id.noinfo);
		txt = (TextView) findViewById(R.id.txt);
		edit = (Button) findViewById(R.id.edit);
		complete = (Button) findViewById(R.id.complete);
		edit.setOnClickListener(this);
		complete.setOnClickListener(this);
		userId = getIntent().getStringExtra("userId");
		timeId = getIntent().getStringExtra("timeId");
		// Both extras default to 1 when absent.
		type = getIntent().getIntExtra("type", 1);
		TYPE = getIntent().getIntExtra("TYPE", 1);

		if (type == 1) {
			txt.setText("出租信息");
		} else {
			txt.setText("求租信息");
		}
		if (TYPE == 1) {
			getOtherList();
			edit.setVisibility(View.GONE);
		} else {
			getUserList();
			edit.setVisibility(View.VISIBLE);
		}
	}

	private void getOtherList() {
		JSONGet get = new JSONGet(HadRouteActivity.this, this) {
			@Override
			public void onPreExecute() {
				// Shows a waiting indicator that getCallback hides when the reply comes back.
				showWaiting();
			}
		};
		String[] url = { ServerIP.PARKINGOTHERDETAIL + "?timeid=" + timeId
				+ "&userid=" + userId };
		get.execute(url);
	}

	private void getUserList() {
		JSONGet get = new JSONGet(HadRouteActivity.this, this) {
			@Override
			public void onPreExecute() {
				showWaiting();
			}
		};
		// Example: userId "7" and type 2 give USERPARKLIST + "?userid=7&type=2".
		String[] url = { ServerIP.USERPARKLIST + "?userid=" + userId
				+ "&type=" + type };
		get.execute(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.edit:
			// Edit mode is entered only when the adapter has at least one item; otherwise a toast
			// tells the user there is nothing to edit.
			if (adapter.list.size() > 0) {
				complete.setVisibility(View.VISIBLE);
				edit.setVisibility(View.GONE);
				adapter.setEdit(true);
				adapter.notifyDataSetChanged();
			}else
			{
				Toast.makeText(HadRouteActivity.this, "没有可编辑的订单，快去发布吧",
						Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.complete:
			// Leaves edit mode and redraws the rows without their edit state.
			complete.setVisibility(View.GONE);
			edit.setVisibility(View.VISIBLE);
			adapter.setEdit(false);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void getCallback(int resultType, String result) {
		hideWaiting();
		// A null or empty reply is treated as a network failure.
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// getString throws JSONException when "success" is missing, which is handled by
				// the catch below.
				String ok = jsonObject.getString("success");
				if (ok.equals("1")) {

					JSONArray array = jsonObject.getJSONArray("data");
					ArrayList<ParkInfoBeam> list = new ArrayList<ParkInfoBeam>();
					Gson gson = new Gson();
					// Gson's result replaces the empty list created above; the activity field list
					// is not updated.
					list = gson.fromJson(array.toString(),
							new TypeToken<List<ParkInfoBeam>>() {
							}.getType());

					// TYPE is handed over before the list swap so the redraw below uses it.
					adapter.setTYPE(TYPE);
					adapter.list = list;
					adapter.notifyDataSetChanged();
					// An empty data array shows the noinfo image instead of rows.
					if (list.size() == 0) {
						noinfo.setVisibility(View.VISIBLE);
					} else {
						noinfo.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(HadRouteActivity.this,
							jsonObject.getString("error_msg"), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				Toast.makeText(HadRouteActivity.this, "出错了", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(HadRouteActivity.this, "您的网速不给力，请稍后重试",
					Toast.LENGTH_LONG).show();
		}

	}

}
