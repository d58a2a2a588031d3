/*
 * Dialog button handler that wipes the activity's selected row: it blanks the Mens text, zeroes
 * that row's first ten grid cells, marks it unfilled and redraws it.
 */
package com.brivovia.rummy;

import android.content.DialogInterface;
import android.widget.TextView;

import com.gin.rummy.cardgame.R;

final class ClearRowClickListener implements DialogInterface.OnClickListener {
	final Activity1 activity;

	ClearRowClickListener(Activity1 activity) {
		this.activity = activity;
		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TextView Mens = (TextView) activity.findViewById(R.id.Mens);
		Mens.setText("");
		for (int i=0;i<10;i++)
			activity.grid[activity.selected][i]=0;
		activity.rowFilled[activity.selected]=false;
		activity.refreshRow(activity.selected);
	}

}
