/*
 * Lists payment methods, one row per ObvaNiaEntry, each with a logo and, for type 0, a localized
 * method name. Each getView inflates a new row, points the single shared ViewHolder at its views
 * and calls downloadLogo. downloadLogo picks the cache folder and then either draws the logo from
 * a cached file or starts an ImgDownloaderTask. That task downloads off the main thread through
 * downloadImg and compressImg, which scale the image and write it to the cache. Afterwards it sets
 * the bitmap and calls notifyDataSetChanged so rows are rebuilt from the cached file.
 */
package com.obvania.efunfunpaysdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrito.exception.SDNotEnoughSpaceException;
import com.velrito.exception.SDUnavailableException;
import com.velrito.trade.util.FileHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;

public class VelritoNewPayAdapter extends BaseAdapter {
	private  Context context;
	private int width;
	private int height;
	/**
	 * Cache folder for logos. downloadLogo reassigns it on each getView, and the download path
	 * reads it to build the file name.
	 */
	private String payLogoPath;
	/**
	 * One instance serves every row: each getView overwrites its three fields before using them.
	 */
	private ViewHolder viewHolder = new ViewHolder(); 
	private List<ObvaNiaEntry> payList;
	
	public static final String TAG = "VelritoNewPayAdapter";
	
	public VelritoNewPayAdapter(Context context, int width, int height, List<ObvaNiaEntry> payList){
		this.context = context;
		this.width = width;
		this.height = height;
		this.payList = payList;
	}
	
	@Override
	public int getCount() {
		return payList.size();
	}

	@Override
	public Object getItem(int position) {
		return payList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call; convertView is never reused.
		convertView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("velrito_payitem_layout", "layout", context.getPackageName()), parent, false);
		
		viewHolder.rootLayout = convertView.findViewById(context.getResources().getIdentifier("eff_newpay_itemroot", "id", context.getPackageName()));
		viewHolder.payType = convertView.findViewById(context.getResources().getIdentifier("eff_newpay_name", "id", context.getPackageName()));
		viewHolder.logo = convertView.findViewById(context.getResources().getIdentifier("eff_logo_newpay", "id", context.getPackageName()));
		
		convertView.setTag(viewHolder);
		
		downloadLogo(position);
		
		// The row is 96% of the width and a seventh of the height, so 1080 by 1920 gives 1036 by
		// 274.
		setViewLayoutParams(viewHolder.rootLayout, width * 96/100, height * 1/7);
		
		// type 0：显示支付类型名称
		if (payList.get(position).getType() == 0) {
			// These are independent checks against the known codes; a code matching none leaves
			// the name text as the layout defines it.
			if("card".equals(payList.get(position).getGold_code())){
				viewHolder.payType.setText(getVelritoResString("eff_paytype_card"));
			}
			if("mpoint".equals(payList.get(position).getGold_code())){
				viewHolder.payType.setText(getVelritoResString("eff_paytype_mpoint"));
			}
			if("online".equals(payList.get(position).getGold_code())){
				viewHolder.payType.setText(getVelritoResString("eff_paytype_online"));
			}
			if("creditcard".equals(payList.get(position).getGold_code())){
				viewHolder.payType.setText(getVelritoResString("eff_paytype_creditcard"));
			}
			if("atm".equals(payList.get(position).getGold_code())){
				viewHolder.payType.setText(getVelritoResString("eff_paytype_atm"));
			}
			
			// 设置支付类型名称的布局
			setViewLayoutParams(viewHolder.payType, width * 30/100, height * 1/7);
			
		}
		
