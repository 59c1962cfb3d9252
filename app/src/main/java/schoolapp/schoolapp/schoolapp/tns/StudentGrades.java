/*
 * Shows one student's grades for a term as a list, with summed marks and a colour-coded total.
 * onCreate takes username and theterm from the launching intent and starts filllist. filllist
 * posts both values to the grades endpoint on a background thread and keeps the first response
 * line. onPostExecute parses that line as parallel JSON arrays, fills listView2 through
 * CustomListAdaptorStudentGrades, and sums the grade and gradeover columns.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentGrades extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_student_grades);
		setTitle(R.string.grades);

		Intent intent = getIntent();


		String username = intent.getStringExtra("username");
		String theterm = intent.getStringExtra("theterm");


		// the term travels in the msg field
		MyTaskParams myTaskParams = new MyTaskParams(theterm, username, "", "", "", "", "");
		new filllist().execute(myTaskParams);


	}

	/**
	 * The request sends the holder's username as username and its msg as the theterm form field.
	 */
	public class filllist extends AsyncTask<MyTaskParams, Void, Void> {

		String result = "not executed";
		ListView listView;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(MyTaskParams... params) {
			HttpURLConnection httpURLConnection = null;
			try {
				URL url = new URL("https://www.schoolportal.example/getgrades2019.php");
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setReadTimeout(10000); //milliseconds
				httpURLConnection.setConnectTimeout(15000);

				httpURLConnection.setRequestMethod("POST");

				httpURLConnection.setDoInput(true);
				httpURLConnection.setDoOutput(true);

				OutputStream outputStream = httpURLConnection.getOutputStream();
				BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				String post_data = new Uri.Builder().appendQueryParameter("username", params[0].username)
						.appendQueryParameter("theterm", params[0].msg).build().getEncodedQuery();

				bufferedWriter.write(post_data);
				bufferedWriter.flush();
				outputStream.close();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
				// Only the first response line is kept. If the request throws, result stays as the
				// non-JSON placeholder and parsing ends in the catch with a toast.
				result = bufferedReader.readLine();
				bufferedReader.close();
				httpURLConnection.connect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
			}


			return null;

		}

		@Override
		protected void onPostExecute(Void aVoid) {

			// These single-element int arrays hold the running totals of obtained marks and
			// maximum marks, both starting at zero.
			int[] theotalgrades = new int[1];
			int[] theotaloverall = new int[1];
			theotalgrades[0] = 0;
			theotaloverall[0] = 0;


			try {
				JSONObject jsonObject = new JSONObject(result == null ? "" : result);

				JSONArray jsonArray0 = jsonObject.getJSONArray("subject");
				JSONArray jsonArray1 = jsonObject.getJSONArray("date");
				JSONArray jsonArray2 = jsonObject.getJSONArray("gradeover");
				JSONArray jsonArray3 = jsonObject.getJSONArray("grade");

				// All four output arrays are sized from subject, so date, gradeover and grade must
				// be at least as long or getString throws JSONException.
				String[] subject = new String[jsonArray0.length()];
				String[] date = new String[jsonArray0.length()];
				String[] gradeover = new String[jsonArray0.length()];
				String[] grade = new String[jsonArray0.length()];

				// A first subject of loading is treated as no data and hides the list. An empty
				// subject array makes getString(0) throw, so control goes to the catch instead.
				if (!jsonArray0.getString(0).equals("loading")) {


					for (int i = 0; i < jsonArray0.length(); i++) {

						subject[i] = jsonArray0.getString(i);
						date[i] = jsonArray1.getString(i);
						gradeover[i] = jsonArray2.getString(i);
						grade[i] = jsonArray3.getString(i);

						// grade and gradeover entries must be integer strings. Otherwise
						// Integer.parseInt throws NumberFormatException, which is not a
						// JSONException and so is not caught here.
						theotalgrades[0] = theotalgrades[0] + Integer.parseInt(jsonArray3.getString(i));
						theotaloverall[0] = theotaloverall[0] + Integer.parseInt(jsonArray2.getString(i));
					}

					listView = (ListView) findViewById(R.id.ListView2);
					listView.setVisibility(View.VISIBLE);
					CustomListAdaptorStudentGrades com = new CustomListAdaptorStudentGrades(StudentGrades.this, subject, date, gradeover, grade);
					listView.setAdapter(com);
					listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

					TextView theoveral = findViewById(R.id.textView90);
					TextView thegrade = findViewById(R.id.textView92);
					theoveral.setText("" + theotaloverall[0]);
					thegrade.setText("" + theotalgrades[0]);
					// The totals are read back from the text views for the comparison. With 11
					// marks out of 20 the threshold is 20 / 2 = 10, so 11 shows blue and 9 would
					// show red. Integer division rounds down, so a maximum of 21 also gives a
					// threshold of 10.
					int theoveral2 = Integer.parseInt(theoveral.getText().toString());
					int thegrade2 = Integer.parseInt(thegrade.getText().toString());


					if (thegrade2 < theoveral2 / 2) {
						thegrade.setTextColor(Color.parseColor("#FFD50F29"));
					} else {
						thegrade.setTextColor(Color.parseColor("#FF0B6EF0"));
					}

				} else {
					listView = (ListView) findViewById(R.id.ListView2);

					listView.setVisibility(View.INVISIBLE);
				}
			} catch (JSONException e) {
				// Any JSON failure, including the placeholder left by a failed request, shows this
				// fixed message rather than the exception text.
				Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parameter holder passed to filllist; filllist reads only msg and username from it.
	 */
	public class MyTaskParams {

		String msg = "";
		String username = "";
		String attacurl = "";
		String filetype = "";
		String receiveclass = "";
		String mydate = "";
		String studentid = "";

		MyTaskParams(String msg, String username, String attacurl, String filetype, String receiveclass, String mydate, String studentid) {

			this.msg = msg;
			this.username = username;
			this.attacurl = attacurl;
			this.filetype = filetype;
			this.receiveclass = receiveclass;
			this.mydate = mydate;
			this.studentid = studentid;

		}

	}
}
