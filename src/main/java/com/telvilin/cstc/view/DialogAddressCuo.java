/*
 * Builds, but does not show, a full-width dialog summarising one ParkInfoBeam. It shows the park
 * name and address parsed as HTML, the free period, the owner's nickname with a gender icon, a
 * formatted distance and, unless type is 2, a price. Tapping the rela area opens
 * CaringDetailActivity with the item's timeid and then dismisses the dialog.
 */
package com.telvilin.cstc.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilin.cstc.CaringDetailActivity;
import com.telvilin.cstc.R;
import com.telvilin.cstc.bean.ParkInfoBeam;

public class DialogAddressCuo {
	/**
	 * setCompoundDrawablesRelativeWithIntrinsicBounds was added in Android API level 17, which
	 * this lint suppression covers, so this method needs that level or higher.
	 */
	@SuppressLint("NewApi") 
	public static Dialog showDialog(final Activity ctx,final ParkInfoBeam info, int type) {
		View view = ctx.getLayoutInflater().inflate(R.layout.dialog_address_cuo, null);
		final Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// With x 0 and y equal to the display height, the window is offset by a full screen height
		// in y; MATCH_PARENT makes it as wide as the screen.
		wl.y = ctx.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		
		TextView address1 = (TextView) view.findViewById(R.id.address1);
		TextView address2 = (TextView) view.findViewById(R.id.address2);
		TextView price = (TextView) view.findViewById(R.id.price);
		TextView pricename = (TextView) view.findViewById(R.id.pricename);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView name = (TextView) view.findViewById(R.id.name);
		RelativeLayout rela = (RelativeLayout) view.findViewById(R.id.rela);
 		TextView distance = (TextView) view.findViewById(R.id.distance);

		address1.setText(Html.fromHtml(info.getParkname()));
		address2.setText(Html.fromHtml(info.getAddress()));
		time.setText(info.getFreedatename()+" "+info.getStarttime()+"-"+info.getEndtime());
		name.setText(info.getNickname());
		
		distance.setText(info.getDistance());
		// Examples: "5" and "12" get "km" added, "12.5" becomes "12km", "3.456" becomes "3.4km".
		if(info.getDistance().length()<=1||info.getDistance().indexOf(".")<0){
			distance.setText(info.getDistance()+"km");
		}else{
			String wholeKm = info.getDistance().substring(0, info.getDistance().indexOf("."));
			if(wholeKm.length()>=2){
				distance.setText(wholeKm+"km");
			}else{
				distance.setText(info.getDistance().substring(0, 3)+"km");
			}
		}
		
		// Type 2 hides both price views and puts the qiu drawable after the park name. Every other
		// type shows a price and the zu drawable.
		if(type==2){
			price.setVisibility(View.GONE);
			pricename.setVisibility(View.GONE);
			address1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ctx.getResources().getDrawable(R.drawable.qiu), null);
		}else{

			// A price of exactly "0" shows the negotiable label and makes the number INVISIBLE,
			// which keeps its space in the layout. For any type other than 2, getPrice must be
			// non-null.
			if(info.getPrice().equals("0")){
				pricename.setText("价格面议");
				price.setVisibility(View.INVISIBLE);
			}else{
				price.setText(info.getPrice());
				pricename.setText("元/天");
				price.setVisibility(View.VISIBLE);
			}
			address1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ctx.getResources().getDrawable(R.drawable.zu), null);
		}
		
		// A null sex leaves the name without an icon; exactly 男 gets the man drawable, and any
		// other value gets the woman drawable.
		if(info.getSex()!=null){
		  if(info.getSex().equals("男")){
			  name.setCompoundDrawablesRelativeWithIntrinsicBounds(ctx.getResources().getDrawable(R.drawable.man), null, null, null);
		    }else{
			  name.setCompoundDrawablesRelativeWithIntrinsicBounds(ctx.getResources().getDrawable(R.drawable.woman), null, null, null);
		    }
		}
	

		// Only the rela area opens the detail screen. ctx, info and dialog are final so this
		// listener can use them. The activity starts before the dialog is dismissed.
		rela.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(ctx, CaringDetailActivity.class);
				intent.putExtra("id",info.getTimeid());
				ctx.startActivity(intent);
			dialog.dismiss();
			}
		});
		return dialog;
	}

}