		// type 1：隐藏支付类型名称
		if (payList.get(position).getType() == 1) {
			// GONE removes the name from layout, so the logo that downloadLogo set to MATCH_PARENT
			// takes the whole row.
			viewHolder.payType.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	
	private Bitmap downloadImg(String path, int position){
		// The cache file name is the text after the last slash of pic_url, so icons/logo.png is
		// stored as logo.png under payLogoPath.
		String imgPath = payLogoPath + 
				(payList.get(position).getPic_url().substring(
						(payList.get(position).getPic_url().lastIndexOf("/") + 1), payList.get(position).getPic_url().length()));
		
		// 下载图片
		Bitmap bm = null;
		try {
			URL url = new URL(path);
			
			bm = compressImg(url, imgPath, position);
			
		} catch (Exception e) {
			// Any failure, such as a malformed URL or a failed decode, is logged and yields null.
			Log.e(TAG, "download image is exception" + e.toString());
		}
		
		return bm;
	}
	
	
	private Bitmap compressImg(URL url, String imgPath, int position){
		Bitmap thumb = null;
		try {
			Bitmap bp;
			try (InputStream in = url.openStream()) {
				bp = BitmapFactory.decodeStream(in, null, null);
			}
			
			// 等比例缩放
			int oldW = bp.getWidth();
			int oldH = bp.getHeight();
			
			int newW = 0;
			int newH = 0;
			// The shorter side is set to a sixth of the adapter height and the other side is
			// scaled to keep the ratio. With height 1920, a 200 by 100 image becomes 640 by 320,
			// and a 100 by 200 image becomes 320 by 640.
			if (oldW > oldH) {
				newH = this.height * 1 / 6;
				newW = oldW * newH / oldH;
			}else{
				newW = this.height * 1 / 6;
				newH = oldH * newW / oldW;
			}
			
			thumb = Bitmap.createScaledBitmap(bp, newW, newH, true);
			
			byte[] b = VelritoUtil.bitmapToBytes(thumb);
			
			try {
				File imgFile = new File(imgPath);
				// An existing cache file is kept as it is; the scaled bitmap is still returned.
				if (!FileHelper.isFileExist(imgFile)){
					FileHelper.writeFile(b, imgPath);
				}
			} catch (SDUnavailableException e) {
				Log.e(TAG, "compressImg image is exception " + e.toString());
			} catch (SDNotEnoughSpaceException e) {
				Log.e(TAG, "compressImg image is exception " + e.toString());
			}
		} catch (IOException e) {
			Log.e("VelritoGameListAdapter", "compressImg image is exception "+ e.toString());
		}
		return thumb;
	}
	
	/**
	 * Chooses the cache directory on every call: external storage if it is available, otherwise the
	 * app's own files folder. A blank pic_url leaves the logo as the layout has it.
	 */
	private void downloadLogo(int position){
		// 判断SD卡是否存在，有则获取内存路径
		if(FileHelper.isSdCardAvailable()){
			payLogoPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/velrito/WLY/";
		}else{
			payLogoPath = context.getFilesDir().getAbsolutePath()+"/velrito/WLY/";
		}
		File logoFileDir = new File(payLogoPath);
		if (!logoFileDir.exists()) {
			logoFileDir.mkdirs();
		}
		
		// 判断logo路径是否为空，若不为空则执行下面操作
		if(!"".equals(payList.get(position).getPic_url().trim())){
			
			// 获取支付logo名称
			//以logo地址中最后一个‘/’符号之后到字符串末尾的部分截取出来。
			String icon_name = payList.get(position).getPic_url().substring(
					(payList.get(position).getPic_url().lastIndexOf("/") + 1), payList.get(position).getPic_url().length());
			// This uses the same naming rule as downloadImg, so a file written there is found here
			// on the next bind.
			File iconFile = new File(payLogoPath, icon_name);
			
			// 判断文件是否存在
			if (!FileHelper.isFileExist(iconFile)) {
				// The task captures the shared holder's logo view as it is at this moment, which
				// is the view of the row being built.
				ImgDownloaderTask task = new ImgDownloaderTask(viewHolder.logo, payList.get(position).getPic_url().trim(), position);
				task.execute();
			}else {
				// 存在
				Bitmap bm = BitmapFactory.decodeFile(payLogoPath +"/"+ icon_name);
				// If the cached file cannot be decoded, the logo is left as the layout has it and
				// no download is started.
				if(bm != null){
					// Clears any source image so only the background bitmap shows.
					viewHolder.logo.setImageBitmap(null);
					viewHolder.logo.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bm));
					if (payList.get(position).getType() == 0){
						// A type 0 logo is a square one seventh of the adapter height, for example
						// 274 by 274 for height 1920.
						setViewLayoutByHeight(viewHolder.logo, height * 1 / 7);
					}
					if (payList.get(position).getType() == 1) {
						viewHolder.logo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					}
				}
			}
		}
	}
	
	/**
	 * The view is held through a WeakReference and resolved at the start of doInBackground; if it
	 * is null by then, no image is set.
	 */
	class ImgDownloaderTask extends AsyncTask<Object, Object, Bitmap>{
		private WeakReference<ImageView> imageViewReference;
		private String path;
		private ImageView image;
		private int position;
		
		
		public ImgDownloaderTask(ImageView imageView, String imagePath, int position) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			path = imagePath;
			this.position = position;
		}
		
		@Override
		protected Bitmap doInBackground(Object... params) {
			image = imageViewReference.get();
			return downloadImg(path, position);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// Does nothing when the view was gone or the download returned null.
			if (image != null && result != null) {
				image.setImageBitmap(result);
				// Rebuilds the rows once compressImg has written the file, so the new rows load the
				// logo from the cache. A logo that could not be cached keeps the downloaded bitmap.
				String picUrl = payList.get(position).getPic_url();
				if (FileHelper.isFileExist(new File(payLogoPath, picUrl.substring(picUrl.lastIndexOf("/") + 1)))) {
					notifyDataSetChanged();
				}
			}
			super.onPostExecute(result);
		}
	}
	
	private class ViewHolder{
		public LinearLayout rootLayout;
		public TextView payType;
		public ImageView logo;
	}
	
	
	/**
	 * 根据设置的高度设置view布局 
	 * @param view
	 * @param height
	 */
	protected void setViewLayoutByHeight(View view, int height){
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		params.width = height;
		view.setLayoutParams(params);
	}
	
	/**
	 * 设置view布局
	 */
	protected void setViewLayoutParams(View view, int width, int height){
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		params.width = width;
		view.setLayoutParams(params);
	}
	
	/**
	 * 获取字符串资源
	 */
	protected String getVelritoResString(String stringName){
		// Looks the string up by name in the app package. getIdentifier gives 0 for an unknown
		// name, and getString then throws Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(stringName, "string", context.getPackageName()));
	}
}
