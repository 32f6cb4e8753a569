/*
 * Click handler that fills two text views with the first 15 characters of two hash strings:
 * imeiHash goes to imeiView and macHash to idView. All values are fixed at construction, so
 * repeated clicks show the same text.
 */
package com.cyrilia.frozenkb.pro;

import android.view.View;
import android.widget.TextView;

final class HashPreviewListener implements View.OnClickListener {
	final ActivateActivity activity;
    private final TextView imeiView;
    private final String imeiHash;
    private final TextView idView;
    private final String macHash;

    HashPreviewListener(
    		final ActivateActivity activity,
    		final TextView imeiView,
            final String imeiHash,
            final TextView idView,
            final String macHash) {
    	this.activity = activity;
        this.imeiView = imeiView;
        this.imeiHash = imeiHash;
        this.idView = idView;
        this.macHash = macHash;
    }

	@Override
	public final void onClick(final View v) {
		imeiView.setText(imeiHash.substring(0,15));
		idView.setText(macHash.substring(0,15));
	}
}
