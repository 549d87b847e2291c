/*
 * Holds a row's icon and title views so they are looked up once and reused.
 */
package com.elmelia.tm.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public final class ListItemHolder {
	public ImageView icon;
	public TextView title;
}
