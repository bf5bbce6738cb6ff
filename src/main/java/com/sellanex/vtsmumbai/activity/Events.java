/*
 * Shows one event passed in the intent as "event_obj": its date or date range, category,
 * description and any images, plus the target standard when the stored role is principal.
 * ImageAdapter lists the images, loads each one from the backend gallery path with Picasso, and
 * opens GalleryDialog at the tapped index. Any exception during setup, such as missing extras,
 * ends in a toast and leaves the rest of the screen unfilled.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.EventsData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.support.SchoolHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Events extends Activity {
	private ListView gridview;
	private ImageAdapter eventsImageAdapter;
	private TextView event_type, event_date, event_desc;
	private Button back_btn;
	private TextView toolbar_title, sent_to_tv;
	private LinearLayout sent_class_layout;
	private EventsData eventsData;
	private SharedPreferences sPref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_events);
			
			GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_event_desc));
			sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
			toolbar_title = (TextView) findViewById(R.id.toolbar_title);
			toolbar_title.setText("Events");
			back_btn = (Button) findViewById(R.id.back_btn);
			back_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
			back_btn.setTypeface(font);
			eventsData = (EventsData) getIntent().getExtras().get("event_obj");
			event_date = (TextView) findViewById(R.id.event_date);
			event_type = (TextView) findViewById(R.id.event_type);
			event_desc = (TextView) findViewById(R.id.event_desc);
			gridview = (ListView) findViewById(R.id.gridview);
			sent_class_layout = (LinearLayout) findViewById(R.id.sent_class);
			sent_to_tv = (TextView) findViewById(R.id.sent_to_tv);
			// The event's images, if any; a tap opens GalleryDialog.
			if (eventsData.getImages() != null && eventsData.getImages().size() > 0) {
				gridview.setAdapter(new ImageAdapter(this, eventsData.getImages()));
				// With one column each image gets its own row, so three images give three times
				// the first row's measured height.
				setGridViewHeightBasedOnChildren(gridview, 1);
			} else
				gridview.setVisibility(View.GONE);

			// When the start and end dates are equal (ignoring case), a single date is shown.
			// Otherwise both dates are shown.
			if (eventsData.getStartDate().equalsIgnoreCase(eventsData.getEndDate())) {
				event_date.setText("Date : "+eventsData.getStartDate());
			} else {
				event_date.setText("Start Date: " + eventsData.getStartDate() + " - End Date: " + eventsData.getEndDate());
			}
			event_type.setText(eventsData.getCategoryName());
			event_desc.setText(eventsData.getEventsDescription());
			// role_name defaults to "", so with no stored role the target-class row stays hidden.
			if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))) {
				sent_class_layout.setVisibility(View.VISIBLE);
				sent_to_tv.setText(eventsData.getStandardName());
			} else {
				sent_class_layout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sizes a list to show all rows from the first item's height. Rows are items divided by
	 * columns rounded up, so 5 items in 2 columns gives 3 rows and 4 items gives 2. Requires at least one item,
	 * since getView(0) is called.
	 */
	private void setGridViewHeightBasedOnChildren(ListView gridView2, int columns) {
		ListAdapter listAdapter = gridView2.getAdapter();
		if (listAdapter != null) {
			int items = listAdapter.getCount();
			View listItem = listAdapter.getView(0, null, gridView2);
			// Zero for both measure specs means UNSPECIFIED, so the row reports the height it
			// wants without a limit from the parent.
			listItem.measure(0, 0);

			int totalHeight = listItem.getMeasuredHeight();

			if (items > columns) {

				float x = (float) items / columns;
				int rows = (int) Math.ceil(x);
				totalHeight *= rows;

			}

			ViewGroup.LayoutParams params = gridView2.getLayoutParams();
			// Giving the list its full content height lets every row be laid out at once instead
			// of scrolling inside the list.
			params.height = totalHeight;
			gridView2.setLayoutParams(params);
		}
	}

	private class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<String> images;

		public ImageAdapter(Context c, ArrayList<String> images) {
			mContext = c;
			this.images = images;
		}

		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			return images.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A recycled view keeps its size, padding and background, and only the image and click
			// listener are set again below.
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));

				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(1, 1, 1, 1);

				imageView.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));

			} else {
				imageView = (ImageView) convertView;
			}

			String path = SchoolHelper.backend_path + mContext.getResources().getString(R.string.gallery_path) + images.get(position);
			// Only spaces are escaped, and every other character in the file name goes into the
			// URL as it is. For example, "Annual Day.jpg" becomes "Annual%20Day.jpg".
			path = path.replace(" ", "%20");

			Picasso.with(mContext).load(path).placeholder(R.drawable.loading_image).into(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog gets the category text as the event name, the full image list and
					// the tapped position, so it can start at that image.
					Intent i = new Intent(mContext, GalleryDialog.class);
					i.putExtra("event_name", event_type.getText().toString());
					i.putExtra("image_list", images);
					i.putExtra("img_index", position);
					mContext.startActivity(i);
				}
			});

			return imageView;
		}
	}
}
