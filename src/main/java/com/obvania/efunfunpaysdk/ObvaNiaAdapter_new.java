/*
 * Fills one list row per price tier with a money amount, an equals sign and a coin amount, all
 * sized from the screen dimensions it holds. getView inflates the row by resource name and keeps
 * its views in a Holder set as the row's tag. On every call, for new and recycled rows alike, it
 * resizes the views and sets their text from the two arrays at the same position.
 */
package com.obvania.efunfunpaysdk;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ObvaNiaAdapter_new extends BaseAdapter{
	private Context context;
	/**
	 * Row count comes from this array, and money_item is read at the same index, so it needs at
	 * least as many entries or binding throws ArrayIndexOutOfBoundsException.
	 */
	private String[] coin_item;
	private String[] money_item;
	private int screenW;
	private int screenH;
	private int orientation;
	
	public int getScreenH() {
		return screenH;
	}

	public void setScreenH(int screenH) {
		this.screenH = screenH;
	}

	public int getScreenW() {
		return screenW;
	}

	public void setScreenW(int screenW) {
		this.screenW = screenW;
	}

	/**
	 * Takes the height before the width.
	 */
	public ObvaNiaAdapter_new(Context context, String[] coin_item, String[] money_item,
			int screenH, int screenW) {
		this.context = context;
		this.coin_item = coin_item;
		this.money_item = money_item;
		this.screenH = screenH;
		this.screenW = screenW;
	}

	@Override
	public int getCount() {
		return coin_item.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder{
		public LinearLayout rootLayout;
		public TextView moneyText;
		public TextView equalText;
		public TextView coinText; 
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		
		// A recycled row already carries its Holder as its tag, so the view lookups run only when
		// a row is first inflated.
		if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(context.getResources().getIdentifier("velrito_googlepay_item", "layout", context.getPackageName()), parent, false);
            holder = new Holder();
           
            holder.rootLayout = convertView.findViewById(context.getResources().getIdentifier("eff_google_item_root", "id", context.getPackageName()));  
            holder.moneyText = convertView.findViewById(context.getResources().getIdentifier("eff_google_item_money", "id", context.getPackageName()));  
            holder.equalText = convertView.findViewById(context.getResources().getIdentifier("eff_google_item_equal", "id", context.getPackageName()));   
            holder.coinText = convertView.findViewById(context.getResources().getIdentifier("eff_google_item_coin", "id", context.getPackageName()));  
            
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
		
		// The row is 96% of the screen width and a tenth of its height. With a 1080 by 1920 screen
		// that is 1036 by 192, and the three text views get 40, 10 and 40 percent of the width.
		setViewLayoutParams(holder.rootLayout, screenW*96/100, screenH*1/10);
	 	setViewLayoutParams(holder.moneyText, screenW*40/100, screenH*1/10);
	 	setViewLayoutParams(holder.equalText, screenW*1/10, screenH*1/10);
	 	setViewLayoutParams(holder.coinText, screenW*40/100, screenH*1/10);
	 	
	 	
	 	holder.moneyText.setText(money_item[position]); 
         
    	holder.equalText.setText("=");
    	
        holder.coinText.setText(coin_item[position]);
     	
     	// Sizes are raw pixels scaled from screen height: 1920 gives 153.6 px for the sign and
     	// 86.4 px for the amounts.
     	holder.equalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenH * 0.08f);
     	holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenH * 0.045f);
     	holder.coinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenH * 0.045f);
	 	
		return convertView;
	}
	
	protected void setViewLayoutParams(View view, int width, int height){
		// The view must already have layout params, which inflating with a parent gives it; the
		// object is edited in place and set again so the change takes effect.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		params.width = width;
		view.setLayoutParams(params);
	}

	
}
