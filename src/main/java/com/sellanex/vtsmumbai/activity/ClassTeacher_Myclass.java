/*
 * Shows a class's students or its subject teachers in a searchable list, with two tab buttons
 * choosing which one. Each load builds the URL for the selected tab and runs ResponseHandler,
 * which fetches it with the division id from the launching intent and passes the body to
 * displayData on the UI thread. displayData turns the JSON array into ExamResultsData rows in
 * examResultsDatas and sets a new adapter, and the search listener filters that same list.
 * tab_flag is the shared state that tells displayData, the search listener and toggleTabs which
 * tab is active.
 */
package com.sellanex.vtsmumbai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.adapter.ClassTeacherMyClassAdapter;
import com.sellanex.vtsmumbai.controls.SchoolStuffDialog;
import com.sellanex.vtsmumbai.dlogic.ExamResultsData;
import com.sellanex.vtsmumbai.ga.GoogleAnalytics;
import com.sellanex.vtsmumbai.network.NetworkDetails;
import com.sellanex.vtsmumbai.support.Helper;
import com.sellanex.vtsmumbai.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassTeacher_Myclass extends Activity {
	private Button back_btn, students_btn, teachers_btn;
	private TextView toolbar_title, class_title, roll_no, name;
	private SearchView search;
	private View student_bar, teachers_bar;
	private RecyclerView recyclerView;
	private ClassTeacherMyClassAdapter adapter;
	private RecyclerView.LayoutManager layoutManager;
	/**
	 * Holds the rows of the last non-empty response, or an empty list after an empty one. Search
	 * builds filtered copies and never changes this list.
	 */
	private ArrayList<ExamResultsData> examResultsDatas;
	/**
	 * True while the students tab is selected and false for teachers. displayData reads it when a
	 * response arrives, so rows are mapped by the tab active at that moment, not when the request
	 * started.
	 */
	public boolean tab_flag = true;
	String std_div_id;

	/**
	 * Holds the tab URL without a query string. ResponseHandler adds the parameter only to its own
	 * copy.
	 */
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.class_teacher_myclass);
			GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_class_student_teacher));
			ClassTeacherMyClassAdapter.flag = true;
			FindComponents();
			SetText();
			// Without an extras bundle this call throws, and the outer catch shows the message as
			// a toast and skips the rest of the setup, so no request is sent.
			std_div_id = getIntent().getExtras().getString("std_div_id");
			Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
			back_btn.setTypeface(font);
			back_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			examResultsDatas = new ArrayList<>();
			recyclerView.setHasFixedSize(true);
			layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);
			// listener is set by a field initializer, which runs before onCreate, so it is not
			// null here.
			search.setOnQueryTextListener(listener);
			try {
				if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {


					url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_my_class_url)
							+ getResources().getString(R.string.myclass_get_class_teacher_student_url);

					new ResponseHandler().execute(url);
				} else {
					throw new Exception(getResources().getString(R.string.no_working_internet_msg));
				}
			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void FindComponents() {
		try {
			toolbar_title = (TextView) findViewById(R.id.toolbar_title);
			class_title = (TextView) findViewById(R.id.class_title);
			roll_no = (TextView) findViewById(R.id.roll_no);
			name = (TextView) findViewById(R.id.name);
			search = (SearchView) findViewById(R.id.search);
			recyclerView = (RecyclerView) findViewById(R.id.classTeacher_myClass_rcv);
			back_btn = (Button) findViewById(R.id.back_btn);
			students_btn = (Button) findViewById(R.id.students_btn);
			student_bar = findViewById(R.id.student_bar);
			teachers_btn = (Button) findViewById(R.id.teachers_btn);
			teachers_bar = findViewById(R.id.teachers_bar);
			students_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						tab_flag = true;
						toggleTabs();
						// The column headers change with the tab, because for teachers displayData
						// stores the subject in the roll-number field.
						roll_no.setText("Roll No.");
						name.setText("Student Name");
						url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_my_class_url)
								+ getResources().getString(R.string.myclass_get_class_teacher_student_url);
						if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
							new ResponseHandler().execute(url);
						} else {
							throw new Exception(getResources().getString(R.string.no_working_internet_msg));
						}
					} catch (Exception e) {
						Toast.makeText(ClassTeacher_Myclass.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
					}
				}
			});
			teachers_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						tab_flag = false;
						toggleTabs();
						url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_my_class_url)
								+ getResources().getString(R.string.myclass_get_class_subject_teacher_url);
						roll_no.setText("Subject");
						name.setText("Teacher Name");
						if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
							new ResponseHandler().execute(url);
						} else {
							throw new Exception(getResources().getString(R.string.no_working_internet_msg));
						}
					} catch (Exception e) {
						Toast.makeText(ClassTeacher_Myclass.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
		}
	}

	public void SetText() {
		toolbar_title.setText(Helper.getMy_Class());
	}

	/**
	 * Parses the response as a JSON array and builds one row per element. For students the name is
	 * StudentName and Surname joined by a space, the roll number comes from RollNo and the id from
	 * StudentRegId. For teachers the name comes from TeacherName, the roll-number field holds
	 * SubjectName and the id comes from TeacherId. optString gives "" for a missing key, so a
	 * student with neither name key shows as " ". An empty body or a non-array answer throws
	 * JSONException and shows the no-internet message.
	 */
	private void displayData(final String response) {
		try {
			JSONArray jsonArray;
			ExamResultsData examResults_data;
			jsonArray = new JSONArray(response);
			if (jsonArray.length() > 0) {
				// Replaced here when rows exist. With an empty array the else branch empties it, so
				// search does not filter the previous tab's rows.
				examResultsDatas = new ArrayList<>();
				if (tab_flag) {
					for (int i = 0; i < jsonArray.length(); i++) {
						examResults_data = new ExamResultsData();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						examResults_data.setStudName(
								jsonObject.optString("StudentName") + " " + jsonObject.optString("Surname"));
						examResults_data.setRollNo(jsonObject.optString("RollNo"));
						examResults_data.setStd_div_roll_id(jsonObject.optString("StudentRegId"));
						examResultsDatas.add(examResults_data);
					}
					adapter = new ClassTeacherMyClassAdapter(ClassTeacher_Myclass.this, examResultsDatas, true, "");
					recyclerView.setAdapter(adapter);
				} else {
					for (int i = 0; i < jsonArray.length(); i++) {
						examResults_data = new ExamResultsData();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						examResults_data.setStudName(jsonObject.optString("TeacherName"));
						examResults_data.setRollNo(jsonObject.optString("SubjectName"));
						examResults_data.setStd_div_roll_id(jsonObject.optString("TeacherId"));
						examResultsDatas.add(examResults_data);
					}
					adapter = new ClassTeacherMyClassAdapter(ClassTeacher_Myclass.this, examResultsDatas, false, "");
					recyclerView.setAdapter(adapter);
				}
			} else {
				// An empty array clears the list and shows a message for the current tab instead
				// of leaving the previous rows.
				recyclerView.setAdapter(null);
				examResultsDatas = new ArrayList<>();
				if (tab_flag) {
					Toast.makeText(ClassTeacher_Myclass.this, "No student found", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ClassTeacher_Myclass.this, "No teacher found.", Toast.LENGTH_SHORT).show();
				}
			}

		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
		}
	}

	public void toggleTabs() {
		// Clears the previous tab's query and focus when the tab changes.
		search.setQuery("", false);
		search.clearFocus();
		if (tab_flag) {
			students_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
			students_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
			student_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
			teachers_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
			teachers_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
			teachers_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
		} else {
			teachers_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
			teachers_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
			teachers_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
			students_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
			students_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
			student_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
		}
	}

	/**
	 * Filters on each change by matching the lowercased query as a substring of a row's name or
	 * roll-number field, which for teachers is the subject. For example, "Ma" becomes "ma" and
	 * keeps a teacher row whose subject is "Maths". An empty query keeps every row, because every
	 * string contains "". Submitting returns false, so SearchView keeps its default handling.
	 */
	SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
		ArrayList<ExamResultsData> filtered_examResults_datas;

		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;
		}

		@Override
		public boolean onQueryTextChange(String query) {

			try {
				filtered_examResults_datas = new ArrayList<>();
				String filter_1, filter_2;
				String filter = query.toString().toLowerCase();
				for (int j = 0; j < examResultsDatas.size(); j++) {
					filter_1 = examResultsDatas.get(j).getStudName().toString().toLowerCase();
					filter_2 = examResultsDatas.get(j).getRollNo().toString().toLowerCase();
					if (filter_1.contains(filter) || filter_2.contains(filter)) {
						filtered_examResults_datas.add(examResultsDatas.get(j));
					}
				}
				// A fresh adapter is built on every change and given the tab and the lowercased
				// query. examResultsDatas is left intact, so deleting characters widens the
				// results again.
				adapter = new ClassTeacherMyClassAdapter(ClassTeacher_Myclass.this, filtered_examResults_datas, tab_flag, filter);
				recyclerView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			return true;
		}

	};

	private class ResponseHandler extends AsyncTask<String, Void, String> {
		private Dialog dialog = new SchoolStuffDialog(ClassTeacher_Myclass.this);

		@Override
		protected void onPreExecute() {
			// Clearing the adapter first hides the previous tab's rows while the request runs.
			recyclerView.setAdapter(null);
			dialog.show();
			// Dismissing the dialog cancels the task. If this happens before the request ends,
			// AsyncTask calls onCancelled instead of onPostExecute, so displayData is skipped.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(String... url) {
			BufferedReader in = null;
			StringBuffer sb = new StringBuffer("");
			HttpClient client = null;

			try {
				client = new DefaultHttpClient();
				HttpGet request = new HttpGet();
				// Only the varargs array element changes, so the url field keeps the bare URL and
				// a later request does not get the parameter twice. With std_div_id 7, the request
				// URL ends in ?StadDivId=7.
				url[0] = url[0] + "?StadDivId=" + std_div_id;
				request.setURI(new URI(url[0]));
				HttpResponse response = client.execute(request);
				in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				String line = "";

				while ((line = in.readLine()) != null) {
					sb.append(line);
				}

				System.out.println(sb.toString());

				in.close();
			} catch (Exception e) {
				// A failed request is only logged. The finally block still returns whatever body
				// was read, often an empty one.
				System.out.println(e.getCause());
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
				}
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
				// The return sits in finally, so it runs on success and on failure. An empty
				// string makes displayData show the no-internet message.
				return sb.toString();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			displayData(result);
		}

	}

}
