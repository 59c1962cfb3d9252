/*
 * Shows a student's invoice payments as a list, three summary figures and a paid-versus-remaining
 * pie chart. onCreate sets a right-to-left layout for Arabic and takes the username from the
 * studentid intent extra, or else from the first stored student among student1 to student6, then
 * starts a filllist task. That task posts the username to the invoice endpoint on a background
 * thread and keeps the first response line in result. onPostExecute then parses that line as JSON
 * holding parallel arrays and fills the views and the chart.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentFees extends AppCompatActivity {
/**
 * The chart objects are assigned only in onPostExecute, after a response has been parsed.
 */
PieChart pieChart;
PieData pieData;
PieDataSet pieDataSet;
ArrayList pieEntries;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_fees);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTitle(R.string.studentfeestitle);
		LinearLayout mainlayout = (LinearLayout) findViewById(R.id.linearLayout);
		// The language code stored under lang in langpref sets the layout direction: only ar
		// switches mainlayout to right-to-left, and every other code keeps the default.
		final SharedPreferences langpref = getSharedPreferences("langpref", MODE_PRIVATE);
		String lang = langpref.getString("lang", null);
		Locale mylocale = new Locale(lang);
		if (lang.equals("ar")) {
			mainlayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}

		final ListView listView;
		listView = (ListView) findViewById(R.id.ListView2);

		SharedPreferences student1Pref = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
		studentpreferences studentpreferences1 = new studentpreferences();


		// When the caller passes a studentid extra, it is used directly as the username for the
		// request and the stored students are ignored. Otherwise the nested checks below try
		// student1 through student6 in turn.
		String studentissue = getIntent().getStringExtra("studentid");

		// invoices are loaded for the first stored student only
		if (studentissue == null && student1Pref.contains("student1")) {
			Gson student = new Gson();
			String json = student1Pref.getString("student1", "");
			studentpreferences1 = student.fromJson(json, studentpreferences.class);
			// Only the username slot is filled, because filllist reads nothing else from
			// MyTaskParams; the other eight slots are empty strings.
			MyTaskParams myTaskParams = new MyTaskParams("", studentpreferences1.username, "", "", "", "", "", "", "");
			new filllist().execute(myTaskParams);
		} else if (studentissue == null) {
			if (student1Pref.contains("student2")) {

				Gson student = new Gson();
				String json = student1Pref.getString("student2", "");
				studentpreferences1 = student.fromJson(json, studentpreferences.class);
				MyTaskParams myTaskParams = new MyTaskParams("", studentpreferences1.username, "", "", "", "", "", "", "");
				new filllist().execute(myTaskParams);
			} else {
				if (student1Pref.contains("student3")) {
					Gson student = new Gson();
					String json = student1Pref.getString("student3", "");
					studentpreferences1 = student.fromJson(json, studentpreferences.class);
					MyTaskParams myTaskParams = new MyTaskParams("", studentpreferences1.username, "", "", "", "", "", "", "");
					new filllist().execute(myTaskParams);
				} else {

					if (student1Pref.contains("student4")) {
						Gson student = new Gson();
						String json = student1Pref.getString("student4", "");
						studentpreferences1 = student.fromJson(json, studentpreferences.class);
						MyTaskParams myTaskParams = new MyTaskParams("", studentpreferences1.username, "", "", "", "", "", "", "");
						new filllist().execute(myTaskParams);
					} else {

						if (student1Pref.contains("student5")) {

							Gson student = new Gson();
							String json = student1Pref.getString("student5", "");
							studentpreferences1 = student.fromJson(json, studentpreferences.class);
							MyTaskParams myTaskParams = new MyTaskParams("", studentpreferences1.username, "", "", "", "", "", "", "");
							new filllist().execute(myTaskParams);
						} else {
							if (student1Pref.contains("student6")) {

								Gson student = new Gson();
								String json = student1Pref.getString("student6", "");
								studentpreferences1 = student.fromJson(json, studentpreferences.class);
								MyTaskParams myTaskParams = new MyTaskParams("", studentpreferences1.username, "", "", "", "", "", "", "");
								new filllist().execute(myTaskParams);
							}
						}
					}
				}
			}

		}

		// This branch and the stored-student chain are exclusive on studentissue, so one task
		// starts when an extra is present. With no extra and no stored student, no request is made
		// and the views keep their layout defaults.
		if (studentissue != null) {
			MyTaskParams myTaskParams6 = new MyTaskParams("", studentissue, "", "", "", "", "", "", "");
			new filllist().execute(myTaskParams6);
		}

	}

	/**
	 * filllist runs the network call off the main thread and then fills the views on it. result is
	 * the only state carried from doInBackground to onPostExecute.
	 */
	public class filllist extends AsyncTask<MyTaskParams, Void, Void> {

		/**
		 * If the request throws, result keeps this placeholder, which is not JSON. onPostExecute
		 * then ends in a JSONException and shows its message in a toast.
		 */
		String result = "not executed";
		ListView listView;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(MyTaskParams... params) {
			HttpURLConnection httpURLConnection = null;
			try {
				URL url = new URL("https://www.schoolportal.example/getinvoices2020.php");
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setReadTimeout(15000); //milliseconds
				httpURLConnection.setConnectTimeout(15000);

				httpURLConnection.setRequestMethod("POST");

				httpURLConnection.setDoInput(true);
				httpURLConnection.setDoOutput(true);

				OutputStream outputStream = httpURLConnection.getOutputStream();
				BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				// The body is a single form-encoded username parameter built by Uri.Builder, so
				// special characters in the username are percent-escaped.
				String post_data = new Uri.Builder().appendQueryParameter("username", params[0].username).build().getEncodedQuery();

				bufferedWriter.write(post_data);
				bufferedWriter.flush();
				outputStream.close();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
				// Only the first line of the response is read, so the JSON must arrive on one
				// line. readLine returns null on an empty body, which onPostExecute turns into an
				// empty string and therefore a JSONException.
				result = bufferedReader.readLine();
				bufferedReader.close();
				httpURLConnection.connect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (httpURLConnection != null) httpURLConnection.disconnect();
			}


			return null;

		}

		@Override
		protected void onPostExecute(Void aVoid) {

			try {
				// The response must be an object with four arrays: amount, date, paymentfor and
				// thetotal. A missing key throws, and both the list and the chart below are
				// skipped.
				JSONObject jsonObject = new JSONObject(result == null ? "" : result);

				JSONArray jsonArray0 = jsonObject.getJSONArray("amount");
				JSONArray jsonArray1 = jsonObject.getJSONArray("date");
				JSONArray jsonArray2 = jsonObject.getJSONArray("paymentfor");
				JSONArray jsonArray3 = jsonObject.getJSONArray("thetotal");

				String[] amount = new String[jsonArray0.length()];
				String[] date = new String[jsonArray1.length()];
				String[] paymentfor = new String[jsonArray2.length()];
				String[] theinvoicetotal = new String[jsonArray3.length()];
				Double paid2 = 0.0;
				Double remaining = 0.0;
				TextView textView = (TextView) findViewById(R.id.textView36);
				TextView textView1 = (TextView) findViewById(R.id.textView35);
				TextView textView2 = (TextView) findViewById(R.id.textView37);

				// The loop is bounded by the amount array, so the other three arrays must be at
				// least as long. paid2 sums every amount, while remaining is recomputed on each
				// pass from the running sum and that row's total, so only the last row's total
				// counts. For example, amounts 100 and 200 with totals 500 and 500 give paid2 =
				// 300 and remaining = 300 − 500 = −200.
				for (int i = 0; i < jsonArray0.length(); i++) {

					amount[i] = jsonArray0.getString(i);
					date[i] = jsonArray1.getString(i);
					paymentfor[i] = jsonArray2.getString(i);
					theinvoicetotal[i] = jsonArray3.getString(i);
					paid2 = paid2 + Double.parseDouble(jsonArray0.getString(i));
					remaining = (paid2) - Double.parseDouble(jsonArray3.getString(i));
				}

				String.format(" %,.2f", paid2);
				textView.setText(String.format(" %,.0f", paid2));
				// The invoice total shown is the first thetotal entry, or zero when there are no
				// rows. The %,.0f format rounds to a whole number and adds grouping separators for
				// the default locale.
				textView1.setText(String.format(" %,.0f", theinvoicetotal.length > 0 ? Double.parseDouble(theinvoicetotal[0]) : 0.0));
				textView2.setText(String.format(" %,.0f", remaining));
				double remaining3 = paid2 + remaining;
				String.format(" %,.0f", paid2);
				String.format(" %,.0f", remaining3);
				String.format(" %,.0f", remaining);
				listView = (ListView) findViewById(R.id.ListView2);
				CustomInvoiceAdaptor adapter = new CustomInvoiceAdaptor(StudentFees.this, amount, date, paymentfor);
				listView.setAdapter(adapter);

				//pie chart
				String paidpie = Double.toString(paid2);
				// Because remaining is paid minus total, paid2 minus remaining gives back the
				// total. With paid2 = 300 and remaining = −200 this is 500, the remaining slice is
				// 500 − 300 = 200, and the centre text reads 60.0 followed by the paidpercent
				// string.
				String totalinvoicespie = Double.toString((paid2) - remaining);
				String remainingpie = Double.toString(remaining);

				ArrayList<PieEntry> pieEntries = new ArrayList<>();
				pieEntries.add(new PieEntry(Float.parseFloat(paidpie), getResources().getString(R.string.paid)));
				pieEntries.add(new PieEntry(Float.parseFloat(totalinvoicespie) - Float.parseFloat(paidpie), getResources().getString(R.string.remaining)));
				pieChart = findViewById(R.id.piechart);
				pieDataSet = new PieDataSet(pieEntries, "");

				// A total of zero makes this float division yield NaN or infinity instead of
				// throwing, and that text is what the centre shows.
				Float percentage = (100 * Float.parseFloat(paidpie)) / Float.parseFloat(totalinvoicespie);
				String x = String.format("%.1f", percentage);
				pieChart.setCenterText(x + getResources().getString(R.string.paidpercent));
				pieData = new PieData(pieDataSet);
				pieData.getDataSetLabels();

				pieChart.setData(pieData);

				pieDataSet.setColors(ColorTemplate.JOYFUL_COLORS);
				pieDataSet.setSliceSpace(2);
				pieDataSet.setValueTextColor(Color.WHITE);
				pieDataSet.setValueTextSize(12);
				pieDataSet.setSliceSpace(5);
				pieChart.animateXY(3000, 3000);
				pieChart.setCenterTextSize(16);
				pieChart.setEntryLabelTextSize(12);
				Description des = pieChart.getDescription();
				des.setEnabled(false);


			} catch (
					JSONException e) {
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parameter holder passed to filllist; filllist reads only username from it.
	 */
	public class MyTaskParams {

		String msg = "";
		String username = "";
		String attacurl = "";
		String filetype = "";
		String receiveclass = "";
		String mydate = "";
		String studentid = "";
		String tname = "";
		String sname = "";

		MyTaskParams(String msg, String username, String attacurl, String filetype, String receiveclass, String mydate, String studentid, String tname, String sname) {

			this.msg = msg;
			this.username = username;
			this.attacurl = attacurl;
			this.filetype = filetype;
			this.receiveclass = receiveclass;
			this.mydate = mydate;
			this.studentid = studentid;
			this.tname = tname;
			this.sname = sname;

		}

	}
}
