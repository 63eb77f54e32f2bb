/*
 * Builds a two-button question dialog from the inquery_dialog layout, with the message and both
 * button labels taken from the constructor arguments. Each button runs its Runnable when it is not
 * null and then dismisses the dialog, so the action runs while the dialog is still showing.
 */
package com.symedex.koodler.android.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class InqueryDialog extends Dialog  {
    public InqueryDialog(Context context, 
                         String inquery,
                         String positive, final Runnable action_on_positive,
                         String negative, final Runnable action_on_negative,
                         int theme) {
        super(context,theme);
        setContentView(R.layout.inquery_dialog);
        setCancelable(false);
        // Touching outside closes the dialog without running either action, so callers cannot rely
        // on one of the Runnables always running.
        setCanceledOnTouchOutside(true);

        TextView inquery_msg = (TextView) findViewById(R.id.inquery_message);
        inquery_msg.setText(inquery);

        Button yes_btn = (Button) findViewById(R.id.inquery_positive_button);
        yes_btn.setText(positive);
        yes_btn.setOnClickListener(new View.OnClickListener() {
        	@Override 
        	public void onClick(View v) {
        		if( action_on_positive != null) {
        			action_on_positive.run();
        		}
        		InqueryDialog.this.dismiss();
        	}
        });

        Button no_btn = (Button) findViewById(R.id.inquery_negative_button);
        no_btn.setText(negative);
        no_btn.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		if( action_on_negative != null) {
        			action_on_negative.run();
        		}
        		InqueryDialog.this.dismiss();
        	}
        });
    }
}
