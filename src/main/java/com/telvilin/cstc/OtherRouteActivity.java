/*
 * Lists other routes for a user and a carpool entry passed in the intent extras, and opens the
 * details of a tapped route. onCreate binds an adapter over an empty list and starts the request
 * at once. getCallback swaps the parsed list into that same adapter and shows or hides the
 * empty-state image. onItemClick reads the tapped row from the adapter's list and starts
 * CaringDetailActivity with its timeid.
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
import com.telvilin.cstc.adapter.CSCartListAdapter;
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

public class OtherRouteActivity extends BaseActivity implements
        InterfaceJSONGet, View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView back, noinfo;
    /**
     * Holds only the initial empty list given to the adapter; the parsed reply is stored in
     * adapter.list, not here.
     */
    public ArrayList<ParkInfoBeam> list = new ArrayList<ParkInfoBeam>();
    private CSCartListAdapter adapter;
    private ListView listview;
    private String carpoolingid, userId;
    private int type;
    private TextView txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_routes);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.mListView);
        listview.setOnItemClickListener(this);
        adapter = new CSCartListAdapter(this, list);
        listview.setAdapter(adapter);
        noinfo = (ImageView) findViewById(R.id.noinfo);
        txt = (TextView) findViewById(R.id.txt);
        userId = getIntent().getStringExtra("userId");
        carpoolingid = getIntent().getStringExtra("carpoolingid");
        // Defaults to 1 when the caller passes no type.
        type = getIntent().getIntExtra("type", 1);
        getList();
    }

    private void getList() {
        JSONGet get = new JSONGet(this, this) {
            @Override
            public void onPreExecute() {
            }
        };
        // carpoolingid is sent under the timeid parameter, next to userid.
        String url = ServerIP.PARKINGOTHERDETAIL + "?userid=" + userId + "&" + "timeid="
                + carpoolingid;
        get.execute(new String[] {
                        url
                });
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void getCallback(int resultCode, String result) {
        hideWaiting();
        if (result!=null && !"".equals(result)) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getString("success").equals("1")) {
                    JSONArray arry = json.getJSONArray("data");
                    // This local list shadows the field, so the field stays empty while the
                    // adapter receives the new rows.
                    ArrayList<ParkInfoBeam> list = new Gson().fromJson(arry.toString(),
                            new TypeToken<List<ParkInfoBeam>>() {
                            }.getType());
                    // The adapter is kept and only its list is replaced, then notifyDataSetChanged
                    // redraws the rows.
                    adapter.list = list;
                    adapter.notifyDataSetChanged();
                    if (list.size() == 0) {
                        noinfo.setVisibility(View.VISIBLE);
                    } else {
                        noinfo.setVisibility(View.GONE);
                    }
                } else {
                    // For any success value other than "1", the server's error_msg is shown
                    // briefly and the earlier rows stay on screen.
                    Toast.makeText(this, json.getString("error_msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(this, "出错了", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent it = new Intent(OtherRouteActivity.this,
                CaringDetailActivity.class);
        // The route's timeid goes out as id, together with lineflag set to true.
        it.putExtra("id", adapter.list.get(position).getTimeid());
        it.putExtra("lineflag", true);
        startActivity(it);
    }

}
