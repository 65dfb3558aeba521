/*
 * Shows a list of parking entries and lets the user close, reopen or delete each one on the
 * server, confirming close and reopen through a dialog. A click sets the shared action field, then
 * changeStatus or delete sends a JSONGet request. When the reply arrives, the request puts its own
 * action back into that field and calls getCallback with the row's current index, and getCallback
 * changes the row's status or removes it and refreshes the list. setTYPE and setEdit take effect
 * only on rows drawn after they are called.
 */
package com.telvilin.cstc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilin.cstc.CaringDetailActivity;
import com.telvilin.cstc.R;
import com.telvilin.cstc.bean.ParkInfoBeam;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.view.ChooseDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CSOCartListAdapter extends BaseAdapter implements InterfaceJSONGet {
	private Activity context;
	public ArrayList<ParkInfoBeam> list;
	private LayoutInflater mInflater;
	/**
	 * The most recently shown confirmation dialog; onclick dismisses whatever this field holds
	 * when a button is pressed.
	 */
	private Dialog alterDialog;
	/**
	 * When 1, every row hides both the close and the reopen control; any other value shows one of
	 * them based on the row's status.
	 */
	private int TYPE;
	/**
	 * When true, each row shows its delete button.
	 */
	private boolean isEdit=false;
	/**
	 * The action of the request being sent or answered: 1 close, 2 delete, 3 open. Each request
	 * keeps its own and hands it back with its reply.
	 */
	private int action=0;

	public CSOCartListAdapter(Activity _context,
			ArrayList<ParkInfoBeam> list) {
		this.list = list;
		this.context = _context;
		mInflater = LayoutInflater.from(_context);
	}
	
	public void setTYPE(int TYPE){
		this.TYPE=TYPE;
	}
	
	public void setEdit(boolean isEdit){
		this.isEdit=isEdit;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ParkInfoBeam getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled through ViewHolder, so every listener and every visibility is set again on
	 * each call; otherwise a reused view would keep the previous row's position and state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sfcar_o_item, null);
			holder.publishtime = (TextView) convertView.findViewById(R.id.publishtime);
			holder.startAddress = (TextView) convertView.findViewById(R.id.startAddress);
			holder.endAddress = (TextView) convertView.findViewById(R.id.endAddress);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.close = (Button) convertView.findViewById(R.id.close);
			holder.delete=	(Button) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(isEdit){
			holder.delete.setVisibility(View.VISIBLE);
		}else{
			holder.delete.setVisibility(View.GONE);
		}
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// action is read by delete when the request is built, so it has to be set first.
				action=2;//删除
				// The request keeps the row, so getCallback gets its position when the reply comes.
				delete(context, list.get(position).getTimeid(), position);
				
			}
		});
		holder.close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alterDialog = ChooseDialog.showDialog(context, new onclick(position),
						"提示", "亲，你确定要关闭吗？", "是", "否");
				alterDialog.show();
			}
		});
		holder.status.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				alterDialog = ChooseDialog.showDialog(context, new onclick(position),
						"提示", "亲，你确定要打开吗？", "是", "否");
				alterDialog.show();
			}
		});
		// Tapping the row opens the detail screen with the entry's timeid, its create time and
		// lineflag set to true.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						CaringDetailActivity.class);
				intent.putExtra("id", list.get(position).getTimeid());
				intent.putExtra("creattime", list.get(position).getCreatetime());
				intent.putExtra("lineflag", true);
				context.startActivity(intent);
			}
		});
		
		holder.publishtime.setText(list.get(position).getParkname()+"");
		// The address is parsed as HTML, so any markup in it is shown as styled text instead of
		// raw tags.
		holder.startAddress
				.setText(Html.fromHtml(list.get(position).getAddress()));
		holder.endAddress.setText(list.get(position).getFreedatename()+"  "+list.get(position).getStarttime() + "-"
				+ list.get(position).getEndtime());
		
		// Status "2" is what a successful close sets, so those rows show the open control; any
		// other status shows the close control.
		if(TYPE==1){
			holder.close.setVisibility(View.GONE);
			holder.status.setVisibility(View.GONE);
		}
		else if (list.get(position).getStatus().equals("2")) {
			holder.close.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText("打开");
		} else {
			holder.status.setVisibility(View.GONE);
			holder.close.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	/**
	 * Sends the new status for timeid. getCallback gets the row at resultCode, wherever it
	 * stands when the reply comes.
	 */
	private void changeStatus(Context ctx, String timeid, int status, int resultCode) {
		// The subclass records the target item and the current action when it is created. A later
		// click that overwrites action, or a delete that shifts rows, then cannot redirect this
		// reply.
		JSONGet get = new JSONGet(ctx, this) {
			final ParkInfoBeam item = getItem(resultCode);
			final int sent = action;
			@Override
			public void onPreExecute() {
			}
			@Override
			protected void onPostExecute(String result) {
				// getCallback reads the action field, not a parameter, so the action recorded for
				// this request must be restored before the call.
				action = sent;
				getCallback(list.indexOf(item), result);
			}
		};
		String urlString = ServerIP.CHANGESFSTATUS + "?timeid=" + timeid+ "&status="+status;
		get.setResultCode(resultCode);
		get.execute(new String[] { urlString });
	}
	private void delete(Context ctx, String timeid, int resultCode) {
		JSONGet get = new JSONGet(ctx, this) {
			final ParkInfoBeam item = getItem(resultCode);
			final int sent = action;
			@Override
			public void onPreExecute() {
			}
			@Override
			protected void onPostExecute(String result) {
				action = sent;
				getCallback(list.indexOf(item), result);
			}
		};
		String urlString = ServerIP.DELETERECORDE + "?timeid=" + timeid;
		get.setResultCode(resultCode);
		get.execute(new String[] { urlString });
	}
	/**
	 * Button listener for the confirmation dialog of one row. On ok, status "1" sends a close
	 * (action 1, new status 2) and status "2" sends a reopen (action 3, new status 1); any other
	 * status sends nothing. Both buttons dismiss the dialog.
	 */
	class onclick implements android.view.View.OnClickListener {
		int position = 0;

		public onclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok:
				if (list.get(position).getStatus().equals("1")) {
					action=1;
					changeStatus(context, list.get(position).getTimeid(), 2, position);
					
				} else if (list.get(position).getStatus().equals("2")) {
					action=3;
					changeStatus(context, list.get(position).getTimeid(), 1, position);
				}
				alterDialog.dismiss();
				break;
			case R.id.cancel:
				alterDialog.dismiss();
				break;
			}
		}

	}

	/**
	 * A null or empty reply is reported as a timeout. If "success" equals "1", the action is
	 * applied to the row at resultCode; otherwise error_msg is shown. A missing key or bad JSON
	 * raises JSONException, which ends in the generic error toast.
	 */
	@Override
	public void getCallback(int resultCode, String result) {
		if(result!=null&&!"".equals(result)){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getString("success").equals("1")) {
					if(action==1){//关闭
						getItem(resultCode).setStatus("2");
						notifyDataSetChanged();
					}else if(action==2){//删除
						// Removing a row moves every later row up by one. This is why pending
						// requests find their row by item and not by the position they stored.
						list.remove(resultCode);
						notifyDataSetChanged();
					}else if(action==3){//打开
						getItem(resultCode).setStatus("1");
						notifyDataSetChanged();
					}
				}else{
					Toast.makeText(context, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "出错了", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(context, "连接超时", Toast.LENGTH_LONG).show();
		}
	}
	static class ViewHolder {
		TextView publishtime;
		TextView startAddress;
		TextView endAddress;
		TextView status;
		ImageView head;
		Button close,delete;
	}
}
