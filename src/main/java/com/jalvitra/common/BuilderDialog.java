/*
 * Shows an alert dialog with two buttons and leaves the positive button's action to subclasses
 * through positiveDo, which receives the dialog that show created.
 */
package com.jalvitra.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class  BuilderDialog {
	private Context mContext;
	private Dialog dialog;
	
	
	public BuilderDialog(Context context){
		this.mContext = context;
	}
	
	public void show(String title 
			,String msg ,String PositiveStr,String NegativeStr){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setMessage(msg);
		
		builder.setPositiveButton(PositiveStr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dif, int which) {
				// This uses the dialog field, which builder.show() below assigns before any click
				// can happen.
				positiveDo(dialog);
			}
		});
		builder.setNegativeButton(NegativeStr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		dialog = builder.show();
	}
	
	public abstract void positiveDo(Dialog dialog);
	
	public void negativeDo(){
		this.cancel();
	}
	
	/**
	 * Throws a NullPointerException if called before show has assigned dialog.
	 */
	public void cancel(){
		dialog.cancel();
	}
}
